/*
 * View binding of line_disruptions_disruption_item: one disruption row, the disruption view itself. inflate attaches to the parent when asked, bind takes the
 * root view as it is.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.is.android.views.disruptions.LineDisruptionView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * The layout's root is the disruption view itself, so the binding holds no child views.
 */
public final class LineDisruptionsDisruptionItemBinding implements ViewBinding {
  @NonNull
  private final LineDisruptionView rootView;

  /**
   * Private, so instances are built only by bind.
   */
  private LineDisruptionsDisruptionItemBinding(@NonNull LineDisruptionView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LineDisruptionView getRoot() {
    return rootView;
  }

  @NonNull
  public static LineDisruptionsDisruptionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineDisruptionsDisruptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to the parent by hand only when attachToParent is true. In
    // that case parent must not be null.
    View root = inflater.inflate(R.layout.line_disruptions_disruption_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LineDisruptionsDisruptionItemBinding bind(@NonNull View rootView) {
    // The argument is annotated non-null but is still checked here, so a null root fails at once
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a LineDisruptionView.
    return new LineDisruptionsDisruptionItemBinding((LineDisruptionView) rootView);
  }
}
