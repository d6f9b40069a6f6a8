/*
 * A stop area kept inside a favourite place or schedule: id, name, city, postal code, position,
 * the modes that serve it and its accessibility flags.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ISStopArea {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("city")
    private String city;

    /**
     * The JSON key here is postalCode, while ISAddress spells it postCode, so the two classes read
     * different JSON fields for the same idea.
     */
    @Expose
    @SerializedName("postalCode")
    private String postalCode;

    /**
     * lat and lon are primitives and default to 0.0 when the JSON lacks them, unlike the String
     * fields, which stay null.
     */
    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lon")
    private double lon;

    /**
     * modes holds raw strings as the service sends them, not ISMode values, and is null when the
     * key is absent. The getter returns the stored list itself, so changes made through it show in
     * this object.
     */
    @Expose
    @SerializedName("modes")
    private List<String> modes;

    /**
     * existingElevator and wheelchairBoarding are Boolean objects, so each has three states: true,
     * false, or null when the service did not send the key. Unboxing a null one into a boolean
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("existingElevator")
    private Boolean existingElevator;

    @Expose
    @SerializedName("wheelchairBoarding")
    private Boolean wheelchairBoarding;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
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

    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    public Boolean getExistingElevator() {
        return existingElevator;
    }

    public void setExistingElevator(Boolean existingElevator) {
        this.existingElevator = existingElevator;
    }

    public Boolean getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(Boolean wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }
}
