/*
 * Binding contract of settings_item_default, a tappable settings row with a title and the value
 * the item describes. The data variable is the Default item.
 */
package com.calberio.core.utilities.uicomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * No generated DataBinderMapper serves this layout: inflate and bind build the implementation
 * directly, which finds its views by id and binds the data variable on the next frame (or at
 * executePendingBindings).
 */
public abstract class SettingsItemDefaultBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView title;

  @NonNull
  public final android.widget.TextView value;

  @Bindable
  protected com.calberio.core.utilities.uicomponents.data.SettingsItem.Default mData;

  protected SettingsItemDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView title, android.widget.TextView value) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.value = value;
  }

  public abstract void setData(@Nullable com.calberio.core.utilities.uicomponents.data.SettingsItem.Default data);

  @Nullable
  public com.calberio.core.utilities.uicomponents.data.SettingsItem.Default getData() {
    return mData;
  }

  @NonNull
  public static SettingsItemDefaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.settings_item_default, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static SettingsItemDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemDefaultBinding bind(@NonNull View view) {
    return new SettingsItemDefaultBindingImpl(null, view);
  }
}
