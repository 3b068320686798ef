/*
 * Stand-in for the Baidu map's coordinate helper: points to and from spherical Mercator (a native SDK that cannot run here).
 */
package com.baidu.mapapi.model;

import com.baidu.mapapi.model.inner.Point;
import com.baidu.mapapi.utils.DistanceUtil;

public class CoordUtil {

    public static Point ll2point(LatLng ll) {
        if (ll == null) return null;
        double x = Math.toRadians(ll.longitude) * DistanceUtil.EARTH_RADIUS;
        double y = Math.log(Math.tan(Math.PI / 4 + Math.toRadians(ll.latitude) / 2)) * DistanceUtil.EARTH_RADIUS;
        return new Point(x, y);
    }

    /** The ground distance in metres between two projected points. */
    public static double getDistance(Point a, Point b) {
        return DistanceUtil.getDistance(point2ll(a), point2ll(b));
    }

    private static LatLng point2ll(Point p) {
        double lat = 2 * Math.atan(Math.exp(p.y / DistanceUtil.EARTH_RADIUS)) - Math.PI / 2;
        return new LatLng(Math.toDegrees(lat), Math.toDegrees(p.x / DistanceUtil.EARTH_RADIUS));
    }
}
