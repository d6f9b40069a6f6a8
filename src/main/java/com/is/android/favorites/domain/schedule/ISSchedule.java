/*
 * The payload of a favourite schedule: the line, the stop area or stop point it is watched at, the
 * origin and destination stop areas of a from-to favourite, the direction and the displayed
 * destination name. Which fields are set depends on the favourite's FavoriteType.
 */
package com.is.android.favorites.domain.schedule;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;

public class ISSchedule {

    @Expose
    @SerializedName("line")
    private ISLine line;

    @Expose
    @SerializedName("stopArea")
    private ISStopArea stopArea;

    @Expose
    @SerializedName("stopPoint")
    private ISStopPoint stopPoint;

    @Expose
    @SerializedName("fromStopArea")
    private ISStopArea fromStopArea;

    @Expose
    @SerializedName("toStopArea")
    private ISStopArea toStopArea;

    @Expose
    @SerializedName("direction")
    private ISDirection direction;

    @Expose
    @SerializedName("destinationName")
    private String destinationName;

    public ISLine getLine() {
        return line;
    }

    public void setLine(ISLine line) {
        this.line = line;
    }

    public ISStopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(ISStopArea stopArea) {
        this.stopArea = stopArea;
    }

    public ISStopPoint getStopPoint() {
        return stopPoint;
    }

    public void setStopPoint(ISStopPoint stopPoint) {
        this.stopPoint = stopPoint;
    }

    public ISStopArea getFromStopArea() {
        return fromStopArea;
    }

    public void setFromStopArea(ISStopArea fromStopArea) {
        this.fromStopArea = fromStopArea;
    }

    public ISStopArea getToStopArea() {
        return toStopArea;
    }

    public void setToStopArea(ISStopArea toStopArea) {
        this.toStopArea = toStopArea;
    }

    public ISDirection getDirection() {
        return direction;
    }

    public void setDirection(ISDirection direction) {
        this.direction = direction;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }
}
