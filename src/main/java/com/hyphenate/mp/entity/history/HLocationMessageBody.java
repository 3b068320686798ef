/*
 * Immutable body of a history location: address text plus latitude and longitude, all fixed by the
 * constructor.
 */
package com.hyphenate.mp.entity.history;

/** A place: its address and coordinates. */
public class HLocationMessageBody extends HMessageBody {

    private final String address;
    /**
     * Plain doubles with no range check, so any value the caller passes is kept as given.
     */
    private final double lat;
    private final double lng;

    public HLocationMessageBody(String address, double lat, double lng) {
        this.address = address;
        this.lat = lat;
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
