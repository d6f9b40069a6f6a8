/*
 * A stop point of a favourite schedule (one platform of a stop area): id, name, position, the
 * stop area it belongs to, and its accessibility (wheelchair boarding, an elevator on site).
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ISStopPoint {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * A missing lat or lon reads as 0.0, since both are primitives.
     */
    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lon")
    private double lon;

    /**
     * The owning stop area is a nested ISStopArea read from the "stopArea" key and is null when
     * the key is absent. Its own accessibility flags are separate from this point's and may
     * differ.
     */
    @Expose
    @SerializedName("stopArea")
    private ISStopArea stopArea;
    /**
     * wheelchairBoarding and existingElevator are Boolean rather than boolean, so null means the
     * service did not report them. Callers unboxing these values must handle null or get a
     * NullPointerException.
     */
    @Expose
    @SerializedName("wheelchairBoarding")
    private Boolean wheelchairBoarding;
    @Expose
    @SerializedName("existingElevator")
    private Boolean existingElevator;

    public Boolean getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(Boolean wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }

    public Boolean getExistingElevator() {
        return existingElevator;
    }

    public void setExistingElevator(Boolean existingElevator) {
        this.existingElevator = existingElevator;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public ISStopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(ISStopArea stopArea) {
        this.stopArea = stopArea;
    }
}
