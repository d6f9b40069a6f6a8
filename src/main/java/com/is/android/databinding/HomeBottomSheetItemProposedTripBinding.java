/*
 * Binding contract of home_bottom_sheet_item_proposed_trip, one ride offered by the user: its
 * days, from and to, the outward and return hours (schedulesLayout) or the note that they vary
 * (differentTimes).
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
 * This type is abstract, so inflate and bind return the generated implementation for this layout.
 * The layout declares no variable, so callers write the views directly.
 */
public abstract class HomeBottomSheetItemProposedTripBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView arrival;

  @NonNull
  public final android.widget.TextView arrivalValue;

  @NonNull
  public final android.widget.TextView departure;

  @NonNull
  public final android.widget.TextView differentTimes;

  /**
   * retourTitle and retourValue sit next to arrival and arrivalValue as a label and value pair,
   * both inside schedulesLayout's part of the row.
   */
  @NonNull
  public final android.widget.TextView retourTitle;

  @NonNull
  public final android.widget.TextView retourValue;

  /**
   * This is typed as LinearLayout rather than TextView, so code can show or hide this whole group
   * as one view, unlike the single differentTimes text.
   */
  @NonNull
  public final android.widget.LinearLayout schedulesLayout;

  @NonNull
  public final android.widget.TextView tripDays;

  /**
   * _localFieldCount is the number of observable fields the binding may track; the implementation
   * passes 0.
   */
  protected HomeBottomSheetItemProposedTripBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView arrival, android.widget.TextView arrivalValue, android.widget.TextView departure, android.widget.TextView differentTimes, android.widget.TextView retourTitle, android.widget.TextView retourValue, android.widget.LinearLayout schedulesLayout, android.widget.TextView tripDays) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrival = arrival;
    this.arrivalValue = arrivalValue;
    this.departure = departure;
    this.differentTimes = differentTimes;
    this.retourTitle = retourTitle;
    this.retourValue = retourValue;
    this.schedulesLayout = schedulesLayout;
    this.tripDays = tripDays;
  }

  @NonNull
  public static HomeBottomSheetItemProposedTripBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil creates the binding class registered for this layout id, and the result is
    // returned as this type.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.home_bottom_sheet_item_proposed_trip, root, attachToRoot);
  }

  @NonNull
  public static HomeBottomSheetItemProposedTripBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBottomSheetItemProposedTripBinding bind(@NonNull View view) {
    // This binds an already inflated view of this layout using the app-wide default binding
    // component.
    return (HomeBottomSheetItemProposedTripBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.home_bottom_sheet_item_proposed_trip);
  }
}
