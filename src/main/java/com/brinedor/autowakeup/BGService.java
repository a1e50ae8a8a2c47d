/*
 * Runs a background loop that repeatedly reads a local push configuration and shows a notification
 * when its intervalMinutes is below 1. onCreate starts a worker thread that calls
 * checkAndSendLocalPush while the volatile running flag is true. Each call prefers the strategy
 * file in external storage if it exists and is enabled, otherwise the bundled config, and then
 * either sleeps or posts the notification. onDestroy asks the system to start the service again
 * before clearing the flag.
 */
package com.brinedor.autowakeup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinedor.musicplayer.MusicPlayerApp;

import java.io.File;

import unnamed.EventManager;
import unnamed.LocalPushConfig;
import unnamed.LocalPushConfigUtil;
import unnamed.NotificationMaker;
import unnamed.TagEvent;

public class BGService extends Service {

    /**
     * Shared between the main thread and the worker. Being volatile, the worker sees the false set
     * by onDestroy on its next loop check.
     */
    volatile boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();

        running = true;
        new Thread(new Runnable() {
            public void run() {
                // The loop has no pacing of its own; a completed checkAndSendLocalPush ends in a
                // sleep of 1 or 10 minutes.
                while (running) {
                    try {
                        checkAndSendLocalPush();
                    } catch (Exception e) {

                    }

                }
            }
        }).start();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_REDELIVER_INTENT has the system recreate the service after it is killed and
        // redeliver the last intent.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, BGService.class);
        // The new instance gets its own running flag and thread. This instance's thread exits only
        // after its current sleep ends and it rechecks the flag.
        startService(intent);
        running = false;

    }

    private String getLocalPushConfigPath(){
      
    	return "localpush"+ File.separator+"localPush.json";
    }
    
    private String getOnlineStrategyPath(){
    	//在外部存储上的指定目录是 /Android/data/包名/files/xxx
    	File externalFile = getExternalFilesDir(null);
    	// Returns null when there is no external files directory.
    	if(externalFile != null && externalFile.exists()){
    		return externalFile.getAbsolutePath() + "/" + "online_strategy.json";
    	}else{
    		return null;
    	}
    }
    
    private void checkAndSendLocalPush() {
    	LocalPushConfig configInfo = null;
    	String path = getOnlineStrategyPath();
    	boolean isDownloaded =false;
    	//先看外部存储上是否有配置文件
    	if(LocalPushConfigUtil.isFileExist(path)){//文件存在，再判断下是否可用
    		boolean isEnabled = LocalPushConfigUtil.isConfigEnabled(path);
    		if(isEnabled){
    			isDownloaded = true;
    			String content = LocalPushConfigUtil.readConfigContent(MusicPlayerApp.appContext, path, true);
    			configInfo = LocalPushConfigUtil.parseConfig(content);
    		}
    	}
    	//外部没有在线配置文件或不可用，取内置的配置文件
    	if(!isDownloaded){
    		String localConfigPath = getLocalPushConfigPath();
    		configInfo = LocalPushConfigUtil.loadLocalConfig(MusicPlayerApp.appContext, localConfigPath);
    	}


        if(configInfo != null) {
            // For example, intervalMinutes 25 sleeps 10 and 5 sleeps 1. A value of 0 or any
            // negative shows the notification, records it via markPushShown, posts a localpush
            // event and sleeps 1.
            if (configInfo.intervalMinutes > 10) {
                sleepMinutes(10);
            } else if(configInfo.intervalMinutes >= 1) {
                sleepMinutes(1);
            } else {
                NotificationMaker notificationMaker = new NotificationMaker(MusicPlayerApp.appContext);
                notificationMaker.showNotification(null, configInfo.pushTitle, configInfo.pushContent, null);

                LocalPushConfigUtil.markPushShown(MusicPlayerApp.appContext);

                EventManager.getInstance().postEvent(new TagEvent("localpush"));
                sleepMinutes(1);
            }
        } else {
            // With no usable config, the loop waits 10 minutes before reading again.
            sleepMinutes(10);
        }
    }


    private void sleepMinutes(int minute) {
        try {
            // Computed in int milliseconds, so 10 minutes is 600000. An interrupt ends the sleep
            // early and is ignored.
            Thread.sleep(1000 * 60 * minute);
        } catch (Exception e) {

        }
    }

}
