/*
 * Binding contract of flight_schedule_arrival_item, one flight arrival of an airport: its time, origin, flight number
 * and airline, luggage belt and boarding status. Variable: the FlightSchedule.Arrival shown.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract class that holds the views and the data field. The dirty-flag logic and setData live in
 * the Impl subclass, which is what DataBindingUtil returns.
 */
public abstract class FlightScheduleArrivalItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView flightCity;

  @NonNull
  public final android.widget.TextView flightNumber;

  @NonNull
  public final android.widget.TextView flightPlace;

  @NonNull
  public final android.widget.TextView flightStatus;

  @NonNull
  public final android.widget.TextView flightTime;

  /**
   * The last Arrival passed to setData; it is null until then, and getData returns it as it is.
   */
  @Bindable
  protected com.is.android.data.schedules.model.FlightSchedule.Arrival mData;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the Impl passes 0.
   * The five views come from the subclass's bindings array.
   */
  protected FlightScheduleArrivalItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView flightCity, android.widget.TextView flightNumber, android.widget.TextView flightPlace, android.widget.TextView flightStatus, android.widget.TextView flightTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flightCity = flightCity;
    this.flightNumber = flightNumber;
    this.flightPlace = flightPlace;
    this.flightStatus = flightStatus;
    this.flightTime = flightTime;
  }

  /**
   * Implementations store the data and schedule a rebind, so the views change on the next binding
   * pass and not inside this call.
   */
  public abstract void setData(@Nullable com.is.android.data.schedules.model.FlightSchedule.Arrival data);

  @Nullable
  public com.is.android.data.schedules.model.FlightSchedule.Arrival getData() {
    return mData;
  }

  @NonNull
  public static FlightScheduleArrivalItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates the row and builds its binding. With attachToRoot true the row is
    // added to root, and root also supplies layout params.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.flight_schedule_arrival_item, root, attachToRoot);
  }

  @NonNull
  public static FlightScheduleArrivalItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row gets no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlightScheduleArrivalItemBinding bind(@NonNull View view) {
    // Binds a view already inflated from flight_schedule_arrival_item, using the default
    // DataBindingComponent; the cast assumes the view came from this layout.
    return (FlightScheduleArrivalItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.flight_schedule_arrival_item);
  }
}
