/*
 * View binding of subscriptions_item_header_enable_all: The switch turning on every pass of a category.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Holds the switch of subscriptions_item_header_enable_all; container is the root itself, so both
 * fields point at one view.
 */
public final class SubscriptionsItemHeaderEnableAllBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final SwitchCompat enableAll;

  private SubscriptionsItemHeaderEnableAllBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull SwitchCompat enableAll) {
    this.rootView = rootView;
    this.container = container;
    this.enableAll = enableAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionsItemHeaderEnableAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionsItemHeaderEnableAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout's root, not the parent, is returned; attachToParent
    // true then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.subscriptions_item_header_enable_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionsItemHeaderEnableAllBinding bind(@NonNull View rootView) {
    int id;
    // Only the switch is looked up; a missing one fails here, with its resource name, through
    // missing.
    id = R.id.enableAll;
    SwitchCompat enableAll = rootView.findViewById(id);
    if (enableAll == null) {
      return missing(rootView, id);
    }
    // The root is passed twice, as rootView and as container, so it must be a LinearLayout or the
    // cast throws ClassCastException.
    return new SubscriptionsItemHeaderEnableAllBinding((LinearLayout) rootView, (LinearLayout) rootView, enableAll);
  }

  /**
   * Reached only when a lookup failed, and it never returns normally.
   */
  private static SubscriptionsItemHeaderEnableAllBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
