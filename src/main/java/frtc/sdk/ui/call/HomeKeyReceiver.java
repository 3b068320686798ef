/*
 * Reacts to the system broadcast that closes system dialogs and, when the reason extra is the home
 * key, posts an ongoing notification whose tap opens the call screen. The notification manager is
 * looked up once and cached in this receiver. The notification id is fixed, so each post replaces
 * the previous notification rather than adding another.
 */
package frtc.sdk.ui.call;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import frtc.sdk.R;

public class HomeKeyReceiver extends BroadcastReceiver {
    private NotificationManager notificationManager;
    private Activity activity;
    private int notificationId;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Intents without an action are ignored.
        if (action != null) {
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Home key is pressed
                String reason = intent.getStringExtra("reason");
                // The constant-first comparison handles a missing reason extra, which comes back
                // as null, without throwing.
                if ("homekey".equals(reason)) {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channelNotice");
                    Intent intentCall = new Intent(context, CallActivity.class);
                    // Uses the stored activity when one is set, otherwise the receiving context;
                    // FLAG_UPDATE_CURRENT reuses the pending intent for request code 0 and
                    // refreshes it.
                    PendingIntent pendingIntent = PendingIntent.getActivity(activity != null ? activity : context, 0, intentCall, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Ongoing means the user cannot swipe the notification away, and
                    // setShowWhen(false) hides its timestamp.
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(context.getResources().getString(R.string.frtc_meeting_name))
                            .setContentText(context.getResources().getString(R.string.frtc_meeting_in_progress))
                            .setAutoCancel(true)//点击后消失
                            .setShowWhen(false)
                            .setOngoing(true)
                            .setContentIntent(pendingIntent);
                    Notification notification = builder.build();
                    notificationId = 12356;
                    // Fetched on the first home press and reused by later broadcasts delivered to
                    // this receiver instance.
                    if (notificationManager == null) {
                        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    }
                    notificationManager.notify(notificationId, notification);
                }
            }
        }
    }
}
