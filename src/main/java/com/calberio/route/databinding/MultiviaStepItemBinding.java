/*
 * View binding of multivia_step_item: A via of the multi-via editor: its number, its place, its stay and the remove mark.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Each call to inflate or bind yields a new binding over its own set of views, so one inflated via
 * row gets one instance.
 */
public final class MultiviaStepItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * viaDuration, viaLabel and viaTitle are all TextViews, so only the IDs keep them apart.
   * Pointing an ID at the wrong TextView in the layout would not be caught here.
   */
  @NonNull
  public final TextView viaDuration;

  @NonNull
  public final TextView viaLabel;

  /**
   * The removal mark is a plain ImageView, and this class attaches no listener to it.
   */
  @NonNull
  public final ImageView viaRemove;

  @NonNull
  public final TextView viaTitle;

  private MultiviaStepItemBinding(@NonNull LinearLayout rootView, @NonNull TextView viaDuration, @NonNull TextView viaLabel, @NonNull ImageView viaRemove, @NonNull TextView viaTitle) {
    this.rootView = rootView;
    this.viaDuration = viaDuration;
    this.viaLabel = viaLabel;
    this.viaRemove = viaRemove;
    this.viaTitle = viaTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MultiviaStepItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MultiviaStepItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the row take layout params from the list container
    // while bind still receives the row's own root.
    View root = inflater.inflate(R.layout.multivia_step_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultiviaStepItemBinding bind(@NonNull View rootView) {
    // Checks run in the order duration, label, remove, title. If several views are absent, the
    // exception names only the first of them in that order.
    int id;
    id = R.id.viaDuration;
    TextView viaDuration = rootView.findViewById(id);
    if (viaDuration == null) {
      return missing(rootView, id);
    }
    id = R.id.viaLabel;
    TextView viaLabel = rootView.findViewById(id);
    if (viaLabel == null) {
      return missing(rootView, id);
    }
    id = R.id.viaRemove;
    ImageView viaRemove = rootView.findViewById(id);
    if (viaRemove == null) {
      return missing(rootView, id);
    }
    id = R.id.viaTitle;
    TextView viaTitle = rootView.findViewById(id);
    if (viaTitle == null) {
      return missing(rootView, id);
    }
    // The root must be a LinearLayout to match rootView's declared type; otherwise the cast throws
    // ClassCastException after all four lookups have already succeeded.
    return new MultiviaStepItemBinding((LinearLayout) rootView, viaDuration, viaLabel, viaRemove, viaTitle);
  }

  /**
   * Builds the message from the resource name of the ID that failed, so the exception text
   * identifies the view to restore in the layout.
   */
  private static MultiviaStepItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
