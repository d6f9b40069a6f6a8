/*
 * Binding contract of flight_schedule_departure_item, one flight departure of an airport: its time, destination, flight number
 * and airline, boarding gate and boarding status. Variable: the FlightSchedule.Departure shown.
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
 * Abstract class that holds the views and the data field. The dirty flags and setData live in the
 * Impl subclass that DataBindingUtil creates.
 */
public abstract class FlightScheduleDepartureItemBinding extends ViewDataBinding {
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
   * The last Departure passed to setData; it is null until then, and getData returns it unchanged.
   */
  @Bindable
  protected com.is.android.data.schedules.model.FlightSchedule.Departure mData;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the Impl passes 0.
   * The views arrive already found in the bindings array.
   */
  protected FlightScheduleDepartureItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView flightCity, android.widget.TextView flightNumber, android.widget.TextView flightPlace, android.widget.TextView flightStatus, android.widget.TextView flightTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flightCity = flightCity;
    this.flightNumber = flightNumber;
    this.flightPlace = flightPlace;
    this.flightStatus = flightStatus;
    this.flightTime = flightTime;
  }

  /**
   * Implementations store the value and request a rebind, so the views update on the next pass and
   * not inside this call.
   */
  public abstract void setData(@Nullable com.is.android.data.schedules.model.FlightSchedule.Departure data);

  @Nullable
  public com.is.android.data.schedules.model.FlightSchedule.Departure getData() {
    return mData;
  }

  @NonNull
  public static FlightScheduleDepartureItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates the row and returns its generated binding. A non-null root supplies
    // layout params, and attachToRoot true also adds the row to it.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.flight_schedule_departure_item, root, attachToRoot);
  }

  @NonNull
  public static FlightScheduleDepartureItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row has no container layout params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlightScheduleDepartureItemBinding bind(@NonNull View view) {
    // Binds an existing view from flight_schedule_departure_item with the default
    // DataBindingComponent; the cast assumes the view came from this layout.
    return (FlightScheduleDepartureItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.flight_schedule_departure_item);
  }
}
