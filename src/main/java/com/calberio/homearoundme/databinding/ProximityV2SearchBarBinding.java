/*
 * View binding of proximity_v2_search_bar: the home's search bar (proximity V2), its root
 * (rootSearchBar, the layout whose constraints the bar moves), the bar (searchContainer) with its
 * back button, address, progress wheel and information button, and the map buttons under it.
 * inflate builds the layout (attached to the parent when asked), bind finds the views in it.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calberio.homearoundme.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds direct references to the views of one inflated search bar, found once by bind so callers
 * reach them without further lookups; every field is final and non-null once built.
 */
public final class ProximityV2SearchBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootSearchBar;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView addressInput;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageButton informationButton;

  @NonNull
  public final FloatingActionButton actionCenterPosition;

  @NonNull
  public final FloatingActionButton actionMapOptions;

  @NonNull
  public final FloatingActionButton action3d;

  @NonNull
  public final FloatingActionButton actionMapCompass;

  private ProximityV2SearchBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout searchContainer,
      @NonNull ImageButton backButton,
      @NonNull TextView addressInput,
      @NonNull ProgressBar progress,
      @NonNull ImageButton informationButton,
      @NonNull FloatingActionButton actionCenterPosition,
      @NonNull FloatingActionButton actionMapOptions,
      @NonNull FloatingActionButton action3d,
      @NonNull FloatingActionButton actionMapCompass) {
    this.rootView = rootView;
    // rootSearchBar is never looked up in bind: it is set to the root itself, so rootSearchBar and
    // getRoot() give the same ConstraintLayout.
    this.rootSearchBar = rootView;
    this.searchContainer = searchContainer;
    this.backButton = backButton;
    this.addressInput = addressInput;
    this.progress = progress;
    this.informationButton = informationButton;
    this.actionCenterPosition = actionCenterPosition;
    this.actionMapOptions = actionMapOptions;
    this.action3d = action3d;
    this.actionMapCompass = actionMapCompass;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProximityV2SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout's root gets no layout params from a parent and the returned views
    // are not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProximityV2SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout attributes become layout params for it;
    // attaching is done below by hand, because with attachToRoot true inflate would return the
    // parent and bind would run on the wrong view.
    View root = inflater.inflate(R.layout.proximity_v2_search_bar, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProximityV2SearchBarBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, when a view is missing, it still holds that view's id
    // for the message after the block.
    int id;
    // Leaving this block by break means a required view was not found; returning from inside it is
    // the only way past the throw below.
    missingId: {
      id = R.id.searchContainer;
      // findViewById searches rootView and its descendants; the views are checked in this order,
      // so only the first missing one is reported.
      LinearLayout searchContainer = rootView.findViewById(id);
      if (searchContainer == null) {
        break missingId;
      }
      id = R.id.backButton;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }
      id = R.id.addressInput;
      TextView addressInput = rootView.findViewById(id);
      if (addressInput == null) {
        break missingId;
      }
      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }
      id = R.id.informationButton;
      ImageButton informationButton = rootView.findViewById(id);
      if (informationButton == null) {
        break missingId;
      }
      id = R.id.actionCenterPosition;
      FloatingActionButton actionCenterPosition = rootView.findViewById(id);
      if (actionCenterPosition == null) {
        break missingId;
      }
      id = R.id.actionMapOptions;
      FloatingActionButton actionMapOptions = rootView.findViewById(id);
      if (actionMapOptions == null) {
        break missingId;
      }
      id = R.id.action3d;
      FloatingActionButton action3d = rootView.findViewById(id);
      if (action3d == null) {
        break missingId;
      }
      id = R.id.actionMapCompass;
      FloatingActionButton actionMapCompass = rootView.findViewById(id);
      if (actionMapCompass == null) {
        break missingId;
      }
      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here rather than the missing-view message.
      return new ProximityV2SearchBarBinding((ConstraintLayout) rootView, searchContainer, backButton,
          addressInput, progress, informationButton, actionCenterPosition, actionMapOptions, action3d,
          actionMapCompass);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // absent view, e.g. the backButton entry when only the back button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
