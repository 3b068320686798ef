/*
 * Stand-in for the Baidu map's overlay description (a native SDK that cannot run here).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
