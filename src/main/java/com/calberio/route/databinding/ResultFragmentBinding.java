/*
 * View binding of result_fragment: One itinerary tab's results: the list, the progress bar and the error view with its refresh button.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Exposes the results list, the loading indicator and the error group as fields. Which state is
 * shown or hidden is left to the caller, because this class only finds the views and sets none of
 * their visibility.
 */
public final class ResultFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * errorIcon and errorText are found by searching the whole tree from the root, so nothing here
   * checks that they sit inside errorView.
   */
  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final LinearLayout errorView;

  @NonNull
  public final ProgressBar loading;

  /**
   * No click listener is set here. A refresh action needs to be wired on this Button by whoever
   * holds the binding.
   */
  @NonNull
  public final Button refreshButton;

  @NonNull
  public final RecyclerView resultList;

  private ResultFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView errorIcon, @NonNull TextView errorText, @NonNull LinearLayout errorView, @NonNull ProgressBar loading, @NonNull Button refreshButton, @NonNull RecyclerView resultList) {
    this.rootView = rootView;
    this.errorIcon = errorIcon;
    this.errorText = errorText;
    this.errorView = errorView;
    this.loading = loading;
    this.refreshButton = refreshButton;
    this.resultList = resultList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated FrameLayout stays the returned root even when attaching, because the attach
    // itself is done separately below.
    View root = inflater.inflate(R.layout.result_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultFragmentBinding bind(@NonNull View rootView) {
    // There are six lookups in field order. The first missing ID stops binding, and later views
    // are not checked.
    int id;
    id = R.id.errorIcon;
    ImageView errorIcon = rootView.findViewById(id);
    if (errorIcon == null) {
      return missing(rootView, id);
    }
    id = R.id.errorText;
    TextView errorText = rootView.findViewById(id);
    if (errorText == null) {
      return missing(rootView, id);
    }
    id = R.id.errorView;
    LinearLayout errorView = rootView.findViewById(id);
    if (errorView == null) {
      return missing(rootView, id);
    }
    id = R.id.loading;
    ProgressBar loading = rootView.findViewById(id);
    if (loading == null) {
      return missing(rootView, id);
    }
    id = R.id.refreshButton;
    Button refreshButton = rootView.findViewById(id);
    if (refreshButton == null) {
      return missing(rootView, id);
    }
    id = R.id.resultList;
    RecyclerView resultList = rootView.findViewById(id);
    if (resultList == null) {
      return missing(rootView, id);
    }
    // The cast to FrameLayout happens only after all six views are found, so a root type mismatch
    // surfaces last, as ClassCastException.
    return new ResultFragmentBinding((FrameLayout) rootView, errorIcon, errorText, errorView, loading, refreshButton, resultList);
  }

  private static ResultFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
