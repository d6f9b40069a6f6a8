/*
 * Reads a favorite line from a JSON object by hand, filling a fresh ISLine field by field and
 * attaching it to a new FavoriteLine; writing emits only the wrapped ISLine through Gson. Scalar
 * keys are read straight from the stream, and nested objects and arrays go through Gson adapters
 * for the domain types. Favorite-level keys such as favoriteId and order go onto the wrapper. The
 * loop relies on each matched key consuming its whole value, while unmatched keys are skipped on
 * the next pass.
 */
package com.is.android.favorites.repository.remote.api.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.is.android.favorites.domain.ISCode;
import com.is.android.favorites.domain.ISDestination;
import com.is.android.favorites.domain.ISLine;
import com.is.android.favorites.domain.ISLineMap;
import com.is.android.favorites.domain.ISLineMobilityFacilities;
import com.is.android.favorites.domain.ISMode;
import com.is.android.favorites.domain.ISSubNetwork;
import com.is.android.favorites.repository.local.db.entity.FavoriteLine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FavoriteLineTypeAdapter extends TypeAdapter<FavoriteLine> {

    /**
     * Used to look up adapters for nested types and to serialize the line on write.
     */
    private final Gson gson;
    private TypeAdapter<ISSubNetwork> subNetworkTypeAdapter;
    private TypeAdapter<ISLineMobilityFacilities> lineMobilityFacilitiesTypeAdapter;

    /**
     * The adapters for the two nested objects are fetched once here and reused on every read.
     */
    FavoriteLineTypeAdapter(Gson gson) {
        this.gson = gson;
        subNetworkTypeAdapter = gson.getAdapter(new TypeToken<ISSubNetwork>() {});
        lineMobilityFacilitiesTypeAdapter = gson.getAdapter(new TypeToken<ISLineMobilityFacilities>() {});
    }

    @Override
    public void write(JsonWriter out, FavoriteLine value) {
        // Only the ISLine is written, so favoriteId, order and label are not part of the output.
        gson.toJson(value.getData(), ISLine.class, out);
    }

    @Override
    public FavoriteLine read(JsonReader in) throws IOException {
        // The line is attached before parsing, so the wrapper holds it while its fields are still
        // being filled.
        FavoriteLine favoriteLine = new FavoriteLine();
        ISLine line = new ISLine();
        favoriteLine.setData(line);
        String jsonTag = null;
        in.beginObject();
        // Each pass either reads a key name or, when the previous key matched nothing and left its
        // value unread, skips that value; the stale jsonTag then matches no branch. For example,
        // {"x":1,"id":"a"} reads the name x, then skips 1, then reads id and its value.
        while (in.hasNext()) {
            if (in.peek().equals(JsonToken.NAME)) {
                jsonTag = in.nextName();
            } else {
                in.skipValue();
            }
            if ("favoriteId".equals(jsonTag)) {
                in.peek();
                favoriteLine.setFavoriteId(in.nextString());
            }
            if ("order".equals(jsonTag)) {
                in.peek();
                favoriteLine.setOrder(in.nextInt());
            }
            if ("id".equals(jsonTag)) {
                in.peek();
                line.setId(in.nextString());
            }
            if ("operatorId".equals(jsonTag)) {
                in.peek();
                line.setOperatorId(in.nextString());
            }
            // The label is taken from sName when lName is read and again when sName is read, so it
            // holds the short name whichever of the two keys comes first in the object.
            if ("lName".equals(jsonTag)) {
                in.peek();
                line.setlName(in.nextString());
                favoriteLine.setLabel(line.getsName());
            }
            if ("sName".equals(jsonTag)) {
                in.peek();
                line.setsName(in.nextString());
                favoriteLine.setLabel(line.getsName());
            }
            if ("ttsName".equals(jsonTag)) {
                in.peek();
                line.setTtsName(in.nextString());
            }
            // An unknown mode name makes ISMode.valueOf throw IllegalArgumentException, which ends
            // the whole read.
            if ("mode".equals(jsonTag)) {
                in.peek();
                line.setMode(ISMode.valueOf(in.nextString()));
            }
            if ("color".equals(jsonTag)) {
                in.peek();
                line.setColor(in.nextString());
            }
            if ("textColor".equals(jsonTag)) {
                in.peek();
                line.setTextColor(in.nextString());
            }
            if ("scheduleSearchMode".equals(jsonTag)) {
                in.peek();
                line.setScheduleSearchMode(in.nextString());
            }
            if ("extId1".equals(jsonTag)) {
                in.peek();
                line.setExtId1(in.nextString());
            }
            // Expects an array of strings; the new list replaces any earlier value.
            if ("favoriteModes".equals(jsonTag)) {
                List<String> favoriteModes = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    favoriteModes.add(in.nextString());
                }
                in.endArray();
                line.setFavoriteModes(favoriteModes);
            }
            // The nested object is parsed by the adapter cached in the constructor.
            if ("subNetwork".equals(jsonTag)) {
                in.peek();
                ISSubNetwork subNetwork = subNetworkTypeAdapter.read(in);
                line.setSubNetwork(subNetwork);
            }
            if ("imageTimestamp".equals(jsonTag)) {
                in.peek();
                line.setImageTimestamp(in.nextString());
            }
            if ("imageName".equals(jsonTag)) {
                in.peek();
                line.setImageName(in.nextString());
            }
            if ("mobilityFacilities".equals(jsonTag)) {
                in.peek();
                ISLineMobilityFacilities lineMobilityFacilities = lineMobilityFacilitiesTypeAdapter.read(in);
                line.setMobilityFacilities(lineMobilityFacilities);
            }
            // Each array element is parsed by the Gson adapter for ISDestination; an empty array
            // gives an empty list.
            if ("destinations".equals(jsonTag)) {
                TypeAdapter<ISDestination> typeAdapter = gson.getAdapter(new TypeToken<ISDestination>() {
                });
                List<ISDestination> destinations = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    ISDestination destination = typeAdapter.read(in);
                    destinations.add(destination);
                }
                in.endArray();
                line.setDestinations(destinations);
            }
            if ("codes".equals(jsonTag)) {
                TypeAdapter<ISCode> typeAdapter = gson.getAdapter(new TypeToken<ISCode>() {
                });
                List<ISCode> codes = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    ISCode destination = typeAdapter.read(in);
                    codes.add(destination);
                }
                in.endArray();
                line.setCodes(codes);
            }
            // maps, mapFiles and scheduleFiles share the ISLineMap element type and differ only in
            // the setter they fill.
            if ("maps".equals(jsonTag)) {
                TypeAdapter<ISLineMap> typeAdapter = gson.getAdapter(new TypeToken<ISLineMap>() {
                });
                List<ISLineMap> maps = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    ISLineMap map = typeAdapter.read(in);
                    maps.add(map);
                }
                in.endArray();
                line.setMaps(maps);
            }
            if ("mapFiles".equals(jsonTag)) {
                TypeAdapter<ISLineMap> typeAdapter = gson.getAdapter(new TypeToken<ISLineMap>() {
                });
                List<ISLineMap> mapFiles = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    ISLineMap mapFile = typeAdapter.read(in);
                    mapFiles.add(mapFile);
                }
                in.endArray();
                line.setMapFiles(mapFiles);
            }
            if ("scheduleFiles".equals(jsonTag)) {
                TypeAdapter<ISLineMap> typeAdapter = gson.getAdapter(new TypeToken<ISLineMap>() {
                });
                List<ISLineMap> mapFiles = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    ISLineMap mapFile = typeAdapter.read(in);
                    mapFiles.add(mapFile);
                }
                in.endArray();
                line.setScheduleFiles(mapFiles);
            }
            // The value must be a JSON boolean.
            if ("hasTwitter".equals(jsonTag)) {
                in.peek();
                line.setHasTwitter(in.nextBoolean());
            }
            if ("xAccount".equals(jsonTag)) {
                in.peek();
                line.setXAccount(in.nextString());
            }
            if ("xUrl".equals(jsonTag)) {
                in.peek();
                line.setXUrl(in.nextString());
            }
        }
        // Closes the object only after every key is consumed, which leaves the reader at the token
        // after this favorite.
        in.endObject();
        return favoriteLine;
    }
}
