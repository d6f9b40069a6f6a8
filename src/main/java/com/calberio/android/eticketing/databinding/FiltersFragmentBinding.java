/*
 * Data binding of filters_fragment: the list of the catalogue's filter switches.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base that exposes the recycler view. DataBindingUtil creates the concrete
 * FiltersFragmentBindingImpl from the layout id.
 */
public abstract class FiltersFragmentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  protected FiltersFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  /**
   * Inflation goes through DataBindingUtil, which picks the binding class by layout id. It
   * attaches to root only when attachToRoot is true.
   */
  @NonNull
  public static FiltersFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.filters_fragment, root, attachToRoot);
  }

  @NonNull
  public static FiltersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Binds an already inflated view with the default binding component. The cast fails if the view
   * was inflated from another layout.
   */
  @NonNull
  public static FiltersFragmentBinding bind(@NonNull View view) {
    return (FiltersFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.filters_fragment);
  }
}
