/*
 * Generated-style implementation of ProfileCreditCardItemBinding: the views are found once by id; setting the variable
 * marks the binding dirty, and the next frame applies it to the views.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class ProfileCreditCardItemBindingImpl extends ProfileCreditCardItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // The root is slot 0 and the three views take slots 1 to 3, which is why mapBindings is asked
    // for 4 slots.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.card_number, 1);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.card_expiration, 2);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.delete_credit_card, 3);
  }

  /**
   * The constructor's invalidateAll at once replaces this all-ones start with 0x1.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ProfileCreditCardItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ProfileCreditCardItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields, so no observable is registered and a change inside the card shows
    // only after setCard or invalidateAll.
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.Button) bindings[3]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x1 is the only bit this binding uses; setting it schedules a full reformat of the
      // card.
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
    // Only BR.card is accepted; any other id returns false. A non-FormCard value for BR.card
    // throws ClassCastException on the cast.
    if (BR.card == variableId) {
      setCard((com.calberio.android.eticketing.ui.resumes.FormCard) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setCard(@Nullable com.calberio.android.eticketing.ui.resumes.FormCard card) {
    this.mCard = card;
    synchronized (this) {
      // Marks the card dirty under the monitor before asking for a rebind, so the rebind sees the
      // new bit.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.card);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Any reported field change marks bit 0x1 and is taken as handled, so the card is formatted
    // again on the next rebind.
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
      // The flags are cleared together with the read, so bits set during this pass trigger a new
      // one rather than being lost.
      mDirtyFlags = 0;
    }
    final com.calberio.android.eticketing.ui.resumes.FormCard value = mCard;
    // Both adapters run only when the bit is set and a card is present; setting the card to null
    // leaves the previous number and expiry on screen.
    if ((dirtyFlags & 0x1L) != 0 && value != null) {
      com.calberio.android.eticketing.binding.BindingAdapters.creditCardMask(cardNumber, value);
      com.calberio.android.eticketing.binding.BindingAdapters.creditCardExpire(cardExpiration, value);
    }
  }
}
