/*
 * Stand-in for the Baidu map: takes the map type, location layer, overlays, info window and camera and draws nothing (a native SDK that cannot run here).
 */
package com.baidu.mapapi.map;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
    }

    public void clear() {
    }

    public void addOverlay(OverlayOptions options) {
    }

    public void hideInfoWindow() {
    }

    public void showInfoWindow(InfoWindow window) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }
}
