/*
 * Binding contract of kickscooter_station_detail_fragment: the list of a kick-scooter station's scooters, pulled down to read again.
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
 * Abstract binding for kickscooter_station_detail_fragment. The concrete subclass supplies
 * setViewModel, and the two views are handed in once through the constructor and stay fixed for
 * the binding's life.
 */
public abstract class KickscooterStationDetailFragmentBinding extends ViewDataBinding {
  /**
   * The scooter list. It is final and non-null, and it is set only from the constructor argument.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Marked bindable so that a property-change notification under its id can reach observers. Only
   * subclasses write it, and getViewModel returns it as it is.
   */
  @Bindable
  protected com.is.android.views.serveractionviews.kickscooterstationdetail.KickScooterStationDetailViewModel mViewModel;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The two views must already have been found
   * in the inflated root by the caller.
   */
  protected KickscooterStationDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView, androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  /**
   * Implemented by the subclass. Null is accepted and is what getViewModel returns afterwards.
   */
  public abstract void setViewModel(@Nullable com.is.android.views.serveractionviews.kickscooterstationdetail.KickScooterStationDetailViewModel viewModel);

  @Nullable
  public com.is.android.views.serveractionviews.kickscooterstationdetail.KickScooterStationDetailViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static KickscooterStationDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates the layout and returns the binding class registered for its layout
    // id.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.kickscooter_station_detail_fragment, root, attachToRoot);
  }

  @NonNull
  public static KickscooterStationDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the view comes back detached and no parent layout
    // params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KickscooterStationDetailFragmentBinding bind(@NonNull View view) {
    // Uses the default binding component. The cast holds only for a view inflated from this same
    // layout.
    return (KickscooterStationDetailFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.kickscooter_station_detail_fragment);
  }
}
