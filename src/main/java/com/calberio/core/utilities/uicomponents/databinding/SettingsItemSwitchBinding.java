/*
 * Binding contract of settings_item_switch, a settings row with an icon, a title and a switch.
 * The data variable is the Switch item; the adapter sets the icon itself.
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
public abstract class SettingsItemSwitchBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView icon;

  @NonNull
  public final com.google.android.material.switchmaterial.SwitchMaterial switchValue;

  @NonNull
  public final android.widget.TextView title;

  @Bindable
  protected com.calberio.core.utilities.uicomponents.data.SettingsItem.Switch mData;

  protected SettingsItemSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView icon, com.google.android.material.switchmaterial.SwitchMaterial switchValue, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.switchValue = switchValue;
    this.title = title;
  }

  public abstract void setData(@Nullable com.calberio.core.utilities.uicomponents.data.SettingsItem.Switch data);

  @Nullable
  public com.calberio.core.utilities.uicomponents.data.SettingsItem.Switch getData() {
    return mData;
  }

  @NonNull
  public static SettingsItemSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.settings_item_switch, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static SettingsItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemSwitchBinding bind(@NonNull View view) {
    return new SettingsItemSwitchBindingImpl(null, view);
  }
}
