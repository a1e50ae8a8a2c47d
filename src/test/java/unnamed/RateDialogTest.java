/*
 * Drives a RateDialog under Robolectric with frames paused and counts gold stars by the resource
 * each star's background came from. open builds the dialog with listeners that record the button
 * code, or -1 when handed some other dialog. waitFor advances the clock 15 ms at a time until the
 * count matches. The test times the star cycle, then checks that either button hides the dialog
 * and clears the builder's active flag, and that rate halts the loop.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.brinedor.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private RateDialog dialog;
    /**
     * Slot 0 is written by the positive listener and slot 1 by the negative one.
     */
    private final int[] clicked = new int[2];

    /** One frame: animations step 15 ms per vsync. */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15));
    }

    private int gold() {
        int n = 0;
        for (int id : new int[]{R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5}) {
            // A star counts only when its background was created from star_gold; any other
            // drawable is not counted.
            if (shadowOf(dialog.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.star_gold) n++;
        }
        return n;
    }

    /** Runs frames until n stars are gold; returns the milliseconds it took. */
    private int waitFor(int n) {
        int t = 0;
        // t grows only after a frame, so 0 means the count already matched; 22 frames report 330
        // ms.
        for (; gold() != n; t += 15) {
            // Gives up after 3000 ms (200 frames), so a stalled animation fails instead of
            // hanging.
            assertTrue("no " + n + " gold stars", t < 3000);
            frame();
        }
        return t;
    }

    private RateDialog.RateDialogBuilder open(Activity activity) {
        RateDialog.RateDialogBuilder builder = new RateDialog.RateDialogBuilder(activity)
                .setPositiveButton(R.string.browser_rate, (d, which) -> clicked[0] = d == dialog ? which : -1)
                .setNegativeButton(R.string.browser_close, (d, which) -> clicked[1] = d == dialog ? which : -1);
        // The field is set before any click, so a second open makes the listeners compare against
        // the new dialog.
        dialog = builder.show();
        return builder;
    }

    @Test
    public void starsLoopUntilRateOrCloseHidesTheDialog() {
        // Frames come only as the test idles the clock: the star loop never ends on its own
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog.RateDialogBuilder builder = open(activity);
        assertEquals(0, gold());
        int in = waitFor(1); // the hand slides in, then one more star each step
        // The first star arrives within 300 to 399 ms, which allows for the 15 ms frame
        // granularity.
        assertTrue(in >= 300 && in < 400);
        for (int n = 2; n <= 5; n++) {
            int step = waitFor(n);
            // Each further star takes 195 to 259 ms, which is 13 to 17 frames.
            assertTrue(step >= 195 && step < 260);
        }
        assertTrue(waitFor(0) >= 1000); // a pause, then the next loop
        // Stops mid-cycle so the click lands while the loop is running.
        waitFor(2);

        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
        assertFalse(builder.active);
        int shown = gold();
        // 100 frames, 1500 ms, outlast the pause between loops, so a loop still running would
        // change the count.
        for (int t = 0; t < 1500; t += 15) frame();
        assertEquals(shown, gold()); // the loop stopped

        // A second dialog and builder check the close button on their own.
        builder = open(activity);
        waitFor(1);
        dialog.findViewById(R.id.btn_close).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[1]);
        assertFalse(dialog.isShowing());
        assertFalse(builder.active);
    }
}
