/*
 * Binding contract of authentication_create_web_fragment: the web page of the registration's
 * validation step and the progress bar of its loading. Variable: the shared RegistrationViewModel.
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
 * Exposes only the web view, the progress bar and the view model; a subclass supplies setViewModel
 * and the bindings.
 */
public abstract class AuthenticationCreateWebFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.webkit.WebView webView;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  /**
   * Nothing in this type reads it besides getViewModel.
   */
  @Bindable
  protected com.calberio.authentication.ui.register.RegistrationViewModel mViewModel;

  /**
   * _localFieldCount is 0 in AuthenticationCreateWebFragmentBindingImpl, which observes nothing.
   */
  protected AuthenticationCreateWebFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.webkit.WebView webView, android.widget.ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.progressBar = progressBar;
  }

  public abstract void setViewModel(@Nullable com.calberio.authentication.ui.register.RegistrationViewModel viewModel);

  @Nullable
  public com.calberio.authentication.ui.register.RegistrationViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * With attachToRoot false the caller adds the root view itself.
   */
  @NonNull
  public static AuthenticationCreateWebFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_create_web_fragment, root, attachToRoot);
  }

  /**
   * For a view already inflated from this layout, with the default binding component.
   */
  @NonNull
  public static AuthenticationCreateWebFragmentBinding bind(@NonNull View view) {
    return (AuthenticationCreateWebFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_create_web_fragment);
  }
}
