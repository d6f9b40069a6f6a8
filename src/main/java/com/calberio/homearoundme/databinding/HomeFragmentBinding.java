/*
 * View binding of home_fragment: the home screen's root (rootView, the layout whose constraints the
 * search bar delegates set) and the list of home cards (homeCards). inflate builds the layout
 * (attached to the parent when asked), bind finds the cards list in it.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calberio.homearoundme.R;

public final class HomeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ComposeView homeCards;

  @NonNull
  public final ConstraintLayout rootView;

  private HomeFragmentBinding(@NonNull ConstraintLayout rootView_, @NonNull ComposeView homeCards,
      @NonNull ConstraintLayout rootView) {
    this.rootView_ = rootView_;
    this.homeCards = homeCards;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    ComposeView homeCards = rootView.findViewById(R.id.homeCards);
    if (homeCards == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.homeCards)));
    }
    return new HomeFragmentBinding((ConstraintLayout) rootView, homeCards, (ConstraintLayout) rootView);
  }
}
