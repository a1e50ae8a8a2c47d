/*
 * Holds a lazily created singleton that keeps the full-screen native ad currently on hand, plus
 * static helpers that persist usage flags, launch and play counters and root file paths in the
 * "app_setting" preferences file. loadFullAd builds a loader whose success callback hands the new
 * ad to setCurrentAd, which releases the previous one, and stores the load time in minutes. Ad
 * clicks are passed on as an app-wide broadcast. Ad unit IDs come from getConfigValue, which
 * prefers values given to putExtra and falls back to a same-named static field of ConfigKeys.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.musicplayer.MusicPlayerApp;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdManager {

	/**
	 * Volatile so that the double-checked lock in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private static volatile AdManager instance = null;
	/**
	 * Preferences file name and key under which loadFullAd records the last successful load time.
	 */
	private static String historyLoadTimeName = "HISTORY_LOAD_TIME_NAME";
	private static String historyLoadTimeKey = "HISTORY_LOAD_TIME_KEY";

	public static AdManager getInstance() {
		// The second null check inside the lock stops two threads that both saw null from each
		// creating an instance.
		if (instance == null) {
			synchronized (AdManager.class) {
				if (instance == null) {
					instance = new AdManager();
				}
			}
		}
		return instance;
	}


	/**
	 * Ad kept for display; it is replaced only through setCurrentAd, which destroys the one it
	 * replaces.
	 */
	private NativeAdInfo currentAd = null;
	private long lastLoadTime = 0;

	private NativeAdInfo loadedAd = null;

	public NativeAdInfo getLoadedAd() {
		return loadedAd;
	}

	/************************* 播放、启动计数 ************************/
	private Map<String, String> extras = new HashMap<String, String>();

	/**
	 * 设置app被使用过的标记
	 *
	 * @param context
	 * @param isUsed
	 *            true(app已被曾使用过), false（app未曾被使用过）
	 * @return true(设置成功), false（设置失败）
	 */
	public static boolean setAppUsed(Context context, boolean isUsed) {
		// Returns false without writing when context is null, otherwise the result of commit,
		// which writes synchronously.
		boolean ret = false;
		if (context != null) {
			SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appSetting.edit();
			editor.putBoolean("isAppUsed", isUsed);
			ret = editor.commit();
		}
		return ret;
	}


	/**
	 * 判断app是否已经评过分
	 *
	 * @param context
	 * @return true(已评分), false（未评分）
	 */
	public static boolean isAppPraised(Context context) {
		// False both when context is null and when the flag was never stored.
		boolean ret = false;
		if (context != null) {
			SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			ret = appSetting.getBoolean("isAppPraised", false);
		}
		return ret;
	}

	/**
	 * 设置app被评分标记
	 *
	 * @param context
	 * @return true(设置成功), false（设置失败）
	 */
	public static boolean setAppPraised(Context context) {
		// Only ever stores true; no method here clears the flag.
		boolean ret = false;
		if (context != null) {
			SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appSetting.edit();
			editor.putBoolean("isAppPraised", true);
			ret = editor.commit();
		}
		return ret;
	}

	/**
	 * 获取启动次数
	 *
	 * @param context
	 * @return 返回启动次数
	 */
	public static int getLauncherCount(Context context) {
		int ret = 0;
		if (context != null) {
			SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			ret = appSetting.getInt("LauncherCount", 0);
		}
		return ret;
	}

	/**
	 * 启动次数+1
	 *
	 * @param context
	 */
	public static void incrementLauncherCount(Context context) {
		if (context != null) {
			// Reads the stored count and writes it back plus one, so a stored 4 becomes 5; with no
			// stored value it starts from 0 and writes 1.
			int count = getLauncherCount(context);
			count = count + 1;
			SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appSetting.edit();
			editor.putInt("LauncherCount", count);
			editor.commit();
		}
	}

    /**
     * 获取播放次数
     *
     * @param context
     * @return 返回播放次数
     */
    public static int getPlayCount(Context context) {
        int ret = 0;
        if (context != null) {
            SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            ret = appSetting.getInt("PlayCount", 0);
        }
        return ret;
    }

    /**
     * 播放次数+1
     *
     * @param context
     */
    public static void incrementPlayCount(Context context) {
        if (context != null) {
            // Same read-then-write as the launch counter, against the "PlayCount" key.
            int count = getPlayCount(context);
            count = count + 1;
            SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSetting.edit();
            editor.putInt("PlayCount", count);
            editor.commit();
        }
    }

    public static void resetPlayCount(Context context) {

        if (context != null) {
            SharedPreferences appSetting = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = appSetting.edit();
            // Stores 0 rather than removing the key; getPlayCount returns 0 in both cases.
            editor.putInt("PlayCount", 0);
            editor.commit();
        }
    }

	/**
	 * 保存时间戳
	 * 
	 * @param timeStamp
	 */
	public static void saveTimestamp(long timeStamp,String prefsName,String timeKey) {
		// Uses the application context instead of a passed Context, so MusicPlayerApp must already
		// be set up; prefsName and timeKey pick the file and key.
		SharedPreferences prefs = MusicPlayerApp.getInstance().appContext.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putLong(timeKey, timeStamp);
		edit.commit();
	}

	/*************************** 全屏广告 *****************************/
	/************* 加载新的全屏广告 ***************/
	public static void loadFullAd() {
		// Each call creates a new loader; its result is kept only if onAdLoaded runs.
		FotoNativeAd nativeAd = new FotoNativeAd(MusicPlayerApp.getInstance().appContext);
		nativeAd.setListener(new FotoNativeAd.NativeAdListener() {

			@Override
			public void onAdLoaded(NativeAdInfo adInfo, FotoNativeAd.NativeType adType) {

				// setCurrentAd unregisters and destroys the previously held ad before keeping this
				// one.
				AdManager.getInstance().setCurrentAd(adInfo);
				// Stored in whole minutes since the epoch, with integer division truncating:
				// 1,000,000,000,000 ms / 1000 / 60 = 16,666,666.
				AdManager.saveTimestamp(System.currentTimeMillis() / 1000 / 60, historyLoadTimeName, historyLoadTimeKey);

				Log.v("FULL_AD_REQUEST", "SUCESS");

			}

			@Override
			public void onAdFailed(int errorCode, FotoNativeAd.NativeType adType) {

				// Failure is only logged, so currentAd keeps whatever ad it held before.
				Log.v("FULL_AD_REQUEST", "FAILURE" + errorCode);

			}

			@Override
			public void onAdClicked(FotoNativeAd.NativeType adType) {

				Log.v("FULL_AD_CLICK", "onClicked");
				// Reports the click to other components by broadcasting an intent with this action
				// string.
				Intent intent = new Intent("ACTION_FULL_AD_CLICK");
				MusicPlayerApp.getInstance().sendBroadcast(intent);

			}
		});

		// Reads the static instance field directly, so getInstance must have run before this call;
		// the unit ID is resolved through getConfigValue.
		nativeAd.loadAd(instance.getConfigValue("FBID_FULL_AD_ID"), FotoNativeAd.NativeType.FACEBOOK);

		Log.v("FULL_AD_REQUEST", "START");

	}

	/**
	 * Starts loading the full-screen ad.
	 */
	public void initialize() {
		loadFullAd();
	}

	/**
	 * Starts loading the full-screen ad when loadAd is true.
	 */
	public static void initialize(Context context, boolean loadAd) {
		if (loadAd) {
			getInstance().initialize();
		}
	}

	public void refreshFullAd() {
		loadFullAd();
	}

	public NativeAdInfo getCurrentAd() {
		return currentAd;
	}

	public void setCurrentAd(NativeAdInfo ad) {
		// Releases the old ad's view binding and resources before the reference is dropped;
		// passing null releases the current ad and leaves none.
		if (currentAd != null) {
			currentAd.unregisterView();
			currentAd.destroy();
		}
		currentAd = ad;
	}
	
	/**
	 * 保存根目录文件路径列表
	 * @param context
	 * @param filePaths 文件路径列表
	 * @return true(保存成功), false（保存失败）
	 */
	public static boolean saveRootFilePaths(Context context, List<String> filePaths) {
		boolean ret = false;
		if (context != null) {
			// LinkedHashSet drops duplicates and keeps first-seen order, so [a, b, a] is stored as
			// {a, b}.
			Set<String> set = new LinkedHashSet<String>(filePaths);
			SharedPreferences appSetting = context.getSharedPreferences("app_setting",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = appSetting.edit();
			editor.putStringSet("root_file_paths", set);
			ret = editor.commit();
		}
		return ret;
	}

	public void putExtra(String key, String value) {
		if (extras == null) {
			extras = new HashMap<String, String>();
		}
		// A later put with the same key replaces the earlier value.
		extras.put(key, value);
	}

	public String getConfigValue(String key) {

		String result = null;
		// Values given through putExtra take priority over ConfigKeys.
		if (extras != null && extras.size() > 0) {
			result = extras.get(key);
		}
		// An empty string counts as missing and also falls through to the ConfigKeys lookup.
		if (result == null || result.length() == 0) {
			try {
				// Reads the public static field named key, passing null as the receiver because it
				// is static. For example, "FBID_FULL_AD_ID" with no extra returns
				// ConfigKeys.FBID_FULL_AD_ID as a string. If there is no such field, the exception
				// is printed and the previous result is returned.
				result = ConfigKeys.class.getField(key).get(null).toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
