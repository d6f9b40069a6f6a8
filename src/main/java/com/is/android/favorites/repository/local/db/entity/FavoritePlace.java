/*
 * Wraps an ISPlace as a favorite and gives one flat view of it: city, postcode, name, modes and
 * position are looked up in whichever sub-object of the place the stored type points to. The type,
 * linked POI fields, deletability and pictogram live on this wrapper, while the id is kept on the
 * wrapped place itself. Most getters first check that the place is set, then switch on the type,
 * often falling back from a stop area to the plain address. JSON goes through the adapter factory
 * named on the class rather than plain field mapping.
 */
package com.is.android.favorites.repository.local.db.entity;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.is.android.favorites.R;
import com.is.android.favorites.domain.ISAddress;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.remote.api.adapter.FavoritePlaceTypeAdapterFactory;
import com.is.android.favorites.repository.remote.api.request.GisPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * FavoritePlace
 * Its internal object is an ISPlace.
 * That's why we use a TypeAdapterFactory, to take in account the internal ISPlace object.
 * An ISPlace can have many fields depending of its type, read through a TypeAdapter.
 */
@JsonAdapter(FavoritePlaceTypeAdapterFactory.class)
public class FavoritePlace extends FavoriteItem<ISPlace> implements IFavoritePlace<ISPlace> {
    /**
     * Drives every type switch below; it is kept apart from the wrapped place's own type, and the
     * JSON reader sets both.
     */
    @Expose
    @SerializedName("type")
    private ISPlace.Type type;
    @Expose
    @SerializedName("linkedPoiId")
    private String linkedPoiId;
    @Expose
    @SerializedName("linkedPoiSubCategory")
    private String linkedPoiSubCategory;
    /**
     * Starts as true, so a favorite stays deletable unless the input turns it off.
     */
    @Expose
    @SerializedName("canBeDeleted")
    private boolean canBeDeleted = true;
    @Expose
    @SerializedName("picto")
    private Icon picto;
    /**
     * The id lives on the wrapped ISPlace, not on this object, so data must be set before either
     * id accessor is used.
     */
    @Override
    public String getId() {
        return getData().getId();
    }

    @Override
    public void setId(String id) {
        this.getData().setId(id);
    }

    @Override
    public ISPlace.Type getType() {
        return type;
    }

    @Override
    public void setType(ISPlace.Type type) {
        this.type = type;
    }

    @Override
    public String getLinkedPoiId() {
        return linkedPoiId;
    }

    @Override
    public void setLinkedPoiId(String linkedPoiId) {
        this.linkedPoiId = linkedPoiId;
    }

    public String getLinkedPoiSubCategory() {
        return this.linkedPoiSubCategory;
    }

    public void setLinkedPoiSubCategory(String subCategory) {
        this.linkedPoiSubCategory = subCategory;
    }

    /**
     * Picks the sub-object that matches the type. Address-like types read the address. Stop types
     * prefer the stop area's city and fall back to the address when the stop area or its city is
     * missing. Parks, park-and-ride, ride-sharing parks and company places read their own object.
     * A type not listed, or a missing sub-object, gives null; for example, a PARK whose park is
     * null returns null.
     */
    @Override
    public String getCity() {
        if (getData() == null) {
            return null;
        }
        switch (this.getType()) {
            case ADDRESS:
            case STOP_PLACE:
            case SITE:
            case CITY:
            case MUNICIPALITY:
                if (getData().getAddress() != null) {
                    return getData().getAddress().getCity();
                }
                break;
            case STOPAREA:
            case STOP_AREA:
            case STOP_POINT:
            case STOPPOINT:
                if (getData().getStopArea() != null && getData().getStopArea().getCity() != null) {
                    return getData().getStopArea().getCity();
                } else if (getData().getAddress() != null) {
                    return getData().getAddress().getCity();
                }
                break;
            case PARK:
                if (getData().getPark() != null) {
                    return getData().getPark().getCity();
                }
                break;
            case PARK_AND_RIDE:
                if (getData().getParkAndRide() != null) {
                    return getData().getParkAndRide().getCity();
                }
                break;
            case RIDE_SHARING_PARK:
                if (getData().getRideSharingPark() != null) {
                    return getData().getRideSharingPark().getCity();
                }
                break;
            case COMPANYPLACE:
            case COMPANY_PLACE:
                if (getData().getCompanyPlace() != null) {
                    return getData().getCompanyPlace().getCity();
                }
                break;
            default:
                return null;
        }
        return null;
    }

