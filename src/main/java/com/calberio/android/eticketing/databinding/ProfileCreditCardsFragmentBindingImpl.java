/*
 * Generated-style implementation of ProfileCreditCardsFragmentBinding: the views are found once by id; setting the variable
 * marks the binding dirty, and the next frame applies it to the views (and again on each change of the observable it holds).
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class ProfileCreditCardsFragmentBindingImpl extends ProfileCreditCardsFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // The root is slot 0 and the three views take slots 1 to 3, hence the 4 slots given to
    // mapBindings.
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.pull_to_refresh_layout, 1);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.credit_cards_list, 2);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.empty_cards, 3);
  }

  /**
   * Replaced by 0x1 as soon as the constructor calls invalidateAll.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ProfileCreditCardsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ProfileCreditCardsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One local field, slot 0, is reserved for the view model's view-state observable, so its
    // changes can reach onFieldChange.
    super(bindingComponent, root, 1, (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1], (androidx.recyclerview.widget.RecyclerView) bindings[2], (android.widget.TextView) bindings[3]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x1 is the only bit used; it stands for both a new view model and a change of its
      // state.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Only BR.viewModel is accepted; other ids return false, and a value of the wrong type throws
    // ClassCastException.
    if (BR.viewModel == variableId) {
      setViewModel((com.calberio.android.eticketing.ui.cards.UserCreditCardViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable com.calberio.android.eticketing.ui.cards.UserCreditCardViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Set under the monitor before the rebind request, so the rebind is sure to see it.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Called when the observable in slot 0 reports a change; setting bit 0x1 and returning true
    // makes the next rebind check the state again.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // Reading and clearing happen together, so a change reported during this pass sets the bit
      // again and is not lost.
      mDirtyFlags = 0;
    }
    final com.calberio.android.eticketing.ui.cards.UserCreditCardViewModel value = mViewModel;
    // Runs on every pass so slot 0 follows the current view model: after a switch from view model
    // A to B, B's state is observed and A's no longer is; a null view model registers nothing.
    updateRegistration(0, value == null ? null : value.getViewState());
    if ((dirtyFlags & 0x1L) != 0 && value != null) {
      // For example, state NODATA gives VISIBLE and any other state gives GONE; the list itself is
      // left as it is.
      emptyCards.setVisibility(value.getViewState().get() == com.calberio.android.eticketing.ui.cards.RetrieveState.NODATA ? View.VISIBLE : View.GONE);
    }
  }
}
