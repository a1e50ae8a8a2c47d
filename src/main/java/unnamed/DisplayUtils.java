package unnamed;

import android.content.Context;

public class DisplayUtils {

    /**
     * Rounds to the nearest pixel, e.g. 16dp at density 3 gives 48px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates, so adding 0.5 rounds to nearest; this holds for non-negative dp.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Current width in pixels; it changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

}
