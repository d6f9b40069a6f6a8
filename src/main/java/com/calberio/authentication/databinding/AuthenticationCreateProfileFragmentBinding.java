/*
 * Binding contract of authentication_create_profile_fragment, the profile step of registration:
 * the first and last names, the e-mail, the birth date, the age, terms and privacy switches with
 * their texts, the legal mentions, the error line and the submit button, in a card between two
 * guidelines, with the waiting view included. Variable: the shared RegistrationViewModel.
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
 * Holds the layout's views as public final fields, each set once in the constructor, plus the view
 * model. A subclass supplies setViewModel and the binding logic, and callers get an instance
 * through inflate or bind.
 */
public abstract class AuthenticationCreateProfileFragmentBinding extends ViewDataBinding {
  /**
   * ageVerificationCheck and ageVerificationText, like the cgu and privacy pairs, are separate
   * fields: a switch and its text view.
   */
  @NonNull
  public final androidx.appcompat.widget.SwitchCompat ageVerificationCheck;

  @NonNull
  public final android.widget.TextView ageVerificationText;

  /**
   * Despite its name this field is the TextInputLayout; the edit text is birthdateText.
   */
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout birthdateInputText;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText birthdateText;

  /**
   * Same field name as in the phone-step binding, but a separate view of this layout.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton btnLoginSubmit;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat cguCheck;

  @NonNull
  public final android.widget.TextView cguText;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText emailInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout emailInputLayout;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText firstnameInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout firstnameInputLayout;

  @NonNull
  public final android.widget.TextView formHeader;

  /**
   * Guidelines draw nothing; they only anchor ConstraintLayout constraints, and are exposed here
   * like the other views.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Guideline guidelineEnd;

  @NonNull
  public final androidx.constraintlayout.widget.Guideline guidelineStart;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText lastnameInput;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout lastnameInputLayout;

  @NonNull
  public final android.widget.TextView loginError;

  /**
   * mainForm and privacyCardView are two separate MaterialCardView cards.
   */
  @NonNull
  public final com.google.android.material.card.MaterialCardView mainForm;

  /**
   * A TextView separate from cguText and privacyText.
   */
  @NonNull
  public final android.widget.TextView mentionsLegales;

  @NonNull
  public final com.google.android.material.card.MaterialCardView privacyCardView;

  @NonNull
  public final androidx.appcompat.widget.SwitchCompat privacyCheck;

  @NonNull
  public final android.widget.TextView privacyText;

  /**
   * Same RegistrationViewModel type as the phone step's binding, so one instance can be set on
   * both screens; it is null until setViewModel is called.
   */
  @Bindable
  protected com.calberio.authentication.ui.register.RegistrationViewModel mViewModel;

  /**
   * A subclass calls this with views cast from its mapped slots. The parameter order must match
   * its super call, because the 22 views share few types and a swap such as cguText for
   * privacyText still compiles.
   */
  protected AuthenticationCreateProfileFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.appcompat.widget.SwitchCompat ageVerificationCheck, android.widget.TextView ageVerificationText,
      com.google.android.material.textfield.TextInputLayout birthdateInputText, com.google.android.material.textfield.TextInputEditText birthdateText,
      com.google.android.material.button.MaterialButton btnLoginSubmit, androidx.appcompat.widget.SwitchCompat cguCheck, android.widget.TextView cguText,
      com.google.android.material.textfield.TextInputEditText emailInput, com.google.android.material.textfield.TextInputLayout emailInputLayout,
      com.google.android.material.textfield.TextInputEditText firstnameInput, com.google.android.material.textfield.TextInputLayout firstnameInputLayout,
      android.widget.TextView formHeader, androidx.constraintlayout.widget.Guideline guidelineEnd, androidx.constraintlayout.widget.Guideline guidelineStart,
      com.google.android.material.textfield.TextInputEditText lastnameInput, com.google.android.material.textfield.TextInputLayout lastnameInputLayout,
      android.widget.TextView loginError, com.google.android.material.card.MaterialCardView mainForm, android.widget.TextView mentionsLegales,
      com.google.android.material.card.MaterialCardView privacyCardView, androidx.appcompat.widget.SwitchCompat privacyCheck, android.widget.TextView privacyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ageVerificationCheck = ageVerificationCheck;
    this.ageVerificationText = ageVerificationText;
    this.birthdateInputText = birthdateInputText;
    this.birthdateText = birthdateText;
    this.btnLoginSubmit = btnLoginSubmit;
    this.cguCheck = cguCheck;
    this.cguText = cguText;
    this.emailInput = emailInput;
    this.emailInputLayout = emailInputLayout;
    this.firstnameInput = firstnameInput;
    this.firstnameInputLayout = firstnameInputLayout;
    this.formHeader = formHeader;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.lastnameInput = lastnameInput;
    this.lastnameInputLayout = lastnameInputLayout;
    this.loginError = loginError;
    this.mainForm = mainForm;
    this.mentionsLegales = mentionsLegales;
    this.privacyCardView = privacyCardView;
    this.privacyCheck = privacyCheck;
    this.privacyText = privacyText;
  }

  /**
   * Implemented by the concrete binding, which decides which observers a new view model gets.
   */
  public abstract void setViewModel(@Nullable com.calberio.authentication.ui.register.RegistrationViewModel viewModel);

  @Nullable
  public com.calberio.authentication.ui.register.RegistrationViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false the caller adds the returned root view itself, and root only supplies
   * layout parameters.
   */
  @NonNull
  public static AuthenticationCreateProfileFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_create_profile_fragment, root, attachToRoot);
  }

  /**
   * For a view already inflated from this layout, using the default binding component.
   */
  @NonNull
  public static AuthenticationCreateProfileFragmentBinding bind(@NonNull View view) {
    return (AuthenticationCreateProfileFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_create_profile_fragment);
  }
}
