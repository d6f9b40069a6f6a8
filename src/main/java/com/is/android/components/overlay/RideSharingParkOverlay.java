/*
 * Shows ride-sharing parks on the map through MapOverlay. It supplies each park's position, id,
 * name and capacity snippet, and picks its marker bitmap when the park is added. The default
 * marker resource is ic_map_ridesharingpark, and the fallback icon uses the RSP mode's drawable
 * and color.
 */
package com.is.android.components.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.calberio.core.data.transport.ModesKt;
import com.calberio.instantbase.model.locations.parks.Park;
import com.calberio.instantbase.model.ridesharing.RideSharingPark;
import com.calberio.maps.google.ext.LocationExtKt;
import com.calberio.maps.model.LatLng;
import com.calberio.model.core.data.transport.Modes;
import com.is.android.R;
import com.is.android.sharedextensions.CompatsKt;
import com.is.android.sharedextensions.ConvertersKt;

public class RideSharingParkOverlay extends MapOverlay<RideSharingPark> {
    public RideSharingParkOverlay(final Context context) {
        super(context, R.drawable.ic_map_ridesharingpark);
    }

    public RideSharingParkOverlay(final Context context, final int markerId) {
        super(context, markerId);
    }

    @Override
    public LatLng getLatLngPosition(final RideSharingPark item) {
        return item != null ? LocationExtKt.toModel(item.getPosition()) : null;
    }

    /**
     * The RSP-tinted bitmap is built on every call, with black as the fallback color, but it is
     * used only when availability is not 1. Availability 1 uses the park's own colored icon, built
     * from the passed context.
     */
    @Override
    public void addItem(final RideSharingPark park, final Context context) {
        final int color = CompatsKt.getCompatColor(getContext(), ModesKt.getColorRes(Modes.RSP, com.calberio.design.R.color.black));
        final Bitmap bitmapIcon =
                ConvertersKt.toBitmap(
                        ModesKt.getDrawableMap(getContext(), ModesKt.getDrawable(Modes.RSP), color)
                );
        super.addItem(park, park.getAvailability() == 1 ? park.getParkIconColor(context) : bitmapIcon);
    }

    @Override
    public String getItemId(final RideSharingPark item) {
        return item != null ? item.getId() : null;
    }

    @Override
    public String getTitle(final RideSharingPark item) {
        return item != null ? item.getName() : null;
    }

    @Override
    public String getSnippet(final RideSharingPark item) {
        if (item != null) {
            // Capacity is compared with the NO_CAPACITY constant from the Park class; a match
            // yields an empty snippet.
            if (item.getCapacity() == Park.NO_CAPACITY) return "";

            // Zero free places shows only the capacity; otherwise free places and capacity are
            // joined, so 3 free of 10 gives "<parks> : 3 | <capacity> : 10".
            if (item.getAvailableparks() == 0) {
                return getContext().getResources().getString(com.calberio.core.R.string.capacity) + " : " + item.getCapacity();
            } else {
                return getContext().getResources().getString(com.calberio.core.R.string.parks) + " : " + item.getAvailableparks() + " | " + getContext().getResources().getString(com.calberio.core.R.string.capacity) + " : " + item.getCapacity();
            }
        }
        // A null item gives an empty snippet, not null.
        return "";
    }
}
