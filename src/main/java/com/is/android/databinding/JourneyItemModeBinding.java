/*
 * View binding of journey_item_mode: a mode icon or an operator's logo of a journey's path
 * (modeIcon).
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
 * The only field beyond the root is modeIcon, and it is final and set once by the private
 * constructor.
 */
public final class JourneyItemModeBinding implements ViewBinding {
  @NonNull
  private final android.widget.FrameLayout rootView;

  @NonNull
  public final android.widget.ImageView modeIcon;

  private JourneyItemModeBinding(@NonNull android.widget.FrameLayout rootView, @NonNull android.widget.ImageView modeIcon) {
    this.rootView = rootView;
    this.modeIcon = modeIcon;
  }

  @Override
  @NonNull
  public android.widget.FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JourneyItemModeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JourneyItemModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind casts to FrameLayout. If
    // attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.journey_item_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JourneyItemModeBinding bind(@NonNull View view) {
    // The cast runs first, so a root of another type throws ClassCastException before modeIcon is
    // looked up.
    android.widget.FrameLayout rootView = (android.widget.FrameLayout) view;
    android.widget.ImageView modeIcon = view.findViewById(R.id.modeIcon);
    if (modeIcon == null) {
      // The message names the id with a fixed short string rather than a resolved resource name.
      throw new NullPointerException("Missing required view with ID: modeIcon");
    }
    return new JourneyItemModeBinding(rootView, modeIcon);
  }
}
