/*
 * Fills a flight departure row from its FlightSchedule.Departure: the time through the flights_dateTime
 * adapter (HH:mm), the destination, "number · airline", the boarding gate (hidden when unknown) and the
 * status through the flights_boardingStatus adapter (label and colour). setData sets dirty bit
 * 0x1, invalidateAll bit 0x2; without data the texts are cleared and the adapters are not called.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.is.android.BR;
import com.is.android.R;
import com.is.android.views.schedules.airports.flights.FlightsBindingAdapters;

public class FlightScheduleDepartureItemBindingImpl extends FlightScheduleDepartureItemBinding {

    /**
     * The layout includes no other layouts, so this is null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each view id its index in the bindings array: 1 to 5 for the TextViews, with 0 kept
     * for the root, so the array size is 6.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.flight_city, 1);
        sViewsWithIds.put(R.id.flight_number, 2);
        sViewsWithIds.put(R.id.flight_place, 3);
        sViewsWithIds.put(R.id.flight_status, 4);
        sViewsWithIds.put(R.id.flight_time, 5);
    }

    /**
     * All bits start set, so the binding counts as pending until the constructor's invalidateAll
     * sets the flags to 0x2.
     */
    private long mDirtyFlags = -1L;

    public FlightScheduleDepartureItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings scans the root's tree once and fills the six-slot array that the private
        // constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FlightScheduleDepartureItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0, so no observable fields are watched and onFieldChange never
        // triggers a rebind.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
        );
        ((View) bindings[0]).setTag(null);
        // The line above removes the tag the root got at inflation. This line tags the root with
        // this binding so it can later be retrieved from the view.
        setRootTag(root);
        // Schedules a first pass so the row is bound even if setData is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of ORing, so a pending 0x1 is dropped; this is harmless because
            // executeBindings handles both bits through the same 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending whenever any flag is set, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only the data variable and returns false for any other id. A value of another
        // type than Departure throws ClassCastException in the cast.
        if (BR.data == variableId) {
            setData((com.is.android.data.schedules.model.FlightSchedule.Departure) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.is.android.data.schedules.model.FlightSchedule.Departure Data) {
        this.mData = Data;
        synchronized (this) {
            // Sets bit 0 under the lock shared with executeBindings, so a set that arrives during
            // a pass is kept for the next one.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the data property, then schedules a rebind instead of binding at
        // once.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags atomically; anything set afterwards starts another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.is.android.data.schedules.model.FlightSchedule.Departure data = mData;
        // Nothing to do unless bit 0 (data) or bit 1 (invalidateAll) is set.
        if ((dirtyFlags & 0x3L) == 0) {
            return;
        }
        // With no data all five texts are cleared, the adapters are not called, and flightPlace
        // keeps its previous visibility.
        if (data == null) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flightTime, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flightCity, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flightNumber, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flightPlace, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flightStatus, null);
            return;
        }
        // Joins the number and the airline with a middle dot: "BA7" and "Air Y" give "BA7 · Air
        // Y", while a null airline gives just "BA7".
        java.lang.String number = data.getAirline() == null ? data.getFlightNumber() : data.getFlightNumber() + " · " + data.getAirline();
        java.lang.String place = data.getBoardingGate();
        FlightsBindingAdapters.setFlightDateTime(this.flightTime, data.getDateTime());
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flightCity, data.getDestination());
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flightNumber, number);
        // Formats flight_gate with the gate as its argument: gate "B12" puts "B12" into the
        // string. A null gate sets a null text, and the next line hides the view.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.flightPlace,
                place == null ? null : this.flightPlace.getResources().getString(R.string.flight_gate, place));
        this.flightPlace.setVisibility(place == null ? View.GONE : View.VISIBLE);
        FlightsBindingAdapters.setBoardingStatus(this.flightStatus, data.getBoardingStatus());
    }

    /**
     * Always false, because no observable field is registered with this binding.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
