/*
 * View binding of around_me_bottom_sheet_item_park_and_ride: A park-and-ride of the around-me list: icon, name, kind, free or total places and distance.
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
 * Binds one park-and-ride row: a card, icon, title, description, two place counts and distance. It
 * is created only through bind.
 */
public final class AroundMeBottomSheetItemParkAndRideBinding implements ViewBinding {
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

  /**
   * Paired with totalPlaces below; the two have separate ids, so each can be found, filled or
   * hidden on its own.
   */
  @NonNull
  public final TextView places;

  @NonNull
  public final TextView totalPlaces;

  @NonNull
  public final TextView distance;

  /**
   * Stores the seven verified child views and the root.
   */
  private AroundMeBottomSheetItemParkAndRideBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView description, @NonNull TextView places, @NonNull TextView totalPlaces, @NonNull TextView distance) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.icon = icon;
    this.title = title;
    this.description = description;
    this.places = places;
    this.totalPlaces = totalPlaces;
    this.distance = distance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attach false, so the row is detached and has no container
   * layout parameters.
   */
  @NonNull
  public static AroundMeBottomSheetItemParkAndRideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A parent, if given, shapes the layout parameters. The row joins parent only when
   * attachToParent is true, through a later addView, so a null parent is allowed only with false.
   */
  @NonNull
  public static AroundMeBottomSheetItemParkAndRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_park_and_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up cardView, icon, title, description, places, totalPlaces and distance in that order.
   * Example: if places exists but totalPlaces does not, bind throws naming totalPlaces, and
   * distance is never searched.
   */
  @NonNull
  public static AroundMeBottomSheetItemParkAndRideBinding bind(@NonNull View rootView) {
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
    id = R.id.places;
    TextView places = rootView.findViewById(id);
    if (places == null) {
      return missing(rootView, id);
    }
    id = R.id.totalPlaces;
    TextView totalPlaces = rootView.findViewById(id);
    if (totalPlaces == null) {
      return missing(rootView, id);
    }
    id = R.id.distance;
    TextView distance = rootView.findViewById(id);
    if (distance == null) {
      return missing(rootView, id);
    }
    return new AroundMeBottomSheetItemParkAndRideBinding((FrameLayout) rootView, cardView, icon, title, description, places, totalPlaces, distance);
  }

  /**
   * Never returns normally; it throws a NullPointerException whose message carries the resource
   * name of the id that bind could not find.
   */
  private static AroundMeBottomSheetItemParkAndRideBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
