/*
 * View binding of around_me_detail_bottom_sheet_item_ridesharing_station_lines: One line of a ride-sharing station's detail card: the line's badge, its disruption mark and its name.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.homearoundme.R;

/**
 * Holds the badge, disruption image and title of one inflated
 * around_me_detail_bottom_sheet_item_ridesharing_station_lines layout; only bind creates it.
 */
public final class AroundMeDetailBottomSheetItemRidesharingStationLinesBinding implements ViewBinding {
  /**
   * The layout's root, stored after bind casts it to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lineIcon;

  @NonNull
  public final ImageView lineDisruption;

  @NonNull
  public final TextView title;

  /**
   * Private; bind passes the root and the three views it found, none of them null.
   */
  private AroundMeDetailBottomSheetItemRidesharingStationLinesBinding(@NonNull LinearLayout rootView, @NonNull ImageView lineIcon, @NonNull ImageView lineDisruption, @NonNull TextView title) {
    this.rootView = rootView;
    this.lineIcon = lineIcon;
    this.lineDisruption = lineDisruption;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AroundMeDetailBottomSheetItemRidesharingStationLinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate(inflater, null, false): the view is inflated on its own and not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeDetailBottomSheetItemRidesharingStationLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the call return the layout root itself; the parent, if
    // any, only determines its layout params.
    View root = inflater.inflate(R.layout.around_me_detail_bottom_sheet_item_ridesharing_station_lines, parent, false);
    // Needs a non-null parent when true; with null, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up lineIcon, lineDisruption and title in that order; the first absent id stops the call,
   * so later ids are not checked.
   */
  @NonNull
  public static AroundMeDetailBottomSheetItemRidesharingStationLinesBinding bind(@NonNull View rootView) {
    // Carries the id of the current lookup into missing.
    int id;
    id = R.id.lineIcon;
    ImageView lineIcon = rootView.findViewById(id);
    if (lineIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.lineDisruption;
    ImageView lineDisruption = rootView.findViewById(id);
    if (lineDisruption == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new AroundMeDetailBottomSheetItemRidesharingStationLinesBinding((LinearLayout) rootView, lineIcon, lineDisruption, title);
  }

  /**
   * Always throws NullPointerException; its return type only allows return missing(...) in bind.
   */
  private static AroundMeDetailBottomSheetItemRidesharingStationLinesBinding missing(View rootView, int id) {
    // The resource name makes the message show which id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
