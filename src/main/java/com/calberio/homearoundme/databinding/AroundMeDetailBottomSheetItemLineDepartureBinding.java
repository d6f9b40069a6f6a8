/*
 * View binding of around_me_detail_bottom_sheet_item_line_departure: One line of a stop point's detail card: the line's badge, the destination and the next departure times.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.homearoundme.R;

/**
 * Holds the line, destination and departures texts of one inflated
 * around_me_detail_bottom_sheet_item_line_departure layout; instances come only from bind.
 */
public final class AroundMeDetailBottomSheetItemLineDepartureBinding implements ViewBinding {
  /**
   * The layout's root, typed as LinearLayout because bind casts the given root to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView line;

  @NonNull
  public final TextView destination;

  @NonNull
  public final TextView departures;

  /**
   * Private; bind is the only caller and passes only views it has found.
   */
  private AroundMeDetailBottomSheetItemLineDepartureBinding(@NonNull LinearLayout rootView, @NonNull TextView line, @NonNull TextView destination, @NonNull TextView departures) {
    this.rootView = rootView;
    this.line = line;
    this.destination = destination;
    this.departures = departures;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AroundMeDetailBottomSheetItemLineDepartureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the inflated root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeDetailBottomSheetItemLineDepartureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with false so the returned view is this layout's root, not the parent; the parent,
    // when given, only shapes the layout params.
    View root = inflater.inflate(R.layout.around_me_detail_bottom_sheet_item_line_departure, parent, false);
    // Attaching requires a non-null parent; a null parent with true throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds line, destination and departures in that order under rootView; the first one not found
   * ends the call with the missing-view exception.
   */
  @NonNull
  public static AroundMeDetailBottomSheetItemLineDepartureBinding bind(@NonNull View rootView) {
    // Reused for each lookup so that missing is always given the id that just failed.
    int id;
    id = R.id.line;
    TextView line = rootView.findViewById(id);
    if (line == null) {
      return missing(rootView, id);
    }
    id = R.id.destination;
    TextView destination = rootView.findViewById(id);
    if (destination == null) {
      return missing(rootView, id);
    }
    id = R.id.departures;
    TextView departures = rootView.findViewById(id);
    if (departures == null) {
      return missing(rootView, id);
    }
    // A root that is not a LinearLayout fails here with ClassCastException, after all three
    // children were found.
    return new AroundMeDetailBottomSheetItemLineDepartureBinding((LinearLayout) rootView, line, destination, departures);
  }

  /**
   * Always throws; the binding return type only lets bind return its call.
   */
  private static AroundMeDetailBottomSheetItemLineDepartureBinding missing(View rootView, int id) {
    // Turns the numeric id into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
