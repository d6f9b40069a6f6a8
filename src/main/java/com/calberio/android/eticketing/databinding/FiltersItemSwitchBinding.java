/*
 * Data binding of filters_item_switch: one filter option with its switch.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for one filter option row. The concrete FiltersItemSwitchBindingImpl writes the
 * option's title and switch state into the two view fields.
 */
public abstract class FiltersItemSwitchBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView title;

  /**
   * Through its checked and enabled states, the switch shows whether the option is on and whether
   * the user may change it.
   */
  @NonNull
  public final com.google.android.material.switchmaterial.SwitchMaterial switchValue;

  /**
   * The last option given to setData. Null is allowed and leaves the views unchanged.
   */
  @Bindable
  protected com.calberio.android.eticketing.data.filters.FiltersItem.Switch mData;

  protected FiltersItemSwitchBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView title, com.google.android.material.switchmaterial.SwitchMaterial switchValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.switchValue = switchValue;
  }

  /**
   * Implementations store the option and schedule a rebind rather than updating the views at once.
   */
  public abstract void setData(@Nullable com.calberio.android.eticketing.data.filters.FiltersItem.Switch data);

  @Nullable
  public com.calberio.android.eticketing.data.filters.FiltersItem.Switch getData() {
    return mData;
  }

  @NonNull
  public static FiltersItemSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.filters_item_switch, root, attachToRoot);
  }

  @NonNull
  public static FiltersItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FiltersItemSwitchBinding bind(@NonNull View view) {
    // Binds through the default component. The view must come from filters_item_switch, or the
    // cast fails.
    return (FiltersItemSwitchBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.filters_item_switch);
  }
}
