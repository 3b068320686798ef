/*
 * Sounds the incoming-call alert through one shared instance that holds a single MediaPlayer and a
 * Vibrator fetched on first use. onIncomingCallRinging picks vibration, ringtone or both from the
 * ringer mode. startRing gives the player a ringtone URI and prepares it asynchronously, and the
 * prepared listener set in the constructor then starts looped playback. stopRing resets the
 * player, which lets a later startRing set a data source again, and cancels vibration.
 */
package com.hyphenate.mp.manager;

import android.app.Service;
import android.content.ContentResolver;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;

import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.NotificationUtil;

public class VibratorManager {
    private static final String TAG = "VibratorManager";
    private MediaPlayer mMediaPlayer;
    private Vibrator mVibrator;
    private static VibratorManager manager = new VibratorManager();

    private VibratorManager() {
        mMediaPlayer = new MediaPlayer();
        // Playback starts only when asynchronous preparation finishes, and looping keeps it
        // sounding until stopRing resets the player.
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null) {
                    mp.setLooping(true);
                    mp.start();
                }
            }
        });
    }

    public static VibratorManager getInstance() {
        return manager;
    }

    public void onIncomingCallRinging() {
        int ringMode = NotificationUtil.getRingMode(MPClient.get().getAppContext());
        switch (ringMode) {
            case AudioManager.RINGER_MODE_SILENT:
                // Do nothing
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                startVibrator();
                break;
            // Normal mode, and any other value, rings and also vibrates when the device setting
            // asks for it.
            default:
                if (isVibrateWhenRinging()) {
                    startVibrator();
                }
                startRing();
                break;
        }
    }

    private boolean isVibrateWhenRinging() {
        boolean bRet;
        ContentResolver resolver = MPClient.get().getAppContext().getContentResolver();
        // 小米手机设置铃声和震动的方法
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            bRet = Settings.System.getInt(resolver, "virate_in_normal", 0) == 1;
        } else if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")) {
            bRet = Settings.Global.getInt(resolver, "telephony_vibration_enabled", 0) == 1;
        } else {
            bRet = Settings.System.getInt(resolver, "vibrate_when_ringing", 0) == 1;
        }
        return bRet;
    }
    
    public void startVibrator() {
        // The service is looked up once. Later calls cancel the running pattern first, so the new
        // pattern replaces it.
        if (mVibrator == null) {
            mVibrator = (Vibrator) MPClient.get().getAppContext().getSystemService(Service.VIBRATOR_SERVICE);
        } else {
            mVibrator.cancel();
        }
        // Pattern is 500 ms off, then 1000 ms on. Both branches repeat from index 0, so the
        // pause repeats too.
        long[] pattern = new long[]{500, 1000};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            //按照指定的模式去震动。
            mVibrator.vibrate(pattern, 0, audioAttributes);
        } else {
            mVibrator.vibrate(pattern, 0);
        }
    }

    public void startRing() {
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        try {
            // setDataSource needs the player in its idle state. Only the constructor or stopRing's
            // reset leave it in that state.
            mMediaPlayer.setDataSource(MPClient.get().getAppContext(), ringtoneUri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            MPLog.e(TAG, "Ringtone not found :" + ringtoneUri);
            // System default ringtone each phone vendor not same, So if not found
            // continue use other ringtone set in system
            try {
                // If the fallback URI also fails, the error is only logged and no ringtone plays.
                ringtoneUri = RingtoneManager.getValidRingtoneUri(MPClient.get().getAppContext());
                mMediaPlayer.setDataSource(MPClient.get().getAppContext(), ringtoneUri);
                mMediaPlayer.prepareAsync();
            } catch (Exception ex) {
                ex.printStackTrace();
                MPLog.e(TAG, "Ringtone not found :" + ringtoneUri);
            }
        }
    }

    public void stopRing() {
        try {
            if (mMediaPlayer != null) {
                // reset stops playback and returns the player to idle. Any exception is swallowed
                // so the vibrator is still cancelled below.
                mMediaPlayer.reset();
            }
        } catch (Exception ex) {
            // Ignore
        }
        // The field stays null until startVibrator has run once.
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }
}
