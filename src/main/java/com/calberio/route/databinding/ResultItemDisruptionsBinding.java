/*
 * View binding of result_item_disruptions: The disruption panel of a blocked route card: a header with its arrow, and the list unfolded under it.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.design.view.StopsExpandableLayout;
import com.calberio.route.R;

/**
 * Can be built by inflate or, as ResultItemBinding.bind does, by bind on a view already found
 * inside another layout. In that second case no inflation happens, and rootView is the included
 * panel.
 */
public final class ResultItemDisruptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This class only finds the StopsExpandableLayout and neither expands nor collapses it.
   */
  @NonNull
  public final StopsExpandableLayout disruptionsExpandable;

  @NonNull
  public final ImageView disruptionsHeaderArrow;

  /**
   * Looked up separately from rootView, though findViewById returns rootView itself when its own
   * ID matches. So this field is either a descendant with that ID or the root.
   */
  @NonNull
  public final LinearLayout disruptionsRoot;

  /**
   * Declared as plain View, so any view type carrying this ID passes the lookup.
   */
  @NonNull
  public final View divider;

  private ResultItemDisruptionsBinding(@NonNull LinearLayout rootView, @NonNull StopsExpandableLayout disruptionsExpandable, @NonNull ImageView disruptionsHeaderArrow, @NonNull LinearLayout disruptionsRoot, @NonNull View divider) {
    this.rootView = rootView;
    this.disruptionsExpandable = disruptionsExpandable;
    this.disruptionsHeaderArrow = disruptionsHeaderArrow;
    this.disruptionsRoot = disruptionsRoot;
    this.divider = divider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultItemDisruptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultItemDisruptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is only used for layout params at this step. When attaching is asked for, the next
    // lines add the panel, and root stays the panel's LinearLayout.
    View root = inflater.inflate(R.layout.result_item_disruptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemDisruptionsBinding bind(@NonNull View rootView) {
    // Checks run expandable, arrow, root, divider. The first absent ID ends binding, and when
    // called from ResultItemBinding.bind the exception propagates out of that call as well.
    int id;
    id = R.id.disruptionsExpandable;
    StopsExpandableLayout disruptionsExpandable = rootView.findViewById(id);
    if (disruptionsExpandable == null) {
      return missing(rootView, id);
    }
    id = R.id.disruptionsHeaderArrow;
    ImageView disruptionsHeaderArrow = rootView.findViewById(id);
    if (disruptionsHeaderArrow == null) {
      return missing(rootView, id);
    }
    id = R.id.disruptionsRoot;
    LinearLayout disruptionsRoot = rootView.findViewById(id);
    if (disruptionsRoot == null) {
      return missing(rootView, id);
    }
    id = R.id.divider;
    View divider = rootView.findViewById(id);
    if (divider == null) {
      return missing(rootView, id);
    }
    // The root must be a LinearLayout, or the cast throws ClassCastException after all four
    // lookups succeed.
    return new ResultItemDisruptionsBinding((LinearLayout) rootView, disruptionsExpandable, disruptionsHeaderArrow, disruptionsRoot, divider);
  }

  /**
   * Never returns normally. It throws NullPointerException whose message ends with the failed ID's
   * resource name.
   */
  private static ResultItemDisruptionsBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
