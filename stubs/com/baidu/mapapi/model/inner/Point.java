/*
 * Stand-in for the Baidu map's projected point (spherical Mercator, metres) (a native SDK that cannot run here).
 */
package com.baidu.mapapi.model.inner;

public class Point {
    public double x;
    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
