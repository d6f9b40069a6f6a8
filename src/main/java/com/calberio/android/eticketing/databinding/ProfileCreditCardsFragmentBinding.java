/*
 * Data binding of profile_credit_cards_fragment: the saved payment cards, with pull to refresh and the no-card notice.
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

public abstract class ProfileCreditCardsFragmentBinding extends ViewDataBinding {
  /**
   * The rebind never touches the refresh layout, so its listener and spinner state are set by the
   * code holding the binding.
   */
  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout pullToRefreshLayout;

  /**
   * The rebind sets nothing on the list, so its adapter and layout manager come from the code
   * holding the binding.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView creditCardsList;

  /**
   * The subclass shows this only while the view model's view state is NODATA and hides it
   * otherwise.
   */
  @NonNull
  public final android.widget.TextView emptyCards;

  /**
   * Only the subclass's setViewModel writes this, so getViewModel returns null until one has been
   * set.
   */
  @Bindable
  protected com.calberio.android.eticketing.ui.cards.UserCreditCardViewModel mViewModel;

  protected ProfileCreditCardsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, androidx.swiperefreshlayout.widget.SwipeRefreshLayout pullToRefreshLayout, androidx.recyclerview.widget.RecyclerView creditCardsList, android.widget.TextView emptyCards) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pullToRefreshLayout = pullToRefreshLayout;
    this.creditCardsList = creditCardsList;
    this.emptyCards = emptyCards;
  }

  public abstract void setViewModel(@Nullable com.calberio.android.eticketing.ui.cards.UserCreditCardViewModel viewModel);

  @Nullable
  public com.calberio.android.eticketing.ui.cards.UserCreditCardViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ProfileCreditCardsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.profile_credit_cards_fragment, root, attachToRoot);
  }

  @NonNull
  public static ProfileCreditCardsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileCreditCardsFragmentBinding bind(@NonNull View view) {
    return (ProfileCreditCardsFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.profile_credit_cards_fragment);
  }
}
