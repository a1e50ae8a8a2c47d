/*
 * Wraps a FotoNativeAd loader using NativeType.FACEBOOK as an AdProvider. init registers a
 * receiver for the "adexit" broadcast, attaches a listener and starts the first load. On success
 * the listener sets isReady, keeps the NativeAdInfo, stamps loadTime and hands the ad to
 * AdManager. On failure it only raises hasFailed. show reloads an expired ad, starts
 * LaunchNewFullAdActivity for a ready one, or retries once after a recorded failure.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.musicplayer.LaunchNewFullAdActivity;

public class FacebookAdProvider extends AdProvider {
    private FotoNativeAd fbNativeAdLoader;
    private NativeAdInfo nativeAd;
    public BroadcastReceiver exitReceiver;
    /**
     * Set by onAdFailed and cleared by show just before its retry, so one failure leads to one new
     * request on the next show call.
     */
    private boolean hasFailed = false;

    @Override
    public void init(String placementId, String id, int priority, int adExpiry, Context pContext) {
        super.init(placementId, id, priority, adExpiry, pContext);
        adType = "fb";
        // Any "adexit" broadcast runs reload, which clears isReady and requests a fresh ad
        // straight away.
        IntentFilter intentFilter = new IntentFilter("adexit");// 广告退出
        exitReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, android.content.Intent intent) {
                // 广告退出要马上再加载
                FacebookAdProvider.this.reload();
            }
        };
        // Registration needs mContext, so it has to come after super.init has stored the Context.
        mContext.registerReceiver(exitReceiver,intentFilter);

        fbNativeAdLoader = new FotoNativeAd(mContext);
        fbNativeAdLoader.setListener(new FotoNativeAd.NativeAdListener() {

            @Override
            public void onAdFailed(int errorCode, FotoNativeAd.NativeType type) {
                Analytics.logEvent("广告 -- FbNative onFailed的errcode=="+errorCode);
                hasFailed = true;
            }

            @Override
            public void onAdClicked(FotoNativeAd.NativeType type) {
            }

            @Override
            public void onAdLoaded(NativeAdInfo ad, FotoNativeAd.NativeType type) {
                isReady = true;
                nativeAd = ad;
                loadTime = currentTime();
                AdManager.getInstance().setCurrentAd(nativeAd);
            }
        });

        // 进入就加载一次。
        fbNativeAdLoader.loadAd(placementId, FotoNativeAd.NativeType.FACEBOOK);
    }

    public boolean show() {
        try {
            Log.e("TAG","isOutTime=="+isExpired());
            // The expiry check comes first, so an old ad is never shown. A call before the first
            // load also lands here, because loadTime is still 0, and it requests again.
            if (isExpired()) {
                reload();
            } else {
                Log.e("TAG","mIsReady=="+isReady);
                if (null != nativeAd && isReady) {
                    // 进入广告展示的地方
                    Intent intent = new Intent(mContext, LaunchNewFullAdActivity.class);
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    Analytics.logEvent("FbNative广告成功展示一次");
                    return true;
                }
                // A load that has neither succeeded nor failed yet leaves show returning false
                // without issuing another request.
                if (hasFailed) {// 成功就不请求了，失败才请求
                    hasFailed = false;
                    reload();
                }
            }
        } catch (Exception e) {
            super.reportError(e);
        }
        return false;
    }
    
    @Override
    public void reload() {
        super.reload();
        // Requests again with the same placementId; the listener set in init handles the outcome.
        fbNativeAdLoader.loadAd(placementId, FotoNativeAd.NativeType.FACEBOOK);
    }

}
