/*
 * Tests under Robolectric how ThemePreferences.applyMenu and NavigationViewThemer colour views for
 * a theme key. Menu icons get an SRC_IN filter picked by how dark the preset's primary colour is.
 * Navigation items take text and icon colours from the navigation view's own background, the
 * checked state takes the light theme's accent, and the header takes the title bar colour. The key
 * "none" has no preset and leaves views as they are.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import com.brinedor.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * JUnit makes a new instance per test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void applyMenuTintsIconsAgainstThePrimaryColour() {
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        // A 4x4 bitmap gives the item an icon that can carry a filter.
        menu.add("x").setIcon(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ThemePreferences.applyMenu(activity, "none", menu);
        assertNull(menu.getItem(0).getIcon().getColorFilter());
        // light_theme's blue title bar is dark: white icons; on white, black ones.
        ThemePreferences.applyMenu(activity, "light_theme", menu);
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), menu.getItem(0).getIcon().getColorFilter());
        // Stored white makes the bar light, so the same call switches icons to 0xDE000000, black
        // at alpha 222 of 255, about 87%.
        ThemePreferences.edit(activity, "light_theme").setPrimaryColor(android.R.color.white).commit();
        ThemePreferences.applyMenu(activity, "light_theme", menu);
        assertEquals(new PorterDuffColorFilter(0xDE000000, PorterDuff.Mode.SRC_IN), menu.getItem(0).getIcon().getColorFilter());
    }

    @Test
    public void navigationViewItemsFollowBackgroundLightness() {
        // AppThemeLight is the style the accent colour below is resolved from.
        ContextThemeWrapper context = new ContextThemeWrapper(activity, R.style.AppThemeLight);
        int accent = ContextCompat.getColor(context, R.color.colorAccentLightDefault);
        NavigationView nav = new NavigationView(context);
        View header = new View(context);
        // The header is kept so its background can be read after theming.
        nav.addHeaderView(header);
        nav.setBackgroundColor(Color.WHITE);
        new NavigationViewThemer().apply(context, "light_theme", nav, null);
        // On white the default text is 0xDE000000, and icons below are 0x8A000000, alpha 138,
        // about 54%.
        assertEquals(0xDE000000, nav.getItemTextColor().getDefaultColor());
        // The checked state uses the light theme's accent instead of the default.
        assertEquals(accent, nav.getItemTextColor().getColorForState(new int[]{android.R.attr.state_checked}, 0));
        assertEquals(0x8A000000, nav.getItemIconTintList().getDefaultColor());
        assertEquals(ContextCompat.getColor(context, R.color.titlebar_background), ((ColorDrawable) header.getBackground()).getColor());

        // Only the background changes; the same key now gives white text.
        nav.setBackgroundColor(Color.BLACK);
        new NavigationViewThemer().apply(context, "light_theme", nav, null);
        assertEquals(Color.WHITE, nav.getItemTextColor().getDefaultColor());
        // No preset for the key: theming is off, nothing changes.
        nav.setBackgroundColor(Color.WHITE);
        new NavigationViewThemer().apply(context, "none", nav, null);
        // Text is still the white from the previous call, showing nothing was reapplied.
        assertEquals(Color.WHITE, nav.getItemTextColor().getDefaultColor());
    }
}
