/*
 * View binding of around_me_detail_bottom_sheet_item_line_stop_point_lines: One line of a stop's detail card: the line's badge and, when it is disrupted, the disruption's mark.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.homearoundme.R;

/**
 * Holds the two images of one inflated around_me_detail_bottom_sheet_item_line_stop_point_lines
 * layout; bind is the only way to build one.
 */
public final class AroundMeDetailBottomSheetItemLineStopPointLinesBinding implements ViewBinding {
  /**
   * Root of the layout, cast to LinearLayout in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView lineIcon;

  @NonNull
  public final ImageView lineDisruption;

  /**
   * Only bind calls this, after both image lookups succeeded.
   */
  private AroundMeDetailBottomSheetItemLineStopPointLinesBinding(@NonNull LinearLayout rootView, @NonNull ImageView lineIcon, @NonNull ImageView lineDisruption) {
    this.rootView = rootView;
    this.lineIcon = lineIcon;
    this.lineDisruption = lineDisruption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AroundMeDetailBottomSheetItemLineStopPointLinesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false; the result is never added to a view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeDetailBottomSheetItemLineStopPointLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns the layout's root; a non-null parent still
    // gives it layout params.
    View root = inflater.inflate(R.layout.around_me_detail_bottom_sheet_item_line_stop_point_lines, parent, false);
    // When true the parent cannot be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up lineIcon first, then lineDisruption; if both are absent the exception names lineIcon,
   * the first one tried.
   */
  @NonNull
  public static AroundMeDetailBottomSheetItemLineStopPointLinesBinding bind(@NonNull View rootView) {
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
    // Throws ClassCastException if the layout's root is not a LinearLayout.
    return new AroundMeDetailBottomSheetItemLineStopPointLinesBinding((LinearLayout) rootView, lineIcon, lineDisruption);
  }

  /**
   * Never returns a binding: it always throws, and the return type exists so bind can return its
   * call.
   */
  private static AroundMeDetailBottomSheetItemLineStopPointLinesBinding missing(View rootView, int id) {
    // Resolves the id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
