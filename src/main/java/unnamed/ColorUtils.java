package unnamed;

import android.graphics.Color;

public class ColorUtils {

    /** True when the colour's perceived brightness is below half (alpha is ignored). */
    public static boolean isDarkColor(int color) {
        // Weighted sum scaled to 0..1: white (255,255,255) gives 1.0, black gives 0.
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return brightness < 0.5;
    }
}
