/*
 * View binding of avoid_item_line: An avoided line chip: mode icon, line badge and the mark that removes it.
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
 * Holds the views of one inflated avoid_item_line chip: the root and its two icons.
 */
public final class AvoidItemLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView lineIcon;

  @NonNull
  public final ImageView modeIcon;

  /**
   * Private: only bind creates instances, once both icons are found.
   */
  private AvoidItemLineBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootLayout, @NonNull ImageView lineIcon, @NonNull ImageView modeIcon) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.lineIcon = lineIcon;
    this.modeIcon = modeIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvoidItemLineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters from a parent are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvoidItemLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so the binding wraps the layout's
    // own root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.avoid_item_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvoidItemLineBinding bind(@NonNull View rootView) {
    // lineIcon is looked up before modeIcon, and the first one absent throws through missing.
    int id;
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
    // rootLayout is not searched by id: the root view itself is passed twice, so rootLayout and
    // getRoot() return the same object. A root that is not a LinearLayout throws
    // ClassCastException.
    return new AvoidItemLineBinding((LinearLayout) rootView, (LinearLayout) rootView, lineIcon, modeIcon);
  }

  /**
   * Always throws NullPointerException naming the absent id's resource; the return type only lets
   * bind return its call.
   */
  private static AvoidItemLineBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
