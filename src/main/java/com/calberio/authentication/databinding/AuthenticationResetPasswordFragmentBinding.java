/*
 * Binding contract of authentication_reset_password_fragment: in a scroll view, the new password
 * and its confirmation, the error of the last request, validate, the help text leading to the
 * contacts, and the waiting progress.
 * Variable: the screen's ResetPasswordViewModel.
 */
package com.calberio.authentication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for the reset password screen. The Impl subclass takes each view from its mapped
 * slot, keeps mViewModel, and drives the fields, the error, the button and the progress from it.
 */
public abstract class AuthenticationResetPasswordFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ScrollView rootScrollView;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilConfirmPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etConfirmPassword;

  /**
   * Hidden by the subclass while the view model has no error; otherwise it shows the error's
   * message.
   */
  @NonNull
  public final android.widget.TextView tvError;

  /**
   * Disabled by the subclass while loading is true.
   */
  @NonNull
  public final android.widget.Button btnValidate;

  /**
   * Visible only while loading is true, and gone otherwise.
   */
  @NonNull
  public final android.widget.ProgressBar progress;

  /**
   * The subclass sets nothing on this view.
   */
  @NonNull
  public final android.widget.TextView resetHelp;

  /**
   * Set only through the subclass's setViewModel, which also registers the form's live data.
   * getViewModel returns it, or null until then.
   */
  @Bindable
  protected com.calberio.authentication.ui.password.ResetPasswordViewModel mViewModel;

  /**
   * The subclass passes slots 1 to 9 in this parameter order, so changing the order here means
   * changing its casts too.
   */
  protected AuthenticationResetPasswordFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ScrollView rootScrollView, com.google.android.material.textfield.TextInputLayout tilPassword, com.google.android.material.textfield.TextInputEditText etPassword, com.google.android.material.textfield.TextInputLayout tilConfirmPassword, com.google.android.material.textfield.TextInputEditText etConfirmPassword, android.widget.TextView tvError, android.widget.Button btnValidate, android.widget.ProgressBar progress, android.widget.TextView resetHelp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootScrollView = rootScrollView;
    this.tilPassword = tilPassword;
    this.etPassword = etPassword;
    this.tilConfirmPassword = tilConfirmPassword;
    this.etConfirmPassword = etConfirmPassword;
    this.tvError = tvError;
    this.btnValidate = btnValidate;
    this.progress = progress;
    this.resetHelp = resetHelp;
  }

  public abstract void setViewModel(@Nullable com.calberio.authentication.ui.password.ResetPasswordViewModel viewModel);

  @Nullable
  public com.calberio.authentication.ui.password.ResetPasswordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AuthenticationResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates through DataBindingUtil with this layout's id; attachToRoot decides whether the
    // view joins root.
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_reset_password_fragment, root, attachToRoot);
  }

  @NonNull
  public static AuthenticationResetPasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationResetPasswordFragmentBinding bind(@NonNull View view) {
    // The cast holds only for a view inflated from authentication_reset_password_fragment.
    return (AuthenticationResetPasswordFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_reset_password_fragment);
  }
}
