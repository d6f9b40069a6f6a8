/*
 * Models a kick scooter station as a Stop, filled from JSON through the field annotations. The
 * access field decides whether the station is a pickup point or a drop-off point, and that one
 * choice drives the count, colour, distance wording, labels and plural resources that the timeline
 * and cluster interfaces return. Parcel support writes the Stop part and then this class's fields,
 * and the Parcel constructor must read them back in the same order.
 */
package com.calberio.instantbase.model.locations.kickscooterstation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.annotations.SerializedName;
import com.calberio.core.R;
import com.calberio.core.data.transport.PoiExtKt;
import com.calberio.core.util.FormatTools;
import com.calberio.instantbase.model.cluster.ClusterItemInterface;
import com.calberio.instantbase.model.stop.Stop;
import com.calberio.instantbase.model.trip.results.WalkPath;
import com.calberio.instantbase.model.trip.results.step.TimelineStandInterface;
import com.calberio.instantbase.model.util.ContainerColors;
import com.calberio.model.core.data.transport.Poi;
import com.calberio.sdk.tools.DateFormatInterface;
import com.is.android.sharedextensions.ConvertersKt;

import java.util.ArrayList;
import java.util.List;

public class KickScooterStation extends Stop implements TimelineStandInterface, ClusterItemInterface, DateFormatInterface {

    public static final int START = 1;
    public static final int END = 2;
    public static final String STATUS_OFFLINE = "OFFLINE";

    /**
     * Raw access value; only the exact string "TO" marks the station as a pickup point.
     */
    @SerializedName("access")
    private String access;

    @SerializedName("operatorid")
    @JsonProperty("operatorid")
    private String operatorid;

    @SerializedName("status")
    private String status;

    @SerializedName("lastupdate")
    private String lastupdate;

    /**
     * vehicles is the number of scooters present; availableDocks below is the number of free
     * docks. Which of the two is shown depends on the access value.
     */
    @SerializedName("vehicles")
    private int vehicles;

    @SerializedName("availableDocks")
    private int availableDocks;

    @SerializedName("distance")
    private int distance;

    @SerializedName("walkPath")
    private WalkPath walkPath;

    public KickScooterStation() {
    }

    public int getVehicles() {
        return vehicles;
    }

    public void setVehicles(int vehicles) {
        this.vehicles = vehicles;
    }

    public int getAvailableDocks() {
        return availableDocks;
    }

