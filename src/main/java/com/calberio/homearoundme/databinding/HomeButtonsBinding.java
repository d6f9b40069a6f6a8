/*
 * View binding of home_buttons: the home screen's own buttons, the large button and the start
 * view's floating button. inflate builds the layout (attached to the parent when asked), bind finds
 * the views in it.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.homearoundme.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Holds the root and the two buttons of one inflated home_buttons layout, and is also used by
 * HomeFragmentBinding for the included copy.
 */
public final class HomeButtonsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, exposed under the include's id name.
   */
  @NonNull
  public final LinearLayout homeButtons;

  @NonNull
  public final ExtendedFloatingActionButton largeButton;

  @NonNull
  public final FloatingActionButton floatingActionButton;

  /**
   * Takes only the root and the two buttons; homeButtons is filled in from the root.
   */
  private HomeButtonsBinding(@NonNull LinearLayout rootView,
      @NonNull ExtendedFloatingActionButton largeButton,
      @NonNull FloatingActionButton floatingActionButton) {
    this.rootView = rootView;
    // Aliases the root, so getRoot and homeButtons return the same LinearLayout.
    this.homeButtons = rootView;
    this.largeButton = largeButton;
    this.floatingActionButton = floatingActionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.home_buttons, parent, false);
    // A true flag with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds largeButton and then floatingActionButton; the first absent id stops the call.
   */
  @NonNull
  public static HomeButtonsBinding bind(@NonNull View rootView) {
    // Left holding the last id tried, which the code after the block uses in the error message.
    int id;
    // break leaves this block and skips the return, reaching the throw with id still set: if
    // largeButton is found but floatingActionButton is not, the message names
    // floatingActionButton.
    missingId: {
      id = R.id.largeButton;
      ExtendedFloatingActionButton largeButton = rootView.findViewById(id);
      if (largeButton == null) {
        break missingId;
      }
      id = R.id.floatingActionButton;
      FloatingActionButton floatingActionButton = rootView.findViewById(id);
      if (floatingActionButton == null) {
        break missingId;
      }
      // Reached only when both buttons were found; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new HomeButtonsBinding((LinearLayout) rootView, largeButton, floatingActionButton);
    }
    // Reached only through a break, so id always names a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
