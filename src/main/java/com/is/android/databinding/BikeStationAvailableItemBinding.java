/*
 * Binding contract of bike_station_available_item, one available bike of a bike-sharing station:
 * its title and description, its battery level (icon and percent) and the arrow that says the row
 * opens the bike's detail. The implementation fills it from the bound item.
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
 * Holds the row's views as final fields plus the bound bike. The fields are fixed once the
 * constructor runs; what the views show comes from the concrete subclass that implements setData.
 */
public abstract class BikeStationAvailableItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView actionArrow;

  @NonNull
  public final android.widget.ImageView batteryIcon;

  @NonNull
  public final android.widget.TextView batteryValue;

  @NonNull
  public final android.widget.TextView description;

  /**
   * A ConstraintLayout helper rather than a drawn view: a Barrier sits at the outer edge of the
   * views it references, so anything constrained to it moves with the widest of them.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Barrier endBarrier;

  /**
   * This is the layout's view with id root, kept as its own field. getRoot() from ViewDataBinding
   * returns the _root view given to the constructor instead.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout root;

  @NonNull
  public final android.widget.TextView title;

  /**
   * The last bike given to setData. getData returns it, and it stays null until an item is set.
   */
  @Bindable
  protected com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem.Available mData;

  /**
   * The base class gets _localFieldCount, the number of observable fields it must watch. The views
   * come already found, so this constructor only stores them.
   */
  protected BikeStationAvailableItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView actionArrow, android.widget.ImageView batteryIcon, android.widget.TextView batteryValue, android.widget.TextView description, androidx.constraintlayout.widget.Barrier endBarrier, androidx.constraintlayout.widget.ConstraintLayout root, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionArrow = actionArrow;
    this.batteryIcon = batteryIcon;
    this.batteryValue = batteryValue;
    this.description = description;
    this.endBarrier = endBarrier;
    this.root = root;
    this.title = title;
  }

  /**
   * A null item is accepted. What the views show for it is decided by the implementation, not by
   * this contract.
   */
  public abstract void setData(@Nullable com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem.Available data);

  @Nullable
  public com.calberio.model.core.data.serveractionsviews.bikestationdetail.BikeStationItem.Available getData() {
    return mData;
  }

  @NonNull
  public static BikeStationAvailableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil picks the concrete binding from the layout id. When attachToRoot is true,
    // the row is added to root before it is returned.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.bike_station_available_item, root, attachToRoot);
  }

  @NonNull
  public static BikeStationAvailableItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching. The row's root layout parameters from the XML therefore
    // have no parent to resolve against, and the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BikeStationAvailableItemBinding bind(@NonNull View view) {
    // Binds a view that is already inflated. The cast assumes the view came from
    // bike_station_available_item.
    return (BikeStationAvailableItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.bike_station_available_item);
  }
}
