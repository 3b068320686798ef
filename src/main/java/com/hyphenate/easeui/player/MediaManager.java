/*
 * One shared player for voice clips. Each playSound releases the previous MediaPlayer before
 * making a new one, so at most one clip plays. All methods are synchronized on the single
 * instance.
 */
package com.hyphenate.easeui.player;

import android.media.MediaPlayer;

import com.hyphenate.mp.utils.MPLog;

/** Plays one voice clip at a time. */
public class MediaManager {

    private static final MediaManager instance = new MediaManager();
    private MediaPlayer player;

    public static MediaManager getManager() {
        return instance;
    }

    public synchronized boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** Plays the file from startMs on; a clip already playing is stopped first. */
    public synchronized void playSound(String path, int startMs, MediaPlayer.OnCompletionListener listener) {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // On completion the player is released before the caller's listener runs, so isPlaying
            // is false inside that listener.
            player.setOnCompletionListener(mp -> {
                release();
                if (listener != null) listener.onCompletion(mp);
            });
            player.prepare();
            // The seek comes after prepare because MediaPlayer must be prepared first, and 0 or
            // less starts from the beginning.
            if (startMs > 0) player.seekTo(startMs);
            player.start();
        } catch (Exception e) {
            MPLog.e("MediaManager", "playSound " + path + ": " + e);
            // Any failure during setup releases the half-built player and is logged instead of
            // thrown.
            release();
        }
    }

    public synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
