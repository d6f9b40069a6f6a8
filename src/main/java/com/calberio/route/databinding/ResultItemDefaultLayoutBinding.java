/*
 * View binding of result_item_default_layout: A step of a mode without line: its circle icon, its name when shown and the route's criterion.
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
 * Binds the three views of a step layout under a LinearLayout root. All three are required, so
 * bind throws if the layout omits any of them.
 */
public final class ResultItemDefaultLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView criterion;

  @NonNull
  public final ImageView modeIcon;

  /**
   * findViewById still finds views whose visibility is GONE, so hiding modeName at runtime does
   * not affect binding. It only has to exist in the layout.
   */
  @NonNull
  public final TextView modeName;

  private ResultItemDefaultLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView criterion, @NonNull ImageView modeIcon, @NonNull TextView modeName) {
    this.rootView = rootView;
    this.criterion = criterion;
    this.modeIcon = modeIcon;
    this.modeName = modeName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultItemDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultItemDefaultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params at this point. The separate addView keeps root
    // as the step's own LinearLayout for bind.
    View root = inflater.inflate(R.layout.result_item_default_layout, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemDefaultLayoutBinding bind(@NonNull View rootView) {
    // Lookups run criterion, modeIcon, modeName. If more than one view is absent, only criterion's
    // ID, the earliest, is named.
    int id;
    id = R.id.criterion;
    TextView criterion = rootView.findViewById(id);
    if (criterion == null) {
      return missing(rootView, id);
    }
    id = R.id.modeIcon;
    ImageView modeIcon = rootView.findViewById(id);
    if (modeIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.modeName;
    TextView modeName = rootView.findViewById(id);
    if (modeName == null) {
      return missing(rootView, id);
    }
    // The root cast to LinearLayout happens after all three views are found and throws
    // ClassCastException for any other root type.
    return new ResultItemDefaultLayoutBinding((LinearLayout) rootView, criterion, modeIcon, modeName);
  }

  /**
   * Always throws NullPointerException with the resource name of the failed ID, so bind never
   * returns a partly filled binding.
   */
  private static ResultItemDefaultLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
