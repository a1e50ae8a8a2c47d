package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

/**
 * Colours derived from the stored theme presets. Normal (unchecked) colours follow the lightness
 * of the background they sit on; checked ones take the preset's accent colour.
 */
public class ThemeColors {

    /** Theming is on for a key once its preset is stored. */
    public static boolean isThemeEnabled(Context context, String key) {
        return ThemePreferences.exists(context, key);
    }

    public static int getNormalTextColor(Context context, String key, boolean lightBg) {
        // Black at alpha 0xDE on light backgrounds, opaque white on dark ones.
        return lightBg ? 0xDE000000 : 0xFFFFFFFF;
    }

    public static int getCheckedTextColor(Context context, String key) {
        return ThemePreferences.getAccentColor(context, key);
    }

    public static int getNormalIconColor(Context context, String key, boolean lightBg) {
        // Icons are fainter than text: black at alpha 0x8A, or white at 0xB3.
        return lightBg ? 0x8A000000 : 0xB3FFFFFF;
    }

    public static int getCheckedIconColor(Context context, String key) {
        return ThemePreferences.getAccentColor(context, key);
    }

    public static int getCheckedBackgroundColor(Context context, String key, boolean lightBg) {
        // The same faint alpha 0x1F darkens a light background or lightens a dark one.
        return lightBg ? 0x1F000000 : 0x1FFFFFFF;
    }

    /**
     * The primary text colour (android:textColorPrimary) of the preset's style, or of the
     * context's own theme when no preset is stored for the key.
     */
    public static int getTitleTextColor(Context context, String key) {
        Resources.Theme theme = context.getTheme();
        int style = ThemePreferences.getTheme(context, key);
        // Style 0 means no preset or a null key, so the context's own theme answers.
        if (style != 0) {
            theme = context.getResources().newTheme();
            theme.applyStyle(style, true);
        }
        TypedArray a = theme.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        // 0xDE black when the theme does not define the attribute.
        int color = a.getColor(0, 0xDE000000);
        // The TypedArray must be recycled once read.
        a.recycle();
        return color;
    }
}
