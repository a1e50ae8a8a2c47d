/*
 * Image-view target that switches the view's scale type by outcome: a loaded bitmap is stretched
 * with FIT_XY, while error, placeholder and cleared drawables are shown with CENTER_CROP. Each
 * override adjusts the scale type first and then hands off to the parent class, which does the
 * actual drawing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class CenterCropImageTarget extends ImageViewTarget {


    public CenterCropImageTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onResourceReady(Bitmap bitmap, BitmapLoadInfo result) {
        if (bitmap != null){
            // Setting the scale type only when it differs skips redundant calls on every load.
            if (this.view.getScaleType() != ImageView.ScaleType.FIT_XY){
                this.view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        super.onResourceReady(bitmap, result);
    }


    @Override
    protected void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
    }

    @Override
    protected void setResource(Object resource) {
        // Resources passed here must be Bitmaps; any other type fails the cast.
        setBitmap((Bitmap) resource);
    }


    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // A null drawable leaves the scale type untouched, so the view keeps whatever mode it had.
        if (errorDrawable != null && this.view != null) {
            if (this.view.getScaleType() != ImageView.ScaleType.CENTER_CROP){
                this.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadPlaceholder(Drawable placeholder) {
        if (placeholder != null) {
            if (this.view != null) {
                if (this.view.getScaleType() != ImageView.ScaleType.CENTER_CROP){
                    this.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
        super.onLoadPlaceholder(placeholder);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        if (placeholder != null) {
            if (this.view != null) {
                if (this.view.getScaleType() != ImageView.ScaleType.CENTER_CROP){
                    this.view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
        }
        super.onLoadCleared(placeholder);
    }


}
