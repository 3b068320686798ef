/*
 * Stand-in for the Baidu location SDK's client, the location device (a native SDK that cannot run
 * here). The fixes it reports come from the run's system property standin.baidu.location
 * ("lat,lng;lat,lng;...", bd09ll degrees; the last one repeats), else from one fixed point.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    public static final String FIXES = "standin.baidu.location";
    private static final String DEFAULT_FIX = "39.908720,116.397500";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private String[] fixes;
    private int next;
    private boolean started;

    /** Reports the next fix on the main thread, then again every scan span while started. */
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String[] fix = fixes[Math.min(next++, fixes.length - 1)].split(",");
            BDLocation location = new BDLocation(Double.parseDouble(fix[0].trim()), Double.parseDouble(fix[1].trim()));
            for (BDAbstractLocationListener l : listeners) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) return;
        started = true;
        fixes = System.getProperty(FIXES, DEFAULT_FIX).split(";");
        next = 0;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }
}
