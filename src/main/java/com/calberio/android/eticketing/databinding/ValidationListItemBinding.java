/*
 * Data binding of validation_list_item: one validation of a ticket in use: the ticket and how many were validated.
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

public abstract class ValidationListItemBinding extends ViewDataBinding {
  /**
   * Written by BindingAdapters.bindProductName with the current validation.
   */
  @NonNull
  public final android.widget.TextView productName;

  /**
   * Written by BindingAdapters.bindValidationInfo with the same validation.
   */
  @NonNull
  public final android.widget.TextView validationInfo;

  /**
   * Null until setValidation; while it is null the implementation leaves both texts as they are.
   */
  @Bindable
  protected com.calberio.android.eticketing.ui.histories.HistoryItem.Validation mValidation;

  /**
   * The two TextViews arrive already found; the implementation passes the views held in its slots
   * 1 and 2.
   */
  protected ValidationListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView productName, android.widget.TextView validationInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.productName = productName;
    this.validationInfo = validationInfo;
  }

  /**
   * The implementation stores the value, marks it dirty and schedules a rebind rather than writing
   * the views now.
   */
  public abstract void setValidation(@Nullable com.calberio.android.eticketing.ui.histories.HistoryItem.Validation validation);

  @Nullable
  public com.calberio.android.eticketing.ui.histories.HistoryItem.Validation getValidation() {
    return mValidation;
  }

  @NonNull
  public static ValidationListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.validation_list_item, root, attachToRoot);
  }

  @NonNull
  public static ValidationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the returned view is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidationListItemBinding bind(@NonNull View view) {
    // Binds a view already inflated from validation_list_item.
    return (ValidationListItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.validation_list_item);
  }
}
