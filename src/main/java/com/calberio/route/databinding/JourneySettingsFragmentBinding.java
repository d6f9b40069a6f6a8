/*
 * View binding of journey_settings_fragment: The journey settings: the list of setting rows.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Wraps a FrameLayout root holding one required RecyclerView, list. bind is the only path to an
 * instance.
 */
public final class JourneySettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  private JourneySettingsFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JourneySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JourneySettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps root as the inflated FrameLayout
    // that bind needs. Attaching here would return parent instead.
    View root = inflater.inflate(R.layout.journey_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JourneySettingsFragmentBinding bind(@NonNull View rootView) {
    // Only list is looked up. If it is absent, missing throws naming that ID, and a root that is
    // not a FrameLayout fails the cast at the constructor call with ClassCastException.
    int id;
    id = R.id.list;
    RecyclerView list = rootView.findViewById(id);
    if (list == null) {
      return missing(rootView, id);
    }
    return new JourneySettingsFragmentBinding((FrameLayout) rootView, list);
  }

  private static JourneySettingsFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
