/*
 * Hands Gson the FavoriteScheduleTypeAdapter for FavoriteSchedule, so the entity is read from and written
 * to the favourites web service's JSON in its own format (named by @JsonAdapter on the entity).
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;

public class FavoriteScheduleTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!FavoriteSchedule.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        return (TypeAdapter<T>) new FavoriteScheduleTypeAdapter(gson).nullSafe();
    }
}
