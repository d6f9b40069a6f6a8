/*
 * Binding contract of thematic_map_fragment: the map container, the traffic alerts button, the
 * bottom timer bar and its text. Variables: the screen's ThematicMapViewModel and the map's
 * ThematicGoogleMapViewModel.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract: the two setters are left to a subclass, and instances are only obtained through
 * DataBindingUtil, via inflate or bind below.
 */
public abstract class ThematicMapFragmentBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout clBottomTimer;

  @NonNull
  public final android.widget.FrameLayout map;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton mapTrafficAlerts;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvBottomTimer;

  /**
   * getViewModel only reads this field, so it returns null until something assigns it.
   */
  @Bindable
  protected com.is.android.views.thematicmap.ui.ThematicMapViewModel mViewModel;

  @Bindable
  protected com.is.android.views.thematicmap.ui.ThematicGoogleMapViewModel mMapViewModel;

  /**
   * Takes views that have already been resolved; the binding component, root and local field count
   * are passed unchanged to ViewDataBinding before the four views are stored.
   */
  protected ThematicMapFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout clBottomTimer, android.widget.FrameLayout map,
      com.google.android.material.floatingactionbutton.FloatingActionButton mapTrafficAlerts,
      androidx.appcompat.widget.AppCompatTextView tvBottomTimer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBottomTimer = clBottomTimer;
    this.map = map;
    this.mapTrafficAlerts = mapTrafficAlerts;
    this.tvBottomTimer = tvBottomTimer;
  }

  /**
   * Accepts null, so an implementation has to cope with the screen model being cleared.
   */
  public abstract void setViewModel(@Nullable com.is.android.views.thematicmap.ui.ThematicMapViewModel viewModel);

  @Nullable
  public com.is.android.views.thematicmap.ui.ThematicMapViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setMapViewModel(@Nullable com.is.android.views.thematicmap.ui.ThematicGoogleMapViewModel mapViewModel);

  @Nullable
  public com.is.android.views.thematicmap.ui.ThematicGoogleMapViewModel getMapViewModel() {
    return mMapViewModel;
  }

  @NonNull
  public static ThematicMapFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Unlike the view bindings in this package, attachToRoot goes straight to DataBindingUtil, and
    // a non-null root is then required for attaching.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.thematic_map_fragment, root, attachToRoot);
  }

  @NonNull
  public static ThematicMapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root's layout params are not taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThematicMapFragmentBinding bind(@NonNull View view) {
    // The default binding component is used, and the cast assumes the view was inflated from
    // thematic_map_fragment, whose id is passed along to select the binding.
    return (ThematicMapFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.thematic_map_fragment);
  }
}
