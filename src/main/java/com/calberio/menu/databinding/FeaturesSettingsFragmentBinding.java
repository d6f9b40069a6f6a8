/*
 * Binding contract of features_settings_fragment, the feature settings screen: the list of
 * settings rows. The layout binds no variable; DataBindingUtil reaches the implementation
 * through the menu's DataBinderMapperImpl.
 */
package com.calberio.menu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Exposes the layout's list as a field. The instance is a FeaturesSettingsFragmentBindingImpl,
 * which the module's mapper picks from the layout id.
 */
public abstract class FeaturesSettingsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected FeaturesSettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static FeaturesSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates and then asks the mappers for the binding, so the inflated root
    // must carry the tag the mapper checks, or the mapper throws.
    return DataBindingUtil.inflate(inflater, com.calberio.menu.R.layout.features_settings_fragment, root, attachToRoot);
  }

  @NonNull
  public static FeaturesSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturesSettingsFragmentBinding bind(@NonNull View view) {
    // The cast fits only when the view is the root of this layout, because the mapper returns null
    // for other layout ids.
    return (FeaturesSettingsFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.menu.R.layout.features_settings_fragment);
  }
}
