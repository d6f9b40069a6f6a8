/*
 * Data binding of validation_history_header: the day heading a group of validations.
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

public abstract class ValidationHistoryHeaderBinding extends ViewDataBinding {
  /**
   * The header whose date the implementation formats into the root TextView; null until setItem.
   */
  @Bindable
  protected com.calberio.android.eticketing.ui.histories.HistoryItem.Header mItem;

  /**
   * No view fields: the only view the implementation writes to is the root.
   */
  protected ValidationHistoryHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The implementation stores the item, marks it dirty and requests a rebind, so the view changes
   * later rather than during the call; executePendingBindings applies it at once.
   */
  public abstract void setItem(@Nullable com.calberio.android.eticketing.ui.histories.HistoryItem.Header item);

  @Nullable
  public com.calberio.android.eticketing.ui.histories.HistoryItem.Header getItem() {
    return mItem;
  }

  @NonNull
  public static ValidationHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.validation_history_header, root, attachToRoot);
  }

  @NonNull
  public static ValidationHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the returned view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidationHistoryHeaderBinding bind(@NonNull View view) {
    // Binds an existing view of this layout rather than inflating one.
    return (ValidationHistoryHeaderBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.validation_history_header);
  }
}
