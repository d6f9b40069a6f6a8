/*
 * View binding of launch_news_fragment: the news picture (imgAds) filling the screen, the close
 * button in its corner and the more-info button under it. inflate attaches to the parent when
 * asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Plain view binding with no variables or rebinds. It holds the root and three child views, found
 * once when bind runs.
 */
public final class LaunchNewsFragmentBinding implements ViewBinding {
  /**
   * Private, and reached only through getRoot, typed as the layout's root FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageView imgAds;

  @NonNull
  public final Button moreInfoButton;

  /**
   * Private, so instances come only from bind, which has checked every child first.
   */
  private LaunchNewsFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageButton closeButton,
      @NonNull ImageView imgAds, @NonNull Button moreInfoButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.imgAds = imgAds;
    this.moreInfoButton = moreInfoButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LaunchNewsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and attachToParent false, the view is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LaunchNewsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the parent only supplies layout params. The view is
    // added by hand below when attachToParent is true, and parent must then be non-null or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.launch_news_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LaunchNewsFragmentBinding bind(@NonNull View rootView) {
    // id is reused for each lookup so that, on failure, missing receives the id of the view that
    // was not found.
    int id = R.id.closeButton;
    ImageButton closeButton = rootView.findViewById(id);
    if (closeButton == null) {
      // missing always throws, so this return never yields a binding.
      return missing(rootView, id);
    }
    id = R.id.imgAds;
    ImageView imgAds = rootView.findViewById(id);
    if (imgAds == null) {
      return missing(rootView, id);
    }
    id = R.id.moreInfoButton;
    Button moreInfoButton = rootView.findViewById(id);
    if (moreInfoButton == null) {
      return missing(rootView, id);
    }
    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new LaunchNewsFragmentBinding((FrameLayout) rootView, closeButton, imgAds, moreInfoButton);
  }

  private static LaunchNewsFragmentBinding missing(View rootView, int id) {
    // Turns the id into its full resource name for the message, for example
    // "<package>:id/closeButton" when the close button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