    public void setAvailableDocks(int availableDocks) {
        this.availableDocks = availableDocks;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String getPathToStand() {
        return (walkPath != null) ? walkPath.getShape() : null;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public WalkPath getWalkPath() {
        return walkPath;
    }

    public String getAccessType() {
        return access;
    }

    public void setAccessType(String access) {
        this.access = access;
    }

    @Override
    public String getBookingUrl() {
        // Returns an empty string, not null.
        return "";
    }

    @Override
    public String toString() {
        return "KickScooterStation{" +
                "operatorid='" + operatorid + '\'' +
                ", status='" + status + '\'' +
                ", lastupdate='" + lastupdate + '\'' +
                ", vehicles='" + vehicles + '\'' +
                ", availableDocks='" + availableDocks + '\'' +
                ", distance=" + distance +
                '}';
    }

    public boolean isKickScooterStationStart() {
        // The comparison is case-sensitive and is called on the literal, so a null access returns
        // false without throwing; any value other than "TO" is treated as a drop-off station.
        return "TO".equals(access);
    }

    @Override
    public boolean isNearStartingPoint() {
        // Only pickup stations count as near the starting point.
        return isKickScooterStationStart();
    }

    @Override
    public CharSequence getTitle() {
        return getName();
    }

    @Override
    public Bitmap getBitmapIcon(Context context) {
        return ConvertersKt.toBitmap(PoiExtKt.getDrawableCircle(Poi.KICKSCOOTERSTATION, context));
    }

    @Override
    public CharSequence getInfoText(Context context) {
        // With access "TO", vehicles 3 and availableDocks 5, the count is 3 and the scooter plural
        // is used; with any other access the count is 5 and the stand plural is used.
        // getQuantityText only picks the plural form and does not insert the number.
        int count = isKickScooterStationStart() ? vehicles : availableDocks;
        return context.getResources().getQuantityText(isKickScooterStationStart()?R.plurals.roadmap_kick_scooter_station_count_kick_scooter:R.plurals.roadmap_bikes_station_count_stand, count);
    }

    @Override
    public CharSequence getDistanceAsString(Context context) {
        // The distance is formatted once, then placed in the "to stand" string for pickup stations
        // or the "from stand" string otherwise.
        String distance = FormatTools.formatDistance(context, getDistance(), false);
        if (isKickScooterStationStart()) {
            return context.getResources().getString(R.string.distance_to_stand_view_details, distance);
        }
        return context.getResources().getString(R.string.distance_from_stand_view_details, distance);
    }

    @Override
    public CharSequence getKindAsString(Context context) {
        return context.getResources().getString(isKickScooterStationStart()?R.string.roadmap_kick_scooter_station_kick_scooters:R.string.places);
    }

    @Override
    public CharSequence getChanceValue() {
        return "";
    }

    @Override
    public String getChanceDescription(Context context) {
        return "";
    }

    @Override
    public boolean isChanceInfoAvailable() {
        return false;
    }

    @Override
    public CharSequence getChangeText(Context context) {
        return "";
    }

    @Override
    public int getCount() {
        // Uses the same pickup or drop-off choice as getInfoText, so the count and its label
        // always agree.
        return isKickScooterStationStart()?vehicles:availableDocks;
    }

    @Override
    public boolean isAvailabilityRealTime() {
        // Always true, so getLastUpdatedDisponibilityText always returns the now_label string.
        return true;
    }

    @Override
    public String getCountDescription(Context context) {
        if (isKickScooterStationStart()) {
            // No format arguments are passed, so getCount() only picks the plural form.
            return context.getResources().getQuantityString(R.plurals.roadmap_kick_scooter_station_count_kick_scooter, getCount());
        }
        return context.getResources().getQuantityString(R.plurals.roadmap_bikes_station_count_stand, getCount());
    }

    @Override
    public int getStatusColor(Context context) {
        // Pickup stations colour by scooter count on the bike scale, and drop-off stations colour
        // by free docks on the park scale; ContainerColors returns a resource id that is then
        // resolved.
        int idResource = isKickScooterStationStart()?ContainerColors.getContainerColorBike(vehicles):ContainerColors.getContainerColorPark(availableDocks);
        return context.getResources().getColor(idResource);
    }

    @Override
    public List<TimelineStandInterface> getStandAlternatives() {
        // This class keeps no alternatives, so the result is always a new empty list.
        return new ArrayList<TimelineStandInterface>();
    }

    @Override
    public String getType() {
        return "KICKSCOOTERSTATION";
    }

    @Override
    public String getMarkerSnippet(Context context) {
        // equals is called on the literal, so a null status is treated as not "OPEN". A snippet
        // is shown if status is "OPEN" or either count is non-zero: a "CLOSED" station with 0 and
        // 0 gives an empty string.
        if ("OPEN".equals(status) || vehicles != 0 ||  availableDocks != 0) {
            // Gives, for example, "<scooters label> : 3 | <places label> : 5", always showing both
            // counts whatever the access value is.
            return context.getResources().getString(R.string.roadmap_kick_scooter_station_kick_scooters) + " : " + vehicles + " | " + context.getResources().getString(R.string.places) + " : " + availableDocks;
        }
        return "";
    }

    @Override
    public String getMarkerTitle() {
        return (getName() != null) ? getName() : "";
    }

    @Override
    public BitmapDescriptor getMarkerIcon(Context context) {
        return BitmapDescriptorFactory.fromBitmap(ConvertersKt.toBitmap(PoiExtKt.getDrawableMap(Poi.KICKSCOOTERSTATION, context)));
    }

    @Override
    public String getLastUpdatedDisponibilityText(Context context) {
        if (isAvailabilityRealTime()) {
            return context.getResources().getString(R.string.now_label);
        }
        return "";
    }

    @Override
    public String getDatePredictionText(Context context) {
        return "";
    }

    @Override
    public String getPriceInfo() {
        return null;
    }

    @Override
    public String getDateFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    protected KickScooterStation(Parcel in) {
        // Reads the Stop part first because writeToParcel wrote it first through super.
        super(in);
        access = in.readString();
        operatorid = in.readString();
        status = in.readString();
        lastupdate = in.readString();
        vehicles = in.readInt();
        availableDocks = in.readInt();
        distance = in.readInt();
        // Paired with writeValue, so a null walkPath comes back as null.
        walkPath = (WalkPath) in.readValue(WalkPath.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; a field added to only
        // one side shifts every later read.
        super.writeToParcel(dest, flags);
        dest.writeString(access);
        dest.writeString(operatorid);
        dest.writeString(status);
        dest.writeString(lastupdate);
        dest.writeInt(vehicles);
        dest.writeInt(availableDocks);
        dest.writeInt(distance);
        dest.writeValue(walkPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable framework needs this static CREATOR, which delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<KickScooterStation> CREATOR = new Parcelable.Creator<KickScooterStation>() {
        @Override
        public KickScooterStation createFromParcel(Parcel in) {
            return new KickScooterStation(in);
        }

        @Override
        public KickScooterStation[] newArray(int size) {
            return new KickScooterStation[size];
        }
    };
}
