/*
 * View binding of othermodes_fragment, the other-modes screen: the app bar holding the shared map's
 * container, the search field that filters the current tab's list, and the tabs' pager.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.is.android.R;

/**
 * Keeps the other-modes screen's four views, found once by bind, so the screen can reach the app
 * bar, search field, map container and pager directly.
 */
public final class OthermodesFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final SearchView filterSearchView;

  /**
   * Only the container is bound here; whatever is placed in it is added by other code at run time.
   */
  @NonNull
  public final FrameLayout mapFragmentContainer;

  @NonNull
  public final ViewPager pager;

  private OthermodesFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull SearchView filterSearchView, @NonNull FrameLayout mapFragmentContainer, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.filterSearchView = filterSearchView;
    this.mapFragmentContainer = mapFragmentContainer;
    this.pager = pager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * The only inflate overload here takes a parent and flag; the parent supplies layout parameters,
   * and addView attaches only when attachToParent is true, needing a non-null parent then.
   */
  @NonNull
  public static OthermodesFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.othermodes_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OthermodesFragmentBinding bind(@NonNull View rootView) {
    // Views are found in a fixed order, app bar, search field, map container, pager; the first
    // absent one stops bind, so only it is named in the error.
    int id = R.id.app_bar_layout;
    AppBarLayout appBarLayout = rootView.findViewById(id);
    if (appBarLayout == null) {
      return missing(rootView, id);
    }
    id = R.id.filter_search_view;
    SearchView filterSearchView = rootView.findViewById(id);
    if (filterSearchView == null) {
      return missing(rootView, id);
    }
    id = R.id.map_fragment_container;
    FrameLayout mapFragmentContainer = rootView.findViewById(id);
    if (mapFragmentContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.pager;
    ViewPager pager = rootView.findViewById(id);
    if (pager == null) {
      return missing(rootView, id);
    }
    // Reached only once all four lookups succeed; the root must be a CoordinatorLayout or this
    // cast throws.
    return new OthermodesFragmentBinding((CoordinatorLayout) rootView, appBarLayout, filterSearchView,
        mapFragmentContainer, pager);
  }

  /**
   * Always throws NullPointerException carrying the absent id's resource name; the return type
   * lets bind write return missing(...).
   */
  private static OthermodesFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
