/*
 * View binding of schedules_stops_item_v2: a stop area row of the schedules lists, its name and
 * its town under it. inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Binding of one stop area row, built from an inflated root or from an existing row view through
 * bind.
 */
public final class SchedulesStopsItemV2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView city;

  /**
   * Private: only bind creates instances, after both text views are found.
   */
  private SchedulesStopsItemV2Binding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull TextView city) {
    this.rootView = rootView;
    this.name = name;
    this.city = city;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchedulesStopsItemV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchedulesStopsItemV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching keeps the row's layout params.
    View root = inflater.inflate(R.layout.schedules_stops_item_v2, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchedulesStopsItemV2Binding bind(@NonNull View rootView) {
    // Both lookups search from this row's root, so another row's name or city view is never picked
    // up.
    int id = R.id.name;
    TextView name = rootView.findViewById(id);
    if (name == null) {
      return missing(rootView, id);
    }
    id = R.id.city;
    TextView city = rootView.findViewById(id);
    if (city == null) {
      return missing(rootView, id);
    }
    // Throws a ClassCastException if the row's root is not a LinearLayout.
    return new SchedulesStopsItemV2Binding((LinearLayout) rootView, name, city);
  }

  private static SchedulesStopsItemV2Binding missing(View rootView, int id) {
    // Always throws; the message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
