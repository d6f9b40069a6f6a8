/*
 * Generated-style implementation of LoadingStateBinding: the views are found once by id; setting the variable
 * marks the binding dirty, and the next frame applies it to the views.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class LoadingStateBindingImpl extends LoadingStateBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // The progress bar gets slot 1; slot 0 is the root.
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.loading_progress, 1);
  }

  /**
   * Bit 0x1 marks isLoading as pending; it is read and written only under the instance lock.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public LoadingStateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root and the progress bar.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private LoadingStateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observable slots; only the plain Boolean variable drives this binding.
    super(bindingComponent, root, 0, (android.widget.ProgressBar) bindings[1]);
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
    // Dispatch by variable id; any other id returns false, and a non-Boolean value makes the cast
    // throw.
    if (BR.isLoading == variableId) {
      setIsLoading((java.lang.Boolean) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setIsLoading(@Nullable java.lang.Boolean isLoading) {
    // Stores the value first, so that the scheduled executeBindings reads the new one.
    this.mIsLoading = isLoading;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.isLoading);
    // Schedules the bind for the next frame instead of touching the view now.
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
      // Clearing under the same lock as the read means a setIsLoading made during the bind marks
      // the binding dirty again, so that change is not lost.
      mDirtyFlags = 0;
    }
    final java.lang.Boolean value = mIsLoading;
    // A null flag is skipped, so the veil keeps its last visibility.
    if ((dirtyFlags & 0x1L) != 0 && value != null) {
      // The whole veil is switched, not just the spinner: setIsLoading(true) shows the root on the
      // next frame, and false removes it from layout with GONE.
      getRoot().setVisibility(value ? View.VISIBLE : View.GONE);
    }
  }
}
