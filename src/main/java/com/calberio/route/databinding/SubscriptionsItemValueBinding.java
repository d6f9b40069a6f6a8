/*
 * View binding of subscriptions_item_value: A transit pass: its operator's or mode's icon, its name, its information link and its switch.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Holds the four children of subscriptions_item_value together with the root, which also serves as
 * container.
 */
public final class SubscriptionsItemValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView explanationLink;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final SwitchCompat valueSwitch;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private SubscriptionsItemValueBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull TextView explanationLink, @NonNull ImageView icon, @NonNull TextView title, @NonNull SwitchCompat valueSwitch) {
    this.rootView = rootView;
    this.container = container;
    this.explanationLink = explanationLink;
    this.icon = icon;
    this.title = title;
    this.valueSwitch = valueSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionsItemValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionsItemValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's root with the parent's layout
    // params; it is added afterwards when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.subscriptions_item_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionsItemValueBinding bind(@NonNull View rootView) {
    int id;
    // The children are checked in the order explanationLink, icon, title, valueSwitch; the first
    // one absent stops the bind and is the only one named, so a layout lacking both icon and title
    // reports icon.
    id = R.id.explanationLink;
    TextView explanationLink = rootView.findViewById(id);
    if (explanationLink == null) {
      return missing(rootView, id);
    }
    id = R.id.icon;
    ImageView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    id = R.id.valueSwitch;
    SwitchCompat valueSwitch = rootView.findViewById(id);
    if (valueSwitch == null) {
      return missing(rootView, id);
    }
    // rootView and container are the same view; a root that is not a LinearLayout throws
    // ClassCastException here.
    return new SubscriptionsItemValueBinding((LinearLayout) rootView, (LinearLayout) rootView, explanationLink, icon, title, valueSwitch);
  }

  /**
   * Resolves the numeric id to its resource name before throwing, so the message is readable.
   */
  private static SubscriptionsItemValueBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