    /**
     * Writes into the same sub-object that getCity reads for the listed types and ignores any
     * other type; the sub-object must already exist, as nothing here creates it.
     */
    @Override
    public void setCity(String city) {
        switch (this.getType()) {
            case ADDRESS:
            case STOP_PLACE:
            case SITE:
            case CITY:
            case MUNICIPALITY:
                getData().getAddress().setCity(city);
                break;
            case STOP_POINT:
            case STOP_AREA:
            case STOPAREA:
            case STOPPOINT:
                getData().getStopArea().setCity(city);
                break;
            case PARK:
                getData().getPark().setCity(city);
                break;
            case PARK_AND_RIDE:
                getData().getParkAndRide().setCity(city);
                break;
            case RIDE_SHARING_PARK:
                getData().getRideSharingPark().setCity(city);
                break;
            case COMPANYPLACE:
            case COMPANY_PLACE:
                getData().getCompanyPlace().setCity(city);
                break;
            default:
                break;
        }
    }

    /**
     * Only address-like and stop types have a postcode. A stop type uses the stop area's postal
     * code when it is set and otherwise the address postcode; every other type gives null.
     */
    @Override
    public String getPostCode() {
        if (getData() == null) {
            return null;
        }
        switch (this.getType()) {
            case ADDRESS:
            case STOP_PLACE:
            case SITE:
            case CITY:
            case MUNICIPALITY:
                if (getData().getAddress() != null) {
                    return getData().getAddress().getPostCode();
                }
                break;
            case STOP_POINT:
            case STOP_AREA:
            case STOPAREA:
            case STOPPOINT:
                if (getData().getStopArea() != null && getData().getStopArea().getPostalCode() != null) {
                    return getData().getStopArea().getPostalCode();
                } else if (getData().getAddress() != null) {
                    return getData().getAddress().getPostCode();
                }
                break;
            default:
                return null;
        }
        return null;
    }

    /**
     * Does nothing unless the type is ADDRESS and both the place and its address exist.
     */
    @Override
    public void setPostCode(String postCode) {
        if (getData() != null && this.getType() == ISPlace.Type.ADDRESS && getData().getAddress() != null) {
            getData().getAddress().setPostCode(postCode);
        }
    }

    /**
     * Returns the stop area's own list only for the two stop area types when a stop area is
     * present; otherwise returns the unmodifiable list from Collections.emptyList.
     */
    @Override
    public List<String> getModes() {
        List<String> modes = Collections.emptyList();
        if (getData() == null) {
            return modes;
        }
        boolean isStopArea = this.getType() == ISPlace.Type.STOP_AREA || this.getType() == ISPlace.Type.STOPAREA;
        boolean isStopAreaPresent = getData().getStopArea() != null;
        if (isStopArea && isStopAreaPresent) {
            return getData().getStopArea().getModes();
        }
        return modes;
    }

    @Override
    public void setModes(List<String> modes) {

    }

    @Override
    public boolean isCanBeDeleted() {
        return this.canBeDeleted;
    }

    @Override
    public void setCanBeDeleted(boolean canBeDeleted) {
        this.canBeDeleted = canBeDeleted;
    }

    @Override
    public Icon getPicto() {
        return this.picto;
    }

    @Override
    public void setPicto(Icon picto) {
        this.picto = picto;
    }

    /**
     * Never returns null: a missing place, address or address name all give an empty string. Only
     * STOPAREA, not STOP_AREA, prefers the stop area name, so a STOP_AREA favorite shows its
     * address name.
     */
    @Override
    public String getAddressName() {
        if (getData() == null) {
            return "";
        }
        if (getType() == ISPlace.Type.STOPAREA && getData().getStopArea() != null && getData().getStopArea().getName() != null) {
            return getData().getStopArea().getName();
        }
        if(getData().getAddress() == null) {
            return "";
        }
        if(getData().getAddress().getName() == null) {
            return "";
        }
        return getData().getAddress().getName();
    }

