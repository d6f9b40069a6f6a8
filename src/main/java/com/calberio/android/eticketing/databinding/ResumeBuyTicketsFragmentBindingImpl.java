/*
 * Maps the inflated resume_buy_tickets_fragment tree into the typed fields, watches view-model
 * observables and pushes their values into the views. Setters and observable callbacks only OR
 * bits into mDirtyFlags and request a rebind. executeBindings later takes and clears those flags
 * under the lock, re-reads only the dirty view-model properties, re-registers observers for them,
 * applies the values to the views and then runs the three included bindings. The checkbox is
 * two-way: its inverse listener writes user changes back into viewModel.acceptConditions. Bits 0x1
 * to 0x20 belong to the observed fields, 0x40 to 0x200 to the variables, and 0x400 means a full
 * refresh.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;

public class ResumeBuyTicketsFragmentBindingImpl extends ResumeBuyTicketsFragmentBinding {

  /**
   * Describes the include tags across 21 binding slots in total. The root (slot 0) includes
   * loading_state into slot 11. Slot 1 includes register_payment_means into slot 9. Slot 3
   * includes line_billing_address into slot 10. mapBindings uses this table to create child
   * bindings in those slots instead of raw views.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Views that have ids but no binding expressions get slots 12 to 20 here. The remaining slots up
   * to 8 are found through the binding tags that the constructor later clears.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(21);
    sIncludes.setIncludes(0, 
        new String[] {"loading_state"},
        new int[] {11},
        new int[] {com.calberio.android.eticketing.R.layout.loading_state});
    sIncludes.setIncludes(1, 
        new String[] {"register_payment_means"},
        new int[] {9},
        new int[] {com.calberio.android.eticketing.R.layout.register_payment_means});
    sIncludes.setIncludes(3, 
        new String[] {"line_billing_address"},
        new int[] {10},
        new int[] {com.calberio.android.eticketing.R.layout.line_billing_address});
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.register_oneclick_text, 12);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.credit_card_layout, 13);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.credit_card_barrier, 14);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.total_price_label, 15);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.separator_products_list, 16);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.installments_message, 17);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.accept_conditions_text, 18);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.register_data_info_text, 19);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.payment_root, 20);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  /**
   * Binding for the loading_state include. It is kept only in this private field and receives the
   * loading flag in executeBindings.
   */
  @NonNull
  private final com.calberio.android.eticketing.databinding.LoadingStateBinding mboundView01;
  // listeners
  private androidx.databinding.InverseBindingListener acceptConditionsCheckboxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
      // The runtime calls this when the checkbox's checked state changes. It reads the current
      // state and stores it in viewModel.acceptConditions. If there is no view model, or its
      // observable is null, the user's change is not stored anywhere.
      @Override
      public void onChange() {
          // Inverse of viewModel.acceptConditions.get()
          //         is viewModel.acceptConditions.set(checked)
          boolean callbackArg_0 = acceptConditionsCheckbox.isChecked();
          // localize variables for thread safety
          com.calberio.android.eticketing.ui.resumes.ResumePaymentViewModel viewModel = mViewModel;

          if (viewModel != null) {
              // viewModel.acceptConditions
              androidx.databinding.ObservableBoolean viewModelAcceptConditions = viewModel.getAcceptConditions();
              if (viewModelAcceptConditions != null) {
                  // Setting the observable fires the callback for slot 5, which marks 0x20 and
                  // schedules a rebind. That rebind calls setChecked with the same value, and the
                  // adapter skips it when the state already matches, so the round trip stops
                  // there.
                  viewModelAcceptConditions.set((callbackArg_0));
              }
          }
      }
  };
  // property field flags
  private long mDirtyFlags = 0xffffffffffffffffL;

  /**
   * mapBindings walks the view tree once and fills a 21-entry array indexed by the slots from
   * sIncludes, sViewsWithIds and the binding tags. The private constructor then picks entries from
   * that array by index.
   */
  public ResumeBuyTicketsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
  }
  private ResumeBuyTicketsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // 6 is the number of observable slots handled by onFieldChange (ids 0 to 5). Each cast index
      // must match the slot numbering; for example, creditCardsList is slot 2 and totalPriceText
      // is slot 4.
      super(bindingComponent, root, 6
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[18]
            , (com.calberio.android.eticketing.databinding.LineBillingAddressBinding) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[8]
            , (com.google.android.material.textview.MaterialTextView) bindings[7]
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (com.google.android.material.card.MaterialCardView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.compose.ui.platform.ComposeView) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.calberio.android.eticketing.databinding.RegisterPaymentMeansBinding) bindings[9]
            , (com.google.android.material.textview.MaterialTextView) bindings[19]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.view.View) bindings[16]
            , (com.google.android.material.textview.MaterialTextView) bindings[15]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            );
        // Clears the binding tags that mapBindings used to locate these views, since mapping is
        // complete.
        this.acceptConditionsCheckbox.setTag(null);
        // Links each included binding to this one as its container.
        setContainedBinding(this.billingAddress);
        this.btnBottomScan.setTag(null);
        this.buyWarning.setTag(null);
        this.creditCardsList.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.calberio.android.eticketing.databinding.LoadingStateBinding) bindings[11];
        setContainedBinding(this.mboundView01);
        this.noCreditCardLayout.setTag(null);
        this.productsList.setTag(null);
        setContainedBinding(this.registerCardContainer);
        this.resumeProductsListContainer.setTag(null);
        this.totalPriceText.setTag(null);
        // Stores this binding on the root view, so that a later bind on the same view can find it.
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x400 alone and schedules the first full pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because every mask in executeBindings includes 0x400.
                // That includes the one-time listener wiring and the visibility driven by
                // resources. The children keep their own flags, so each of them is invalidated
                // separately.
                mDirtyFlags = 0x400L;
        }
        registerCardContainer.invalidateAll();
        billingAddress.invalidateAll();
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while this binding or any included binding still has work pending. The
        // binding's own flags are read under the lock; the children are checked outside it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (registerCardContainer.hasPendingBindings()) {
            return true;
        }
        if (billingAddress.hasPendingBindings()) {
            return true;
        }
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.listSeparator == variableId) {
            setListSeparator((com.calberio.android.mticket.commons.ui.DividerItemDecoration) variable);
        }
        else if (BR.resumeProductAdapter == variableId) {
            setResumeProductAdapter((com.calberio.android.eticketing.ui.resumes.ResumeProductsListAdapter) variable);
        }
        else if (BR.creditCardAdapter == variableId) {
            setCreditCardAdapter((com.calberio.android.eticketing.ui.resumes.CreditCardListAdapter) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.calberio.android.eticketing.ui.resumes.ResumePaymentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Every setter follows the same order: store the value, set its dirty bit under the lock,
     * notify observers of this binding, then request a rebind. The views change only when
     * executeBindings runs.
     */
    public void setListSeparator(@Nullable com.calberio.android.mticket.commons.ui.DividerItemDecoration ListSeparator) {
        this.mListSeparator = ListSeparator;
        synchronized(this) {
            // 0x40 is tested only in mask 0x440, so a new separator repeats just the
            // addItemDecoration call.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.listSeparator);
        super.requestRebind();
    }
    public void setResumeProductAdapter(@Nullable com.calberio.android.eticketing.ui.resumes.ResumeProductsListAdapter ResumeProductAdapter) {
        this.mResumeProductAdapter = ResumeProductAdapter;
        synchronized(this) {
            // 0x80 is tested only in mask 0x480, so only the products list adapter is set again.
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.resumeProductAdapter);
        super.requestRebind();
    }
    public void setCreditCardAdapter(@Nullable com.calberio.android.eticketing.ui.resumes.CreditCardListAdapter CreditCardAdapter) {
        this.mCreditCardAdapter = CreditCardAdapter;
        synchronized(this) {
            // 0x100 is tested only in mask 0x500, so only the credit card list adapter is set
            // again.
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.creditCardAdapter);
        super.requestRebind();
    }
    public void setViewModel(@Nullable com.calberio.android.eticketing.ui.resumes.ResumePaymentViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x200 is part of every view-model mask (0x6xx), so a new view model re-reads and
            // re-registers all four properties.
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        registerCardContainer.setLifecycleOwner(lifecycleOwner);
        billingAddress.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from an observed object to its handler, using the slot it was registered
        // under in executeBindings. Returning true tells the runtime to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeBillingAddress((com.calberio.android.eticketing.databinding.LineBillingAddressBinding) object, fieldId);
            case 2 :
                return onChangeViewModelTotalPriceValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeRegisterCardContainer((com.calberio.android.eticketing.databinding.RegisterPaymentMeansBinding) object, fieldId);
            case 4 :
                return onChangeViewModelIsFormValid((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeViewModelAcceptConditions((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
        // Each handler reacts only to BR._all, meaning a whole-object change, and sets its slot's
        // bit. A notification for a specific property id returns false and does not trigger a
        // rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    /**
     * Bits 0x2 and 0x8, set by the included bindings, are not tested by any mask in
     * executeBindings. Those children are refreshed through the executeBindingsOn calls at its
     * end.
     */
    private boolean onChangeBillingAddress(com.calberio.android.eticketing.databinding.LineBillingAddressBinding BillingAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTotalPriceValue(androidx.databinding.ObservableField<java.lang.String> ViewModelTotalPriceValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeRegisterCardContainer(com.calberio.android.eticketing.databinding.RegisterPaymentMeansBinding RegisterCardContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsFormValid(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelIsFormValid, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAcceptConditions(androidx.databinding.ObservableBoolean ViewModelAcceptConditions, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are taken and cleared under the lock. Changes that arrive during this pass set
        // fresh bits and cause another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean viewModelLoadingGetValue = null;
        // Each variable is copied into a local once, so a setter that runs mid-pass only affects
        // the next pass.
        com.calberio.android.eticketing.ui.resumes.ResumePaymentViewModel viewModel = mViewModel;
        com.calberio.android.mticket.commons.ui.DividerItemDecoration listSeparator = mListSeparator;
        androidx.databinding.ObservableField<java.lang.String> viewModelTotalPriceValue = null;
        androidx.databinding.ObservableBoolean viewModelAcceptConditions = null;
        boolean viewModelAcceptConditionsGet = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsFormValid = null;
        java.lang.Boolean viewModelIsFormValidGetValue = null;
        boolean safeUnboxViewModelIsFormValidGetValue = false;
        java.lang.String viewModelTotalPriceValueGet = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading = null;
        com.calberio.android.eticketing.ui.resumes.CreditCardListAdapter creditCardAdapter = mCreditCardAdapter;
        com.calberio.android.eticketing.ui.resumes.ResumeProductsListAdapter resumeProductAdapter = mResumeProductAdapter;

        // 0x635 is the union of the four per-property masks below. Each of those combines 0x400,
        // 0x200 and the property's own bit. For example, a change to acceptConditions sets only
        // 0x20, which passes 0x635 and 0x620 but no other mask, so only the checkbox state is
        // re-read.
        if ((dirtyFlags & 0x635L) != 0) {


            if ((dirtyFlags & 0x601L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // Registration is redone on each read, so the LiveData of a replaced view
                    // model takes over slot 0. Passing null only unregisters the slot.
                    updateLiveDataRegistration(0, viewModelLoading);


                    // If the view model or its loading LiveData is null, the value stays null and
                    // is passed to the include unchanged.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }
            }
            if ((dirtyFlags & 0x604L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.totalPriceValue
                        viewModelTotalPriceValue = viewModel.getTotalPriceValue();
                    }
                    // Slot 2 observes the price field of the current view model.
                    updateRegistration(2, viewModelTotalPriceValue);


                    if (viewModelTotalPriceValue != null) {
                        // read viewModel.totalPriceValue.get()
                        viewModelTotalPriceValueGet = viewModelTotalPriceValue.get();
                    }
            }
            if ((dirtyFlags & 0x610L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isFormValid
                        viewModelIsFormValid = viewModel.isFormValid();
                    }
                    // Slot 4 observes isFormValid in the same way as loading.
                    updateLiveDataRegistration(4, viewModelIsFormValid);


                    // safeUnbox turns a null Boolean into false. As a result, the scan button is
                    // disabled when there is no view model, no LiveData or no value yet.
                    if (viewModelIsFormValid != null) {
                        // read viewModel.isFormValid.getValue()
                        viewModelIsFormValidGetValue = viewModelIsFormValid.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isFormValid.getValue())
                    safeUnboxViewModelIsFormValidGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsFormValidGetValue);
            }
            if ((dirtyFlags & 0x620L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.acceptConditions
                        viewModelAcceptConditions = viewModel.getAcceptConditions();
                    }
                    // Slot 5 is also the observable that the inverse listener writes to.
                    updateRegistration(5, viewModelAcceptConditions);


                    if (viewModelAcceptConditions != null) {
                        // read viewModel.acceptConditions.get()
                        viewModelAcceptConditionsGet = viewModelAcceptConditions.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x620L) != 0) {

            // This also runs when the view model is null, unchecking the box because the local
            // default stays false.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.acceptConditionsCheckbox, viewModelAcceptConditionsGet);
        }
        // These steps depend on nothing that changes later, so they run only when 0x400 is set,
        // after construction or invalidateAll.
        if ((dirtyFlags & 0x400L) != 0) {

            // Installs the inverse listener, with no plain OnCheckedChangeListener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.acceptConditionsCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, acceptConditionsCheckboxandroidCheckedAttrChanged);
            // Both visibilities come from boolean resources, not from the view model.
            com.calberio.core.util.DataBindingAdapters.showHide(this.billingAddress.getRoot(), getRoot().getResources().getBoolean(com.calberio.android.eticketing.R.bool.eticketing_has_billing_address));
            com.calberio.core.util.DataBindingAdapters.showHide(this.buyWarning, this.buyWarning.getResources().getBoolean(com.calberio.android.eticketing.R.bool.eticketing_should_warn_buy));
        }
        if ((dirtyFlags & 0x610L) != 0) {

            this.btnBottomScan.setEnabled(safeUnboxViewModelIsFormValidGetValue);
        }
        if ((dirtyFlags & 0x500L) != 0) {

            // A null adapter empties the list; the adapter is set again only on 0x100 or a full
            // refresh.
            this.creditCardsList.setAdapter(creditCardAdapter);
        }
        if ((dirtyFlags & 0x440L) != 0) {

            // Reapplied whenever the separator variable changes and on a full refresh.
            com.calberio.android.eticketing.binding.BindingAdapters.addItemDecoration(this.creditCardsList, listSeparator);
        }
        if ((dirtyFlags & 0x601L) != 0) {

            // The boxed value, which may be null, is passed to the loading include exactly as
            // read.
            this.mboundView01.setIsLoading(viewModelLoadingGetValue);
        }
        if ((dirtyFlags & 0x480L) != 0) {

            this.productsList.setAdapter(resumeProductAdapter);
        }
        if ((dirtyFlags & 0x604L) != 0) {

            // Bound only when the price field, the view model or a full refresh is dirty.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalPriceText, viewModelTotalPriceValueGet);
        }
        // The included bindings run last and unconditionally, and each decides from its own
        // pending state whether to update.
        executeBindingsOn(registerCardContainer);
        executeBindingsOn(billingAddress);
        executeBindingsOn(mboundView01);
    }
}
