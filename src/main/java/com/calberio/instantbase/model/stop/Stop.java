/*
 * A place where the user gets on or off: id, name, city, post code, position, wheelchair boarding,
 * the kind of place and the modes serving it (as the planner writes them). Stop
 * points, stop areas and the vehicle stations of the road map extend it; it is parcelled as id,
 * name, city, latitude, longitude and boarding name, in that order, before any subclass field.
 * The guidance marks each stop it follows with the last geofence transition seen there
 * (guidingRoadMapStatus: enter, exit, or -1 before any), kept while the guidance runs, not parcelled.
 */
package com.calberio.instantbase.model.stop;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.calberio.instantbase.model.WheelChairBoarding;
import com.calberio.maps.model.LatLng;
import com.calberio.model.core.data.transport.Modes;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class Stop implements Parcelable {

    @SerializedName("id")
    protected String id;
    @SerializedName("name")
    protected String name;
    @SerializedName("city")
    protected String city;
    @SerializedName("lat")
    protected double lat;
    @SerializedName("lon")
    protected double lon;
    @SerializedName("wheelchairBoarding")
    protected WheelChairBoarding wheelchairboarding;
    @SerializedName("postcode")
    protected String postCode;
    @SerializedName("type")
    protected String type;
    @SerializedName("address")
    protected String address;
    @SerializedName("positionId")
    protected String positionId;
    @SerializedName("modes")
    protected List<Modes> modesEnum;

    private transient int guidingRoadMapStatus = -1;

    public Stop() {
    }

    protected Stop(Parcel in) {
        id = in.readString();
        name = in.readString();
        city = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        String boarding = in.readString();
        wheelchairboarding = boarding == null ? null : WheelChairBoarding.valueOf(boarding);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(city);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(wheelchairboarding == null ? null : wheelchairboarding.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() { return id; }

    /** The id the place has in an outside system; a plain place has none (stop points may). */
    @Nullable public String getExtId() { return null; }

    @Nullable public String getPostCode() { return postCode; }

    public String getType() { return type; }

    /** The stop's street address, null when the server gives none. */
    @Nullable public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    /** The id of the position the ride-sharing service knows the stop by, null when none. */
    @Nullable public String getPositionId() { return positionId; }

    /** The stop as an address line: its street address, else its name (with its city when known). */
    public String getAddressString() {
        if (address != null && !address.isEmpty()) return address;
        if (name == null) return "";
        return city != null && !city.isEmpty() ? name + ", " + city : name;
    }

    @Nullable public List<Modes> getModesEnum() { return modesEnum; }

    public int getGuidingRoadMapStatus() { return guidingRoadMapStatus; }
    public void setGuidingRoadMapStatus(int guidingRoadMapStatus) { this.guidingRoadMapStatus = guidingRoadMapStatus; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    /** The name shown for the stop: its name, else its id. */
    public String getDisplayName() { return name != null && !name.isEmpty() ? name : id; }
    public void setName(String name) { this.name = name; }

    @Nullable public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }

    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }

    public LatLng getLatLng() { return new LatLng(lat, lon); }

    /** The stop's position, as the maps SDK's coordinates. */
    public com.google.android.gms.maps.model.LatLng getPosition() { return new com.google.android.gms.maps.model.LatLng(lat, lon); }

    @Nullable public WheelChairBoarding getWheelchairboarding() { return wheelchairboarding; }
    public void setWheelchairboarding(WheelChairBoarding wheelchairboarding) { this.wheelchairboarding = wheelchairboarding; }

    /**
     * True when the place has an elevator whose state is followed in real time (the roadmap then
     * shows the equipment icon next to it). A plain place has none; stop areas and their stop
     * points tell it from the stop area's elevator.
     */
    public boolean hasElevatorRealTimeOnStop() { return false; }

    /** The name followed by the city when it is known. */
    public String getNameAndCity() {
        return (city == null || city.isEmpty()) ? name : name + ", " + city;
    }

    public static final Creator<Stop> CREATOR = new Creator<Stop>() {
        @Override
        public Stop createFromParcel(Parcel in) {
            return new Stop(in);
        }

        @Override
        public Stop[] newArray(int size) {
            return new Stop[size];
        }
    };
}
