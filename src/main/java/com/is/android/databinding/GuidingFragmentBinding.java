/*
 * View binding of the guidance screen (guiding_fragment.xml): the status bar's backdrop, the back
 * and stop buttons, the new journey button, the centre-on-position and 3D buttons over the map.
 * The map and the steps pager are nested fragments put in their containers by the screen. bind
 * looks each view up by id and fails naming the first one missing.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.is.android.R;

/**
 * Every field is final and set once, so a new view tree needs a new call to bind or inflate.
 */
public final class GuidingFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View statusBarBackground;

  /**
   * back, stopGuidance and newJourney are typed as plain View. bind only checks that these ids
   * exist, not what widget class sits under them, so a caller that needs more than View methods
   * must cast.
   */
  @NonNull
  public final View back;

  @NonNull
  public final View stopGuidance;

  @NonNull
  public final View newJourney;

  /**
   * findViewById's generic return is cast to FloatingActionButton. If a view of another class sits
   * under this id or action_3d, bind throws ClassCastException instead of reporting a missing
   * view.
   */
  @NonNull
  public final FloatingActionButton actionCenterPosition;

  @NonNull
  public final FloatingActionButton action3d;

  /**
   * The constructor is private, so instances come only from bind, after every argument has been
   * checked to be non-null.
   */
  private GuidingFragmentBinding(@NonNull ConstraintLayout rootView, @NonNull View statusBarBackground,
      @NonNull View back, @NonNull View stopGuidance, @NonNull View newJourney,
      @NonNull FloatingActionButton actionCenterPosition, @NonNull FloatingActionButton action3d) {
    this.rootView = rootView;
    this.statusBarBackground = statusBarBackground;
    this.back = back;
    this.stopGuidance = stopGuidance;
    this.newJourney = newJourney;
    this.actionCenterPosition = actionCenterPosition;
    this.action3d = action3d;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GuidingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the ConstraintLayout root, which bind casts. Parent
    // still supplies the layout params.
    View root = inflater.inflate(R.layout.guiding_fragment, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GuidingFragmentBinding bind(@NonNull View rootView) {
    // The six ids are looked up in this order and the first one missing is the only one reported.
    int id = R.id.status_bar_background;
    View statusBarBackground = rootView.findViewById(id);
    if (statusBarBackground == null) {
      return missing(rootView, id);
    }
    id = R.id.back;
    View back = rootView.findViewById(id);
    if (back == null) {
      return missing(rootView, id);
    }
    id = R.id.stop_guidance;
    View stopGuidance = rootView.findViewById(id);
    if (stopGuidance == null) {
      return missing(rootView, id);
    }
    id = R.id.new_journey;
    View newJourney = rootView.findViewById(id);
    if (newJourney == null) {
      return missing(rootView, id);
    }
    id = R.id.action_center_position;
    FloatingActionButton actionCenterPosition = rootView.findViewById(id);
    if (actionCenterPosition == null) {
      return missing(rootView, id);
    }
    id = R.id.action_3d;
    FloatingActionButton action3d = rootView.findViewById(id);
    if (action3d == null) {
      return missing(rootView, id);
    }
    // The cast assumes the layout root is a ConstraintLayout; any other root throws
    // ClassCastException.
    return new GuidingFragmentBinding((ConstraintLayout) rootView, statusBarBackground, back, stopGuidance,
        newJourney, actionCenterPosition, action3d);
  }

  /**
   * This method always throws, naming the id in package:type/name form. Its return type only lets
   * bind write return missing(...).
   */
  private static GuidingFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
