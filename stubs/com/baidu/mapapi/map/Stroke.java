/*
 * Stand-in for the Baidu map's outline style (a native SDK that cannot run here).
 */
package com.baidu.mapapi.map;

public class Stroke {
    final int width;
    final int color;

    public Stroke(int width, int color) {
        this.width = width;
        this.color = color;
    }
}
