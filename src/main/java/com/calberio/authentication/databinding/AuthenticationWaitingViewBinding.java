/*
 * Binding contract of authentication_waiting_view, the progress shown over an account form while
 * its request runs, with the text saying what is being done. Variable: text, a string resource.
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
 * writes the text into waitingText.
 */
public abstract class AuthenticationWaitingViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView waitingText;

  /**
   * String resource id to show. It is null until setText is called, and a null or 0 value leaves
   * the text empty.
   */
  @Bindable
  protected Integer mText;

  /**
   * Stores the text view the subclass found. The subclass passes zero observed fields, so a new
   * message needs another setText call.
   */
  protected AuthenticationWaitingViewBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView waitingText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.waitingText = waitingText;
  }

  /**
   * The subclass stores the id, marks the binding dirty and schedules a rebind.
   */
  public abstract void setText(@Nullable Integer text);

  @Nullable
  public Integer getText() {
    return mText;
  }

  @NonNull
  public static AuthenticationWaitingViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates through DataBindingUtil, so the generated subclass comes back with its text unset.
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_waiting_view, root, attachToRoot);
  }

  @NonNull
  public static AuthenticationWaitingViewBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout; the layout id picks this binding's subclass,
    // which makes the cast hold.
    return (AuthenticationWaitingViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_waiting_view);
  }
}
