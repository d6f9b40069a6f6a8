/*
 * View binding of around_me_bottom_sheet_item_bike_park: A bike park of the around-me list: icon, name, distance and stands.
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
 * Gives a bike park row its card, icon, name, stand count and distance views, each found once when
 * the row is bound.
 */
public final class AroundMeBottomSheetItemBikeParkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView capacity;

  @NonNull
  public final TextView distance;

  /**
   * Only bind calls this, with every view already checked non-null.
   */
  private AroundMeBottomSheetItemBikeParkBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull ImageView icon, @NonNull TextView title, @NonNull TextView capacity, @NonNull TextView distance) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.icon = icon;
    this.title = title;
    this.capacity = capacity;
    this.distance = distance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AroundMeBottomSheetItemBikeParkBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeBottomSheetItemBikeParkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches: with attach true it would return the parent, and bind would
    // search and cast the wrong view. The root is added afterwards instead.
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_bike_park, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AroundMeBottomSheetItemBikeParkBinding bind(@NonNull View rootView) {
    // Lookups run in a fixed order (card, icon, title, capacity, distance); the first id not found
    // stops binding and is reported.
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
    id = R.id.capacity;
    TextView capacity = rootView.findViewById(id);
    if (capacity == null) {
      return missing(rootView, id);
    }
    id = R.id.distance;
    TextView distance = rootView.findViewById(id);
    if (distance == null) {
      return missing(rootView, id);
    }
    // The root must be a FrameLayout for this cast to hold.
    return new AroundMeBottomSheetItemBikeParkBinding((FrameLayout) rootView, cardView, icon, title, capacity, distance);
  }

  private static AroundMeBottomSheetItemBikeParkBinding missing(View rootView, int id) {
    // Turns the int id into its readable resource name, so the error says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Always throws; the declared return type lets bind write return missing(...) in each check.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
