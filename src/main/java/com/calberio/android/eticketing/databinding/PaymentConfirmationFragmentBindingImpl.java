/*
 * Generated-style implementation of PaymentConfirmationFragmentBinding: the views are found once
 * by id; setting the view model marks the binding dirty, and the next frame shows the image,
 * texts and button of its payment state, the button's tap going to the view model's onClick.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;
import com.calberio.android.eticketing.ui.payments.PaymentConfirmationViewModel;

public class PaymentConfirmationFragmentBindingImpl extends PaymentConfirmationFragmentBinding {

  /**
   * The layout has no included layouts, so mapBindings has no nested bindings to build.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the bindings array; slot 0 is the root, so the four views
   * take slots 1 to 4 and mapBindings is asked for 5 slots.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.payment_image, 1);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.payment_title, 2);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.payment_description, 3);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.btn_bottom_scan, 4);
  }

  /**
   * Starts with every bit set, but the constructor's invalidateAll narrows it to 0x1 at once, the
   * only bit executeBindings reads.
   */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public PaymentConfirmationFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the inflated tree once and returns the views by slot, so no later lookups
    // by id are needed.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private PaymentConfirmationFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields, so no observable is watched: a change inside the view model shows
    // only after setViewModel or invalidateAll runs again.
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (android.widget.TextView) bindings[2],
        (android.widget.TextView) bindings[3], (com.google.android.material.button.MaterialButton) bindings[4]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    // Marks the binding dirty and requests a rebind; the views stay unfilled until a view model is
    // present at rebind time.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The flags are read and written under the binding's monitor so that a setter on one thread
    // and a running rebind on another do not lose a bit.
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
    if (BR.viewModel == variableId) {
      setViewModel((PaymentConfirmationViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable PaymentConfirmationViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // Bit 0x1 makes the next executeBindings read all four view-model values again.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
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
    final PaymentConfirmationViewModel viewModel = mViewModel;
    // The flags are cleared before this test, so with a null view model the pass is used up and
    // the views keep whatever they showed before.
    if ((dirtyFlags & 0x1L) == 0 || viewModel == null) {
      return;
    }
    com.calberio.android.eticketing.binding.BindingAdapters.bindPaymentImage(paymentImage, viewModel.getState());
    paymentTitle.setText(viewModel.getTitle());
    paymentDescription.setText(viewModel.getTextDesc());
    btnBottomScan.setText(viewModel.getTextBtn());
    // A new listener is installed on each pass and captures that pass's view model, so after
    // another setViewModel the taps reach the new one.
    btnBottomScan.setOnClickListener(v -> viewModel.onClick());
  }
}
