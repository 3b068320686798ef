/*
 * Stand-in for the Baidu map's location layer style (a native SDK that cannot run here).
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor icon;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.icon = icon;
    }

    public enum LocationMode {
        NORMAL
    }
}
