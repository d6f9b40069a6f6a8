/*
 * Data binding of register_payment_means: the switch that keeps the card of this payment for one-click payments later.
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
 * The layout has no variables, so there are no setters and the subclass never writes to the
 * switch.
 */
public abstract class RegisterPaymentMeansBinding extends ViewDataBinding {
  /**
   * Its checked state is neither set nor read by the binding; the code holding the binding reads
   * and changes it directly.
   */
  @NonNull
  public final com.google.android.material.switchmaterial.SwitchMaterial registerCardSwitch;

  protected RegisterPaymentMeansBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.switchmaterial.SwitchMaterial registerCardSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.registerCardSwitch = registerCardSwitch;
  }

  @NonNull
  public static RegisterPaymentMeansBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.register_payment_means, root, attachToRoot);
  }

  @NonNull
  public static RegisterPaymentMeansBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterPaymentMeansBinding bind(@NonNull View view) {
    return (RegisterPaymentMeansBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.register_payment_means);
  }
}
