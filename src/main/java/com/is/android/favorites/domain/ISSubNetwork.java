/*
 * The sub-network (operator brand) a favourite line belongs to.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Gson data holder with three string fields, each of which is null when its key is missing from
 * the JSON.
 */
public class ISSubNetwork {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * imageName is only the name the service gives; this class does not resolve it to an image.
     */
    @Expose
    @SerializedName("imageName")
    private String imageName;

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

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
