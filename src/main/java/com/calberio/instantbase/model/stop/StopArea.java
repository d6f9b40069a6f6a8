/*
 * A stop area: the group of stop points of one station, with whether it has an elevator and the
 * lines that serve it (when the answer gives them).
 */
package com.calberio.instantbase.model.stop;

import android.os.Parcel;

import androidx.annotation.Nullable;

import com.calberio.instantbase.model.line.Line;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Adds station-level facts to a stop: whether it has an elevator, the lines (or only their ids)
 * serving it, and whether it has bike stations and park-and-rides. Each flag is a nullable
 * Boolean, and the has-methods read it as false unless it is explicitly true. Parcelling appends
 * these fields after the Stop fields, in one fixed order.
 */
public class StopArea extends Stop {

    @SerializedName("haselevator")
    private Boolean existingElevator;

    @SerializedName("lines")
    private List<Line> lines;

    @SerializedName("lineIds")
    private List<String> lineIds;

    @SerializedName("hasbikestations")
    private Boolean bikeStations;

    @SerializedName("hasparkandrides")
    private Boolean parkAndRides;

    public StopArea() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, after the Stop fields;
     * changing one order without the other misreads every field that follows.
     */
    protected StopArea(Parcel in) {
        super(in);
        // readValue brings a null Boolean back as null, so an unknown elevator stays distinct from
        // false.
        existingElevator = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A null list written by writeList comes back as null, so hasLines stays false.
        lines = in.readArrayList(Line.class.getClassLoader());
        lineIds = in.createStringArrayList();
        bikeStations = (Boolean) in.readValue(Boolean.class.getClassLoader());
        parkAndRides = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(existingElevator);
        dest.writeList(lines);
        dest.writeStringList(lineIds);
        dest.writeValue(bikeStations);
        dest.writeValue(parkAndRides);
    }

    @Nullable public Boolean getExistingElevator() { return existingElevator; }
    public void setExistingElevator(Boolean existingElevator) { this.existingElevator = existingElevator; }

    @Nullable public List<Line> getLines() { return lines; }
    public void setLines(List<Line> lines) { this.lines = lines; }

    /** Ids of the lines that serve the stop area, when the answer gives them without the lines. */
    @Nullable public List<String> getLineIds() { return lineIds; }

    public boolean hasLines() { return lines != null && !lines.isEmpty(); }

    public boolean hasBikeStations() { return Boolean.TRUE.equals(bikeStations); }

    public boolean hasParkAndRides() { return Boolean.TRUE.equals(parkAndRides); }

    /**
     * Overrides Stop's false: true only when haselevator was true; null gives false. Stop points
     * answer through their stop area's result.
     */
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
