/*
 * Sits between a listener and one AdBase; destroy() clears the context, unhooks and destroys the
 * ad, then nulls it so a repeat call does nothing.
 */
package unnamed;

import android.content.Context;

public class AdHandler implements AdBase.AdListener {
    private Context mContext;
    private AdBase.AdListener listener;
    AdBase ad;


    public void setListener(AdBase.AdListener listener) {
        this.listener = listener;
    }

    public void destroy(){
        try {
            mContext = null;
            if(ad != null){
                ad.setListener(null);
                ad.destory();
                ad = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
