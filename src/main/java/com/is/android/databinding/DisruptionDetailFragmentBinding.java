/*
 * View binding of disruption_detail_fragment: the disruption view, the progress bar shown while it
 * loads and the notice shown when it cannot be found. inflate attaches to the parent when asked,
 * bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;
import com.is.android.views.disruptions.LineDisruptionView;

/**
 * Holds the three views that bind found under a FrameLayout root. The fields are final and set
 * once, so a binding stays tied to the one view tree it was built from.
 */
public final class DisruptionDetailFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar disruptionDetailProgress;

  @NonNull
  public final TextView disruptionGone;

  @NonNull
  public final LineDisruptionView lineDisruptionView;

  /**
   * Private, so an instance only comes from bind, after every required view has been found.
   */
  private DisruptionDetailFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar disruptionDetailProgress, @NonNull TextView disruptionGone,
      @NonNull LineDisruptionView lineDisruptionView) {
    this.rootView = rootView;
    this.disruptionDetailProgress = disruptionDetailProgress;
    this.disruptionGone = disruptionGone;
    this.lineDisruptionView = lineDisruptionView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisruptionDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and the caller
    // must add getRoot() to one itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisruptionDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so a given parent only supplies layout params and bind always
    // receives the layout's own root. Attaching is left to addView below, so attachToParent true
    // needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.disruption_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisruptionDetailFragmentBinding bind(@NonNull View rootView) {
    // Views are looked up in a fixed order: progress bar, gone notice, disruption view. The first
    // id that is absent ends bind through missing, and later ids are not checked.
    int id = R.id.disruption_detail_progress;
    ProgressBar disruptionDetailProgress = rootView.findViewById(id);
    if (disruptionDetailProgress == null) {
      return missing(rootView, id);
    }
    id = R.id.disruption_gone;
    TextView disruptionGone = rootView.findViewById(id);
    if (disruptionGone == null) {
      return missing(rootView, id);
    }
    id = R.id.line_disruption_view;
    LineDisruptionView lineDisruptionView = rootView.findViewById(id);
    if (lineDisruptionView == null) {
      return missing(rootView, id);
    }
    // The cast requires the layout's root to be a FrameLayout; any other root class throws
    // ClassCastException here.
    return new DisruptionDetailFragmentBinding((FrameLayout) rootView, disruptionDetailProgress,
        disruptionGone, lineDisruptionView);
  }

  /**
   * Never returns normally, because it always throws; its return type only lets bind write return
   * missing(...). The message carries the full resource name of the absent id.
   */
  private static DisruptionDetailFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
