/*
 * Runs process-wide setup once per process. It starts crash reporting and Flurry analytics and
 * stores static handles to itself and the application context. It then creates the image cache,
 * configures Universal Image Loader with the player, and sets up the playback service and
 * preference defaults. Last, it creates four named theme presets that are not stored yet.
 * attachBaseContext installs MultiDex before onCreate runs, and onTerminate releases the player.
 */
package com.brinedor.musicplayer;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import unnamed.AppConfig;
import unnamed.CrashReporter;
import unnamed.ImageCache;
import unnamed.LocalPushConfigUtil;
import unnamed.PlaybackService;
import unnamed.PlayerManager;
import unnamed.PreferenceUtils;
import unnamed.ThemePreferences;

public class MusicPlayerApp extends Application {

	/**
	 * Null until onCreate sets it, so static users must not read it earlier.
	 */
	public static Context appContext;
	private static MusicPlayerApp instance;

	@Override
	public void onCreate() {
		super.onCreate();

		CrashReporter.init(this, new AppConfig());
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		FlurryAgent.setReportLocation(false);

		instance = this;
		appContext = getApplicationContext();

		LocalPushConfigUtil.initialize(appContext);
		ImageCache.createInstance(appContext);

		// Skips setup if the loader is already initialised; PlayerManager.init runs only inside
		// this same guard.
		if (!ImageLoader.getInstance().isInited()) {
			// Uses three threads with LIFO order, so the most recently requested image loads
			// first. Only one size per image is kept in the 30 MB memory cache, and the disk cache
			// holds 10 MB or 1000 files.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
					.threadPoolSize(3)
	                .denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.diskCacheSize(10 * 1024 * 1024)
	                .memoryCacheSize(30 * 1024 * 1024) // 30 Mb
					.diskCacheFileCount(1000)
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			ImageLoader.getInstance().init(config);
			
			//初始化player
			PlayerManager.init(this);
		}

		new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

		/**
		 * 偏好设置初始化
		 */
		PreferenceUtils.setNotificationEnabled(false);
		PreferenceUtils.applyDefaults();
		// Runs after applyDefaults, so shuffle is off at every start whatever the defaults hold.
		PreferenceUtils.setShuffleEnabled(false);

		// 初始化
		PlaybackService.init(this);

		// Each preset is built only if absent, so stored settings for an existing name are kept.
		// Of the four, only dark_theme_notoolbar is marked persistent.
		if (!ThemePreferences.edit(this, "light_theme").exists()) {
			ThemePreferences.edit(this, "light_theme")
					.setTheme(R.style.AppThemeLight)
					.setPrimaryColor(R.color.titlebar_background)
					.setAccentColor(R.color.colorAccentLightDefault).setPersistent(false).setAnimated(true).commit();
		}
		if (!ThemePreferences.edit(this, "dark_theme").exists()) {
			ThemePreferences.edit(this, "dark_theme")
					.setTheme(R.style.AppThemeDark)
					.setPrimaryColor(R.color.colorPrimaryDarkDefault)
					.setAccentColor(R.color.colorAccentDarkDefault)
					.setPersistent(false).setAnimated(true).commit();
		}
		if (!ThemePreferences.edit(this, "light_theme_notoolbar").exists()) {
			ThemePreferences.edit(this, "light_theme_notoolbar")
					.setTheme(R.style.AppThemeLight)
					.setToolbarVisible(false)
					.setPrimaryColor(R.color.titlebar_background)
					.setAccentColor(R.color.colorAccentLightDefault).setPersistent(false).setAnimated(true).commit();
		}
		if (!ThemePreferences.edit(this, "dark_theme_notoolbar").exists()) {
			ThemePreferences.edit(this, "dark_theme_notoolbar")
					.setTheme(R.style.AppThemeDark)
					.setToolbarVisible(false)
					.setPrimaryColor(R.color.colorPrimaryDarkDefault)
					.setAccentColor(R.color.colorAccentDarkDefault)
					.setPersistent(true).setAnimated(true).commit();
		}

	}
	
	@Override
	public void onTerminate() {
		// Any exception from releasing the player is printed, so the superclass call still runs.
		try {
			PlayerManager.getInstance().release();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onTerminate();
	}


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }

	/**
	 * Returns null until onCreate has run.
	 */
	public static MusicPlayerApp getInstance() {
		return instance;
	}
}
