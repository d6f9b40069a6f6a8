/*
 * Binding contract of bike_station_detail_fragment: the list of a bike-sharing station's bikes.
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
 * The list is the only view this contract exposes. The view model is stored for the layout's
 * expressions; the implementation shown below writes nothing from it into the views.
 */
public abstract class BikeStationDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * The last view model set, read back by getViewModel. It is null until setViewModel or
   * setVariable supplies one.
   */
  @Bindable
  protected com.is.android.views.serveractionviews.bikestationdetail.BikeStationDetailViewModel mViewModel;

  /**
   * The implementation below passes 0 for _localFieldCount, so the base class watches no
   * observable field.
   */
  protected BikeStationDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * setVariable sends BR.viewModel here, so both ways of setting the view model land in the same
   * place.
   */
  public abstract void setViewModel(@Nullable com.is.android.views.serveractionviews.bikestationdetail.BikeStationDetailViewModel viewModel);

  @Nullable
  public com.is.android.views.serveractionviews.bikestationdetail.BikeStationDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static BikeStationDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the inflated fragment layout is added to root.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.bike_station_detail_fragment, root, attachToRoot);
  }

  @NonNull
  public static BikeStationDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached. The caller, typically a fragment returning the root view, does the
    // attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BikeStationDetailFragmentBinding bind(@NonNull View view) {
    // The cast assumes the view was inflated from bike_station_detail_fragment.
    return (BikeStationDetailFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.bike_station_detail_fragment);
  }
}
