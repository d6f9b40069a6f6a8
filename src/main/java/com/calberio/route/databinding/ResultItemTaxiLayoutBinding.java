/*
 * View binding of result_item_taxi_layout: A taxi step: how many rides are available.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Binds result_item_taxi_layout: a LinearLayout root and one TextView found by the id distance.
 * This class writes nothing into the TextView.
 */
public final class ResultItemTaxiLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView distance;

  private ResultItemTaxiLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView distance) {
    this.rootView = rootView;
    this.distance = distance;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from its layout_ attributes until
   * a container adds it.
   */
  @NonNull
  public static ResultItemTaxiLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is added to parent by addView only when attachToParent is true, which requires a
   * non-null parent.
   */
  @NonNull
  public static ResultItemTaxiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.result_item_taxi_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemTaxiLayoutBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.distance;
    // The generic result is cast to TextView on assignment. A view with the id distance but of
    // another class throws ClassCastException, not the missing-view error.
    TextView distance = rootView.findViewById(id);
    if (distance == null) {
      return missing(rootView, id);
    }
    // A root that is not a LinearLayout throws ClassCastException on this cast.
    return new ResultItemTaxiLayoutBinding((LinearLayout) rootView, distance);
  }

  /**
   * Looks up the resource name of id for the message and always throws NullPointerException.
   */
  private static ResultItemTaxiLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
