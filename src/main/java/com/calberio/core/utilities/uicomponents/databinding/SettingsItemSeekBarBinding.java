/*
 * Binding contract of settings_item_seek_bar, a settings row with a title, the chosen value and a
 * seek bar moving by steps. The data variable is the SeekBar item; the adapter sets the bar's
 * maximum in steps.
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
public abstract class SettingsItemSeekBarBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.SeekBar seekBar;

  @NonNull
  public final android.widget.TextView title;

  @NonNull
  public final android.widget.TextView value;

  @Bindable
  protected com.calberio.core.utilities.uicomponents.data.SettingsItem.SeekBar mData;

  protected SettingsItemSeekBarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.SeekBar seekBar, android.widget.TextView title, android.widget.TextView value) {
    super(_bindingComponent, _root, _localFieldCount);
    this.seekBar = seekBar;
    this.title = title;
    this.value = value;
  }

  public abstract void setData(@Nullable com.calberio.core.utilities.uicomponents.data.SettingsItem.SeekBar data);

  @Nullable
  public com.calberio.core.utilities.uicomponents.data.SettingsItem.SeekBar getData() {
    return mData;
  }

  @NonNull
  public static SettingsItemSeekBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    View view = inflater.inflate(com.calberio.core.R.layout.settings_item_seek_bar, root, false);
    if (attachToRoot) {
      root.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static SettingsItemSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemSeekBarBinding bind(@NonNull View view) {
    return new SettingsItemSeekBarBindingImpl(null, view);
  }
}