    /**
     * Always returns a new GisPoint. It keeps its default coordinates when the place or the
     * matching sub-object is missing, or when the type is not listed, such as MUNICIPALITY. Stop
     * types, STOP_PLACE included, use the stop area and fall back to the address; only HOME reads
     * the coordinates stored directly on the place.
     */
    @Override
    public GisPoint getPosition() {
        GisPoint gisPoint = new GisPoint();
        ISPlace data = this.getData();
        if (data == null) {
            return gisPoint;
        }
        ISAddress address = data.getAddress();
        ISStopArea stopArea = data.getStopArea();
        switch (this.getType()) {
            case ADDRESS:
            case SITE:
            case CITY:
                if (address != null) {
                    gisPoint.setLatitude(address.getLat());
                    gisPoint.setLongitude(address.getLon());
                }
                break;
            case STOPAREA:
            case STOPPOINT:
            case STOP_PLACE:
            case STOP_AREA:
            case STOP_POINT:
                if (stopArea != null) {
                    gisPoint.setLatitude(stopArea.getLat());
                    gisPoint.setLongitude(stopArea.getLon());
                } else if (address != null) {
                    gisPoint.setLatitude(address.getLat());
                    gisPoint.setLongitude(address.getLon());
                }
                break;
            case PARK:
                if (this.getData().getPark() != null) {
                    gisPoint.setLatitude(this.getData().getPark().getLat());
                    gisPoint.setLongitude(this.getData().getPark().getLon());
                }
                break;
            case PARK_AND_RIDE:
                if (this.getData().getParkAndRide() != null) {
                    gisPoint.setLatitude(this.getData().getParkAndRide().getLat());
                    gisPoint.setLongitude(this.getData().getParkAndRide().getLon());
                }
                break;
            case RIDE_SHARING_PARK:
                if (this.getData().getRideSharingPark() != null) {
                    gisPoint.setLatitude(this.getData().getRideSharingPark().getLat());
                    gisPoint.setLongitude(this.getData().getRideSharingPark().getLon());
                }
                break;
            case COMPANYPLACE:
            case COMPANY_PLACE:
                if (this.getData().getCompanyPlace() != null) {
                    gisPoint.setLatitude(this.getData().getCompanyPlace().getLat());
                    gisPoint.setLongitude(this.getData().getCompanyPlace().getLon());
                }
                break;
            case HOME:
                gisPoint.setLongitude(data.getLon());
                gisPoint.setLatitude(data.getLat());
                break;
            default:
        }
        return gisPoint;
    }

    /**
     * Pictograms a favorite place can carry; the deprecated entries are still valid names for
     * valueOf and valueOfOrNull.
     */
    public enum Icon {
        HOME,
        WORK,
        STAR,
        @Deprecated
        SCHOOL,
        @Deprecated
        AIRPORT,
        @Deprecated
        SHOP,
        @Deprecated
        UNIVERSITY,
        @Deprecated
        SPORT,
        @Deprecated
        TRAIN,
        @Deprecated
        PARKANDRIDE,
        @Deprecated
        UNSET;

        /**
         * Maps each name in the favorites_modes_actives string array to an icon, in resource
         * order; a name that matches no constant becomes a null entry rather than being dropped.
         */
        public static List<Icon> getActiveIcons(Context context) {
            return Arrays.stream(context.getResources().getStringArray(R.array.favorites_modes_actives))
                    .map(Icon::valueOfOrNull)
                    .collect(Collectors.toList());
        }

        /**
         * Turns any failure of valueOf, whether an unknown name or a null argument, into a null
         * result instead of an exception.
         */
        public static Icon valueOfOrNull(String enumName) {
            try {
                return valueOf(enumName);
            } catch (Exception ignore) {
                return null;
            }
        }
    }
}
