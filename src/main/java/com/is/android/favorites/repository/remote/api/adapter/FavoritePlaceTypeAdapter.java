/*
 * Builds a FavoritePlace from a JSON object by hand. Keys that describe the place go into a fresh
 * ISPlace, while favoriteId, order, picto, type and canBeDeleted go onto the wrapper, and the
 * place is attached once the loop ends. Nested objects for each kind of place are parsed by Gson
 * adapters, and writing emits only the wrapped ISPlace.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.is.android.favorites.domain.ISAddress;
import com.is.android.favorites.domain.ISCompanyPlace;
import com.is.android.favorites.domain.ISPark;
import com.is.android.favorites.domain.ISParkAndRide;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.favorites.domain.ISRideSharingPark;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;

import java.io.IOException;

public class FavoritePlaceTypeAdapter extends TypeAdapter<FavoritePlace> {

    private final Gson gson;
    private TypeAdapter<ISAddress> addressTypeAdapter;

    FavoritePlaceTypeAdapter(final Gson gson) {
        this.gson = gson;
        // The address adapter is cached here; the other nested adapters are looked up per key
        // during read.
        addressTypeAdapter = gson.getAdapter(new TypeToken<ISAddress>() {});
    }

    @Override
    public void write(final JsonWriter writer, final FavoritePlace value) throws IOException {
        gson.toJson(value.getData(), ISPlace.class, writer);
    }

    @Override
    public FavoritePlace read(final JsonReader reader) throws IOException {
        FavoritePlace favoritePlace = new FavoritePlace();
        ISPlace place = new ISPlace();
        // A default address is attached up front so a label can be stored even when no address
        // object appears: the label names that default address, and an address key, before or
        // after it, replaces it on the place. The wrapper keeps the label as read.
        final ISAddress address = new ISAddress();
        place.setAddress(address);
        String jsonTag = null;
        reader.beginObject();
        // Unknown keys are dropped the same way as in the other favorite adapters: the name is
        // read and matches nothing, and its value is skipped on the next pass.
        while (reader.hasNext()) {
            if (reader.peek().equals(JsonToken.NAME)) {
                jsonTag = reader.nextName();
            } else {
                reader.skipValue();
            }
            if ("id".equals(jsonTag)) {
                reader.peek();
                place.setId(reader.nextString());
            }
            if ("lat".equals(jsonTag)) {
                reader.peek();
                place.setLat(reader.nextDouble());
            }
            if ("lon".equals(jsonTag)) {
                reader.peek();
                place.setLon(reader.nextDouble());
            }
            if ("label".equals(jsonTag)) {
                reader.peek();
                String label = reader.nextString();
                address.setName(label);
                favoritePlace.setLabel(label);
            }
            if ("favoriteId".equals(jsonTag)) {
                reader.peek();
                favoritePlace.setFavoriteId(reader.nextString());
            }
            // The type is copied to the wrapper because FavoritePlace switches on its own type
            // field; an unknown name makes valueOf throw and ends the read.
            if ("type".equals(jsonTag)) {
                reader.peek();
                place.setType(ISPlace.Type.valueOf(reader.nextString()));
                favoritePlace.setType(place.getType());
            }
            if ("order".equals(jsonTag)) {
                reader.peek();
                favoritePlace.setOrder(reader.nextInt());
            }
            // An unknown pictogram name is ignored and leaves the icon unset.
            if ("picto".equals(jsonTag)) {
                reader.peek();
                favoritePlace.setPicto(FavoritePlace.Icon.valueOfOrNull(reader.nextString()));
            }
            if ("address".equals(jsonTag)) {
                reader.peek();
                place.setAddress(addressTypeAdapter.read(reader));
            }
            if ("stopArea".equals(jsonTag)) {
                reader.peek();
                TypeAdapter<ISStopArea> stopAreaTypeAdapter = gson.getAdapter(new TypeToken<ISStopArea>() {});
                place.setStopArea(stopAreaTypeAdapter.read(reader));
            }
            if ("park".equals(jsonTag)) {
                reader.peek();
                TypeAdapter<ISPark> parkTypeAdapter = gson.getAdapter(new TypeToken<ISPark>() {});
                place.setPark(parkTypeAdapter.read(reader));
            }
            if ("parkAndRide".equals(jsonTag)) {
                reader.peek();
                TypeAdapter<ISParkAndRide> parkAndRideTypeAdapter = gson.getAdapter(new TypeToken<ISParkAndRide>() {});
                place.setParkAndRide(parkAndRideTypeAdapter.read(reader));
            }
            if ("rideSharingPark".equals(jsonTag)) {
                reader.peek();
                TypeAdapter<ISRideSharingPark> rideSharingParkTypeAdapter = gson.getAdapter(new TypeToken<ISRideSharingPark>() {});
                place.setRideSharingPark(rideSharingParkTypeAdapter.read(reader));
            }
            if ("companyPlace".equals(jsonTag)) {
                reader.peek();
                TypeAdapter<ISCompanyPlace> companyPlaceTypeAdapter = gson.getAdapter(new TypeToken<ISCompanyPlace>() {});
                place.setCompanyPlace(companyPlaceTypeAdapter.read(reader));
            }
            if ("canBeDeleted".equals(jsonTag)) {
                reader.peek();
                favoritePlace.setCanBeDeleted(reader.nextBoolean());
            }
        }
        // The place is attached only once all keys are read, so the wrapper's data stays null
        // throughout parsing.
        favoritePlace.setData(place);
        reader.endObject();
        return favoritePlace;
    }
}
