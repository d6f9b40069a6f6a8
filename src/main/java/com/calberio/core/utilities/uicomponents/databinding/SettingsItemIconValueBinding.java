/*
 * Binding contract of settings_item_icon_value, a settings row with a title and description on
 * the left and a tappable icon on the right. The data variable is the IconValue item; the adapter
 * sets the icon itself.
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
public abstract class SettingsItemIconValueBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.LinearLayout actionClick;

  @NonNull
  public final android.widget.TextView description;

  @NonNull
  public final android.widget.FrameLayout imageClick;

  @NonNull
  public final android.widget.ImageView imageDescription;

  @NonNull
  public final android.widget.TextView title;

  @Bindable
  protected com.calberio.core.utilities.uicomponents.data.SettingsItem.IconValue mData;

  protected SettingsItemIconValueBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.LinearLayout actionClick, android.widget.TextView description, android.widget.FrameLayout imageClick, android.widget.ImageView imageDescription, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionClick = actionClick;
    this.description = description;
    this.imageClick = imageClick;
    this.imageDescription = imageDescription;
    this.title = title;
  }

  public abstract void setData(@Nullable com.calberio.core.utilities.uicomponents.data.SettingsItem.IconValue data);

  @Nullable
  public com.calberio.core.utilities.uicomponents.data.SettingsItem.IconValue getData() {
    return mData;
  }

  @NonNull
  public static SettingsItemIconValueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.settings_item_icon_value, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static SettingsItemIconValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemIconValueBinding bind(@NonNull View view) {
    return new SettingsItemIconValueBindingImpl(null, view);
  }
}
