package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Counts the views showing it and recycles its bitmap once it was shown and is shown nowhere any
 * more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable implements RecyclingDrawable {

    private int displayCount = 0;
    /**
     * Stays false until the first show, so a drawable never displayed keeps its bitmap even at
     * count zero.
     */
    private boolean wasDisplayed = false;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public synchronized void setDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            displayCount++;
            wasDisplayed = true;
        } else {
            displayCount--;
        }
        Bitmap bitmap = getBitmap();
        // Recycles only after the last view stops showing it, and never a bitmap already recycled.
        if (displayCount <= 0 && wasDisplayed && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
