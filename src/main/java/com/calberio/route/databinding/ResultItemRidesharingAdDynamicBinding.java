/*
 * View binding of result_item_ridesharing_ad_dynamic: A ridesharing offer step: the driver's picture and name, with the real-time mark of a dynamic offer.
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
 * Binds result_item_ridesharing_ad_dynamic. It has the same icon and title as the plain
 * ridesharing item, plus a second ImageView with the id realtime. The root is a LinearLayout.
 */
public final class ResultItemRidesharingAdDynamicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  /**
   * Looked up by the id realtime like the other views. A layout without it fails in bind even if
   * icon and title are present.
   */
  @NonNull
  public final ImageView realtime;

  @NonNull
  public final TextView title;

  private ResultItemRidesharingAdDynamicBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull ImageView realtime, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.realtime = realtime;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, no layout params come from the root's layout_ attributes, and the view is
   * not attached anywhere.
   */
  @NonNull
  public static ResultItemRidesharingAdDynamicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only informs the inflation. The view joins it through addView when attachToParent is
   * true, which needs a non-null parent.
   */
  @NonNull
  public static ResultItemRidesharingAdDynamicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.result_item_ridesharing_ad_dynamic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemRidesharingAdDynamicBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order is icon, realtime, title; the first absent id is the one reported. If
    // realtime and title are both missing, the message names realtime.
    id = R.id.icon;
    ImageView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.realtime;
    // The result is cast to ImageView on assignment. A view with that id but of another class
    // throws ClassCastException.
    ImageView realtime = rootView.findViewById(id);
    if (realtime == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // Casting the root to LinearLayout throws ClassCastException if the root has another class.
    return new ResultItemRidesharingAdDynamicBinding((LinearLayout) rootView, icon, realtime, title);
  }

  /**
   * Always throws NullPointerException whose message ends with the resource name of id.
   */
  private static ResultItemRidesharingAdDynamicBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
