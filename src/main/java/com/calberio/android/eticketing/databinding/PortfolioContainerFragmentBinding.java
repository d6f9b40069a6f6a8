/*
 * View binding of portfolio_container_fragment: the container that holds the portfolio screen.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.android.eticketing.R;

/**
 * The layout's top element is itself the FragmentContainerView, so the binding has one view that
 * is also its root.
 */
public final class PortfolioContainerFragmentBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * The same object as rootView, exposed under the layout's id name.
   */
  @NonNull
  public final FragmentContainerView portfolioFragment;

  private PortfolioContainerFragmentBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView portfolioFragment) {
    this.rootView = rootView;
    this.portfolioFragment = portfolioFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PortfolioContainerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PortfolioContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters; the view is added
    // afterwards only when attachToParent is true, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.portfolio_container_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PortfolioContainerFragmentBinding bind(@NonNull View rootView) {
    // Throws ClassCastException unless the view is a FragmentContainerView; no id lookup is done,
    // so any such view is accepted.
    FragmentContainerView portfolioFragment = (FragmentContainerView) rootView;
    return new PortfolioContainerFragmentBinding(portfolioFragment, portfolioFragment);
  }
}
