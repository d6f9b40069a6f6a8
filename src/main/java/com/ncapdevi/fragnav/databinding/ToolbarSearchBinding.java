/*
 * View binding of the toolbar_search layout: the search bar that NavController puts into the
 * collapsing toolbar layout. Its root is a CircularRevealFrameLayout so that the bar can open and
 * close with a circular reveal; it holds the back button, the text field and the clear button.
 * In the shape the view binding generator gives.
 */
package com.ncapdevi.fragnav.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.circularreveal.CircularRevealFrameLayout;
import com.ncapdevi.fragnav.R;

public final class ToolbarSearchBinding implements ViewBinding {
  @NonNull
  private final CircularRevealFrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton clear;

  @NonNull
  public final EditText searchEditText;

  private ToolbarSearchBinding(@NonNull CircularRevealFrameLayout rootView,
      @NonNull ImageButton backButton, @NonNull ImageButton clear,
      @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.clear = clear;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public CircularRevealFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.toolbar_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks the three views up in root; a missing one is reported by its id name.
   */
  @NonNull
  public static ToolbarSearchBinding bind(@NonNull View rootView) {
    int id = R.id.back_button;
    ImageButton backButton = rootView.findViewById(id);
    if (backButton != null) {
      id = R.id.clear;
      ImageButton clear = rootView.findViewById(id);
      if (clear != null) {
        id = R.id.search_edit_text;
        EditText searchEditText = rootView.findViewById(id);
        if (searchEditText != null) {
          return new ToolbarSearchBinding((CircularRevealFrameLayout) rootView, backButton, clear,
              searchEditText);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
