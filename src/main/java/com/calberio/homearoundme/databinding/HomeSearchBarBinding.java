/*
 * View binding of home_search_bar: the home's search bar (proximity V1), its root
 * (searchContainerView, the layout whose constraints the bar moves), the search zone with its title,
 * the dimmed background behind it and the map buttons. inflate builds the layout (attached to the
 * parent when asked), bind finds the views in it.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calberio.homearoundme.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the views of one inflated home_search_bar layout; only bind creates it, after all seven
 * children have been found.
 */
public final class HomeSearchBarBinding implements ViewBinding {
  /**
   * Root of the layout, cast to ConstraintLayout in bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, exposed under its id name.
   */
  @NonNull
  public final ConstraintLayout searchContainerView;

  @NonNull
  public final View searchBackground;

  @NonNull
  public final FrameLayout goToClickZone;

  @NonNull
  public final TextView title;

  @NonNull
  public final FloatingActionButton back;

  @NonNull
  public final FloatingActionButton locateMe;

  @NonNull
  public final FloatingActionButton araroundme;

  @NonNull
  public final FloatingActionButton layersFab;

  /**
   * Receives the root and seven views; searchContainerView is filled in from the root rather than
   * passed separately.
   */
  private HomeSearchBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull View searchBackground,
      @NonNull FrameLayout goToClickZone,
      @NonNull TextView title,
      @NonNull FloatingActionButton back,
      @NonNull FloatingActionButton locateMe,
      @NonNull FloatingActionButton araroundme,
      @NonNull FloatingActionButton layersFab) {
    this.rootView = rootView;
    // Aliases the root, so constraints changed on searchContainerView apply to the view returned
    // by getRoot.
    this.searchContainerView = rootView;
    this.searchBackground = searchBackground;
    this.goToClickZone = goToClickZone;
    this.title = title;
    this.back = back;
    this.locateMe = locateMe;
    this.araroundme = araroundme;
    this.layersFab = layersFab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeSearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the bar's root; a non-null parent only supplies its layout
    // params.
    View root = inflater.inflate(R.layout.home_search_bar, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up searchBackground, goToClickZone, title, back, locateMe, araroundme and layersFab in
   * that order, and throws at the first one that is absent.
   */
  @NonNull
  public static HomeSearchBarBinding bind(@NonNull View rootView) {
    // Each lookup searches the whole tree under rootView; a null result means no view has that id.
    View searchBackground = rootView.findViewById(R.id.searchBackground);
    if (searchBackground == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.searchBackground)));
    }
    FrameLayout goToClickZone = rootView.findViewById(R.id.goToClickZone);
    if (goToClickZone == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.goToClickZone)));
    }
    // title must be a TextView; a view with this id but a different type fails with
    // ClassCastException at this assignment, not with the missing-view error.
    TextView title = rootView.findViewById(R.id.title);
    if (title == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.title)));
    }
    // back, locateMe, araroundme and layersFab are all FloatingActionButton fields, each checked
    // separately so the message names the exact one missing.
    FloatingActionButton back = rootView.findViewById(R.id.back);
    if (back == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.back)));
    }
    FloatingActionButton locateMe = rootView.findViewById(R.id.locateMe);
    if (locateMe == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.locateMe)));
    }
    FloatingActionButton araroundme = rootView.findViewById(R.id.araroundme);
    if (araroundme == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.araroundme)));
    }
    FloatingActionButton layersFab = rootView.findViewById(R.id.layersFab);
    if (layersFab == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.layersFab)));
    }
    // Reached only when all seven views were found; a root that is not a ConstraintLayout throws
    // ClassCastException here.
    return new HomeSearchBarBinding((ConstraintLayout) rootView, searchBackground, goToClickZone, title, back, locateMe, araroundme, layersFab);
  }
}
