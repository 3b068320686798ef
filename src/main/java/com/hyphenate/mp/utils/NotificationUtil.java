/*
 * Posts and cancels notifications by id on the one high-importance channel "calls", and reads the
 * phone's ringer mode from AudioManager.
 */
package com.hyphenate.mp.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioManager;

import androidx.core.app.NotificationCompat;

import com.easemob.hxt.R;

/** The app's status-bar notifications (incoming calls) and the phone's ringer mode. */
public class NotificationUtil {

    private static final String CHANNEL = "calls";

    /** Shows (or replaces) notification id; smallIcon -1 takes the app's icon. */
    public static void showNotification(Context context, String title, String text, PendingIntent intent,
                                        int id, int smallIcon) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every call; creating it again with the same id updates its
        // name, here the notification's title, but keeps its importance.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, title, NotificationManager.IMPORTANCE_HIGH));
        // Posting with an id already shown replaces that notification; auto-cancel removes it once
        // tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(smallIcon == -1 ? R.mipmap.ic_launcher : smallIcon)
                .setContentTitle(title).setContentText(text).setContentIntent(intent)
                .setAutoCancel(true).build());
    }

    /**
     * Takes the same id that was given to showNotification.
     */
    public static void clearNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }

    /** AudioManager.RINGER_MODE_SILENT, _VIBRATE or _NORMAL. */
    public static int getRingMode(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
    }
}
