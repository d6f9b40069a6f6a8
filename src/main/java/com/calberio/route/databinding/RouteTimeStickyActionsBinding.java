/*
 * View binding of route_time_sticky_actions: The arrive-earlier and leave-later buttons under the results.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Binds route_time_sticky_actions. It has a ConstraintLayout root, two TextViews
 * (arriveEarlierButton, goLaterButton), a Guideline and a plain View used as a divider. All four
 * are found once in bind.
 */
public final class RouteTimeStickyActionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView arriveEarlierButton;

  @NonNull
  public final TextView goLaterButton;

  /**
   * A Guideline found by the id timeCenterHorizontalGuideline. It is kept so that code can read or
   * move it through the binding.
   */
  @NonNull
  public final Guideline timeCenterHorizontalGuideline;

  /**
   * Typed as plain View, so any widget carrying the id updateJourneyTimeDivider is accepted
   * without a class check.
   */
  @NonNull
  public final View updateJourneyTimeDivider;

  private RouteTimeStickyActionsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView arriveEarlierButton, @NonNull TextView goLaterButton, @NonNull Guideline timeCenterHorizontalGuideline, @NonNull View updateJourneyTimeDivider) {
    this.rootView = rootView;
    this.arriveEarlierButton = arriveEarlierButton;
    this.goLaterButton = goLaterButton;
    this.timeCenterHorizontalGuideline = timeCenterHorizontalGuideline;
    this.updateJourneyTimeDivider = updateJourneyTimeDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from its layout_ attributes until a
   * container adds it.
   */
  @NonNull
  public static RouteTimeStickyActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is touched directly only by addView, when attachToParent is true, so it must be
   * non-null then.
   */
  @NonNull
  public static RouteTimeStickyActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_time_sticky_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteTimeStickyActionsBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order arriveEarlierButton, goLaterButton, timeCenterHorizontalGuideline,
    // updateJourneyTimeDivider. Only the first absent id is reported.
    id = R.id.arriveEarlierButton;
    TextView arriveEarlierButton = rootView.findViewById(id);
    if (arriveEarlierButton == null) {
      return missing(rootView, id);
    }
    id = R.id.goLaterButton;
    TextView goLaterButton = rootView.findViewById(id);
    if (goLaterButton == null) {
      return missing(rootView, id);
    }
    id = R.id.timeCenterHorizontalGuideline;
    // The result is cast to Guideline on assignment. A view with this id but of another class
    // throws ClassCastException, not the missing-view error.
    Guideline timeCenterHorizontalGuideline = rootView.findViewById(id);
    if (timeCenterHorizontalGuideline == null) {
      return missing(rootView, id);
    }
    id = R.id.updateJourneyTimeDivider;
    // The only lookup here without a narrowing cast: a View result fits any view found.
    View updateJourneyTimeDivider = rootView.findViewById(id);
    if (updateJourneyTimeDivider == null) {
      return missing(rootView, id);
    }
    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new RouteTimeStickyActionsBinding((ConstraintLayout) rootView, arriveEarlierButton, goLaterButton, timeCenterHorizontalGuideline, updateJourneyTimeDivider);
  }

  /**
   * Always throws NullPointerException whose message ends with the resource name of id.
   */
  private static RouteTimeStickyActionsBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
