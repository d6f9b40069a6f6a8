/*
 * Data binding of line_billing_address: the purchase's billing address.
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
 * Abstract holder for the billing address view; DataBindingUtil supplies the concrete subclass
 * that fills it.
 */
public abstract class LineBillingAddressBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView billingAddressText;

  /**
   * The local field count is the number of observable slots the subclass will watch.
   */
  protected LineBillingAddressBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView billingAddressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.billingAddressText = billingAddressText;
  }

  @NonNull
  public static LineBillingAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates the layout and builds the binding class registered for it; the
    // parent, if given, supplies layout params.
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.line_billing_address, root, attachToRoot);
  }

  @NonNull
  public static LineBillingAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToRoot false, the view is returned unattached for the caller to
    // add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineBillingAddressBinding bind(@NonNull View view) {
    // Binds a view that was already inflated from line_billing_address, using the default binding
    // component.
    return (LineBillingAddressBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.line_billing_address);
  }
}
