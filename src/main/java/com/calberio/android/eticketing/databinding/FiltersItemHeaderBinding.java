/*
 * Data binding of filters_item_header: the title of a filter group.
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
 * Abstract base for a filter group's title row. The bound header lives in mData, and the concrete
 * class writes it into title.
 */
public abstract class FiltersItemHeaderBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView title;

  /**
   * Holds the last header given to setData. It may be null, in which case the title stays as it
   * was.
   */
  @Bindable
  protected com.calberio.android.eticketing.data.filters.FiltersItem.Header mData;

  protected FiltersItemHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  /**
   * Implemented by FiltersItemHeaderBindingImpl, which stores the header and schedules a rebind
   * rather than updating the view at once.
   */
  public abstract void setData(@Nullable com.calberio.android.eticketing.data.filters.FiltersItem.Header data);

  @Nullable
  public com.calberio.android.eticketing.data.filters.FiltersItem.Header getData() {
    return mData;
  }

  @NonNull
  public static FiltersItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.filters_item_header, root, attachToRoot);
  }

  @NonNull
  public static FiltersItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiltersItemHeaderBinding bind(@NonNull View view) {
    // The cast fails if the view was not inflated from filters_item_header.
    return (FiltersItemHeaderBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.filters_item_header);
  }
}
