/*
 * Data binding of filters_item_divider: the line between two filter groups.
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
 * Abstract base exposing the divider view. The concrete class, FiltersItemDividerBindingImpl, is
 * created through DataBindingUtil.
 */
public abstract class FiltersItemDividerBinding extends ViewDataBinding {
  @NonNull
  public final android.view.View divider;

  protected FiltersItemDividerBinding(Object _bindingComponent, View _root, int _localFieldCount, android.view.View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
  }

  @NonNull
  public static FiltersItemDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.filters_item_divider, root, attachToRoot);
  }

  /**
   * Inflates without a parent, so the caller adds the view and gives it layout parameters later.
   */
  @NonNull
  public static FiltersItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Uses the default binding component. The cast fails if the view does not come from
   * filters_item_divider.
   */
  @NonNull
  public static FiltersItemDividerBinding bind(@NonNull View view) {
    return (FiltersItemDividerBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.filters_item_divider);
  }
}
