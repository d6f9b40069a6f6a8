/*
 * View binding of search_activity: the screen (rootView, also the root), the map's frame, the search
 * bar (its gradient background, container, title and icon, the card with the back button, the text
 * field and the clear button), the results list, the same-place error with its retry button, the
 * progress line and the map mode's locate and validate buttons. inflate attaches to the parent
 * when asked, bind looks the views up by id.
 */
package com.calberio.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calberio.design.compose.common.LoadableButtonView;
import com.calberio.search.R;

/**
 * Keeps every view of search_activity found once, so code reads fields instead of searching the
 * view tree again. An instance comes only from bind, because the constructor is private.
 */
public final class SearchActivityBinding implements ViewBinding {
  /**
   * The layout's root itself, cast from the view passed to bind; getRoot hands back this same
   * object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final Button errorRetryButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView locateMe;

  @NonNull
  public final FrameLayout map;

  @NonNull
  public final ProgressBar progress;

  /**
   * Declared as a plain View, so only View members are reachable without a cast.
   */
  @NonNull
  public final View searchBackground;

  @NonNull
  public final ConstraintLayout searchCardView;

  @NonNull
  public final ConstraintLayout searchContainer;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * A LoadableButtonView from the design module rather than a platform widget.
   */
  @NonNull
  public final LoadableButtonView validatePlace;

  private SearchActivityBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView clearButton, @NonNull LinearLayout errorLayout,
      @NonNull Button errorRetryButton, @NonNull ImageView icon, @NonNull ImageView locateMe,
      @NonNull FrameLayout map, @NonNull ProgressBar progress, @NonNull View searchBackground,
      @NonNull ConstraintLayout searchCardView, @NonNull ConstraintLayout searchContainer,
      @NonNull EditText searchEditText, @NonNull RecyclerView searchRecyclerView,
      @NonNull TextView toolbarTitle, @NonNull LoadableButtonView validatePlace) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clearButton = clearButton;
    this.errorLayout = errorLayout;
    this.errorRetryButton = errorRetryButton;
    this.icon = icon;
    this.locateMe = locateMe;
    this.map = map;
    this.progress = progress;
    this.searchBackground = searchBackground;
    this.searchCardView = searchCardView;
    this.searchContainer = searchContainer;
    this.searchEditText = searchEditText;
    this.searchRecyclerView = searchRecyclerView;
    this.toolbarTitle = toolbarTitle;
    this.validatePlace = validatePlace;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes have nothing to build layout params from,
    // so they are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets LayoutInflater build the root's layout
    // params from it and still return the root rather than the parent. The add is then done by
    // hand below.
    View root = inflater.inflate(R.layout.search_activity, parent, false);
    // Attaching needs a non-null parent; with attachToParent false, the parent only shapes the
    // layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind does the id checks, so a layout lacking any of the fifteen looked-up views fails here
    // as well.
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order and stops at the first one not found, so the error names only
   * that id. rootView must itself be a ConstraintLayout.
   */
  @NonNull
  public static SearchActivityBinding bind(@NonNull View rootView) {
    // id is reused for every lookup, so the value handed to missing is always the one that just
    // failed.
    int id = R.id.backButton;
    ImageView backButton = rootView.findViewById(id);
    if (backButton == null) {
      return missing(rootView, id);
    }
    id = R.id.clearButton;
    ImageView clearButton = rootView.findViewById(id);
    if (clearButton == null) {
      return missing(rootView, id);
    }
    id = R.id.errorLayout;
    LinearLayout errorLayout = rootView.findViewById(id);
    if (errorLayout == null) {
      return missing(rootView, id);
    }
    id = R.id.errorRetryButton;
    Button errorRetryButton = rootView.findViewById(id);
    if (errorRetryButton == null) {
      return missing(rootView, id);
    }
    id = R.id.icon;
    ImageView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.locateMe;
    ImageView locateMe = rootView.findViewById(id);
    if (locateMe == null) {
      return missing(rootView, id);
    }
    id = R.id.map;
    FrameLayout map = rootView.findViewById(id);
    if (map == null) {
      return missing(rootView, id);
    }
    id = R.id.progress;
    ProgressBar progress = rootView.findViewById(id);
    if (progress == null) {
      return missing(rootView, id);
    }
    id = R.id.searchBackground;
    View searchBackground = rootView.findViewById(id);
    if (searchBackground == null) {
      return missing(rootView, id);
    }
    id = R.id.searchCardView;
    ConstraintLayout searchCardView = rootView.findViewById(id);
    if (searchCardView == null) {
      return missing(rootView, id);
    }
    id = R.id.searchContainer;
    ConstraintLayout searchContainer = rootView.findViewById(id);
    if (searchContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.searchEditText;
    EditText searchEditText = rootView.findViewById(id);
    if (searchEditText == null) {
      return missing(rootView, id);
    }
    id = R.id.searchRecyclerView;
    RecyclerView searchRecyclerView = rootView.findViewById(id);
    if (searchRecyclerView == null) {
      return missing(rootView, id);
    }
    id = R.id.toolbarTitle;
    TextView toolbarTitle = rootView.findViewById(id);
    if (toolbarTitle == null) {
      return missing(rootView, id);
    }
    id = R.id.validatePlace;
    LoadableButtonView validatePlace = rootView.findViewById(id);
    if (validatePlace == null) {
      return missing(rootView, id);
    }
    // The cast throws ClassCastException when the view given to bind is not a ConstraintLayout,
    // after all lookups have passed.
    return new SearchActivityBinding((ConstraintLayout) rootView, backButton, clearButton,
        errorLayout, errorRetryButton, icon, locateMe, map, progress, searchBackground,
        searchCardView, searchContainer, searchEditText, searchRecyclerView, toolbarTitle,
        validatePlace);
  }

  /**
   * Never returns: it always throws, and the return type only lets bind write return missing(...).
   * getResourceName gives the full package:type/entry form, such as com.calberio.search:id/map for
   * the map frame.
   */
  private static SearchActivityBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
