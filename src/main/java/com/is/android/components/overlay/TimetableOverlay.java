/*
 * Places timetable entries on the map through MapOverlay, each titled by its stop point name and
 * described by its departure time.
 */
package com.is.android.components.overlay;

import android.content.Context;

import com.calberio.instantbase.model.schedules.vehiclejourney.Timetable;
import com.calberio.maps.model.LatLng;
import com.is.android.R;
import com.is.android.tools.date.DateTools;

public class TimetableOverlay extends MapOverlay<Timetable> {
    public TimetableOverlay(Context context) {
        super(context, R.drawable.ic_marker);
    }

    public TimetableOverlay(Context context, int markerId) {
        super(context, markerId);
    }

    @Override
    public LatLng getLatLngPosition(Timetable item) {
        // The position is already a map LatLng, so it is returned as is, without conversion.
        return item != null ? item.getPosition() : null;
    }

    @Override
    public String getItemId(Timetable item) {
        // Joins vehicle journey and stop area, so "VJ1" and "SA2" give "VJ1|SA2", and one journey
        // gets a distinct id at each stop area.
        return item != null ? item.getVehicleJourney() + "|" + item.getStopareaid() : null;
    }

    @Override
    public String getTitle(Timetable item) {
        return item != null ? item.getStoppointname() : null;
    }

    @Override
    public String getSnippet(Timetable item) {
        // Appends to the departure label the hour text that DateTools.getHours builds from the
        // departure datetime and the item.
        return item != null ? getContext().getResources().getString(com.calberio.core.R.string.departureat) + " " + DateTools.getHours(item.getDeparturedatetime(), item, getContext()) : null;
    }
}
