/*
 * View binding of result_item_operator_layout: An operator's step: its logo, name and mode.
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
 * Binds result_item_operator_layout: a LinearLayout root holding one ImageView (icon) and two
 * TextViews (mode, title). Each is found once in bind and kept in a final field.
 */
public final class ResultItemOperatorLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView mode;

  @NonNull
  public final TextView title;

  private ResultItemOperatorLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView mode, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.mode = mode;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The short form inflates with no parent and never attaches. The caller must add getRoot to a
   * container itself.
   */
  @NonNull
  public static ResultItemOperatorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the view itself. addView does it only when attachToParent is true,
   * which requires a non-null parent.
   */
  @NonNull
  public static ResultItemOperatorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.result_item_operator_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemOperatorLayoutBinding bind(@NonNull View rootView) {
    int id;
    // findViewById searches the root and its descendants, so if an id repeats, the first match in
    // that walk is taken. The ids icon, mode and title are checked in that order.
    id = R.id.icon;
    ImageView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.mode;
    // The generic result is cast on assignment. A view with the right id but another class throws
    // ClassCastException instead of reaching missing.
    TextView mode = rootView.findViewById(id);
    if (mode == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // A root that is not a LinearLayout makes this cast throw ClassCastException.
    return new ResultItemOperatorLayoutBinding((LinearLayout) rootView, icon, mode, title);
  }

  /**
   * Turns the int id into its resource name for the message, then always throws
   * NullPointerException.
   */
  private static ResultItemOperatorLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
