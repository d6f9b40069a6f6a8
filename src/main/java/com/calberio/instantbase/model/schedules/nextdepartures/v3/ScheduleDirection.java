/*
 * One direction of a line at a stop: its code (OUTWARD, RETURN), the destination shown to the user
 * and the stop points served that way. It is parcelled as the code, the display and the stop
 * points, in that order.
 */
package com.calberio.instantbase.model.schedules.nextdepartures.v3;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.calberio.instantbase.model.stop.StopPoint;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDirection implements Parcelable {

    @SerializedName("direction")
    private String direction;
    @SerializedName("display")
    private String display;
    @SerializedName("stopPoints")
    private List<StopPoint> stopPoints = new ArrayList<>();

    public ScheduleDirection() {
    }

    protected ScheduleDirection(Parcel in) {
        direction = in.readString();
        display = in.readString();
        stopPoints = in.createTypedArrayList(StopPoint.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(direction);
        dest.writeString(display);
        dest.writeTypedList(stopPoints);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable public String getDirection() { return direction; }
    public void setDirection(String direction) { this.direction = direction; }

    @Nullable public String getDisplay() { return display; }
    public void setDisplay(String display) { this.display = display; }

    public List<StopPoint> getStopPoints() { return stopPoints == null ? new ArrayList<>() : stopPoints; }
    public void setStopPoints(List<StopPoint> stopPoints) { this.stopPoints = stopPoints; }

    public static final Creator<ScheduleDirection> CREATOR = new Creator<ScheduleDirection>() {
        @Override
        public ScheduleDirection createFromParcel(Parcel in) {
            return new ScheduleDirection(in);
        }

        @Override
        public ScheduleDirection[] newArray(int size) {
            return new ScheduleDirection[size];
        }
    };
}
