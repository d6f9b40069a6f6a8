/*
 * The body sent to add a favourite line: the line id, its position in the list and the line
 * itself as data. Screens fill it with their own line model; the favourites manager converts it to
 * an ISLine request before it reaches the repository.
 */
package com.is.android.favorites.repository.remote.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FavoriteLineRequest<T> {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("order")
    private int order;

    @Expose
    @SerializedName("data")
    private T data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
