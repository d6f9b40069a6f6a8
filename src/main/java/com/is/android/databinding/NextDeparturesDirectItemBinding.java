/*
 * View binding of next_departures_direct_item: a direct departure row (vehicle journey name, destination, time).
 * inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.calberio.core.ui.transport.UpcomingDepartureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Keeps the three row views found once by bind, so the journey name, destination and time of a
 * reused row can be set without looking them up again.
 */
public final class NextDeparturesDirectItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView vehicleJourneyNameText;

  @NonNull
  public final TextView destinationText;

  /**
   * Typed as UpcomingDepartureView: the generic findViewById result is cast to it in bind, so a
   * view with this id of another type fails there.
   */
  @NonNull
  public final UpcomingDepartureView timeText;

  private NextDeparturesDirectItemBinding(@NonNull LinearLayout rootView, @NonNull TextView vehicleJourneyNameText, @NonNull TextView destinationText, @NonNull UpcomingDepartureView timeText) {
    this.rootView = rootView;
    this.vehicleJourneyNameText = vehicleJourneyNameText;
    this.destinationText = destinationText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NextDeparturesDirectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NextDeparturesDirectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but false lets the root take the parent's layout parameters;
    // addView attaches it only on request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.next_departures_direct_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NextDeparturesDirectItemBinding bind(@NonNull View rootView) {
    // Holds the id being searched at each step, so missing can name exactly the view that was
    // absent.
    int id;
    id = R.id.vehicleJourneyNameText;
    TextView vehicleJourneyNameText = rootView.findViewById(id);
    if (vehicleJourneyNameText == null) {
      return missing(rootView, id);
    }
    id = R.id.destinationText;
    TextView destinationText = rootView.findViewById(id);
    if (destinationText == null) {
      return missing(rootView, id);
    }
    id = R.id.timeText;
    UpcomingDepartureView timeText = rootView.findViewById(id);
    if (timeText == null) {
      return missing(rootView, id);
    }
    // Reached only when all three lookups succeeded; the root itself must be a LinearLayout or
    // this cast throws.
    return new NextDeparturesDirectItemBinding((LinearLayout) rootView, vehicleJourneyNameText, destinationText, timeText);
  }

  /**
   * Always throws NullPointerException with the full resource name of the absent id, such as the
   * one for timeText; the return type just lets bind use return.
   */
  private static NextDeparturesDirectItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
