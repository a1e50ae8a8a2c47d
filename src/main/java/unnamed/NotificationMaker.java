/*
 * Posts one local notification that opens MainActivity, with a large icon loaded from a file path
 * or taken from the app logo and an optional custom sound. showNotification builds the launch
 * intent, chooses the sound, delegates construction to buildNotification and posts under the fixed
 * id 0, so each call replaces the previous notification. Exceptions anywhere in the flow are
 * logged instead of thrown.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.brinedor.musicplayer.R;
import com.zallalor.timber.activities.MainActivity;

public class NotificationMaker {
    String TAG="NotificationMaker";
    private Context mContext=null;
    public NotificationMaker(Context context){
        mContext=context;
    }

    /**
     * Returns null when the path cannot be decoded: decodeFile returns null for files it cannot
     * read, and any exception is swallowed.
     */
    public static Bitmap loadBitmap(String path) {
        Bitmap bitmap = null;
        try {
             bitmap = BitmapFactory.decodeFile(path);
        }catch (Exception ex){

        }
        return bitmap;
    }

    public void showNotification(String img,String title,String text,String soundStr){
        try {
            Bitmap bitmap = null;
            if(img == null){
                // Without a path the large icon is the bitmap behind the logo drawable; the cast
                // requires that resource to be a bitmap image.
                BitmapDrawable logo = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.logo);
                bitmap = logo.getBitmap();
            }else {
                bitmap = loadBitmap(img);
            }

            long when = System.currentTimeMillis();
            NotificationManager notificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            Intent notificationIntent = new Intent(mContext, MainActivity.class);
            notificationIntent.putExtra("LocalPush",true);
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity at the top of the stack
            // instead of starting another, delivering this intent to it through onNewIntent.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
            // replaces its extras with this intent's.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext,
                    0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri sound = null;
            if (soundStr != null){
                sound  = Uri.parse(soundStr);
            }

            Notification notification = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = buildNotification(
                        mContext, contentIntent, title, text,
                        R.drawable.logo, bitmap, sound);
            }

            // Auto-cancel removes the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            // The device default sound is added only when no custom sound was given, so it never
            // competes with one set through the builder.
            if(sound == null){
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            // Cancelling first removes the earlier notification with id 0 before the new one is
            // posted.
            notificationManager.cancel(0) ;
            notificationManager.notify(0, notification);
            Log.e("TAG"," notificationManager.notify(0, notification);");
        }catch (Exception ex){
            Log.e("TAG", ex.toString()) ;
            Log.e(TAG, ex.toString()) ;
        }
    }


    /**
     * The two branches differ only in setSound; with a null sound that call is skipped and
     * showNotification adds the default sound instead.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected static Notification buildNotification(Context context,
                                                    PendingIntent contentIntent, String title, String text,
                                                    int icon, Bitmap largeIcon, Uri sound) {
        Notification notification = null;

        if (sound == null) {
            notification = new Notification.Builder(context)
                    .setContentTitle(title).setContentText(text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setLargeIcon(largeIcon)
                    .build();
        } else {
            notification = new Notification.Builder(context)
                    .setContentTitle(title).setContentText(text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(icon)
                    .setLargeIcon(largeIcon)
                    .setSound(sound)
                    .build();
        }
        return notification;
    }

}
