/*
 * Applies the active theme's colors to a NavigationView drawer: item text, icon tint and
 * checked-item background, then themes the header view. It does nothing when the view is null or
 * ThemeColors reports the theme disabled. The drawer's current background decides whether
 * light-background variants of the unchecked colors and the checked background are requested.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.view.View;

public class NavigationViewThemer implements ThemeApplier<NavigationView, Void> {

    @Override
    public void apply(@NonNull Context context,
                      @Nullable String theme,
                      @Nullable NavigationView target,
                      @Nullable Void input) {

        if (target == null || !ThemeColors.isThemeEnabled(context, theme)) {
            return;
        }

        //Check background
        boolean lightBg = false;
        // Only a plain ColorDrawable background exposes a color; any other background, or none,
        // leaves lightBg false, meaning colors for a dark background are used.
        if (target.getBackground() != null && target.getBackground() instanceof ColorDrawable) {
            lightBg = !ColorUtils.isDarkColor(((ColorDrawable) target.getBackground()).getColor());
        }

        //Change text color
        ColorStateList textColor = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        ThemeColors.getNormalTextColor(context, theme, lightBg),
                        ThemeColors.getCheckedTextColor(context, theme)
                }
        );

        //Change icon tint
        ColorStateList iconTint = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        ThemeColors.getNormalIconColor(context, theme, lightBg),
                        ThemeColors.getCheckedIconColor(context, theme)
                }
        );

        // A ColorStateList uses the first matching state set: the negative attribute entry matches
        // any unchecked item and the positive one a checked item.
        target.setItemTextColor(textColor);
        target.setItemIconTintList(iconTint);

        //Change item background color
        StateListDrawable selector = new StateListDrawable();
        // Only the checked state gets a drawable, so unchecked items show no item background from
        // this selector.
        selector.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(ThemeColors.getCheckedBackgroundColor(context, theme, lightBg)));
        target.setItemBackground(selector);

        //apply global drawer header theme
        View headerView = target.getHeaderView(0);
        // Only the header at index 0 is themed, and only when it exists.
        if (headerView != null) ThemePreferences.applyHeaderTheme(context, headerView, theme);
    }
}
