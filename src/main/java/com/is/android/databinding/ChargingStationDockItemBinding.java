/*
 * Binding contract of charging_station_dock_item, one charging point of a charging station: its
 * title, its status in the status colour, the heading and line of its capabilities, and the list
 * of its sockets. The implementation fills it from the bound DockItem.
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
 * Holds one charging point's views and the bound DockItem. The fields are fixed after
 * construction, and the concrete subclass fills them through setData.
 */
public abstract class ChargingStationDockItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView capabilitiesTitle;

  @NonNull
  public final android.widget.TextView capabilitiesValues;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout root;

  /**
   * The sockets go in a LinearLayout rather than a RecyclerView, so whatever fills it adds the
   * child views itself.
   */
  @NonNull
  public final android.widget.LinearLayout sockets;

  @NonNull
  public final android.widget.TextView status;

  @NonNull
  public final android.widget.TextView title;

  /**
   * The last DockItem set, read by getData. It is null until setData is called.
   */
  @Bindable
  protected com.calberio.model.core.data.serveractionsviews.chargingstationdetail.DockItem mData;

  /**
   * The views arrive already found and are only stored here. _localFieldCount tells the base class
   * how many observable fields to watch.
   */
  protected ChargingStationDockItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView capabilitiesTitle, android.widget.TextView capabilitiesValues, androidx.constraintlayout.widget.ConstraintLayout root, android.widget.LinearLayout sockets, android.widget.TextView status, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.capabilitiesTitle = capabilitiesTitle;
    this.capabilitiesValues = capabilitiesValues;
    this.root = root;
    this.sockets = sockets;
    this.status = status;
    this.title = title;
  }

  /**
   * Null is accepted; how the implementation shows a missing dock is not set by this contract.
   */
  public abstract void setData(@Nullable com.calberio.model.core.data.serveractionsviews.chargingstationdetail.DockItem data);

  @Nullable
  public com.calberio.model.core.data.serveractionsviews.chargingstationdetail.DockItem getData() {
    return mData;
  }

  @NonNull
  public static ChargingStationDockItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil picks the concrete binding from the layout id. It adds the item to root only
    // when attachToRoot is true.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.charging_station_dock_item, root, attachToRoot);
  }

  @NonNull
  public static ChargingStationDockItemBinding bind(@NonNull View view) {
    // The cast assumes the view was inflated from charging_station_dock_item.
    return (ChargingStationDockItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.charging_station_dock_item);
  }
}
