/*
 * View binding of around_me_accessible_item: a row of the accessible around-me list, a stop area's
 * name above the list of its next departures.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.homearoundme.R;

/**
 * Keeps the row's views, found once by id, so a list holder can set the name and the nested list
 * without further lookups.
 */
public final class AroundMeAccessibleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView stopAreaName;

  @NonNull
  public final RecyclerView nextDeparturesList;

  private AroundMeAccessibleItemBinding(@NonNull LinearLayout rootView, @NonNull TextView stopAreaName,
      @NonNull RecyclerView nextDeparturesList) {
    this.rootView = rootView;
    this.stopAreaName = stopAreaName;
    this.nextDeparturesList = nextDeparturesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are dropped; the three-argument form
   * with a parent keeps them.
   */
  @NonNull
  public static AroundMeAccessibleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeAccessibleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root, not the parent, must reach bind, so the inflater never attaches. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.around_me_accessible_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AroundMeAccessibleItemBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.stopAreaName;
    TextView stopAreaName = rootView.findViewById(id);
    if (stopAreaName == null) {
      return missing(rootView, id);
    }
    id = R.id.nextDeparturesList;
    RecyclerView nextDeparturesList = rootView.findViewById(id);
    if (nextDeparturesList == null) {
      return missing(rootView, id);
    }
    // Reached only when both views exist; a root that is not a LinearLayout fails the cast.
    return new AroundMeAccessibleItemBinding((LinearLayout) rootView, stopAreaName, nextDeparturesList);
  }

  private static AroundMeAccessibleItemBinding missing(View rootView, int id) {
    // The message names the view by its full resource name, in the form package:id/stopAreaName
    // when that row view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
