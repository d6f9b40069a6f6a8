/*
 * View binding of subscriptions_settings_sublevel_fragment: One level of the transit passes: its list.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Holds only the RecyclerView of subscriptions_settings_sublevel_fragment, under a FrameLayout
 * root.
 */
public final class SubscriptionsSettingsSublevelFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  private SubscriptionsSettingsSublevelFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionsSettingsSublevelFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller adds the root to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionsSettingsSublevelFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout's root; it is added to parent only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.subscriptions_settings_sublevel_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionsSettingsSublevelFragmentBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.list;
    RecyclerView list = rootView.findViewById(id);
    // An absent list throws through missing, with the id's resource name in the message.
    if (list == null) {
      return missing(rootView, id);
    }
    // Fails with ClassCastException if the layout's root is not a FrameLayout.
    return new SubscriptionsSettingsSublevelFragmentBinding((FrameLayout) rootView, list);
  }

  /**
   * Never returns; its return type only lets bind write return missing(...).
   */
  private static SubscriptionsSettingsSublevelFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
