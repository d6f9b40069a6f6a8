/*
 * View binding of roadalert_fragment: the road-alert subscriptions screen: the list of themes and the progress bar. inflate builds the layout (attached to the parent when
 * asked), bind looks the views up by id and fails with the missing id's name.
 */
package com.calberio.feature.transport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.feature.transport.R;

/**
 * Binds the road-alert screen: a FrameLayout root holding the progress bar and the subscription
 * RecyclerView.
 */
public final class RoadalertFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView subscriptionList;

  private RoadalertFragmentBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar progress, @NonNull RecyclerView subscriptionList) {
    this.rootView = rootView;
    this.progress = progress;
    this.subscriptionList = subscriptionList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoadalertFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A parent-less inflate: the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoadalertFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never handed to the inflater; the root is added with addView below
    // instead, which needs parent to be non-null when it is true.
    View root = inflater.inflate(R.layout.roadalert_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoadalertFragmentBinding bind(@NonNull View rootView) {
    // The id being looked up is kept in one variable so missing can name whichever of the two
    // views was absent.
    int id;
    id = R.id.progress;
    ProgressBar progress = rootView.findViewById(id);
    if (progress == null) {
      return missing(rootView, id);
    }
    id = R.id.subscription_list;
    RecyclerView subscriptionList = rootView.findViewById(id);
    if (subscriptionList == null) {
      return missing(rootView, id);
    }
    // Unlike the item bindings, the root is cast to FrameLayout; a layout with another root type
    // throws ClassCastException here.
    return new RoadalertFragmentBinding((FrameLayout) rootView, progress, subscriptionList);
  }

  /**
   * Always throws NullPointerException with the id's resource name; its return type only lets bind
   * return its call.
   */
  private static RoadalertFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
