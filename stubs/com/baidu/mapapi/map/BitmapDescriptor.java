/*
 * Stand-in for the Baidu map's marker image (a native SDK that cannot run here).
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
