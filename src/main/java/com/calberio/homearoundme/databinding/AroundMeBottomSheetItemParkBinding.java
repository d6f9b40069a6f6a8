/*
 * View binding of around_me_bottom_sheet_item_park: A car park of the around-me list: icon, name, free or total places and distance.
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
 * Keeps direct references to the card, icon and four text views of one inflated item, so callers
 * can fill them without searching the view tree again. Only bind creates instances, because the
 * constructor is private.
 */
public final class AroundMeBottomSheetItemParkBinding implements ViewBinding {
  /**
   * This is the inflated root. bind casts it to FrameLayout, so a layout whose root is another
   * type fails with a ClassCastException.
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
  public final TextView places;

  @NonNull
  public final TextView totalPlaces;

  @NonNull
  public final TextView distance;

  /**
   * Receives only views that bind has already found, so every field stays non-null for the life of
   * the binding.
   */
  private AroundMeBottomSheetItemParkBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView places, @NonNull TextView totalPlaces, @NonNull TextView distance) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.icon = icon;
    this.title = title;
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
   * Inflates with no parent. Without one, the root's layout_ attributes have nothing to build
   * LayoutParams from until the view is added somewhere.
   */
  @NonNull
  public static AroundMeBottomSheetItemParkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeBottomSheetItemParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and passes parent only so the root gets LayoutParams that suit
    // it. Attaching is done by hand below, so the view handed to bind is the item root and not the
    // parent.
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_park, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one that is absent.
   */
  @NonNull
  public static AroundMeBottomSheetItemParkBinding bind(@NonNull View rootView) {
    // The same variable is reused for every lookup, so missing receives the id of the lookup that
    // failed.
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
    return new AroundMeBottomSheetItemParkBinding((FrameLayout) rootView, cardView, icon, title, places, totalPlaces, distance);
  }

  /**
   * Never returns normally; its return type only lets bind write return missing(...). For example,
   * if places is absent, cardView, icon and title are found, then this throws with a message
   * ending in a name of the form package:id/places.
   */
  private static AroundMeBottomSheetItemParkBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
