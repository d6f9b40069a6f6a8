/*
 * View binding of tod_detail_fragment: an on-demand line's zone: map, loading bar, offline notice with retry, primary button and detail sheet.
 * inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Binds the seven views of tod_detail_fragment; the coordinator view is the root itself, so only
 * six views are looked up.
 */
public final class TodDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout map;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout offlineContainer;

  @NonNull
  public final Button refreshButton;

  @NonNull
  public final MaterialButton detailPrimaryActionButton;

  @NonNull
  public final MaterialCardView detailBottomSheet;

  /**
   * This is not found by id: it is the same object as rootView and the value that getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  /**
   * No coordinator argument is taken, because the constructor sets that field from rootView.
   */
  private TodDetailFragmentBinding(@NonNull CoordinatorLayout rootView, @NonNull FrameLayout map, @NonNull ProgressBar progress, @NonNull LinearLayout offlineContainer, @NonNull Button refreshButton, @NonNull MaterialButton detailPrimaryActionButton, @NonNull MaterialCardView detailBottomSheet) {
    this.rootView = rootView;
    this.map = map;
    this.progress = progress;
    this.offlineContainer = offlineContainer;
    this.refreshButton = refreshButton;
    this.detailPrimaryActionButton = detailPrimaryActionButton;
    this.detailBottomSheet = detailBottomSheet;
    // Aliases the root, so code that uses coordinator or getRoot is working on one view.
    this.coordinator = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TodDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TodDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the CoordinatorLayout root is returned instead of the parent, and
    // bind can cast it.
    View root = inflater.inflate(R.layout.tod_detail_fragment, parent, false);
    if (attachToParent) {
      // Fails with a NullPointerException when the parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TodDetailFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups in fixed order; the first view that is missing ends bind with an exception
    // naming its id.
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
    id = R.id.offlineContainer;
    LinearLayout offlineContainer = rootView.findViewById(id);
    if (offlineContainer == null) {
      return missing(rootView, id);
    }
    id = R.id.refreshButton;
    Button refreshButton = rootView.findViewById(id);
    if (refreshButton == null) {
      return missing(rootView, id);
    }
    id = R.id.detailPrimaryActionButton;
    MaterialButton detailPrimaryActionButton = rootView.findViewById(id);
    if (detailPrimaryActionButton == null) {
      return missing(rootView, id);
    }
    id = R.id.detailBottomSheet;
    // The bottom sheet card must be present even though it is only looked up as a
    // MaterialCardView, and it must be of that type.
    MaterialCardView detailBottomSheet = rootView.findViewById(id);
    if (detailBottomSheet == null) {
      return missing(rootView, id);
    }
    // The root must be a CoordinatorLayout, because both rootView and coordinator hold it as that
    // type.
    return new TodDetailFragmentBinding((CoordinatorLayout) rootView, map, progress, offlineContainer, refreshButton, detailPrimaryActionButton, detailBottomSheet);
  }

  private static TodDetailFragmentBinding missing(View rootView, int id) {
    // Always throws, so the declared return type serves only bind's return statements.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
