/*
 * A stop point: one platform or pole of a stop area, served in one direction. It knows its stop
 * area (the object, or only its id), its external id and, in lists around a position, its
 * distance from that position in metres.
 */
package com.calberio.instantbase.model.stop;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class StopPoint extends Stop {

    @SerializedName("stopAreaId")
    private String stopareaid;
    @SerializedName("stopArea")
    private StopArea stopArea;
    @SerializedName("extid")
    private String extId;
    @SerializedName("distance")
    private int distanceFromPositionInMeters;
    /** The same stop served in the other direction of its line, when the answer names it. */
    @SerializedName("oppositeStopPoint")
    private StopPoint oppositeStopPoint;

    public StopPoint() {
    }

    /**
     * A stop point known only from its around-me or favourite information: id, name, position and
     * wheelchair boarding (true: YES, false: NO, unknown: none).
     */
    public StopPoint(com.calberio.instantbase.model.aroundme.StopPointInfo info) {
        setId(info.getId());
        setName(info.getName());
        setLat(info.getLat());
        setLon(info.getLon());
        Boolean wheelchair = info.getWheelchairBoarding();
        setWheelchairboarding(wheelchair == null ? null
                : wheelchair ? com.calberio.instantbase.model.WheelChairBoarding.YES : com.calberio.instantbase.model.WheelChairBoarding.NO);
    }

    protected StopPoint(Parcel in) {
        super(in);
        stopareaid = in.readString();
        stopArea = in.readParcelable(StopArea.class.getClassLoader());
        extId = in.readString();
        distanceFromPositionInMeters = in.readInt();
        oppositeStopPoint = in.readParcelable(StopPoint.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(stopareaid);
        dest.writeParcelable(stopArea, flags);
        dest.writeString(extId);
        dest.writeInt(distanceFromPositionInMeters);
        dest.writeParcelable(oppositeStopPoint, flags);
    }

    @Override
    public boolean hasElevatorRealTimeOnStop() { return stopArea != null && stopArea.hasElevatorRealTimeOnStop(); }

    /** The id of the stop area: the one of the stop area object when there is one. */
    @Nullable public String getStopareaid() { return stopArea != null && stopArea.getId() != null ? stopArea.getId() : stopareaid; }
    public void setStopareaid(String stopareaid) { this.stopareaid = stopareaid; }

    /** The name of its stop area, when the stop area came with it. */
    @Nullable public String getStopareaname() { return stopArea != null ? stopArea.getName() : null; }

    @Nullable public StopArea getStopArea() { return stopArea; }
    public void setStopArea(StopArea stopArea) { this.stopArea = stopArea; }

    @Nullable public String getExtId() { return extId; }
    public void setExtId(String extId) { this.extId = extId; }

    public int getDistanceFromPositionInMeters() { return distanceFromPositionInMeters; }
    public void setDistanceFromPositionInMeters(int distanceFromPositionInMeters) { this.distanceFromPositionInMeters = distanceFromPositionInMeters; }

    @Nullable public StopPoint getOppositeStopPoint() { return oppositeStopPoint; }

    public static final Creator<StopPoint> CREATOR = new Creator<StopPoint>() {
        @Override
        public StopPoint createFromParcel(Parcel in) {
            return new StopPoint(in);
        }

        @Override
        public StopPoint[] newArray(int size) {
            return new StopPoint[size];
        }
    };
}
