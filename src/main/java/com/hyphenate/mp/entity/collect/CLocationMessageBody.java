/*
 * Holds a collected location: its address text and its latitude and longitude as doubles.
 */
package com.hyphenate.mp.entity.collect;

/** A collected location. */
public class CLocationMessageBody extends CMessageBody {

    private String address;
    /**
     * Defaults to 0.0 until set, which is also a real coordinate, so an unset value cannot be told
     * apart from one.
     */
    private double latitude;
    private double longitude;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
