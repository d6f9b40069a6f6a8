/*
 * A stop area: the group of stop points of one station, with whether it has an elevator.
 */
package com.calberio.instantbase.model.stop;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class StopArea extends Stop {

    @SerializedName("haselevator")
    private Boolean existingElevator;

    public StopArea() {
    }

    protected StopArea(Parcel in) {
        super(in);
        existingElevator = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(existingElevator);
    }

    @Nullable public Boolean getExistingElevator() { return existingElevator; }
    public void setExistingElevator(Boolean existingElevator) { this.existingElevator = existingElevator; }

    @Override
    public boolean hasElevatorRealTimeOnStop() { return Boolean.TRUE.equals(existingElevator); }

    public static final Creator<StopArea> CREATOR = new Creator<StopArea>() {
        @Override
        public StopArea createFromParcel(Parcel in) {
            return new StopArea(in);
        }

        @Override
        public StopArea[] newArray(int size) {
            return new StopArea[size];
        }
    };
}
