/*
 * Checks under Robolectric, on a 360 by 640 dp xxhdpi screen, that a FotoWallChargeView card gives
 * itself and its frames fixed pixel sizes. It also checks that loadNativeView puts an ad's title,
 * social context and call to action into the three text views, and leaves them empty when fields
 * are null.
 */
package com.brinedor.ads.wallview;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinedor.simplead.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.NativeAdInfo;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FotoWallChargeViewTest {

    /**
     * An id of 0 reads the card's own layout params; any other id reads those of the child with
     * that id. The result is written as width "x" height in pixels.
     */
    private static String size(View card, int id) {
        ViewGroup.LayoutParams lp = (id == 0 ? card : card.findViewById(id)).getLayoutParams();
        return lp.width + "x" + lp.height;
    }

    /**
     * Joins title, body and call-to-action texts with "|", so an empty view shows as nothing
     * between two bars.
     */
    private static String texts(View card) {
        return ((TextView) card.findViewById(R.id.nativeAdTitle)).getText() + "|"
                + ((TextView) card.findViewById(R.id.nativeAdBody)).getText() + "|"
                + ((TextView) card.findViewById(R.id.nativeAdCallToAction)).getText();
    }

    @Test
    public void cardFollowsThe300To207RuleAndShowsTheAdText() {
        FotoWallChargeView card = new FotoWallChargeView(RuntimeEnvironment.getApplication());
        // 1080 px screen - 2 x 8 dp margins = 1032 px base width.
        assertEquals("1032x712", size(card, 0));
        // The height follows the rule in the test's name: 1032 × 207 / 300 = 712.08, which becomes
        // 712 whole pixels.
        assertEquals("1032x712", size(card, R.id.nativeFrameLayout));
        assertEquals("1032x540", size(card, R.id.imageFrame));
        assertEquals("137x137", size(card, R.id.icon_frame));
        assertEquals("619x137", size(card, R.id.text_frame));
        assertEquals("206x103", size(card, R.id.click_frame));

        NativeAdInfo ad = new NativeAdInfo();
        ad.title = "Title";
        ad.socialContext = "Social";
        ad.callToAction = "Install";
        card.loadNativeView(ad);
        assertEquals("Title|Social|Install", texts(card));
        // Loading again after clearing two fields shows that null text empties those views and
        // does not keep the earlier values.
        ad.socialContext = null;
        ad.callToAction = null;
        card.loadNativeView(ad);
        assertEquals("Title||", texts(card));
    }
}
