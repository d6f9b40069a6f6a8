/*
 * View binding of car_station_list_fragment: a car-sharing vehicle list, the text shown when it is empty and the station's main action button.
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
 * A plain view binding with no expressions and no variables. bind looks each view up once, and the
 * fields never change afterwards.
 */
public final class CarStationListFragmentBinding implements ViewBinding {
  /**
   * Kept private and handed out through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final android.widget.TextView errorMessage;

  @NonNull
  public final com.google.android.material.button.MaterialButton primaryActionButton;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  private CarStationListFragmentBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView, @NonNull android.widget.TextView errorMessage, @NonNull com.google.android.material.button.MaterialButton primaryActionButton, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.primaryActionButton = primaryActionButton;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarStationListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarStationListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent's layout parameters apply to
    // the root. When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(com.is.android.R.layout.car_station_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarStationListFragmentBinding bind(@NonNull View rootView) {
    // findChildViewById searches only below rootView. The lookups run in field order, and the
    // first id that is not found ends bind.
    android.widget.TextView errorMessage = ViewBindings.findChildViewById(rootView, com.is.android.R.id.errorMessage);
    // missing always throws, so this return never completes. It exists only so the method
    // compiles.
    if (errorMessage == null) { return missing(rootView, com.is.android.R.id.errorMessage); }
    com.google.android.material.button.MaterialButton primaryActionButton = ViewBindings.findChildViewById(rootView, com.is.android.R.id.primaryActionButton);
    if (primaryActionButton == null) { return missing(rootView, com.is.android.R.id.primaryActionButton); }
    androidx.recyclerview.widget.RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, com.is.android.R.id.recyclerView);
    if (recyclerView == null) { return missing(rootView, com.is.android.R.id.recyclerView); }
    // The cast requires the layout's root to be a ConstraintLayout; any other root throws a
    // ClassCastException here.
    return new CarStationListFragmentBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView, errorMessage, primaryActionButton, recyclerView);
  }

  /**
   * The return type lets bind write return missing(...). The method always throws a
   * NullPointerException naming the resource, for example "com.is.android:id/errorMessage".
   */
  private static CarStationListFragmentBinding missing(View rootView, int id) {
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
