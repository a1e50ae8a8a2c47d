/*
 * Base for targets that put the outcome of an image load into one ImageView. A ready bitmap is
 * handed to the subclass's setResource, while the placeholder, failure and clear states set a
 * drawable on the view directly.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows the results of an image load in an ImageView. */
public abstract class ImageViewTarget {

    protected ImageView view;

    public ImageViewTarget(ImageView view) {
        this.view = view;
    }

    public void onResourceReady(Bitmap bitmap, BitmapLoadInfo result) {
        setResource(bitmap);
    }

    /**
     * onResourceReady passes the Bitmap here; setBitmap is the helper a subclass can use to show
     * it.
     */
    protected abstract void setResource(Object resource);

    protected void setBitmap(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }

    public void onLoadPlaceholder(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    public void onLoadCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }
}
