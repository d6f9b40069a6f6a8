/*
 * View binding of subscriptions_item_category: A category of transit passes: its name, the passes held in it and its information link.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Binds subscriptions_item_category: a LinearLayout root holding three TextViews (description,
 * informationLink, title) and a plain View (informationLinkSeparator). Each is found once in bind.
 */
public final class SubscriptionsItemCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView informationLink;

  /**
   * Typed as plain View, so any widget with the id informationLinkSeparator is accepted. This
   * class does not change its visibility.
   */
  @NonNull
  public final View informationLinkSeparator;

  @NonNull
  public final TextView title;

  private SubscriptionsItemCategoryBinding(@NonNull LinearLayout rootView, @NonNull TextView description, @NonNull TextView informationLink, @NonNull View informationLinkSeparator, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.informationLink = informationLink;
    this.informationLinkSeparator = informationLinkSeparator;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes give no layout params, and the caller must
   * attach the view.
   */
  @NonNull
  public static SubscriptionsItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is attached only by addView when attachToParent is true, which requires a non-null
   * parent.
   */
  @NonNull
  public static SubscriptionsItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.subscriptions_item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionsItemCategoryBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks is description, informationLink, informationLinkSeparator, title; the
    // first absent id is the one reported. A layout missing both informationLink and title names
    // informationLink.
    id = R.id.description;
    TextView description = rootView.findViewById(id);
    if (description == null) {
      return missing(rootView, id);
    }
    id = R.id.informationLink;
    // The result is cast to TextView on assignment. A view with this id but of another class
    // throws ClassCastException.
    TextView informationLink = rootView.findViewById(id);
    if (informationLink == null) {
      return missing(rootView, id);
    }
    id = R.id.informationLinkSeparator;
    View informationLinkSeparator = rootView.findViewById(id);
    if (informationLinkSeparator == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // The arguments follow the constructor's order. description, informationLink and title share
    // the TextView type, so a swap would compile but misbind.
    return new SubscriptionsItemCategoryBinding((LinearLayout) rootView, description, informationLink, informationLinkSeparator, title);
  }

  /**
   * Always throws NullPointerException naming the resource of id, such as <package>:id/title.
   */
  private static SubscriptionsItemCategoryBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
