/*
 * View binding of around_me_accessible_fragment: the accessible around-me screen, its list of stop
 * areas, its progress indicator and its message shown when no stop area is found.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.homearoundme.R;

/**
 * Holds the layout's root and its three views, each looked up once by id, so callers reach them
 * without more lookups.
 */
public final class AroundMeAccessibleFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView nextDeparturesList;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView noAreas;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private AroundMeAccessibleFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView nextDeparturesList, @NonNull ProgressBar progress, @NonNull TextView noAreas) {
    this.rootView = rootView;
    this.nextDeparturesList = nextDeparturesList;
    this.progress = progress;
    this.noAreas = noAreas;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AroundMeAccessibleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML are not applied, since
    // LayoutInflater needs a parent to build layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AroundMeAccessibleFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when attachToParent is true, so the inflater returns the
    // layout's root rather than the parent, which is what bind needs. The root is then added by
    // hand, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.around_me_accessible_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AroundMeAccessibleFragmentBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so the failure path names the first view that is absent.
    int id;
    id = R.id.nextDeparturesList;
    RecyclerView nextDeparturesList = rootView.findViewById(id);
    if (nextDeparturesList == null) {
      return missing(rootView, id);
    }
    id = R.id.progress;
    ProgressBar progress = rootView.findViewById(id);
    if (progress == null) {
      return missing(rootView, id);
    }
    id = R.id.noAreas;
    TextView noAreas = rootView.findViewById(id);
    if (noAreas == null) {
      return missing(rootView, id);
    }
    // The cast holds only while the layout's root is a FrameLayout; any other root type throws
    // ClassCastException.
    return new AroundMeAccessibleFragmentBinding((FrameLayout) rootView, nextDeparturesList, progress, noAreas);
  }

  private static AroundMeAccessibleFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
