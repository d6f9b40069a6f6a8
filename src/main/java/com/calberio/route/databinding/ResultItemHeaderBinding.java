/*
 * View binding of result_item_header: The header text above the results.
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
 * The smallest binding here: one required TextView under a LinearLayout root.
 */
public final class ResultItemHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  private ResultItemHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps root as the header's own LinearLayout even when attaching, because addView is done
    // separately.
    View root = inflater.inflate(R.layout.result_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemHeaderBinding bind(@NonNull View rootView) {
    int id;
    // R.id.title is the same constant JourneyOperatorModeSettingsFragmentBinding uses. The search
    // covers only this rootView's tree, so the two layouts do not see each other's view.
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // A root that is not a LinearLayout fails this cast with ClassCastException.
    return new ResultItemHeaderBinding((LinearLayout) rootView, title);
  }

  /**
   * Throws NullPointerException naming the resource of the missing ID, here only ever the title
   * ID.
   */
  private static ResultItemHeaderBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
