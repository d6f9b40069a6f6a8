/*
 * View binding of subscriptions_item_empty: Said when the network offers no transit pass.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Binds subscriptions_item_empty, which exposes only its LinearLayout root. No child view is
 * looked up or kept.
 */
public final class SubscriptionsItemEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SubscriptionsItemEmptyBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, no layout params come from the root's layout_ attributes, and the view is
   * not attached.
   */
  @NonNull
  public static SubscriptionsItemEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view joins parent through addView only when attachToParent is true, so parent must be
   * non-null then.
   */
  @NonNull
  public static SubscriptionsItemEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subscriptions_item_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs no id lookup, so it cannot fail for a missing view. A root that is not a LinearLayout
   * still throws ClassCastException on the cast.
   */
  @NonNull
  public static SubscriptionsItemEmptyBinding bind(@NonNull View rootView) {
    return new SubscriptionsItemEmptyBinding((LinearLayout) rootView);
  }

  private static SubscriptionsItemEmptyBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
