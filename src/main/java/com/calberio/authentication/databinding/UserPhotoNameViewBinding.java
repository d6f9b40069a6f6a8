/*
 * Binding contract of user_photo_name_view, the profile's toolbar header: the user's picture,
 * full name and e-mail. Variable: the profile's UserProfileViewModel.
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
 * Base type that callers hold; DataBindingUtil returns the generated subclass, and that subclass
 * observes the view model's profile.
 */
public abstract class UserPhotoNameViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivUserPhoto;

  @NonNull
  public final android.widget.TextView tvUserName;

  @NonNull
  public final android.widget.TextView tvUserEmail;

  /**
   * View model last set. It is null until setViewModel is called, and a null model leaves the
   * header views as they are.
   */
  @Bindable
  protected com.calberio.authentication.ui.profile.display.UserProfileViewModel mViewModel;

  /**
   * Takes the views the subclass found. The subclass passes one observed field, the profile
   * LiveData.
   */
  protected UserPhotoNameViewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivUserPhoto, android.widget.TextView tvUserName, android.widget.TextView tvUserEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivUserPhoto = ivUserPhoto;
    this.tvUserName = tvUserName;
    this.tvUserEmail = tvUserEmail;
  }

  /**
   * The subclass stores the model, reads its profile once and registers it for observation before
   * scheduling a rebind.
   */
  public abstract void setViewModel(@Nullable com.calberio.authentication.ui.profile.display.UserProfileViewModel viewModel);

  @Nullable
  public com.calberio.authentication.ui.profile.display.UserProfileViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static UserPhotoNameViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates through DataBindingUtil, so the generated subclass comes back with no view model
    // set.
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.user_photo_name_view, root, attachToRoot);
  }

  @NonNull
  public static UserPhotoNameViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached; the caller attaches the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserPhotoNameViewBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout; the layout id selects this binding's
    // subclass, so the cast holds.
    return (UserPhotoNameViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.user_photo_name_view);
  }
}
