/*
 * Stand-in for the Baidu location SDK's listener (a native SDK that cannot run here).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
