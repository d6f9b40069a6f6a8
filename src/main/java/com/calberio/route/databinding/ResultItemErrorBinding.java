/*
 * View binding of result_item_error: An error card of the results, with the action it offers.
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
 * Binds the two TextViews of an error row. actionText is a TextView, not a Button, so any click
 * listener goes on that TextView; this class sets none.
 */
public final class ResultItemErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final TextView header;

  private ResultItemErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView actionText, @NonNull TextView header) {
    this.rootView = rootView;
    this.actionText = actionText;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultItemErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultItemErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps root as the error row itself, so
    // bind's cast to LinearLayout holds even when a parent is given.
    View root = inflater.inflate(R.layout.result_item_error, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemErrorBinding bind(@NonNull View rootView) {
    // actionText is checked before header, so when both are absent the exception names
    // actionText's ID.
    int id;
    id = R.id.actionText;
    TextView actionText = rootView.findViewById(id);
    if (actionText == null) {
      return missing(rootView, id);
    }
    id = R.id.header;
    TextView header = rootView.findViewById(id);
    if (header == null) {
      return missing(rootView, id);
    }
    // Both views were found. The root cast throws ClassCastException if the layout's root is not a
    // LinearLayout.
    return new ResultItemErrorBinding((LinearLayout) rootView, actionText, header);
  }

  /**
   * Reports the missing view by resource name through a NullPointerException. The return type
   * exists only so bind can write return missing(...).
   */
  private static ResultItemErrorBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
