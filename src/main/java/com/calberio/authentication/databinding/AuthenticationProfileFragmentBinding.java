/*
 * Binding contract of authentication_profile_fragment, the user page of the profile: the list of
 * profile cards in a scroll view. Variable: the profile's UserProfileViewModel.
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
 * Abstract base that holds the scroll view and the card list. The Impl subclass builds it from the
 * mapped slots and keeps mViewModel through setViewModel.
 */
public abstract class AuthenticationProfileFragmentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.core.widget.NestedScrollView rootScrollView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView profileCardsRecycler;

  /**
   * Set only through setViewModel in the subclass. getViewModel returns the value last set, or
   * null until then.
   */
  @Bindable
  protected com.calberio.authentication.ui.profile.display.UserProfileViewModel mViewModel;

  /**
   * Stores the views in the order the subclass casts them from slots 1 and 2.
   */
  protected AuthenticationProfileFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.core.widget.NestedScrollView rootScrollView, androidx.recyclerview.widget.RecyclerView profileCardsRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootScrollView = rootScrollView;
    this.profileCardsRecycler = profileCardsRecycler;
  }

  /**
   * The subclass stores the model, sets its dirty bit and notifies BR.viewModel.
   */
  public abstract void setViewModel(@Nullable com.calberio.authentication.ui.profile.display.UserProfileViewModel viewModel);

  @Nullable
  public com.calberio.authentication.ui.profile.display.UserProfileViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AuthenticationProfileFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates through DataBindingUtil with this layout's id; attachToRoot decides whether the
    // view joins root.
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_profile_fragment, root, attachToRoot);
  }

  @NonNull
  public static AuthenticationProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationProfileFragmentBinding bind(@NonNull View view) {
    // The cast holds only for a view inflated from authentication_profile_fragment.
    return (AuthenticationProfileFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_profile_fragment);
  }
}
