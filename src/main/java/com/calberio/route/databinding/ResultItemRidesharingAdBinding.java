/*
 * View binding of result_item_ridesharing_ad: A ridesharing offer step: the driver's picture and name.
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
 * Binds result_item_ridesharing_ad: a LinearLayout root holding an ImageView (icon) and a TextView
 * (title). These are found once in bind and kept in final fields.
 */
public final class ResultItemRidesharingAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private ResultItemRidesharingAdBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes give no layout params until a container adds the
   * view.
   */
  @NonNull
  public static ResultItemRidesharingAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is added only by the explicit addView, and only when attachToParent is true. parent
   * must then be non-null.
   */
  @NonNull
  public static ResultItemRidesharingAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.result_item_ridesharing_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemRidesharingAdBinding bind(@NonNull View rootView) {
    int id;
    // Checks icon and then title, stopping at the first absent one. A layout lacking both reports
    // only icon.
    id = R.id.icon;
    ImageView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // The root is cast to LinearLayout, which throws ClassCastException for any other root class.
    return new ResultItemRidesharingAdBinding((LinearLayout) rootView, icon, title);
  }

  /**
   * Builds the message from the resource name of id and always throws NullPointerException.
   */
  private static ResultItemRidesharingAdBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
