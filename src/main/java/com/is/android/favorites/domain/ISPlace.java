/*
 * Describes a place such as a stop area, address or park as Gson maps it, together with the enum
 * of place kinds. Coordinates, name and city are held twice: in the place's own fields, which are
 * serialized, and in an ISAddress, which the getters read. The setters keep both copies in step
 * and need a non-null address.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ISPlace {
	
	@Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private Type type;

    @Expose
    @SerializedName("stopArea")
    private ISStopArea stopArea;

    @Expose
    @SerializedName("lon")
    private double lon;

    @Expose
    @SerializedName("lat")
    private double lat;

    /**
     * Gson reads this from either a label or a name key and writes it as label.
     */
    @Expose
    @SerializedName(value = "label", alternate = "name")
    private String name;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("park")
    private ISPark park;

    @Expose
    @SerializedName("parkAndRide")
    private ISParkAndRide parkAndRide;

    @Expose
    @SerializedName("rideSharingPark")
    private ISRideSharingPark rideSharingPark;

    @Expose
    @SerializedName("companyPlace")
    private ISCompanyPlace companyPlace;

    /**
     * Read from JSON but, under a Gson that honors Expose, never written out. Gson sets fields
     * directly, not through the setters, so after parsing this holds only what the address key
     * supplied, or the initial ISAddress when that key is absent.
     */
    @Expose(serialize = false)
    @SerializedName("address")
    private ISAddress address = new ISAddress();

    /**
     *
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @param lat
     *     The lat
     */
    public void setLat(double lat) {
        this.lat = lat;
        // Mirrors the value into the address for getLat; throws a NullPointerException if the
        // address was set to null.
        this.address.setLat(lat);
    }

    /**
     *
     * @param lon
     *     The lon
     */
    public void setLon(double lon) {
        this.lon = lon;
        this.address.setLon(lon);
    }

    /**
     *
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
        this.address.setName(name);
    }

    public void setCity(String city) {
        this.city = city;
        this.address.setCity(city);
    }

    public double getLat() {
        // Reads the address, not the lat field, and returns 0 when the address is null; getLon
        // does the same, but getCity and getName have no such check.
        return this.address != null ? this.address.getLat() : 0;
    }

    public double getLon() {
        return this.address != null ? this.address.getLon() : 0;
    }

    public String getCity() {  return this.address.getCity(); }

    public String getName() {
        return this.address.getName();
    }

    /**
     * 
     * @return
     *     The type
     */
    public Type getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(Type type) {
        this.type = type;
    }

    public ISStopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(ISStopArea stopArea) {
        this.stopArea = stopArea;
    }

    public ISPark getPark() {
        return park;
    }

    public void setPark(ISPark park) {
        this.park = park;
    }

    public ISParkAndRide getParkAndRide() {
        return parkAndRide;
    }

    public void setParkAndRide(ISParkAndRide parkAndRide) {
        this.parkAndRide = parkAndRide;
    }

    public ISRideSharingPark getRideSharingPark() {
        return rideSharingPark;
    }

    public void setRideSharingPark(ISRideSharingPark rideSharingPark) {
        this.rideSharingPark = rideSharingPark;
    }

    public ISCompanyPlace getCompanyPlace() {
        return companyPlace;
    }

    public void setCompanyPlace(ISCompanyPlace companyPlace) {
        this.companyPlace = companyPlace;
    }

    public ISAddress getAddress() {
        return address;
    }

    public void setAddress(ISAddress address) {
        // Changes what all four getters return; the own fields keep their old values and are still
        // what gets serialized.
        this.address = address;
    }

    @Override
    public String toString() {
        // Needs a type, since a null type fails at name(); a STOP_AREA place whose address holds
        // lat 1.5 and lon 2.0 prints STOP_AREA|1.5,2.0.
        return type.name() + "|" + this.getLat() + "," + this.getLon();
    }

    /**
     * fromOrdinal depends on declaration order, so inserting or reordering constants changes which
     * type a stored number maps to.
     */
    public enum Type {
        STOP_AREA,
        ADDRESS,
        BIKE_SHARING_STATION,
        PARK_AND_RIDE,
        PARK,
        CAR_SHARING_STATION,
        FLIGHT,
        EXTERNAL_LOCATION,
        RIDE_SHARING_PARK,
        EVENT,
        COMPANY_PLACE,
        STOP_POINT,
        STOP_PLACE,
        PARKANDRIDE,
        STOPAREA,
        STOPPOINT,
        COMPANYPLACE,
        POINTOFSALE,
        POINTOFINTEREST,
        MUNICIPALITY,
        UNKNOWN,
        SITE,
        CITY,
        EXTERNAL,
        RIDESHARINGPARK,
        CARSHARING,
        HOME;

        /**
         * Scans for the constant whose ordinal equals val and passes it through normalizeType: 0
         * gives STOP_AREA, folded to STOPAREA, 8 gives RIDE_SHARING_PARK unchanged, and a negative
         * value or anything from 26 up yields ADDRESS.
         */
        public static Type fromOrdinal(int val) {
		    for (Type type : values()) {
                if (val == type.ordinal()) {
                    return normalizeType(type);
                }
		    }
		    return Type.ADDRESS;
        }

        /**
         * Folds only these four underscored names; pairs such as RIDE_SHARING_PARK and
         * RIDESHARINGPARK stay distinct.
         */
        private static Type normalizeType(Type type) {
            if (type == STOP_AREA) return STOPAREA;
            if (type == STOP_POINT) return STOPPOINT;
            if (type == COMPANY_PLACE) return COMPANYPLACE;
            if (type == PARK_AND_RIDE) return PARKANDRIDE;
            return type;
        }

    }

}
