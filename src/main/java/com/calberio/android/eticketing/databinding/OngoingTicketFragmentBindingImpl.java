/*
 * Generated-style implementation of OngoingTicketFragmentBinding: the views are found once by id; setting the variable
 * marks the binding dirty, and the next frame applies it to the views (and again on each change of the observable it holds).
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class OngoingTicketFragmentBindingImpl extends OngoingTicketFragmentBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // The name gets slot 1 and the time left slot 2; slot 0 is the root.
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.ticket_name, 1);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.remaining_time, 2);
  }

  /**
   * Bit 0x1 covers both the contract and its time left; either change sets it.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public OngoingTicketFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: the root and the two id'd text views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private OngoingTicketFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observable slot, slot 0, is used below for the contract's time left.
    super(bindingComponent, root, 1, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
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
    // Only contract is handled; other ids return false.
    if (BR.contract == variableId) {
      setContract((com.calberio.android.eticketing.data.OngoingContractItem) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setContract(@Nullable com.calberio.android.eticketing.data.OngoingContractItem contract) {
    // Stores the contract before scheduling the bind, so that the new contract is read.
    this.mContract = contract;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.contract);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Called by ViewDataBinding when the registered observable in slot 0 changes; setting the bit
    // and returning true makes it schedule a rebind, so the countdown text refreshes.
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
      mDirtyFlags = 0;
    }
    final com.calberio.android.eticketing.data.OngoingContractItem value = mContract;
    // Runs on every bind, even when the bit is clear, so slot 0 always watches the current
    // contract's observable; a new contract moves the listener, and null removes it.
    updateRegistration(0, value == null ? null : value.getRemainingTime());
    // With no contract, both texts keep their previous content.
    if ((dirtyFlags & 0x1L) != 0 && value != null) {
      ticketName.setText(value.getName());
      // The adapter gets the observable's current value, read here at bind time, not the
      // observable itself.
      com.calberio.android.eticketing.binding.BindingAdapters.bindRemainingTime(remainingTime, value.getRemainingTime().get());
    }
  }
}
