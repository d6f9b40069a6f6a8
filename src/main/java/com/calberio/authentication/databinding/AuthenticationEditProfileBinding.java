/*
 * Binding contract of authentication_edit_profile, the edit-profile screen: the picture, the
 * identity fields, the rows that open the phone, address and password editors, and the save
 * button. Variables: the screen's handler and its EditUserProfileViewModel.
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
 * Two variables, a handler and a view model, each with an abstract setter and a plain getter. The
 * views are public final fields set once in the constructor, and instances come from inflate or
 * bind.
 */
public abstract class AuthenticationEditProfileBinding extends ViewDataBinding {
  /**
   * Typed as NestedScrollView, so its nested-scroll methods are available without a cast.
   */
  @NonNull
  public final androidx.core.widget.NestedScrollView rootScrollView;

  /**
   * The picture is three views: this FrameLayout and the two ImageViews ivEditInfoPicture and
   * icoEditPicture.
   */
  @NonNull
  public final android.widget.FrameLayout layoutEditInfoPicture;

  @NonNull
  public final android.widget.ImageView ivEditInfoPicture;

  @NonNull
  public final android.widget.ImageView icoEditPicture;

  /**
   * Each til field is a TextInputLayout and the et field after it the matching TextInputEditText,
   * in email, firstname, lastname, phone, address and password pairs.
   */
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilEditInfoEmail;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etEditInfoEmail;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilEditInfoFirstname;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etEditInfoFirstname;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilEditInfoLastname;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etEditInfoLastname;

  /**
   * The birth-date pair keeps the registration names: birthdateInputText is the layout and
   * birthdateText the edit text.
   */
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout birthdateInputText;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText birthdateText;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilEditInfoPhone;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etEditInfoPhone;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilEditInfoAddress;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etEditInfoAddress;

  @NonNull
  public final com.google.android.material.textfield.TextInputLayout tilEditInfoPassword;

  @NonNull
  public final com.google.android.material.textfield.TextInputEditText etEditInfoPassword;

  /**
   * A plain android.widget.Button, unlike the MaterialButton of the registration bindings.
   */
  @NonNull
  public final android.widget.Button btnEditInfoSave;

  @Bindable
  protected com.calberio.authentication.ui.profile.edit.EditHandler mHandler;

  /**
   * An EditUserProfileViewModel, not the RegistrationViewModel used by the registration bindings.
   */
  @Bindable
  protected com.calberio.authentication.ui.profile.edit.EditUserProfileViewModel mViewModel;

  /**
   * The 19 view parameters must keep this order in the subclass's super call. Many share the
   * TextInputLayout or TextInputEditText type, so a swap still compiles.
   */
  protected AuthenticationEditProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.core.widget.NestedScrollView rootScrollView, android.widget.FrameLayout layoutEditInfoPicture, android.widget.ImageView ivEditInfoPicture, android.widget.ImageView icoEditPicture, com.google.android.material.textfield.TextInputLayout tilEditInfoEmail, com.google.android.material.textfield.TextInputEditText etEditInfoEmail, com.google.android.material.textfield.TextInputLayout tilEditInfoFirstname, com.google.android.material.textfield.TextInputEditText etEditInfoFirstname, com.google.android.material.textfield.TextInputLayout tilEditInfoLastname, com.google.android.material.textfield.TextInputEditText etEditInfoLastname, com.google.android.material.textfield.TextInputLayout birthdateInputText, com.google.android.material.textfield.TextInputEditText birthdateText, com.google.android.material.textfield.TextInputLayout tilEditInfoPhone, com.google.android.material.textfield.TextInputEditText etEditInfoPhone, com.google.android.material.textfield.TextInputLayout tilEditInfoAddress, com.google.android.material.textfield.TextInputEditText etEditInfoAddress, com.google.android.material.textfield.TextInputLayout tilEditInfoPassword, com.google.android.material.textfield.TextInputEditText etEditInfoPassword, android.widget.Button btnEditInfoSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootScrollView = rootScrollView;
    this.layoutEditInfoPicture = layoutEditInfoPicture;
    this.ivEditInfoPicture = ivEditInfoPicture;
    this.icoEditPicture = icoEditPicture;
    this.tilEditInfoEmail = tilEditInfoEmail;
    this.etEditInfoEmail = etEditInfoEmail;
    this.tilEditInfoFirstname = tilEditInfoFirstname;
    this.etEditInfoFirstname = etEditInfoFirstname;
    this.tilEditInfoLastname = tilEditInfoLastname;
    this.etEditInfoLastname = etEditInfoLastname;
    this.birthdateInputText = birthdateInputText;
    this.birthdateText = birthdateText;
    this.tilEditInfoPhone = tilEditInfoPhone;
    this.etEditInfoPhone = etEditInfoPhone;
    this.tilEditInfoAddress = tilEditInfoAddress;
    this.etEditInfoAddress = etEditInfoAddress;
    this.tilEditInfoPassword = tilEditInfoPassword;
    this.etEditInfoPassword = etEditInfoPassword;
    this.btnEditInfoSave = btnEditInfoSave;
  }

  /**
   * The handler and the view model are set independently, and either may be null.
   */
  public abstract void setHandler(@Nullable com.calberio.authentication.ui.profile.edit.EditHandler handler);

  @Nullable
  public com.calberio.authentication.ui.profile.edit.EditHandler getHandler() {
    return mHandler;
  }

  /**
   * Implemented by the concrete binding, which decides how the new view model reaches the views.
   */
  public abstract void setViewModel(@Nullable com.calberio.authentication.ui.profile.edit.EditUserProfileViewModel viewModel);

  @Nullable
  public com.calberio.authentication.ui.profile.edit.EditUserProfileViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false the caller adds the returned root view itself, and root only supplies
   * layout parameters.
   */
  @NonNull
  public static AuthenticationEditProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_edit_profile, root, attachToRoot);
  }

  /**
   * Shortcut for inflate(inflater, null, false). With no parent, the root gets no layout
   * parameters from one and is not attached, so the caller must place it.
   */
  @NonNull
  public static AuthenticationEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * For a view already inflated from this layout, using the default binding component.
   */
  @NonNull
  public static AuthenticationEditProfileBinding bind(@NonNull View view) {
    return (AuthenticationEditProfileBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_edit_profile);
  }
}
