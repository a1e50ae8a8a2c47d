/*
 * Checks that RecyclingImageView tells a RecyclingBitmapDrawable when it starts and stops showing
 * it, so the bitmap is recycled only once no view shows it. The second case puts the drawable
 * inside a LayerDrawable and removes the view from its window.
 */
package com.brinedor.comlib.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RecyclingBitmapDrawable;

@RunWith(RobolectricTestRunner.class)
public class RecyclingImageViewTest {

    @Test
    public void bitmapShownNowhereAnyMoreIsRecycled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        RecyclingImageView first = new RecyclingImageView(activity);
        RecyclingImageView second = new RecyclingImageView(activity);
        first.setImageDrawable(new RecyclingBitmapDrawable(activity.getResources(), bitmap));
        // Both views now show one drawable, so its display count is 2. Clearing the first leaves 1
        // and keeps the bitmap; clearing the second reaches 0 and recycles it.
        second.setImageDrawable(first.getDrawable());
        first.setImageDrawable(null);
        assertFalse(bitmap.isRecycled());
        second.setImageDrawable(null);
        assertTrue(bitmap.isRecycled());

        // Inside a layer, hidden when the view leaves its window.
        Bitmap layered = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        activity.setContentView(first);
        first.setImageDrawable(new LayerDrawable(new Drawable[]{new RecyclingBitmapDrawable(activity.getResources(), layered)}));
        // Replacing the content view takes the first view out of the window, and this is expected
        // to reach the drawable inside the layer.
        activity.setContentView(new View(activity));
        assertTrue(layered.isRecycled());
    }
}
