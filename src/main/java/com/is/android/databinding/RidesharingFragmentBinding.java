/*
 * View binding of ridesharing_fragment, the carpooling menu: a scrolling column whose section
 * container receives one row per menu entry.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.is.android.R;

public final class RidesharingFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout containerRidesharingSection;

  /**
   * Only the scrolling root and the section container are kept. Any other view of the layout is
   * reached through the root.
   */
  private RidesharingFragmentBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout containerRidesharingSection) {
    this.rootView = rootView;
    this.containerRidesharingSection = containerRidesharingSection;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RidesharingFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated without attaching, so the parent only supplies layout params. It is
    // added with addView only when attachToParent is true.
    View root = inflater.inflate(R.layout.ridesharing_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RidesharingFragmentBinding bind(@NonNull View rootView) {
    // The container is the one required view. If the layout lacks it, bind throws a
    // NullPointerException naming the missing resource id.
    int id = R.id.container_ridesharing_section;
    LinearLayout containerRidesharingSection = rootView.findViewById(id);
    if (containerRidesharingSection == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be the layout's NestedScrollView, because it is cast to that type here.
    return new RidesharingFragmentBinding((NestedScrollView) rootView, containerRidesharingSection);
  }
}
