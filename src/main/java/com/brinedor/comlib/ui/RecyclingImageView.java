package com.brinedor.comlib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.RecyclingBitmapDrawable;
import unnamed.RecyclingDrawable;

/**
 * An {@link android.widget.ImageView} that tells recycling drawables such as
 * {@link RecyclingBitmapDrawable} when they start or stop being displayed, and clears its
 * drawable when it becomes detached from a window.
 *
 * <p>This class can be used anywhere a normal {@link android.widget.ImageView} would be used.</p>
 */

public class RecyclingImageView extends ImageView {
    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @see android.widget.ImageView#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        // This has been detached from Window, so clear the drawable
        setImageDrawable(null);

        // The drawable is cleared first so the recycling drawables are told they are no longer
        // displayed while the view is still detaching.
        super.onDetachedFromWindow();
    }

    /**
     * @see android.widget.ImageView#setImageDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();

        // Call super to set new Drawable
        super.setImageDrawable(drawable);

        // Notify new Drawable that it is being displayed
        notifyDrawable(drawable, true);

        // Notify old Drawable so it is no longer being displayed
        notifyDrawable(previousDrawable, false);
    }

    /**
     * Notifies the drawable that it's displayed state has changed.
     *
     * @param drawable the drawable to notify, recursing into layers
     * @param isDisplayed whether the drawable is now displayed
     */
    private static void notifyDrawable(Drawable drawable, final boolean isDisplayed) {
        // Only the recycling types and LayerDrawable layers are notified. Any other drawable, or
        // null, is ignored.
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setDisplayed(isDisplayed);
        } else if (drawable instanceof RecyclingDrawable) {
            ((RecyclingDrawable) drawable).setDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // The drawable is a LayerDrawable, so recurse on each layer
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            for (int i = 0, layerCount = layerDrawable.getNumberOfLayers(); i < layerCount; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

}
