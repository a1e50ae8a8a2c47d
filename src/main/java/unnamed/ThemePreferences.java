package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Theme presets, one SharedPreferences file per theme key ("light_theme", "dark_theme", ...).
 * A preset holds the activity style and the resolved primary and accent colours.
 */
public class ThemePreferences {

    static final String KEY_THEME = "theme";
    static final String KEY_PRIMARY_COLOR = "primary_color";
    static final String KEY_ACCENT_COLOR = "accent_color";
    static final String KEY_PERSISTENT = "persistent";
    static final String KEY_ANIMATED = "animated";
    static final String KEY_TOOLBAR_VISIBLE = "toolbar_visible";

    static SharedPreferences prefs(Context context, String key) {
        // One file per key, e.g. "dark_theme" is stored in "theme_preset_dark_theme".
        return context.getSharedPreferences("theme_preset_" + key, Context.MODE_PRIVATE);
    }

    /** True when a preset is stored for the key; a null key has none. */
    static boolean exists(Context context, String key) {
        // Any stored value counts as a preset; which keys are present is not checked.
        return key != null && !prefs(context, key).getAll().isEmpty();
    }

    public static Editor edit(Context context, String key) {
        return new Editor(context, key);
    }

    /** The style stored for the key, or 0 when there is none. */
    public static int getTheme(Context context, String key) {
        if (key == null) {
            return 0;
        }
        // Unset values read as defaults: style 0 here, opaque black 0xFF000000 for both colours.
        return prefs(context, key).getInt(KEY_THEME, 0);
    }

    static int getPrimaryColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_PRIMARY_COLOR, 0xFF000000);
    }

    static int getAccentColor(Context context, String key) {
        return prefs(context, key).getInt(KEY_ACCENT_COLOR, 0xFF000000);
    }

    /**
     * Tints the menu's icons to stand out on the action bar, which has the preset's primary
     * colour: white on a dark primary, black on a light one. Nothing happens without a preset.
     */
    public static void applyMenu(Activity activity, String key, Menu menu) {
        if (menu == null || !exists(activity, key)) {
            return;
        }
        // One colour for every icon, picked by how dark the primary colour is.
        int color = ColorUtils.isDarkColor(getPrimaryColor(activity, key)) ? 0xFFFFFFFF : 0xDE000000;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                // mutate() keeps the filter off other users of the same icon, which share its
                // state.
                icon = icon.mutate();
                // SRC_IN keeps the icon's shape from its alpha and replaces its colour.
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                item.setIcon(icon);
            }
        }
    }

    /** Gives a drawer header the preset's primary colour as its background. */
    public static void applyHeaderTheme(Context context, View header, String key) {
        if (header == null || !exists(context, key)) {
            return;
        }
        header.setBackgroundColor(getPrimaryColor(context, key));
    }

    public static class Editor {
        private final Context context;
        private final String key;
        private final SharedPreferences.Editor editor;

        Editor(Context context, String key) {
            this.context = context;
            this.key = key;
            // Changes collect in this editor and reach the file only through commit().
            this.editor = prefs(context, key).edit();
        }

        /** True when the preset was written before. */
        public boolean exists() {
            // Reads the file itself, so values set here but not yet committed do not count.
            return ThemePreferences.exists(context, key);
        }

        public Editor setTheme(int style) {
            editor.putInt(KEY_THEME, style);
            return this;
        }

        public Editor setPrimaryColor(int colorRes) {
            // The resource is resolved now; the stored int is the colour, not the resource id.
            editor.putInt(KEY_PRIMARY_COLOR, ContextCompat.getColor(context, colorRes));
            return this;
        }

        public Editor setAccentColor(int colorRes) {
            editor.putInt(KEY_ACCENT_COLOR, ContextCompat.getColor(context, colorRes));
            return this;
        }

        public Editor setPersistent(boolean persistent) {
            editor.putBoolean(KEY_PERSISTENT, persistent);
            return this;
        }

        public Editor setAnimated(boolean animated) {
            editor.putBoolean(KEY_ANIMATED, animated);
            return this;
        }

        public Editor setToolbarVisible(boolean visible) {
            editor.putBoolean(KEY_TOOLBAR_VISIBLE, visible);
            return this;
        }

        public boolean commit() {
            // Writes synchronously and returns whether the write succeeded.
            return editor.commit();
        }
    }
}
