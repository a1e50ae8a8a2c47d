package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brinedor.autowakeup.BGService;
import com.brinedor.musicplayer.MusicPlayerApp;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the local push config. A config file is a JSON object:
 * {"enabled": true, "interval": 1440, "pushTitle": "...", "pushContent": "...",
 * "pushTicker": "...", "pushUrl": "..."}
 * "interval" is in minutes, counted from the first run and, once a push was shown, from the last
 * shown push. "enabled" only matters for the downloaded file.
 */
public class LocalPushConfigUtil {
    private static final String TAG = "LocalPushConfigUtil";
    private static final String PREFS_NAME = "local_push";
    private static final String KEY_FIRST_RUN = "first_run_time";
    private static final String KEY_LAST_PUSH = "last_push_time";

    /**
     * Records the first-run time (only once) and starts the polling service.
     */
    public static void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // 0 is the "never set" default, so the first stored time is never overwritten.
        if (prefs.getLong(KEY_FIRST_RUN, 0) == 0) {
            prefs.edit().putLong(KEY_FIRST_RUN, System.currentTimeMillis()).apply();
        }
        // Started on every call, not only on the first run.
        context.startService(new Intent(context, BGService.class));
    }

    public static boolean isFileExist(String path) {
        // Only a regular file counts; a directory or a null path gives false.
        return path != null && new File(path).isFile();
    }

    /**
     * A file is enabled when its JSON says "enabled": true; an unreadable file is not.
     */
    public static boolean isConfigEnabled(String path) {
        // external is true, so no Context is needed and null is passed.
        String content = readConfigContent(null, path, true);
        if (content == null) {
            return false;
        }
        try {
            // A missing "enabled" key counts as off.
            return new JSONObject(content).optBoolean("enabled", false);
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * external = true reads the file at path, false reads the asset at path. Returns null when it
     * cannot be read.
     */
    public static String readConfigContent(Context context, String path, boolean external) {
        InputStream in = null;
        try {
            in = external ? new FileInputStream(path) : context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever the platform default is.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + path + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored; the result is already decided.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Returns null when the content is missing, not JSON or lacks "interval" or "pushContent".
     */
    public static LocalPushConfig parseConfig(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            LocalPushConfig config = new LocalPushConfig();
            // Needs MusicPlayerApp.appContext to be set. The result depends on the stored times
            // and on when this runs.
            SharedPreferences prefs = MusicPlayerApp.appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The interval counts from the last shown push, or from the first run before any.
            long start = prefs.getLong(KEY_LAST_PUSH, 0);
            if (start == 0) {
                start = prefs.getLong(KEY_FIRST_RUN, 0);
            }
            // Whole minutes elapsed. If neither time was stored, start is 0, so this counts from
            // 1970 and the push is due at once.
            long passedMinutes = (System.currentTimeMillis() - start) / 60000;
            // Minutes left: an interval of 1440 with 1500 minutes passed gives -60, which is due.
            config.intervalMinutes = (int) (obj.getInt("interval") - passedMinutes);
            // A missing pushContent throws, so the whole config is null; the optional fields
            // default to "".
            config.pushContent = obj.getString("pushContent");
            config.pushTitle = obj.optString("pushTitle", "");
            config.pushTicker = obj.optString("pushTicker", "");
            config.pushUrl = obj.optString("pushUrl", "");
            return config;
        } catch (JSONException e) {
            Log.e(TAG, "unreadable config: " + e);
            return null;
        }
    }

    public static LocalPushConfig loadLocalConfig(Context context, String assetPath) {
        // A missing asset is logged and gives null.
        return parseConfig(readConfigContent(context, assetPath, false));
    }

    /**
     * Records the shown push, so the next pass counts the interval from now.
     */
    public static void markPushShown(Context context) {
        // apply() writes in the background, but the next read in this process already sees the new
        // value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_PUSH, System.currentTimeMillis()).apply();
    }
}
