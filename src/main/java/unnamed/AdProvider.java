/*
 * Base state for an ad source. init stores the ids, priority, expiry window and Context;
 * subclasses set isReady and loadTime when an ad arrives, and isExpired compares the age of that
 * load with expiryMillis. reload here only clears isReady, so overrides call super and then start
 * a new request.
 */
package unnamed;

import android.content.Context;

import java.util.Date;

//抽象广告接口
public abstract class AdProvider {
    // 优先级
    protected int mPriority = 0;
    // 上下文
    protected Context mContext = null;
    // 广告展示类型
    protected String adType = "";
    // 广告配置id
    protected String placementId = "";
    // 广告位id
    protected String adUnitId = "";
    // 是否加载成功
    protected volatile boolean isReady = false;
    // 合法有效期-----
    protected long expiryMillis = 0;
    // 加载完成时间-----
    protected long loadTime = 0;

    public void init(String placementId, String id, int priority, int expiryMillis, Context pContext)
    {
        this.placementId = placementId;
        this.adUnitId = id;
        this.mPriority = priority;
        this.expiryMillis = expiryMillis;
        this.mContext = pContext;
    }

    public void reportError(Exception e) {
        e.printStackTrace();
        AppConfig.reportException(e);
    }

    /**
     * 重新加载广告资源
     */
    public void reload() {
        isReady = false;
    }

    /**
     * 广告是否过期
     */
    public boolean isExpired() {
        // Age of the last load in milliseconds: a load 3700000 ms ago with expiryMillis 3600000
        // gives true. While loadTime is still 0, the age is the whole current epoch time, so an ad
        // that never loaded normally counts as expired.
        return (currentTime() - loadTime) > expiryMillis;
    }

    /**
     * 当前时间
     */
    long currentTime() {
        return new Date().getTime();
    }
}
