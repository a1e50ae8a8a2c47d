/*
 * Checks the settings side of the ad manager under Robolectric while the ad network is kept
 * offline. Config values fall back to built-in constants, and setting a new current ad lets the
 * old one go. Counters, flags, saved root paths and timestamps land in shared preferences. A
 * native ad load reports the network failure together with its code.
 */
package unnamed;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import com.brinedor.ads.wallmode.FotoNativeAd;
import com.facebook.ads.AdError;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * offline() routes HTTP and HTTPS through a dead local proxy for the whole class; tearDown
     * clears those properties again.
     */
    private final Application app = AdTestEnv.offline();

    @AfterClass
    public static void tearDown() {
        AdTestEnv.proxy(null, null);
    }

    /**
     * Records whether destroy() was called, so the test sees which ad was let go.
     */
    static class HeldAd extends NativeAdInfo {
        boolean released;
        @Override public void destroy() { released = true; }
    }

    @Test
    public void configValueAndCurrentAd() {
        AdManager manager = AdManager.getInstance();
        String key = "FBID_LOCK_AD_ID";
        // With no extra stored, the value is the ConfigKeys constant of the same name.
        assertEquals(ConfigKeys.FBID_LOCK_AD_ID, manager.getConfigValue(key));
        manager.putExtra(key, "from-server");
        assertEquals("from-server", manager.getConfigValue(key));
        // An empty extra counts as unset and falls back to the constant.
        manager.putExtra(key, "");
        assertEquals(ConfigKeys.FBID_LOCK_AD_ID, manager.getConfigValue(key));

        HeldAd first = new HeldAd(), second = new HeldAd();
        manager.setCurrentAd(first);
        manager.setCurrentAd(second);
        // Setting a new current ad destroys the previous one only.
        assertTrue(first.released && !second.released && manager.getCurrentAd() == second);
    }

    @Test
    public void countersFlagsPathsAndTimestampPersist() {
        AdManager.incrementLauncherCount(app);
        AdManager.incrementLauncherCount(app);
        AdManager.incrementPlayCount(app);
        assertEquals("2 1", AdManager.getLauncherCount(app) + " " + AdManager.getPlayCount(app));
        AdManager.resetPlayCount(app);
        assertEquals(0, AdManager.getPlayCount(app));

        // The preferences file that the flags and root paths are written to.
        SharedPreferences settings = app.getSharedPreferences("app_setting", 0);
        assertTrue(AdManager.setAppUsed(app, true) && settings.getBoolean("isAppUsed", false));
        assertFalse(AdManager.isAppPraised(app));
        assertTrue(AdManager.setAppPraised(app) && AdManager.isAppPraised(app));

        // The duplicate "/music" collapses, because the paths are kept as a string set.
        assertTrue(AdManager.saveRootFilePaths(app, Arrays.asList("/music", "/sd", "/music")));
        assertEquals(new HashSet<String>(Arrays.asList("/music", "/sd")), settings.getStringSet("root_file_paths", null));

        // Needs no context: the first name picks the preferences file and the second picks the
        // key.
        AdManager.saveTimestamp(20000000L, "HISTORY", "KEY");
        assertEquals(20000000L, app.getSharedPreferences("HISTORY", 0).getLong("KEY", 0));
    }

    @Test
    public void fotoNativeAdReportsTheSdkFailureWithItsCode() throws Exception {
        final String[] result = {null};
        FotoNativeAd ad = new FotoNativeAd(app);
        ad.setListener(new FotoNativeAd.NativeAdListener() {
            @Override public void onAdLoaded(NativeAdInfo info, FotoNativeAd.NativeType type) {
                result[0] = "loaded";
            }
            @Override public void onAdFailed(int errorCode, FotoNativeAd.NativeType type) {
                result[0] = errorCode + " " + type;
            }
            @Override public void onAdClicked(FotoNativeAd.NativeType type) {
            }
        });
        ad.loadAd("foto-native-ad-test", FotoNativeAd.NativeType.FACEBOOK);
        // The SDK answers on its own thread; the listener fills result[0] when it does.
        AdTestEnv.waitFor(() -> result[0] != null);
        // While offline, the load fails with the SDK's network error code and the type it was
        // asked for.
        assertEquals(AdError.NETWORK_ERROR_CODE + " FACEBOOK", result[0]);
    }
}
