/*
 * Generated-style implementation of HomeBottomSheetItemTicketBinding: the views are found once by id; setting the variable
 * marks the binding dirty, and the next frame applies it to the views.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class HomeBottomSheetItemTicketBindingImpl extends HomeBottomSheetItemTicketBinding {

  /**
   * Passed to mapBindings as the set of included layouts; with none, only views listed in
   * sViewsWithIds and the root are collected.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the array that mapBindings returns: item_container goes to
   * slot 1 and ticket_name to slot 2, while slot 0 is the root view.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.item_container, 1);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.ticket_name, 2);
  }

  /**
   * Bit 0x1 means the data variable must be applied. The field starts with every bit set, the
   * constructor's invalidateAll narrows it to 0x1, and it is only read or written inside
   * synchronized (this).
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public HomeBottomSheetItemTicketBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 3 is the root slot plus the two id'd views, so the constructor below can read
    // bindings[0] through bindings[2].
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private HomeBottomSheetItemTicketBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means no observable is registered by this binding; slot 1 is cast
    // to the item's FrameLayout and slot 2 to its text view.
    super(bindingComponent, root, 0, (android.widget.FrameLayout) bindings[1], (androidx.appcompat.widget.AppCompatTextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Sets the dirty bit and schedules the first executeBindings, so a freshly built item is bound
    // on the next frame.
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
    // Lets generic code set the item by variable id; a value that is not a HomeTicket makes the
    // cast throw ClassCastException.
    if (BR.data == variableId) {
      setData((com.calberio.android.eticketing.data.home.HomeTicket) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setData(@Nullable com.calberio.android.eticketing.data.home.HomeTicket data) {
    this.mData = data;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of this binding that data changed; requestRebind then schedules
    // executeBindings instead of updating the view now.
    notifyPropertyChanged(BR.data);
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
      // Reads and clears the flags in one locked step, so a setData that lands during this bind
      // sets the bit again and gets its own later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    final com.calberio.android.eticketing.data.home.HomeTicket value = mData;
    // When the ticket is null, the name view keeps whatever it showed before; nothing is cleared.
    if ((dirtyFlags & 0x1L) != 0 && value != null) {
      com.calberio.android.eticketing.ui.home.HomeItemDataBindingAdapters.bindHomeTicketName(ticketName, value);
    }
  }
}
