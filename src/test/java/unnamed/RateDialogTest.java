package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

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
    private final int[] clicked = new int[2];

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The number of gold stars shown. */
    private int gold() {
        int n = 0;
        int[] stars = {R.id.img_star1, R.id.img_star2, R.id.img_star3, R.id.img_star4, R.id.img_star5};
        for (int id : stars) {
            View star = dialog.findViewById(id);
            if (shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.star_gold) n++;
        }
        return n;
    }

    private RateDialog.RateDialogBuilder open(Activity activity) {
        RateDialog.RateDialogBuilder builder = new RateDialog.RateDialogBuilder(activity)
                .setPositiveButton(R.string.browser_rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        assertSame(dialog, d);
                        clicked[0] = which;
                    }
                })
                .setNegativeButton(R.string.browser_close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        assertSame(dialog, d);
                        clicked[1] = which;
                    }
                });
        dialog = builder.show();
        return builder;
    }

    /** Runs frames until n stars are gold; returns the milliseconds it took. */
    private int waitFor(int n) {
        int t = 0;
        while (gold() != n) {
            assertTrue("no " + n + " gold stars", t < 3000);
            idle(15);
            t += 15;
        }
        return t;
    }

    @Test
    public void starsLoopUntilRateOrCloseHidesTheDialog() {
        // Frames come at each vsync of the idled clock; the star loop never ends on its own
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog.RateDialogBuilder builder = open(activity);
        assertEquals(0, gold());
        int in = waitFor(1); // the hand slides in, then one star a step
        assertTrue(in >= 300 && in < 400);
        for (int n = 2; n <= 5; n++) {
            int step = waitFor(n);
            assertTrue(step >= 195 && step < 260);
        }
        assertTrue(waitFor(0) >= 1000); // pause, then the next loop
        waitFor(2);

        dialog.findViewById(R.id.btn_rate).performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);
        assertFalse(dialog.isShowing());
        assertFalse(builder.active);
        int shown = gold(); builder.active = true; System.out.println("SCRATCH " + shown);
        for (int t = 0; t < 3000; t += 15) { if (t % 300 == 0) System.out.println("SCRATCH t=" + t + " " + gold() + " " + dialog.findViewById(R.id.ratingbar).getAnimation());
            idle(15);
        }
        assertEquals(shown, gold()); // the loop stopped

        builder = open(activity);
        waitFor(1);
        dialog.findViewById(R.id.btn_close).performClick();
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicked[1]);
        assertFalse(dialog.isShowing());
        assertFalse(builder.active);
    }
}
