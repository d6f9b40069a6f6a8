/*
 * Binding contract of settings_item_switch_value, a settings row whose body (icon and title)
 * and switch take separate taps. The data variable is the SwitchValue item.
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
public abstract class SettingsItemSwitchValueBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout actionClick;

  @NonNull
  public final android.widget.ImageView icon;

  @NonNull
  public final android.widget.FrameLayout switchClick;

  @NonNull
  public final com.google.android.material.switchmaterial.SwitchMaterial switchValue;

  @NonNull
  public final android.widget.TextView title;

  @Bindable
  protected com.calberio.core.utilities.uicomponents.data.SettingsItem.SwitchValue mData;

  protected SettingsItemSwitchValueBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout actionClick, android.widget.ImageView icon, android.widget.FrameLayout switchClick, com.google.android.material.switchmaterial.SwitchMaterial switchValue, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionClick = actionClick;
    this.icon = icon;
    this.switchClick = switchClick;
    this.switchValue = switchValue;
    this.title = title;
  }

  public abstract void setData(@Nullable com.calberio.core.utilities.uicomponents.data.SettingsItem.SwitchValue data);

  @Nullable
  public com.calberio.core.utilities.uicomponents.data.SettingsItem.SwitchValue getData() {
    return mData;
  }

  @NonNull
  public static SettingsItemSwitchValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.settings_item_switch_value, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static SettingsItemSwitchValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemSwitchValueBinding bind(@NonNull View view) {
    return new SettingsItemSwitchValueBindingImpl(null, view);
  }
}
