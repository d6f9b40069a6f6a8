/*
 * Generated-style implementation of ValidationHistoryHeaderBinding: the views are found once by id; setting the variable
 * marks the binding dirty, and the next frame applies it to the views.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class ValidationHistoryHeaderBindingImpl extends ValidationHistoryHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Left empty: no child view has an id to bind.
    sViewsWithIds = new android.util.SparseIntArray();
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public ValidationHistoryHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // A count of 1 means bindings[0] is the root, the TextView that executeBindings writes to.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private ValidationHistoryHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    ((View) bindings[0]).setTag(null);
    // Stores this binding on the root so it can be looked up again from that view.
    setRootTag(root);
    // Sets the one dirty bit so the first pass formats whatever item is set by then.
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
    // Any other id returns false, telling a caller that sets variables by id that this layout
    // lacks it.
    if (BR.item == variableId) {
      setItem((com.calberio.android.eticketing.ui.histories.HistoryItem.Header) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setItem(@Nullable com.calberio.android.eticketing.ui.histories.HistoryItem.Header item) {
    // The field is written outside the lock, which only guards the flags.
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
      // Snapshot and clear under the lock, so a setItem arriving while binding runs sets the bit
      // again and gets its own pass instead of being lost.
      mDirtyFlags = 0;
    }
    final com.calberio.android.eticketing.ui.histories.HistoryItem.Header value = mItem;
    // A null item skips the update: after setItem(null) the date last shown stays on screen.
    if ((dirtyFlags & 0x1L) != 0 && value != null) {
      com.calberio.android.eticketing.binding.BindingAdapters.dateFormat((android.widget.TextView) getRoot(), value.getDate());
    }
  }
}
