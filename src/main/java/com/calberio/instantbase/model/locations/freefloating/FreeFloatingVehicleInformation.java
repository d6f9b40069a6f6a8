/*
 * Models one free-floating vehicle as a Stop, filled from JSON through the Gson and Jackson field
 * annotations, with operator, status, battery or range, lock flags, a walking path and a nested
 * list of alternative vehicles of the same type. The object serves at once as a timeline stand, a
 * map cluster item and a date-format provider, and many of those interface methods return fixed
 * values. Parcel support comes in two halves: writeToParcel writes the Stop part first and then
 * its own fields, and the Parcel constructor must read them back in exactly that order. The
 * alternatives list carries a leading presence byte so that a null list stays null after a round
 * trip.
 */
package com.calberio.instantbase.model.locations.freefloating;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.annotations.SerializedName;
import com.calberio.core.R;
import com.calberio.core.data.transport.ModesKt;
import com.calberio.core.util.FormatTools;
import com.calberio.instantbase.model.cluster.ClusterItemInterface;
import com.calberio.instantbase.model.stop.Stop;
import com.calberio.instantbase.model.trip.results.WalkPath;
import com.calberio.instantbase.model.trip.results.step.TimelineStandInterface;
import com.calberio.model.core.data.transport.Modes;
import com.calberio.sdk.tools.DateFormatInterface;
import com.is.android.sharedextensions.ConvertersKt;

import java.util.ArrayList;
import java.util.List;

public class FreeFloatingVehicleInformation extends Stop implements TimelineStandInterface, ClusterItemInterface, DateFormatInterface {

    @SerializedName("mode")
    private String mode;

    @SerializedName("operatorid")
    @JsonProperty("operatorid")
    private String operatorId;

    @SerializedName("status")
    private String status;

    @SerializedName("lastupdate")
    private String lastupdate;

    @SerializedName("distance")
    private int distance;

    @SerializedName("autonomy")
    private int autonomy;

    @SerializedName("batteryLevel")
    private int batteryLevel;

    @SerializedName("plateNumber")
    private String plateNumber;

    @SerializedName("isLocked")
    private boolean isLocked;

    @SerializedName("isReserved")
    private boolean isReserved;

    @SerializedName("isDisabled")
    private boolean isDisabled;

    @SerializedName("walkPath")
    private WalkPath walkPath;

    /**
     * Starts as an empty list, so a JSON payload without this key leaves an empty list rather than
     * null; the setter or the Parcel constructor can still make it null.
     */
    @SerializedName("alternatives")
    private List<FreeFloatingVehicleInformation> alternatives = new ArrayList<>();

    public FreeFloatingVehicleInformation() {
    }

    protected FreeFloatingVehicleInformation(Parcel in) {
        // The Stop fields were written first by super.writeToParcel, so they must be read first
        // too, or every later read lands on the wrong bytes.
        super(in);
        mode = in.readString();
        operatorId = in.readString();
        status = in.readString();
        lastupdate = in.readString();
        distance = in.readInt();
        autonomy = in.readInt();
        batteryLevel = in.readInt();
        plateNumber = in.readString();
        // Booleans travel as ints: 1 reads back as true, and any other value reads back as false.
        isLocked = in.readInt() == 1;
        isReserved = in.readInt() == 1;
        isDisabled = in.readInt() == 1;
        // Paired with writeValue, which records a type tag before the value, so a null walkPath
        // comes back as null.
        walkPath = (WalkPath) in.readValue(WalkPath.class.getClassLoader());
        // A byte of 0x01 means a list follows; any other byte restores null, which keeps an absent
        // list distinct from an empty one.
        if (in.readByte() == 0x01) {
            alternatives = new ArrayList<FreeFloatingVehicleInformation>();
            in.readList(alternatives, FreeFloatingVehicleInformation.class.getClassLoader());
        } else {
            alternatives = null;
        }
    }

    /**
     * Range takes priority over battery, and it is integer-divided by 1000: an autonomy of 12500
     * gives "12 km", and 999 gives "0 km". When autonomy is 0, a batteryLevel of 45 gives "45 %".
     * When both are 0 the result is null, so callers must handle null. The format uses the default
     * locale.
     */
    public String getAutonomy() {
        if (autonomy != 0) {
            return String.format("%d km", autonomy / 1000);
        } else if (batteryLevel != 0) {
            return String.format("%d %%", batteryLevel);
        } else {
            return null;
        }
    }

