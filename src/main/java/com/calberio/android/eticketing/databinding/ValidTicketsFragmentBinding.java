/*
 * Data binding of valid_tickets_fragment: the portfolio screen (profile line, pager of tickets with
 * its tabs and loading shimmer, the bottom validate button, the error view and the loading veil),
 * bound to the current contract, the bottom button's callback and the portfolio view model.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ValidTicketsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.button.MaterialButton btnBottomScan;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier contentBarrier;

  /**
   * A ConstraintLayout Group: visibility set on it is applied to every view it references, so one
   * call shows or hides the whole block.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Group dataBloc;

  /**
   * Binding of an included layout, not a view; its own views and variables are reached through it.
   */
  @NonNull
  public final MticketErrorViewBinding errorView;

  /**
   * Also the binding of an included layout rather than a single view.
   */
  @NonNull
  public final LoadingStateBinding loadingState;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 pager;

  @NonNull
  public final android.widget.FrameLayout pagerContainer;

  @NonNull
  public final androidx.constraintlayout.widget.Group profileBloc;

  @NonNull
  public final android.widget.ImageView profileIcon;

  @NonNull
  public final android.widget.TextView profileName;

  /**
   * Shimmer library container that sweeps a highlight over its children while its animation is
   * started.
   */
  @NonNull
  public final com.facebook.shimmer.ShimmerFrameLayout shimmerViewContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout summaryInfo;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout validTicketLayout;

  @Bindable
  protected com.calberio.android.eticketing.data.porfolio.PortfolioItem mCurrentContract;

  @Bindable
  protected com.calberio.sdk.tools.ButtonCallback mBottomButtonCallback;

  @Bindable
  protected com.calberio.android.eticketing.ui.portfolio.PortfolioViewModel mViewModel;

  protected ValidTicketsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton btnBottomScan,
      androidx.constraintlayout.widget.Barrier contentBarrier,
      androidx.constraintlayout.widget.Group dataBloc,
      MticketErrorViewBinding errorView,
      LoadingStateBinding loadingState,
      androidx.viewpager2.widget.ViewPager2 pager,
      android.widget.FrameLayout pagerContainer,
      androidx.constraintlayout.widget.Group profileBloc,
      android.widget.ImageView profileIcon,
      android.widget.TextView profileName,
      com.facebook.shimmer.ShimmerFrameLayout shimmerViewContainer,
      androidx.constraintlayout.widget.ConstraintLayout summaryInfo,
      com.google.android.material.tabs.TabLayout tabLayout,
      androidx.constraintlayout.widget.ConstraintLayout validTicketLayout) {
    // _localFieldCount is the number of observables the subclass tracks, passed up to
    // ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBottomScan = btnBottomScan;
    this.contentBarrier = contentBarrier;
    this.dataBloc = dataBloc;
    this.errorView = errorView;
    this.loadingState = loadingState;
    this.pager = pager;
    this.pagerContainer = pagerContainer;
    this.profileBloc = profileBloc;
    this.profileIcon = profileIcon;
    this.profileName = profileName;
    this.shimmerViewContainer = shimmerViewContainer;
    this.summaryInfo = summaryInfo;
    this.tabLayout = tabLayout;
    this.validTicketLayout = validTicketLayout;
  }

  /**
   * Abstract: how a new value reaches the views is up to the subclass; the getter below only
   * returns the stored field.
   */
  public abstract void setCurrentContract(@Nullable com.calberio.android.eticketing.data.porfolio.PortfolioItem currentContract);

  @Nullable
  public com.calberio.android.eticketing.data.porfolio.PortfolioItem getCurrentContract() {
    return mCurrentContract;
  }

  public abstract void setBottomButtonCallback(@Nullable com.calberio.sdk.tools.ButtonCallback bottomButtonCallback);

  @Nullable
  public com.calberio.sdk.tools.ButtonCallback getBottomButtonCallback() {
    return mBottomButtonCallback;
  }

  public abstract void setViewModel(@Nullable com.calberio.android.eticketing.ui.portfolio.PortfolioViewModel viewModel);

  @Nullable
  public com.calberio.android.eticketing.ui.portfolio.PortfolioViewModel getViewModel() {
    // Null until setViewModel has been called.
    return mViewModel;
  }

  @NonNull
  public static ValidTicketsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates and binds in one step; with attachToRoot false the view is not added to root.
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.valid_tickets_fragment, root, attachToRoot);
  }

  @NonNull
  public static ValidTicketsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the returned root view is detached and its layout params are not resolved against
    // any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidTicketsFragmentBinding bind(@NonNull View view) {
    // Wraps a view already inflated from valid_tickets_fragment; the cast relies on the binding
    // returned for that layout id being of this type.
    return (ValidTicketsFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.valid_tickets_fragment);
  }
}
