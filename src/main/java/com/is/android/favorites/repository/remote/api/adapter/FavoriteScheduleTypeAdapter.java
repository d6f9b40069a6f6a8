/*
 * Reads a schedule favorite from a JSON object into a fresh ISSchedule wrapped by a
 * FavoriteSchedule, and writes only the wrapped ISSchedule back through Gson. Every nested object,
 * including the favorite type, is handed to a Gson adapter fetched once in the constructor, while
 * id and order go onto the wrapper. Keys the loop does not recognise are skipped on the pass after
 * their name is read.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.is.android.favorites.domain.ISDirection;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISStopArea;
import com.is.android.favorites.domain.ISStopPoint;
import com.is.android.favorites.domain.schedule.ISSchedule;
import com.is.android.favorites.repository.local.db.entity.FavoriteSchedule;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;

import java.io.IOException;

public class FavoriteScheduleTypeAdapter extends TypeAdapter<FavoriteSchedule> {

    private final Gson gson;
    private TypeAdapter<FavoriteType> favoriteTypeTypeAdapter;
    private TypeAdapter<ISStopArea> stopAreaTypeAdapter;
    private TypeAdapter<ISLine> lineTypeAdapter;
    private TypeAdapter<ISStopPoint> stopPointTypeAdapter;
    private TypeAdapter<ISDirection> directionTypeAdapter;

    /**
     * One stop area adapter serves the stopArea, fromStopArea and toStopArea keys.
     */
    FavoriteScheduleTypeAdapter(final Gson gson) {
        this.gson = gson;
        favoriteTypeTypeAdapter = gson.getAdapter(new TypeToken<FavoriteType>() {});
        stopAreaTypeAdapter = gson.getAdapter(new TypeToken<ISStopArea>() {});
        lineTypeAdapter = gson.getAdapter(new TypeToken<ISLine>() {});
        stopPointTypeAdapter = gson.getAdapter(new TypeToken<ISStopPoint>() {});
        directionTypeAdapter = gson.getAdapter(new TypeToken<ISDirection>() {});
    }

    @Override
    public void write(final JsonWriter writer, final FavoriteSchedule value) {
        // Only the schedule is written; favoriteId, order and favoriteType are not.
        gson.toJson(value.getData(), ISSchedule.class, writer);
    }

    @Override
    public FavoriteSchedule read(final JsonReader reader) throws IOException {
        FavoriteSchedule favoriteSchedule = new FavoriteSchedule();
        ISSchedule schedule = new ISSchedule();
        String jsonTag = null;
        reader.beginObject();
        while (reader.hasNext()) {
            if (reader.peek().equals(JsonToken.NAME)) {
                jsonTag = reader.nextName();
            } else {
                reader.skipValue();
            }
            // Here the JSON id is the favorite's id, not an id of the schedule.
            if ("id".equals(jsonTag)) {
                reader.peek();
                favoriteSchedule.setFavoriteId(reader.nextString());
            }
            if ("order".equals(jsonTag)) {
                reader.peek();
                favoriteSchedule.setOrder(reader.nextInt());
            }
            // Parsed by whatever adapter Gson supplies for FavoriteType, so its JSON shape is
            // defined there.
            if ("favoriteType".equals(jsonTag)) {
                reader.peek();
                FavoriteType favoriteType = favoriteTypeTypeAdapter.read(reader);
                favoriteSchedule.setFavoriteType(favoriteType);
            }
            if ("line".equals(jsonTag)) {
                reader.peek();
                ISLine isLine = lineTypeAdapter.read(reader);
                schedule.setLine(isLine);
            }
            if ("stopArea".equals(jsonTag)) {
                reader.peek();
                ISStopArea stopArea = stopAreaTypeAdapter.read(reader);
                schedule.setStopArea(stopArea);
            }
            if ("stopPoint".equals(jsonTag)) {
                reader.peek();
                ISStopPoint stopPoint = stopPointTypeAdapter.read(reader);
                schedule.setStopPoint(stopPoint);
            }
            // fromStopArea and toStopArea use the same adapter as stopArea but land in separate
            // schedule fields, so all three can be set together.
            if ("fromStopArea".equals(jsonTag)) {
                reader.peek();
                ISStopArea stopArea = stopAreaTypeAdapter.read(reader);
                schedule.setFromStopArea(stopArea);
            }
            if ("toStopArea".equals(jsonTag)) {
                reader.peek();
                ISStopArea stopArea = stopAreaTypeAdapter.read(reader);
                schedule.setToStopArea(stopArea);
            }
            if ("direction".equals(jsonTag)) {
                reader.peek();
                ISDirection direction = directionTypeAdapter.read(reader);
                schedule.setDirection(direction);
            }
            // The destination name is a plain string on the schedule, separate from the direction
            // object.
            if ("destinationName".equals(jsonTag)) {
                reader.peek();
                schedule.setDestinationName(reader.nextString());
            }
        }
        reader.endObject();
        // The schedule is attached only after the object is closed, so the wrapper holds no data
        // during parsing.
        favoriteSchedule.setData(schedule);
        return favoriteSchedule;
    }

}
