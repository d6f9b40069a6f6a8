/*
 * Generated-style implementation of FiltersItemHeaderBinding: setting the header marks the binding dirty, and the next frame shows its title.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class FiltersItemHeaderBindingImpl extends FiltersItemHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // No ids are mapped because the title is the root view itself.
    sViewsWithIds = new android.util.SparseIntArray();

  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public FiltersItemHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  private FiltersItemHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] is the root cast to TextView, so the layout's root must be a TextView.
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[0]);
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
    // Only BR.data is accepted, and the value is cast to a Header, so a value of another type
    // fails with a ClassCastException. Any other id is refused with false.
    if (BR.data == variableId) {
      setData((com.calberio.android.eticketing.data.filters.FiltersItem.Header) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setData(@Nullable com.calberio.android.eticketing.data.filters.FiltersItem.Header data) {
    this.mData = data;
    // The dirty bit is set under the same lock that executeBindings uses to read and clear it, so
    // a set made during a pass is never lost.
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    // Tells observers of the binding that data changed; requestRebind then schedules
    // executeBindings instead of updating the view now.
    notifyPropertyChanged(BR.data);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    final com.calberio.android.eticketing.data.filters.FiltersItem.Header value = mData;
    // Runs only when the bit is set and a header is present. For example, setData(null) after a
    // header titled Zones clears the bit but keeps showing Zones.
    if ((dirtyFlags & 0x1L) != 0 && value != null) {
      title.setText(value.getTitle());
    }
  }
}
