/*
 * One destination (terminus) of a favourite line, with the direction it runs in.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Gson data holder whose three string fields map to the JSON keys of the same names. A key
 * absent from the JSON leaves its field null.
 */
public class ISDestination {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * way is kept as a raw string, whereas ISDirection reads its direction into the
     * FORWARD/BACKWARD enum.
     */
    @Expose
    @SerializedName("way")
    private String way;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWay() {
        return way;
    }

    public void setWay(String way) {
        this.way = way;
    }
}
