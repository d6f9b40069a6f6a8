/*
 * Data binding of payment_confirmation_fragment: the payment's image, title and text and the
 * button that goes on from it, all read from the view model.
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
 * Holds only the four views and the view-model variable; the subclass fills the views from the
 * view model on each rebind.
 */
public abstract class PaymentConfirmationFragmentBinding extends ViewDataBinding {
  /**
   * Set from the view model's state through the bindPaymentImage adapter, not from a fixed
   * drawable.
   */
  @NonNull
  public final android.widget.ImageView paymentImage;

  @NonNull
  public final android.widget.TextView paymentTitle;

  @NonNull
  public final android.widget.TextView paymentDescription;

  /**
   * Both its label and its tap come from the view model, and both are set again on every rebind.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton btnBottomScan;

  /**
   * Only the subclass's setViewModel writes this, so getViewModel returns null until a view model
   * has been set.
   */
  @Bindable
  protected com.calberio.android.eticketing.ui.payments.PaymentConfirmationViewModel mViewModel;

  protected PaymentConfirmationFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView paymentImage, android.widget.TextView paymentTitle,
      android.widget.TextView paymentDescription, com.google.android.material.button.MaterialButton btnBottomScan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.paymentImage = paymentImage;
    this.paymentTitle = paymentTitle;
    this.paymentDescription = paymentDescription;
    this.btnBottomScan = btnBottomScan;
  }

  public abstract void setViewModel(@Nullable com.calberio.android.eticketing.ui.payments.PaymentConfirmationViewModel viewModel);

  @Nullable
  public com.calberio.android.eticketing.ui.payments.PaymentConfirmationViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PaymentConfirmationFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.payment_confirmation_fragment, root, attachToRoot);
  }

  @NonNull
  public static PaymentConfirmationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentConfirmationFragmentBinding bind(@NonNull View view) {
    return (PaymentConfirmationFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.payment_confirmation_fragment);
  }
}
