/*
 * View binding of journey_item_line: a line badge of a journey's path (lineIcon) with its
 * disruption mark (disruptionIcon).
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * Every field is final and set once by the private constructor. getRoot returns the FrameLayout
 * that bind was given.
 */
public final class JourneyItemLineBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.ImageView disruptionIcon;

  @NonNull
  public final android.widget.ImageView lineIcon;

  /**
   * The constructor is private, so instances come only from bind, after both icons have been
   * found.
   */
  private JourneyItemLineBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.ImageView disruptionIcon, @NonNull android.widget.ImageView lineIcon) {
    this.rootView = rootView;
    this.disruptionIcon = disruptionIcon;
    this.lineIcon = lineIcon;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JourneyItemLineBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JourneyItemLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind casts to FrameLayout.
    View root = inflater.inflate(R.layout.journey_item_line, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must not be null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JourneyItemLineBinding bind(@NonNull View view) {
    // The cast runs before any lookup, so a root that is not a FrameLayout throws
    // ClassCastException before a missing icon could be reported.
    android.widget.FrameLayout rootView = (android.widget.FrameLayout) view;
    // disruptionIcon is checked before lineIcon, so when both are absent only disruptionIcon is
    // named.
    android.widget.ImageView disruptionIcon = view.findViewById(R.id.disruptionIcon);
    if (disruptionIcon == null) {
      // The message carries a fixed short name, not the resource name from getResourceName as in
      // the other view bindings.
      throw new NullPointerException("Missing required view with ID: disruptionIcon");
    }
    android.widget.ImageView lineIcon = view.findViewById(R.id.lineIcon);
    if (lineIcon == null) {
      throw new NullPointerException("Missing required view with ID: lineIcon");
    }
    // Both icons are known to be non-null at this point, which matches their @NonNull fields.
    return new JourneyItemLineBinding(rootView, disruptionIcon, lineIcon);
  }
}
