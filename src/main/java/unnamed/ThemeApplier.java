package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * @param <T> View class
 * @param <E> Data object
 */
public interface ThemeApplier<T extends View, E> {
    /**
     * Only context is required; key, view and data may each be null.
     */
    void apply(@NonNull Context context, @Nullable String key, @Nullable T view, @Nullable E data);
}
