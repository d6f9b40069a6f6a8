/*
 * Shows parks on the map through MapOverlay. It supplies each park's position, id, name and
 * capacity snippet, and chooses its marker bitmap when the park is added. The default marker
 * resource is ic_mode_park; the second constructor lets callers pass another.
 */
package com.is.android.components.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.calberio.core.R;
import com.calberio.core.data.transport.ModesKt;
import com.calberio.instantbase.model.locations.parks.Park;
import com.calberio.maps.google.ext.LocationExtKt;
import com.calberio.maps.model.LatLng;
import com.calberio.model.core.data.transport.Modes;
import com.is.android.sharedextensions.CompatsKt;
import com.is.android.sharedextensions.ConvertersKt;

public class ParksOverlay extends MapOverlay<Park> {
    public ParksOverlay(Context context) {
        super(context, R.drawable.ic_mode_park);
    }

    public ParksOverlay(Context context, int markerId) {
        super(context, markerId);
    }

    @Override
    public LatLng getLatLngPosition(Park item) {
        return item != null ? LocationExtKt.toModel(item.getPosition()) : null;
    }

    /**
     * Always builds the generic park bitmap, tinted with the PARK mode color or black as the
     * fallback, but uses it only when availability is not 1. Availability 1 takes the park's own
     * colored icon, built from the passed context.
     */
    @Override
    public void addItem(Park park, Context context){
        final int color = CompatsKt.getCompatColor(getContext(), ModesKt.getColorRes(Modes.PARK, com.calberio.design.R.color.black));
        Bitmap bitmapIcon =
                ConvertersKt.toBitmap(
                        ModesKt.getDrawableMap(getContext(), ModesKt.getDrawable(Modes.PARK), color)
                );
        super.addItem(park, park.getAvailability() == 1?park.getParkIconColor(context):bitmapIcon);
    }

    @Override
    public String getItemId(Park item) {
        return item != null ? item.getId() : null;
    }

    @Override
    public String getTitle(Park item) {
        return item != null ? item.getName() : null;
    }

    @Override
    public String getSnippet(Park item) {
        if (item!= null){
            // Parks with NO_CAPACITY get no snippet.
            if (item.getCapacity() == Park.NO_CAPACITY) return "";

            // With 0 free places only the capacity is shown; otherwise both are, so 12 free of 40
            // gives "<parks> : 12 | <capacity> : 40" with localized labels.
            if(item.getAvailableparks() == 0) {
                return getContext().getResources().getString(R.string.capacity) + " : " + item.getCapacity();
            }else{
                return getContext().getResources().getString(R.string.parks) + " : " +item.getAvailableparks() + " | " + getContext().getResources().getString(R.string.capacity) + " : " + item.getCapacity();
            }
        }
        // A null item also yields an empty snippet rather than null.
        return "";
    }
}
