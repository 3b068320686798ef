package frtc.sdk.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The bitmaps the video cells draw (avatar, watermark), by key.
 */
public class BitmapCache {

    public static final int AVATAR_ID = 1;
    public static final int KEY_WATERMARK = 2;

    private static final BitmapCache instance = new BitmapCache();

    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();

    public static BitmapCache getInstance() {
        return instance;
    }

    public synchronized Map<Integer, Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * Drops the bitmaps that have been recycled, so no caller draws one.
     */
    public synchronized void reload() {
        Iterator<Map.Entry<Integer, Bitmap>> it = bitmaps.entrySet().iterator();
        while (it.hasNext()) {
            Bitmap bitmap = it.next().getValue();
            if (bitmap == null || bitmap.isRecycled()) {
                it.remove();
            }
        }
    }
}
