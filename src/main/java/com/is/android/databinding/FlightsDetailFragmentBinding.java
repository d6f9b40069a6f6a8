/*
 * Binding contract of flights_detail_fragment, an airport's flights screen: the pull-to-refresh
 * layout, the list of departures or arrivals in it and the empty/error text. No variable: the
 * fragment fills the views from its view model.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class FlightsDetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView emptyView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

  /**
   * _localFieldCount is passed on to ViewDataBinding as the number of observable fields the
   * subclass tracks.
   */
  protected FlightsDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView emptyView, androidx.recyclerview.widget.RecyclerView recyclerView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @NonNull
  public static FlightsDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates the fragment layout and returns its generated binding. root
    // supplies layout params, and attachToRoot true also adds the layout to it.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.flights_detail_fragment, root, attachToRoot);
  }

  @NonNull
  public static FlightsDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No container, so the layout gets no parent layout params until the caller adds getRoot()
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlightsDetailFragmentBinding bind(@NonNull View view) {
    // Binds a view already inflated from flights_detail_fragment with the default component; the
    // cast assumes the view came from this layout.
    return (FlightsDetailFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.flights_detail_fragment);
  }
}
