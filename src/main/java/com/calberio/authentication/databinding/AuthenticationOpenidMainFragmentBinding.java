/*
 * Binding contract of authentication_openid_main_fragment: the login button and the register hint
 * under it. The layout has no variables; the screen wires both views itself.
 */
package com.calberio.authentication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base that holds the two views. The Impl subclass fills them from the mapped view slots
 * and does the binding work.
 */
public abstract class AuthenticationOpenidMainFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button btnLogin;

  @NonNull
  public final android.widget.TextView ssoRegisterHint;

  /**
   * Stores the views passed in by the subclass; _localFieldCount goes to ViewDataBinding as the
   * number of observed fields.
   */
  protected AuthenticationOpenidMainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.Button btnLogin, android.widget.TextView ssoRegisterHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLogin = btnLogin;
    this.ssoRegisterHint = ssoRegisterHint;
  }

  @NonNull
  public static AuthenticationOpenidMainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout through DataBindingUtil, which returns the binding class made for that
    // layout. attachToRoot decides whether the view is added to root.
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_openid_main_fragment, root, attachToRoot);
  }

  @NonNull
  public static AuthenticationOpenidMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the view is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationOpenidMainFragmentBinding bind(@NonNull View view) {
    // Binds a view that is already inflated; the cast only holds for a view of
    // authentication_openid_main_fragment.
    return (AuthenticationOpenidMainFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_openid_main_fragment);
  }
}
