/*
 * View binding of result_item_line_layout: A public transport step: the mode icon, the line badge and its disruption mark.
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
import com.calberio.route.R;

/**
 * Binds result_item_line_layout: a LinearLayout root with three ImageViews found under it.
 * itemLineRoot and the private root are the same view object, so either one can be used to change
 * the whole item.
 */
public final class ResultItemLineLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object that getRoot returns, exposed under the root's own id. bind does not look it
   * up; it reuses rootView.
   */
  @NonNull
  public final LinearLayout itemLineRoot;

  @NonNull
  public final ImageView disruptionIcon;

  @NonNull
  public final ImageView lineIcon;

  @NonNull
  public final ImageView modeIcon;

  private ResultItemLineLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLineRoot, @NonNull ImageView disruptionIcon, @NonNull ImageView lineIcon, @NonNull ImageView modeIcon) {
    this.rootView = rootView;
    this.itemLineRoot = itemLineRoot;
    this.disruptionIcon = disruptionIcon;
    this.lineIcon = lineIcon;
    this.modeIcon = modeIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater builds no layout params from the root's layout_ attributes.
   * The container that later adds the view then supplies its own default params.
   */
  @NonNull
  public static ResultItemLineLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation. It is touched directly only by addView,
   * so parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static ResultItemLineLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.result_item_line_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemLineLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order disruptionIcon, lineIcon, modeIcon and stop at the first absent
    // one. If lineIcon and modeIcon are both missing, only lineIcon is reported.
    id = R.id.disruptionIcon;
    ImageView disruptionIcon = rootView.findViewById(id);
    if (disruptionIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.lineIcon;
    ImageView lineIcon = rootView.findViewById(id);
    if (lineIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.modeIcon;
    ImageView modeIcon = rootView.findViewById(id);
    if (modeIcon == null) {
      return missing(rootView, id);
    }
    // rootView is cast twice, once for the root and once for itemLineRoot. A root that is not a
    // LinearLayout throws ClassCastException here.
    return new ResultItemLineLayoutBinding((LinearLayout) rootView, (LinearLayout) rootView, disruptionIcon, lineIcon, modeIcon);
  }

  /**
   * Always throws NullPointerException naming the missing id's resource, such as
   * <package>:id/lineIcon. It never returns normally.
   */
  private static ResultItemLineLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
