/*
 * View binding of schedules_lines_fragment: the lines list of the schedules, its in-list search field and its container.
 * inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Holds the three views of one inflated schedules_lines_fragment; instances come only from bind,
 * which throws rather than return a binding with a view missing.
 */
public final class SchedulesLinesFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout searchContainer;

  @NonNull
  public final SearchView searchView2;

  @NonNull
  public final RecyclerView recycleViewLines;

  /**
   * Private, so every instance has passed bind's id checks and each public field is non-null.
   */
  private SchedulesLinesFragmentBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout searchContainer, @NonNull SearchView searchView2, @NonNull RecyclerView recycleViewLines) {
    this.rootView = rootView;
    this.searchContainer = searchContainer;
    this.searchView2 = searchView2;
    this.recycleViewLines = recycleViewLines;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SchedulesLinesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SchedulesLinesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are worked out against it;
    // attachToRoot stays false so the inflater returns the layout's own root, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.schedules_lines_fragment, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null despite its @Nullable, or this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SchedulesLinesFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The one id variable is reused so that, on failure, missing reports the exact id whose lookup
    // returned null; the first absent view stops the lookup.
    id = R.id.searchContainer;
    FrameLayout searchContainer = rootView.findViewById(id);
    if (searchContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.searchView2;
    SearchView searchView2 = rootView.findViewById(id);
    if (searchView2 == null) {
      return missing(rootView, id);
    }
    id = R.id.recycleViewLines;
    RecyclerView recycleViewLines = rootView.findViewById(id);
    if (recycleViewLines == null) {
      return missing(rootView, id);
    }
    // The cast requires the layout's root to be a LinearLayout; any other root type fails here
    // with a ClassCastException.
    return new SchedulesLinesFragmentBinding((LinearLayout) rootView, searchContainer, searchView2, recycleViewLines);
  }

  private static SchedulesLinesFragmentBinding missing(View rootView, int id) {
    // getResourceName turns the int id into its full resource name, so the message names the view
    // and not a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
