/*
 * View binding of result_item_vtc_operator_layout: A chauffeur-driven car step: the operator's logo, the mode, the service and its seats.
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
 * Binds result_item_vtc_operator_layout: a LinearLayout root holding one ImageView (icon) and
 * three TextViews (mode, nbSeats, serviceName). Each is found once in bind.
 */
public final class ResultItemVtcOperatorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView mode;

  /**
   * Found by the id nbSeats. This class sets no text on it.
   */
  @NonNull
  public final TextView nbSeats;

  @NonNull
  public final TextView serviceName;

  private ResultItemVtcOperatorLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView mode, @NonNull TextView nbSeats, @NonNull TextView serviceName) {
    this.rootView = rootView;
    this.icon = icon;
    this.mode = mode;
    this.nbSeats = nbSeats;
    this.serviceName = serviceName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes give no layout params, and the view stays
   * unattached.
   */
  @NonNull
  public static ResultItemVtcOperatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves only for layout params during inflation. addView attaches the view when
   * attachToParent is true, and parent must be non-null for that.
   */
  @NonNull
  public static ResultItemVtcOperatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.result_item_vtc_operator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemVtcOperatorLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The order of checks is icon, mode, nbSeats, serviceName, stopping at the first absent id. A
    // layout missing nbSeats and serviceName reports nbSeats only.
    id = R.id.icon;
    ImageView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.mode;
    // Each result is cast on assignment. A view with a matching id but the wrong class throws
    // ClassCastException instead of the missing-view error.
    TextView mode = rootView.findViewById(id);
    if (mode == null) {
      return missing(rootView, id);
    }
    id = R.id.nbSeats;
    TextView nbSeats = rootView.findViewById(id);
    if (nbSeats == null) {
      return missing(rootView, id);
    }
    id = R.id.serviceName;
    TextView serviceName = rootView.findViewById(id);
    if (serviceName == null) {
      return missing(rootView, id);
    }
    // The arguments must follow the constructor's order: root, icon, mode, nbSeats, serviceName.
    // Swapping two TextViews would compile but bind the wrong views.
    return new ResultItemVtcOperatorLayoutBinding((LinearLayout) rootView, icon, mode, nbSeats, serviceName);
  }

  /**
   * Always throws NullPointerException with the resource name of id. It never returns normally.
   */
  private static ResultItemVtcOperatorLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
