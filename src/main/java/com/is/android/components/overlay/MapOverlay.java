/*
 * Base of the map overlays (stop points, parks, ride-sharing parks, timetable entries): it turns
 * each item it is given into a map marker, placed at the position the subclass reads from the item
 * and labelled with the subclass's title and snippet, and keeps one marker per item id, so an item
 * added again replaces its earlier marker; getMarkers gives them to place on a map. The icon is the
 * bitmap the subclass chose, else the marker resource given at construction. An item without a
 * position gets no marker.
 */
package com.is.android.components.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.calberio.maps.model.BitmapDescriptorFactory;
import com.calberio.maps.model.LatLng;
import com.calberio.maps.model.MarkerOptions;
import com.is.android.sharedextensions.ConvertersKt;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapOverlay<T> {

    private final Context context;
    private final int markerId;
    private final Map<String, MarkerOptions> markers = new LinkedHashMap<>();

    public MapOverlay(Context context, int markerId) {
        this.context = context;
        this.markerId = markerId;
    }

    public Context getContext() {
        return context;
    }

    public abstract LatLng getLatLngPosition(T item);

    public abstract String getItemId(T item);

    public abstract String getTitle(T item);

    public abstract String getSnippet(T item);

    /**
     * Adds the item with the overlay's marker resource as its icon; subclasses that pick their own
     * icon override this.
     */
    public void addItem(T item, Context context) {
        Drawable marker = ContextCompat.getDrawable(context, markerId);
        addItem(item, marker != null ? ConvertersKt.toBitmap(marker) : null);
    }

    public void addItem(T item, Bitmap icon) {
        LatLng position = getLatLngPosition(item);
        if (position == null) {
            return;
        }
        MarkerOptions marker = new MarkerOptions()
                .position(position)
                .title(getTitle(item))
                .snippet(getSnippet(item));
        if (icon != null) {
            marker.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }
        markers.put(getItemId(item), marker);
    }

    public Collection<MarkerOptions> getMarkers() {
        return markers.values();
    }
}
