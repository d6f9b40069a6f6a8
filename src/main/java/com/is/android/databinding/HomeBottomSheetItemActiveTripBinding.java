/*
 * Binding contract of home_bottom_sheet_item_active_trip, one page of the active ride-sharing trips
 * pager: the status icon, the status text and the row of the other users' pictures, with the
 * journey it shows (data).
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
 * This type is abstract, so inflate and bind return the generated implementation for this layout
 * typed as this class. Callers set the journey through setData or setVariable with BR.data.
 */
public abstract class HomeBottomSheetItemActiveTripBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView guidingIcon;

  @NonNull
  public final android.widget.LinearLayout iconsArea;

  @NonNull
  public final android.widget.TextView textTrip;

  @Bindable
  protected com.is.android.views.home.bottomsheet.adapter.UserJourneyRidesharing mData;

  /**
   * This is abstract so that the implementation decides what a new value triggers. There, it only
   * stores the value and notifies observers.
   */
  public abstract void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.UserJourneyRidesharing data);

  @Nullable
  public com.is.android.views.home.bottomsheet.adapter.UserJourneyRidesharing getData() {
    return mData;
  }

  /**
   * _localFieldCount is the number of observable fields the binding may track; the implementation
   * passes 0.
   */
  protected HomeBottomSheetItemActiveTripBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView guidingIcon, android.widget.LinearLayout iconsArea, android.widget.TextView textTrip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guidingIcon = guidingIcon;
    this.iconsArea = iconsArea;
    this.textTrip = textTrip;
  }

  @NonNull
  public static HomeBottomSheetItemActiveTripBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil creates the binding class registered for this layout id, and the result is
    // returned as this type.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.home_bottom_sheet_item_active_trip, root, attachToRoot);
  }

  @NonNull
  public static HomeBottomSheetItemActiveTripBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBottomSheetItemActiveTripBinding bind(@NonNull View view) {
    // This binds an already inflated view using the app-wide default binding component.
    return (HomeBottomSheetItemActiveTripBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.home_bottom_sheet_item_active_trip);
  }
}
