/*
 * Fans out position updates to registered listeners through one process-wide instance. addListener
 * and removeListener skip duplicates and absent entries while holding the list's lock.
 * notifyListener holds the same lock while it calls listeners, so a concurrent add or remove from
 * another thread waits until every callback returns.
 */
package com.hyphenate.mp.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RTLocationManager {
    private List<LocationListener> mListeners = Collections.synchronizedList(new ArrayList<LocationListener>());
    private static RTLocationManager sInstance = new RTLocationManager();

    public static RTLocationManager getInstance() {
        return sInstance;
    }

    public void addListener(LocationListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(LocationListener listener) {
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
            }
        }
    }

    public void notifyListener(double latitude, double longitude, float altitude, float accuracy) {
        // Callbacks run over a snapshot of the list, so a listener may add or remove
        // itself from onPositionChanged without disturbing this loop.
        synchronized (mListeners) {
            for (LocationListener listener : new ArrayList<LocationListener>(mListeners)) {
                // The list can hold a null entry, because contains and add accept null, so null is
                // skipped here.
                if (listener != null) {
                    listener.onPositionChanged(latitude, longitude, altitude, accuracy);
                }
            }
        }
    }

    public interface LocationListener {
        void onPositionChanged(double latitude, double longitude, float altitude, float accuracy);
    }
}
