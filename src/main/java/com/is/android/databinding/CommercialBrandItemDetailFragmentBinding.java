/*
 * View binding of commercial_brand_item_detail_fragment: a brand item's detail cards and the progress shown while they are read.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * A view binding with no variables. The progress bar and the list are found once in bind and fixed
 * from then on.
 */
public final class CommercialBrandItemDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * A ProgressBar, distinct from the recycler, so both stay reachable while the cards are being
   * read.
   */
  @NonNull
  public final android.widget.ProgressBar progress;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  private CommercialBrandItemDetailFragmentBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.widget.ProgressBar progress, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView) {
    this.rootView = rootView;
    this.progress = progress;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommercialBrandItemDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommercialBrandItemDetailFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with the parent so its layout parameters apply, then attaches only on request.
    // attachToParent set to true needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(com.is.android.R.layout.commercial_brand_item_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommercialBrandItemDetailFragmentBinding bind(@NonNull View rootView) {
    // The progress bar is looked up first; if it is absent, bind throws at once and the list is
    // never searched.
    android.widget.ProgressBar progress = ViewBindings.findChildViewById(rootView, com.is.android.R.id.progress);
    if (progress == null) { return missing(rootView, com.is.android.R.id.progress); }
    // findChildViewById looks only among rootView's descendants.
    androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, com.is.android.R.id.recyclerView);
    if (recyclerView == null) { return missing(rootView, com.is.android.R.id.recyclerView); }
    // The cast requires the layout's root to be a ConstraintLayout; any other root throws a
    // ClassCastException.
    return new CommercialBrandItemDetailFragmentBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, progress, recyclerView);
  }

  /**
   * Always throws a NullPointerException carrying the missing view's resource name. The return
   * type only lets bind write return missing(...).
   */
  private static CommercialBrandItemDetailFragmentBinding missing(View rootView, int id) {
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
