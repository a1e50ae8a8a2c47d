/*
 * Two static checks comparing the running API level with the Froyo and Gingerbread version codes.
 * Each is true on that release and on every later one.
 */
package unnamed;

import android.os.Build;

public class AndroidVersion {

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isGingerbreadOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
