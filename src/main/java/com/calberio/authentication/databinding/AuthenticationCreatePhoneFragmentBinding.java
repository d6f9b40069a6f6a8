/*
 * Binding contract of authentication_create_phone_fragment, the validation step of registration:
 * the e-mail to check (e-mail validation) or the country code and phone number (SMS validation),
 * the error line and the next button, with the waiting view included. Variable: the shared
 * RegistrationViewModel.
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
 * Abstract so that the layout's concrete binding class supplies setViewModel and the binding
 * logic; callers get an instance through inflate or bind, not a constructor, and then read the
 * views from the public fields.
 */
public abstract class AuthenticationCreatePhoneFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout emailInputLayout;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText emailInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText countryCodeInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout phoneInputLayout;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText phoneInput;

  @NonNull
  public final android.widget.TextView loginError;

  @NonNull
  public final com.google.android.material.button.MaterialButton btnLoginSubmit;

  @Bindable
  protected com.calberio.authentication.ui.register.RegistrationViewModel mViewModel;

  /**
   * Receives views the caller has already found and cast from the mapped layout slots;
   * _localFieldCount is how many observable slots the binding may register, 3 in
   * AuthenticationCreatePhoneFragmentBindingImpl.
   */
  protected AuthenticationCreatePhoneFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.textfield.TextInputLayout emailInputLayout, com.google.android.material.textfield.TextInputEditText emailInput,
      com.google.android.material.textfield.TextInputEditText countryCodeInput, com.google.android.material.textfield.TextInputLayout phoneInputLayout,
      com.google.android.material.textfield.TextInputEditText phoneInput, android.widget.TextView loginError,
      com.google.android.material.button.MaterialButton btnLoginSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailInputLayout = emailInputLayout;
    this.emailInput = emailInput;
    this.countryCodeInput = countryCodeInput;
    this.phoneInputLayout = phoneInputLayout;
    this.phoneInput = phoneInput;
    this.loginError = loginError;
    this.btnLoginSubmit = btnLoginSubmit;
  }

  public abstract void setViewModel(@Nullable com.calberio.authentication.ui.register.RegistrationViewModel viewModel);

  @Nullable
  public com.calberio.authentication.ui.register.RegistrationViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller adds the returned
   * binding's root view itself.
   */
  @NonNull
  public static AuthenticationCreatePhoneFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_create_phone_fragment, root, attachToRoot);
  }

  /**
   * For a view already inflated from this layout; it uses the default binding component, so no
   * custom component is passed.
   */
  @NonNull
  public static AuthenticationCreatePhoneFragmentBinding bind(@NonNull View view) {
    return (AuthenticationCreatePhoneFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_create_phone_fragment);
  }
}
