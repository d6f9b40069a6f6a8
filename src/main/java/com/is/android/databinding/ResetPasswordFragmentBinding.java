/*
 * Binding contract of reset_password_fragment: the new password field, its show/hide button, the
 * too-short alert, validate, the contact-us help text and the progress shown while the request
 * runs. Variable: the screen's PasswordResetViewModel.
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
 * Holds the reset screen's seven views, handed in once by the generated subclass and never
 * reassigned, while the view model can be replaced through setViewModel.
 */
public abstract class ResetPasswordFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etPassword;

  @NonNull
  public final android.widget.ImageButton btnPasswordVisible;

  @NonNull
  public final android.widget.TextView tvPasswordAlert;

  @NonNull
  public final android.widget.Button btnValidate;

  @NonNull
  public final android.widget.TextView tvContactUs;

  @NonNull
  public final android.widget.ProgressBar progress;

  @Bindable
  protected com.is.android.views.passwordreset.PasswordResetViewModel mViewModel;

  /**
   * The subclass passes each view already cast from the array its bindings were mapped into; the
   * arguments are positional, so their order must follow these parameters.
   */
  protected ResetPasswordFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.textfield.TextInputLayout tilPassword, com.google.android.material.textfield.TextInputEditText etPassword, android.widget.ImageButton btnPasswordVisible, android.widget.TextView tvPasswordAlert, android.widget.Button btnValidate, android.widget.TextView tvContactUs, android.widget.ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tilPassword = tilPassword;
    this.etPassword = etPassword;
    this.btnPasswordVisible = btnPasswordVisible;
    this.tvPasswordAlert = tvPasswordAlert;
    this.btnValidate = btnValidate;
    this.tvContactUs = tvContactUs;
    this.progress = progress;
  }

  /**
   * Left to the generated subclass; getViewModel returns whatever was last stored in mViewModel,
   * or null before any call.
   */
  public abstract void setViewModel(@Nullable com.is.android.views.passwordreset.PasswordResetViewModel viewModel);

  @Nullable
  public com.is.android.views.passwordreset.PasswordResetViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil creates the subclass mapped to reset_password_fragment and attaches to root
    // itself when attachToRoot is true.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.reset_password_fragment, root, attachToRoot);
  }

  @NonNull
  public static ResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordFragmentBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default binding component; the view is expected to
    // be the root of reset_password_fragment.
    return (ResetPasswordFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.reset_password_fragment);
  }
}
