/*
 * View binding of subscriptions_settings_fragment: The transit passes the user holds: the list and its progress bar.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Holds the RecyclerView and the ProgressBar of subscriptions_settings_fragment under a
 * FrameLayout root.
 */
public final class SubscriptionsSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ProgressBar progressBar;

  private SubscriptionsSettingsFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.list = list;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays unattached.
   */
  @NonNull
  public static SubscriptionsSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionsSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens in the next step, and only
    // works with a non-null parent.
    View root = inflater.inflate(R.layout.subscriptions_settings_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionsSettingsFragmentBinding bind(@NonNull View rootView) {
    int id;
    // list is checked before progressBar, so when both are absent the exception names list.
    id = R.id.list;
    RecyclerView list = rootView.findViewById(id);
    if (list == null) {
      return missing(rootView, id);
    }
    id = R.id.progressBar;
    ProgressBar progressBar = rootView.findViewById(id);
    if (progressBar == null) {
      return missing(rootView, id);
    }
    // A root that is not a FrameLayout throws ClassCastException at this cast.
    return new SubscriptionsSettingsFragmentBinding((FrameLayout) rootView, list, progressBar);
  }

  /**
   * Always throws a NullPointerException whose message carries the resource name of the missing
   * id, so bind never returns a binding with a null field.
   */
  private static SubscriptionsSettingsFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
