/*
 * A favourite schedule as stored in the table `schedules`: the shared favourite columns, its kind
 * (FavoriteType) and the ISSchedule payload kept as JSON. The line, stop area, stop point,
 * from/to stop areas, direction and destination name are read from that payload. Its id is its
 * favoriteId, the key the server knows it by.
 */
package com.is.android.favorites.repository.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;
import com.is.android.favorites.domain.schedule.ISSchedule;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.favorites.repository.remote.api.adapter.FavoriteScheduleTypeAdapterFactory;

@JsonAdapter(FavoriteScheduleTypeAdapterFactory.class)
public class FavoriteSchedule extends FavoriteItem<ISSchedule> implements IFavoriteSchedule<ISSchedule> {

    @Expose
    @SerializedName("favoriteType")
    private FavoriteType favoriteType;

    public FavoriteSchedule() {
        setData(new ISSchedule());
    }

    @Override
    public String getId() {
        return getFavoriteId();
    }

    @Override
    public void setId(String id) {
        setFavoriteId(id);
    }

    @Override
    public FavoriteType getFavoriteType() {
        return favoriteType;
    }

    @Override
    public void setFavoriteType(FavoriteType favoriteType) {
        this.favoriteType = favoriteType;
    }

    @Override
    public ISLine getLine() {
        return getData() == null ? null : getData().getLine();
    }

    @Override
    public ISStopArea getStopArea() {
        return getData() == null ? null : getData().getStopArea();
    }

    @Override
    public ISStopPoint getStopPoint() {
        return getData() == null ? null : getData().getStopPoint();
    }

    @Override
    public ISStopArea getFromStopArea() {
        return getData() == null ? null : getData().getFromStopArea();
    }

    @Override
    public ISStopArea getToStopArea() {
        return getData() == null ? null : getData().getToStopArea();
    }

    @Override
    public ISDirection getDirection() {
        return getData() == null ? null : getData().getDirection();
    }

    @Override
    public String getDestinationName() {
        return getData() == null ? null : getData().getDestinationName();
    }
}
