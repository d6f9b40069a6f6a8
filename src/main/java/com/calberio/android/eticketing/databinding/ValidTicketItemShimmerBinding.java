/*
 * Data binding of valid_ticket_item_shimmer: the grey outline of a ticket drawn while the
 * portfolio loads. It has no variables.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding for a layout with no variables and no views kept as fields;
 * ValidTicketItemShimmerBindingImpl extends it and supplies the binding logic.
 */
public abstract class ValidTicketItemShimmerBinding extends ViewDataBinding {

  protected ValidTicketItemShimmerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ValidTicketItemShimmerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout and returns its binding; with attachToRoot false, root only supplies
    // layout params and the view is not added to it.
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.valid_ticket_item_shimmer, root, attachToRoot);
  }

  @NonNull
  public static ValidTicketItemShimmerBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (ValidTicketItemShimmerBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.valid_ticket_item_shimmer);
  }
}
