/*
 * Binding contract of password_changed_fragment: the confirmation text and the connect button.
 * Variable: the screen's PasswordChangedViewModel.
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
 * Holds the button field and the view-model slot, while storing the view model and running
 * bindings are left to the subclass that DataBindingUtil creates for this layout.
 */
public abstract class PasswordChangedFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnConnect;

  @Bindable
  protected com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel mViewModel;

  protected PasswordChangedFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnConnect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConnect = btnConnect;
  }

  public abstract void setViewModel(@Nullable com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel viewModel);

  @Nullable
  public com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PasswordChangedFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil chooses the binding class mapped to this layout and, unlike the view
    // bindings, attaches to root itself when attachToRoot is true.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.password_changed_fragment, root, attachToRoot);
  }

  @NonNull
  public static PasswordChangedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordChangedFragmentBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default binding component; the view is expected to
    // be the root of password_changed_fragment.
    return (PasswordChangedFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.password_changed_fragment);
  }
}
