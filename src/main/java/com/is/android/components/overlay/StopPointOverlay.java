/*
 * Shows stop points on the map through MapOverlay, always with a BUS-tinted marker bitmap and an
 * empty snippet. Ids and titles prefer the stop area over the individual point. The default marker
 * resource is ic_place_black_24dp; the second constructor accepts another.
 */
package com.is.android.components.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.calberio.core.data.transport.ModesKt;
import com.calberio.instantbase.model.stop.StopPoint;
import com.calberio.maps.google.ext.LocationExtKt;
import com.calberio.maps.model.LatLng;
import com.calberio.model.core.data.transport.Modes;
import com.is.android.R;
import com.is.android.sharedextensions.CompatsKt;
import com.is.android.sharedextensions.ConvertersKt;

public class StopPointOverlay extends MapOverlay<StopPoint> {
    public StopPointOverlay(Context context) {
        super(context, R.drawable.ic_place_black_24dp);
    }

    public StopPointOverlay(Context context, int markerId) {
        super(context, markerId);
    }

    @Override
    public LatLng getLatLngPosition(StopPoint item) {
        return item != null ? LocationExtKt.toModel(item.getPosition()) : null;
    }

    /**
     * The stop area id wins over the point's own id, so all points of one stop area yield the same
     * id. The result is null when the item is null or both ids are null.
     */
    @Override
    public String getItemId(StopPoint item) {
        String id = null;
        if (item != null) {
            if (item.getStopareaid() != null) {
                id = item.getStopareaid();
            } else if (item.getId() != null) {
                id = item.getId();
            }
        }
        return id;
    }

    /**
     * Uses the stop area name when present, else the point's own name.
     */
    @Override
    public String getTitle(StopPoint item) {
        if (item.getStopareaname() == null) {
            return item.getName();
        } else {
            return item.getStopareaname();
        }
    }

    /**
     * Stops carry no snippet text.
     */
    @Override
    public String getSnippet(StopPoint item) {
        return "";
    }

    /**
     * Every stop gets the same BUS mode drawable, tinted with the BUS color or black as the
     * fallback.
     */
    @Override
    public void addItem(StopPoint stopPoint, Context context){
        final int color = CompatsKt.getCompatColor(getContext(), ModesKt.getColorRes(Modes.BUS, com.calberio.design.R.color.black));
        Bitmap bitmapIcon =
                ConvertersKt.toBitmap(
                        ModesKt.getDrawableMap(getContext(), ModesKt.getDrawable(Modes.BUS), color)
                );
        super.addItem(stopPoint, bitmapIcon);
    }
}