    public void setAutonomy(int autonomy) {
        this.autonomy = autonomy;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public boolean isReserved() {
        return isReserved;
    }

    public void setReserved(boolean reserved) {
        isReserved = reserved;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String getPathToStand() {
        // Returns the encoded shape of the walk path, or null when there is no walk path.
        return (walkPath != null) ? walkPath.getShape() : null;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorid(String operatorId) {
        this.operatorId = operatorId;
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

    @Override
    public boolean isNearStartingPoint() {
        // Always true, whatever the vehicle's position.
        return true;
    }

    @Override
    public String getBookingUrl() {
        return null;
    }

    public List<FreeFloatingVehicleInformation> getAlternatives() {
        return alternatives;
    }

    public void setAlternatives(List<FreeFloatingVehicleInformation> alternatives) {
        this.alternatives = alternatives;
    }

    @Override
    public String toString() {
        return "FreeFloatingVehicleInformation{" +
                "mode='" + mode + '\'' +
                ", operatorId='" + operatorId + '\'' +
                ", status='" + status + '\'' +
                ", lastupdate='" + lastupdate + '\'' +
                ", distance=" + distance +
                ", alternatives=" + alternatives +
                '}';
    }

    @Override
    public CharSequence getTitle() {
        return getName();
    }

    @Override
    public Bitmap getBitmapIcon(Context context) {
        // Builds a fresh Bitmap on every call from the scooter mode's circle drawable.
        return ConvertersKt.toBitmap(ModesKt.getDrawableCircle(Modes.SCOOTER, context, false));
    }

    @Override
    public CharSequence getDistanceAsString(Context context) {
        // The raw distance goes through FormatTools.formatDistance and is inserted into the
        // distance_to_stand resource string.
        return context.getResources().getString(R.string.distance_to_stand_view_details, FormatTools.formatDistance(context, getDistance(), false));
    }

    @Override
    public CharSequence getKindAsString(Context context) {
        return context.getResources().getString(R.string.bikes);
    }

    @Override
    public CharSequence getInfoText(Context context) {
        return "getInfoText";
    }

    @Override
    public CharSequence getChanceValue() {
        return "";
    }

    @Override
    public String getChanceDescription(Context context) {
        return "getChanceDescription";
    }

    @Override
    public CharSequence getChangeText(Context context) {
        return context.getResources().getString(R.string.roadmap_bikes_station_change_label);
    }

    @Override
    public String getCountDescription(Context context) {
        return "getCountDescription";
    }

    @Override
    public int getStatusColor(Context context) {
        // The colour does not depend on status, lock or battery; it is always the is_green
        // resource.
        return context.getResources().getColor(com.calberio.design.R.color.is_green);
    }

    @Override
    public List<TimelineStandInterface> getStandAlternatives() {
        // Returns a new list on every call, so callers can change it without touching the
        // alternatives field; a null field yields an empty list.
        List<TimelineStandInterface> standInterfaces = new ArrayList<TimelineStandInterface>();
        if (alternatives == null) {
            return standInterfaces;
        } else {
            // Shallow copy: the elements are the same alternative objects, accepted because this
            // class implements TimelineStandInterface.
            standInterfaces.addAll(alternatives);
            return standInterfaces;
        }
    }


    @Override
    public String getType() {
        // A fixed type tag that identifies this class among cluster items.
        return "FREEFLOATINGINFORMATION";
    }

    @Override
    public String getMarkerSnippet(Context context) {
        return "";
    }

    @Override
    public String getMarkerTitle() {
        // Falls back to an empty string when the Stop name is null.
        return (getName() != null) ? getName() : "";
    }

    @Override
    public BitmapDescriptor getMarkerIcon(Context context) {
        return BitmapDescriptorFactory.fromBitmap(ConvertersKt.toBitmap(ModesKt.getDrawableMap(Modes.BIKE, context)));
    }

    @Override
    public boolean isChanceInfoAvailable() {
        return false;
    }

    @Override
    public int getCount() {
        // Returns a fixed -1 rather than a vehicle count.
        return -1;
    }

    @Override
    public boolean isAvailabilityRealTime() {
        return false;
    }

    @Override
    public String getLastUpdatedDisponibilityText(Context context) {
        // isAvailabilityRealTime always returns false here, so this method always returns an empty
        // string.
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
        // Date pattern exposed through DateFormatInterface.
        return "yyyy-MM-dd HH:mm:ss";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; adding a field means
        // adding it at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(mode);
        dest.writeString(operatorId);
        dest.writeString(status);
        dest.writeString(lastupdate);
        dest.writeInt(distance);
        dest.writeInt(autonomy);
        dest.writeInt(batteryLevel);
        dest.writeString(plateNumber);
        dest.writeInt(isLocked ? 1 : 0);
        dest.writeInt(isReserved ? 1 : 0);
        dest.writeInt(isDisabled ? 1 : 0);
        dest.writeValue(walkPath);
        // Writes a presence byte before the list, which the constructor checks before it calls
        // readList.
        if (alternatives == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(alternatives);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so there are no special contents flags.
        return 0;
    }

    /**
     * The Parcelable framework needs this static CREATOR, which delegates to the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FreeFloatingVehicleInformation> CREATOR = new Parcelable.Creator<FreeFloatingVehicleInformation>() {
        @Override
        public FreeFloatingVehicleInformation createFromParcel(Parcel in) {
            return new FreeFloatingVehicleInformation(in);
        }

        @Override
        public FreeFloatingVehicleInformation[] newArray(int size) {
            return new FreeFloatingVehicleInformation[size];
        }
    };
}
