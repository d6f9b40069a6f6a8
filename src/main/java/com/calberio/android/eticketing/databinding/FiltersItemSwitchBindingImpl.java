/*
 * Generated-style implementation of FiltersItemSwitchBinding: setting the option marks the binding dirty, and the next frame shows its title, whether it is on, and whether it can be changed.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class FiltersItemSwitchBindingImpl extends FiltersItemSwitchBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.title, 1);
    // Title and switch sit at indexes 1 and 2 and the root at index 0, so mapBindings gets a size
    // of 3.
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.switch_value, 2);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public FiltersItemSwitchBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FiltersItemSwitchBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (com.google.android.material.switchmaterial.SwitchMaterial) bindings[2]);
    ((View) bindings[0]).setTag(null);
    // After the root's tag is cleared, setRootTag stores this binding on the root, and
    // invalidateAll then schedules the first pass.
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
    // Only BR.data is accepted, and the value is cast to a Switch item, so a value of another type
    // fails with a ClassCastException.
    if (BR.data == variableId) {
      setData((com.calberio.android.eticketing.data.filters.FiltersItem.Switch) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setData(@Nullable com.calberio.android.eticketing.data.filters.FiltersItem.Switch data) {
    this.mData = data;
    synchronized (this) {
      // Every setData sets the same single bit. Several calls before the next pass lead to one
      // pass that shows the last option.
      mDirtyFlags |= 0x1L;
    }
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
    final com.calberio.android.eticketing.data.filters.FiltersItem.Switch value = mData;
    // A null option skips all three updates, so the row keeps its previous title and switch state.
    if ((dirtyFlags & 0x1L) != 0 && value != null) {
      title.setText(value.getTitle());
      switchValue.setChecked(value.getChecked());
      // Checked and enabled are set independently, so a disabled switch still shows whether the
      // option is on.
      switchValue.setEnabled(value.getEnabled());
    }
  }
}
