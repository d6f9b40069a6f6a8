/*
 * Binding contract of authentication_user_document_fragment: the status of the user's identity
 * document (a title and a description) and the button that sends a picture of it. Variable: data,
 * the document status the service answered.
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
 * Base type that callers hold; DataBindingUtil creates the generated subclass for this layout, and
 * that subclass does the work of showing the status.
 */
public abstract class AuthenticationUserDocumentFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView statusTitle;

  @NonNull
  public final android.widget.TextView statusDescription;

  @NonNull
  public final android.widget.Button uploadButton;

  /**
   * Last status passed to setData. It is null until one is set, and a null status hides both texts
   * when bindings run.
   */
  @Bindable
  protected com.calberio.model.authentication.data.profile.UserDocumentStatus mData;

  /**
   * Stores the views the subclass has already found. The subclass passes zero for
   * _localFieldCount, so nothing inside the status is observed.
   */
  protected AuthenticationUserDocumentFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView statusTitle, android.widget.TextView statusDescription, android.widget.Button uploadButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusTitle = statusTitle;
    this.statusDescription = statusDescription;
    this.uploadButton = uploadButton;
  }

  /**
   * The subclass stores the value, marks the binding dirty and schedules a rebind instead of
   * updating the views at once.
   */
  public abstract void setData(@Nullable com.calberio.model.authentication.data.profile.UserDocumentStatus data);

  /**
   * Returns the last value set, or null before the first setData call.
   */
  @Nullable
  public com.calberio.model.authentication.data.profile.UserDocumentStatus getData() {
    return mData;
  }

  @NonNull
  public static AuthenticationUserDocumentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates through DataBindingUtil, so the result is the generated binding for this layout,
    // with its views mapped and its variable unset.
    return DataBindingUtil.inflate(inflater, com.calberio.authentication.R.layout.authentication_user_document_fragment, root, attachToRoot);
  }

  @NonNull
  public static AuthenticationUserDocumentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller adds the root to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationUserDocumentFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout; the layout id selects this binding's
    // subclass, which is why the cast holds.
    return (AuthenticationUserDocumentFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.authentication.R.layout.authentication_user_document_fragment);
  }
}
