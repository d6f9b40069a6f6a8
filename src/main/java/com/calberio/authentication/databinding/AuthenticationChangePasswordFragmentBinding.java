/*
 * Binding contract of authentication_change_password_fragment: the old, new and confirmed
 * password fields, validate and cancel. Variables: the screen's handler and its
 * UpdatePasswordViewModel.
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
 * Declares the change-password layout's views that carry ids, its two bound variables and the
 * static entry points that inflate or bind it. The view fields are final and set once by the
 * constructor from what the implementation finds in the inflated tree. setHandler and setViewModel
 * are left to the implementation, which stores into mHandler and mViewModel for the getters to
 * read. inflate and bind both go through DataBindingUtil with this layout's id, so the concrete
 * class is chosen by the module's binder mapper.
 */
public abstract class AuthenticationChangePasswordFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilOldPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etOldPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilNewPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etNewPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilConfirmPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etConfirmPassword;

  @NonNull
  public final android.widget.Button btnValidate;

  @NonNull
  public final android.widget.Button btnCancel;

  @Bindable
  protected com.calberio.authentication.ui.profile.password.ChangePasswordHandler mHandler;

  @Bindable
  protected com.calberio.authentication.ui.profile.password.UpdatePasswordViewModel mViewModel;

  /**
   * The views arrive in the order the implementation reads them from its bindings array;
   * _localFieldCount is passed as 0 by that implementation.
   */
  protected AuthenticationChangePasswordFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.textfield.TextInputLayout tilOldPassword, com.google.android.material.textfield.TextInputEditText etOldPassword, com.google.android.material.textfield.TextInputLayout tilNewPassword, com.google.android.material.textfield.TextInputEditText etNewPassword, com.google.android.material.textfield.TextInputLayout tilConfirmPassword, com.google.android.material.textfield.TextInputEditText etConfirmPassword, android.widget.Button btnValidate, android.widget.Button btnCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tilOldPassword = tilOldPassword;
    this.etOldPassword = etOldPassword;
    this.tilNewPassword = tilNewPassword;
    this.etNewPassword = etNewPassword;
    this.tilConfirmPassword = tilConfirmPassword;
    this.etConfirmPassword = etConfirmPassword;
    this.btnValidate = btnValidate;
    this.btnCancel = btnCancel;
  }

  public abstract void setHandler(@Nullable com.calberio.authentication.ui.profile.password.ChangePasswordHandler handler);

  @Nullable
  public com.calberio.authentication.ui.profile.password.ChangePasswordHandler getHandler() {
    return mHandler;
  }

  public abstract void setViewModel(@Nullable com.calberio.authentication.ui.profile.password.UpdatePasswordViewModel viewModel);

  @Nullable
  public com.calberio.authentication.ui.profile.password.UpdatePasswordViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AuthenticationChangePasswordFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the caller adds the view
    // itself.
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_change_password_fragment, root, attachToRoot);
  }

  @NonNull
  public static AuthenticationChangePasswordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root's own layout params from the XML are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationChangePasswordFragmentBinding bind(@NonNull View view) {
    // The cast holds only when view is this layout's root carrying its "layout/..._0" tag; the
    // mapper throws on any other tag.
    return (AuthenticationChangePasswordFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_change_password_fragment);
  }
}
