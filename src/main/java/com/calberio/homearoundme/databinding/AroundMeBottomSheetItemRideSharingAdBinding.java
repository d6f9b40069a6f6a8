/*
 * View binding of around_me_bottom_sheet_item_ride_sharing_ad: A ride-sharing ad of the around-me list: driver picture, name, mode, from and to cities and distance.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.R;

/**
 * Holds the card, picture, title, description, from, to and distance views of one inflated item.
 * Only bind can build it, since the constructor is private.
 */
public final class AroundMeBottomSheetItemRideSharingAdBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so the layout's root element must be one, or a
   * ClassCastException follows.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView from;

  @NonNull
  public final TextView to;

  @NonNull
  public final TextView distance;

  /**
   * Receives all seven children already found by bind, so no field is null after construction.
   */
  private AroundMeBottomSheetItemRideSharingAdBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView description, @NonNull TextView from, @NonNull TextView to, @NonNull TextView distance) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.icon = icon;
    this.title = title;
    this.description = description;
    this.from = from;
    this.to = to;
    this.distance = distance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent. The root's layout_ attributes are then not applied as
   * LayoutParams until the view is added somewhere.
   */
  @NonNull
  public static AroundMeBottomSheetItemRideSharingAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeBottomSheetItemRideSharingAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never lets the inflater attach. The parent, when given, only supplies LayoutParams for the
    // root, so the returned view is the item and not the parent.
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_ride_sharing_ad, parent, false);
    // Attaching needs a non-null parent; a true flag with a null parent throws a
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up all seven children in order, and the first absent one ends the call with an
   * exception.
   */
  @NonNull
  public static AroundMeBottomSheetItemRideSharingAdBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, which ties the id passed to missing to the view that was not
    // found.
    int id;
    id = R.id.cardView;
    MaterialCardView cardView = rootView.findViewById(id);
    if (cardView == null) {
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
    id = R.id.description;
    TextView description = rootView.findViewById(id);
    if (description == null) {
      return missing(rootView, id);
    }
    id = R.id.from;
    TextView from = rootView.findViewById(id);
    if (from == null) {
      return missing(rootView, id);
    }
    id = R.id.to;
    TextView to = rootView.findViewById(id);
    if (to == null) {
      return missing(rootView, id);
    }
    id = R.id.distance;
    TextView distance = rootView.findViewById(id);
    if (distance == null) {
      return missing(rootView, id);
    }
    // Reached only when every lookup returned a view, so the constructor never sees a null.
    return new AroundMeBottomSheetItemRideSharingAdBinding((FrameLayout) rootView, cardView, icon, title, description, from, to, distance);
  }

  /**
   * Always throws. For example, with from absent, cardView, icon, title and description are found
   * first; the message then ends in the resource name package:id/from, and to and distance are
   * never looked up.
   */
  private static AroundMeBottomSheetItemRideSharingAdBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
