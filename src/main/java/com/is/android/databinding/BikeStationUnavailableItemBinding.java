/*
 * Binding contract of bike_station_unavailable_item, a dock of a bike-sharing station whose bike
 * cannot be taken: its title, its description and the reason it is unavailable.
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
 * Holds the three texts of an unavailable dock and the bound item. The concrete subclass decides
 * how the item's values reach these views.
 */
public abstract class BikeStationUnavailableItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView description;

  /**
   * The text view with id error; per the class comment, it shows why the dock's bike cannot be
   * taken.
   */
  @NonNull
  public final android.widget.TextView error;

  @NonNull
  public final android.widget.TextView title;

  /**
   * The last item given to setData. getData returns it, and it is null until one is set.
   */
  @Bindable
  protected com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem.Unavailable mData;

  /**
   * The views come already found, so this constructor only stores them. _localFieldCount goes to
   * the base class as the number of observable fields it watches.
   */
  protected BikeStationUnavailableItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView description, android.widget.TextView error, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.error = error;
    this.title = title;
  }

  /**
   * A null item is accepted; what the row shows for it is up to the implementation.
   */
  public abstract void setData(@Nullable com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem.Unavailable data);

  @Nullable
  public com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem.Unavailable getData() {
    return mData;
  }

  @NonNull
  public static BikeStationUnavailableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil chooses the concrete binding from the layout id, and attaches the row to
    // root when attachToRoot is true.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.bike_station_unavailable_item, root, attachToRoot);
  }

  @NonNull
  public static BikeStationUnavailableItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must add the returned row itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BikeStationUnavailableItemBinding bind(@NonNull View view) {
    // The cast assumes the view came from bike_station_unavailable_item.
    return (BikeStationUnavailableItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.bike_station_unavailable_item);
  }
}
