/*
 * View binding of modes_lines_flow_layout_text_view: a text of a row of modes and lines, the text
 * view itself.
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
 * Wraps a layout whose root is itself the text view, so there are no child fields and getRoot is
 * the only way to reach it.
 */
public final class ModesLinesFlowLayoutTextViewBinding implements ViewBinding {
  @NonNull
  private final android.widget.TextView rootView;

  private ModesLinesFlowLayoutTextViewBinding(@NonNull android.widget.TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public android.widget.TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ModesLinesFlowLayoutTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModesLinesFlowLayoutTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; addView attaches the view afterwards, so
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.modes_lines_flow_layout_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModesLinesFlowLayoutTextViewBinding bind(@NonNull View view) {
    // No id lookup is needed because the view is the root; a view that is not a TextView fails
    // this cast with ClassCastException.
    android.widget.TextView rootView = (android.widget.TextView) view;
    return new ModesLinesFlowLayoutTextViewBinding(rootView);
  }
}
