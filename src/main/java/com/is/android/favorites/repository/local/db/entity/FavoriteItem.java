/*
 * The part every stored favourite shares: its payload (data), the id the server gives it
 * (favoriteId), an id made on the device (localId), the label shown to the user and its position
 * in its list (order). The places, lines and schedules tables each keep these five columns next to
 * their own; the data column holds the payload as JSON.
 */
package com.is.android.favorites.repository.local.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.is.android.favorites.repository.local.domain.IFavoriteItem;

import java.util.UUID;

public abstract class FavoriteItem<T> implements IFavoriteItem<T> {

    @Expose
    @SerializedName("data")
    private T data;

    @Expose
    @SerializedName("favoriteId")
    private String favoriteId = "";

    // Made once per object, so a favourite created offline still has a key of its own.
    private String localId = UUID.randomUUID().toString();

    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("order")
    private int order;

    @Override
    public T getData() {
        return data;
    }

    @Override
    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String getFavoriteId() {
        return favoriteId;
    }

    @Override
    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    @Override
    public String getLocalId() {
        return localId;
    }

    @Override
    public void setLocalId(String localId) {
        this.localId = localId;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }
}
