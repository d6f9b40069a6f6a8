/*
 * The body sent to add or update a favourite place: the place id and type, its address (name,
 * city, post code, position), the icon, the label, its position in the list and the point of
 * interest it may stand for, and the favourite number asked for it (numbered favourites). The repository also turns it into a local FavoritePlace when the
 * change stays on the device.
 */
package com.is.android.favorites.repository.remote.api.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.is.android.favorites.domain.ISAddress;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;

public class FavoritePlaceRequest {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private ISPlace.Type type;

    @Expose
    @SerializedName("address")
    private ISAddress address = new ISAddress();

    @Expose
    @SerializedName("picto")
    private FavoritePlace.Icon picto = FavoritePlace.Icon.STAR;

    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("order")
    private int order;

    @Expose
    @SerializedName("linkedPoiId")
    private String linkedPoiId;

    @Expose
    @SerializedName("linkedPoiSubCategory")
    private String linkedPoiSubcategory;

    @Expose
    @SerializedName("favoriteId")
    private String favoriteId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ISPlace.Type getType() {
        return type;
    }

    public void setType(ISPlace.Type type) {
        this.type = type;
    }

    public ISAddress getAddress() {
        return address;
    }

    /** The address's name, city and post code, as the favourite's name prompt shows them. */
    public String getAddressName() {
        return address != null ? address.getName() : null;
    }

    public String getCity() {
        return address != null ? address.getCity() : null;
    }

    public String getPostCode() {
        return address != null ? address.getPostCode() : null;
    }

    public void setAddress(ISAddress address) {
        this.address = address;
    }

    public FavoritePlace.Icon getPicto() {
        return picto;
    }

    public void setPicto(FavoritePlace.Icon picto) {
        this.picto = picto;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLinkedPoiId() {
        return linkedPoiId;
    }

    public void setLinkedPoiId(String linkedPoiId) {
        this.linkedPoiId = linkedPoiId;
    }

    public String getLinkedPoiSubcategory() {
        return linkedPoiSubcategory;
    }

    public void setLinkedPoiSubcategory(String linkedPoiSubcategory) {
        this.linkedPoiSubcategory = linkedPoiSubcategory;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    /**
     * The request that keeps everything the favourite holds (place, address, icon, label, order,
     * linked point of interest), to update it with only what the caller changes. A favourite
     * without its place data gets an address made of its address name, city, post code and position.
     */
    public static FavoritePlaceRequest buildFrom(IFavoritePlace<?> favorite) {
        FavoritePlaceRequest request = new FavoritePlaceRequest();
        request.setId(favorite.getId());
        request.setType(favorite.getType());
        if (favorite.getData() instanceof ISPlace && ((ISPlace) favorite.getData()).getAddress() != null) {
            request.setAddress(((ISPlace) favorite.getData()).getAddress());
        } else {
            ISAddress address = new ISAddress();
            address.setName(favorite.getAddressName());
            address.setCity(favorite.getCity());
            address.setPostCode(favorite.getPostCode());
            address.setLat(favorite.getPosition().getLatitude());
            address.setLon(favorite.getPosition().getLongitude());
            request.setAddress(address);
        }
        request.setPicto(favorite.getPicto());
        request.setLabel(favorite.getLabel());
        request.setOrder(favorite.getOrder());
        request.setLinkedPoiId(favorite.getLinkedPoiId());
        return request;
    }
}
