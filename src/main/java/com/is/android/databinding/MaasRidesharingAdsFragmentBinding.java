/*
 * View binding of maas_ridesharing_ads_fragment: the list of ride-share ads.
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
 * Holds the inflated ads-list layout: its root and the one required list view, both fixed at
 * construction, so callers reach them without searching the view tree again.
 */
public final class MaasRidesharingAdsFragmentBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Private, so every instance comes from bind, which has already checked that the list view
   * exists.
   */
  private MaasRidesharingAdsFragmentBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaasRidesharingAdsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaasRidesharingAdsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout parameters; attaching is done by addView
    // afterwards, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(com.is.android.R.layout.maas_ridesharing_ads_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaasRidesharingAdsFragmentBinding bind(@NonNull View rootView) {
    // Looked up among the views below the root rather than on the root itself; a null result means
    // the inflated layout lacks that id.
    androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, com.is.android.R.id.recyclerView);
    if (recyclerView == null) { return missing(rootView, com.is.android.R.id.recyclerView); }
    return new MaasRidesharingAdsFragmentBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, recyclerView);
  }

  /**
   * Never returns normally: it throws with the id's full resource name, and the return type only
   * lets bind write return missing(...).
   */
  private static MaasRidesharingAdsFragmentBinding missing(View rootView, int id) {
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
