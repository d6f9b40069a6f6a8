/*
 * Binds the ticket portfolio screen layout to three variables (a current contract, a bottom-button
 * callback and a view model) and keeps the views in step with their observable fields. Each setter
 * or observed-field change sets a bit in mDirtyFlags and asks for a rebind. executeBindings later
 * takes and clears those bits under the lock, then recomputes and pushes only the values whose
 * bits were set. Three included layouts (the shimmer item, the error view and the loading state)
 * are contained bindings, so they are invalidated, given the lifecycle owner and executed together
 * with this one. A click on the bottom scan button goes through a callback object with id 1, which
 * forwards it to whatever ButtonCallback is current at that moment.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.calberio.android.eticketing.BR;

public class ValidTicketsFragmentBindingImpl extends ValidTicketsFragmentBinding implements com.calberio.android.eticketing.generated.callback.OnClickListener.Listener {

    /**
     * Describes which included layouts fill which view slots: the root at index 0 holds the error
     * view and loading state in slots 7 and 8, and the view at index 4 holds the shimmer item in
     * slot 6.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 15 must match the count passed to mapBindings in the public constructor,
        // because slots 0 to 14 are all read from the resulting array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"mticket_error_view", "loading_state"},
            new int[] {7, 8},
            new int[] {com.calberio.android.eticketing.R.layout.mticket_error_view,
                com.calberio.android.eticketing.R.layout.loading_state});
        sIncludes.setIncludes(4, 
            new String[] {"valid_ticket_item_shimmer"},
            new int[] {6},
            new int[] {com.calberio.android.eticketing.R.layout.valid_ticket_item_shimmer});
        // Views that have an id but no binding expression get slots 9 to 14, and the private
        // constructor casts exactly these slots, for example bindings[14] to a Barrier.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calberio.android.eticketing.R.id.profile_icon, 9);
        sViewsWithIds.put(com.calberio.android.eticketing.R.id.pagerContainer, 10);
        sViewsWithIds.put(com.calberio.android.eticketing.R.id.pager, 11);
        sViewsWithIds.put(com.calberio.android.eticketing.R.id.tab_layout, 12);
        sViewsWithIds.put(com.calberio.android.eticketing.R.id.summaryInfo, 13);
        sViewsWithIds.put(com.calberio.android.eticketing.R.id.content_barrier, 14);
    }
    // views
    @Nullable
    private final com.calberio.android.eticketing.databinding.ValidTicketItemShimmerBinding mboundView4;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    /**
     * Finds all 15 views of the inflated root in one pass and hands the filled array to the
     * private constructor.
     */
    public ValidTicketsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ValidTicketsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 passed to super is the number of observable local field ids (0 to 8) dispatched in
        // onFieldChange. The casts below must follow the superclass constructor's parameter order,
        // or a view lands in the wrong field or a ClassCastException is thrown.
        super(bindingComponent, root, 9
            , (com.google.android.material.button.MaterialButton) bindings[5]
            , (androidx.constraintlayout.widget.Barrier) bindings[14]
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (com.calberio.android.eticketing.databinding.MticketErrorViewBinding) bindings[7]
            , (com.calberio.android.eticketing.databinding.LoadingStateBinding) bindings[8]
            , (androidx.viewpager2.widget.ViewPager2) bindings[11]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (com.google.android.material.tabs.TabLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            );
        // Clears the tag once the view has been located and stored, so the marker used during
        // mapping is not left on the view.
        this.btnBottomScan.setTag(null);
        this.dataBloc.setTag(null);
        // Registers the included bindings as children of this one, so their changes and rebinds
        // are tied to this parent.
        setContainedBinding(this.errorView);
        setContainedBinding(this.loadingState);
        // The shimmer item binding is kept only in this class, not in the superclass, and comes
        // from slot 6.
        this.mboundView4 = (com.calberio.android.eticketing.databinding.ValidTicketItemShimmerBinding) bindings[6];
        setContainedBinding(this.mboundView4);
        this.profileBloc.setTag(null);
        this.profileName.setTag(null);
        this.shimmerViewContainer.setTag(null);
        this.validTicketLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.calberio.android.eticketing.generated.callback.OnClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings pushes every value and attaches the
        // click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any pending bits are replaced. The single
                // bit 0x1000 is enough because every mask tested in executeBindings contains it,
                // except 0x2000, and that bit is derived there from the 0x1222 block.
                mDirtyFlags = 0x1000L;
        }
        // Child bindings are invalidated too; otherwise they would keep stale values after a full
        // refresh of the parent.
        mboundView4.invalidateAll();
        errorView.invalidateAll();
        loadingState.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only the own dirty bits are read under the lock; each child check below uses that
            // child's own state.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        if (errorView.hasPendingBindings()) {
            return true;
        }
        if (loadingState.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the BR id and returns false for an id this layout does not declare. A
        // value of the wrong type makes the cast throw a ClassCastException.
        boolean variableSet = true;
        if (BR.currentContract == variableId) {
            setCurrentContract((com.calberio.android.eticketing.data.porfolio.PortfolioItem) variable);
        }
        else if (BR.bottomButtonCallback == variableId) {
            setBottomButtonCallback((com.calberio.sdk.tools.ButtonCallback) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.calberio.android.eticketing.ui.portfolio.PortfolioViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCurrentContract(@Nullable com.calberio.android.eticketing.data.porfolio.PortfolioItem CurrentContract) {
        // The field is stored before the bit is set, so a rebind that sees bit 0x200 also sees the
        // new contract. That bit falls in mask 0x1222, which re-reads ongoing and the button text.
        this.mCurrentContract = CurrentContract;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(BR.currentContract);
        super.requestRebind();
    }
    @Override
    public void setBottomButtonCallback(@Nullable com.calberio.sdk.tools.ButtonCallback BottomButtonCallback) {
        this.mBottomButtonCallback = BottomButtonCallback;
        synchronized(this) {
            // No mask in executeBindings tests 0x400, so a new callback changes no view. The click
            // handler reads mBottomButtonCallback when the click happens, so the new callback
            // still takes effect at once.
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(BR.bottomButtonCallback);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.calberio.android.eticketing.ui.portfolio.PortfolioViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x800 is part of mask 0x194d and of every per-LiveData mask under it. A new view
            // model therefore re-reads and re-registers all five of its LiveData fields.
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner on to the children so that their LiveData observation follows the same
        // lifecycle as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView4.setLifecycleOwner(lifecycleOwner);
        errorView.setLifecycleOwner(lifecycleOwner);
        loadingState.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the id given to updateRegistration or updateLiveDataRegistration, and
        // each handler sets bit 1 << id. Returning true tells the caller that a rebind is needed;
        // an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeCurrentContractValidationQuantity((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelHasError((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelCurrentProfileName((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeErrorView((com.calberio.android.eticketing.databinding.MticketErrorViewBinding) object, fieldId);
            case 5 :
                return onChangeCurrentContractOngoing((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeViewModelLoadingContract((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeLoadingState((com.calberio.android.eticketing.databinding.LoadingStateBinding) object, fieldId);
            case 8 :
                return onChangeViewModelError((androidx.lifecycle.LiveData<com.calberio.android.eticketing.ui.common.EticketMessage>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
        // Reacts only to BR._all, the notice that the whole value changed. Bit 0x1 falls only in
        // mask 0x1801, so just the loading state is refreshed.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCurrentContractValidationQuantity(androidx.databinding.ObservableInt CurrentContractValidationQuantity, int fieldId) {
        // Bit 0x2 is in mask 0x1222, so a change in the validation quantity recomputes the button
        // text.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasError(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelHasError, int fieldId) {
        // Bit 0x4 selects mask 0x1804, which toggles the data bloc and the error view against each
        // other.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCurrentProfileName(androidx.lifecycle.LiveData<java.lang.String> ViewModelCurrentProfileName, int fieldId) {
        // Bit 0x8 selects mask 0x1808, which refreshes the profile name and its visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeErrorView(com.calberio.android.eticketing.databinding.MticketErrorViewBinding ErrorView, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCurrentContractOngoing(androidx.databinding.ObservableBoolean CurrentContractOngoing, int fieldId) {
        // Bit 0x20 is in mask 0x1222, so toggling ongoing switches the button text between the
        // validation count and the remaining time.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoadingContract(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLoadingContract, int fieldId) {
        // Bit 0x40 selects mask 0x1840, the shimmer visibility.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLoadingState(com.calberio.android.eticketing.databinding.LoadingStateBinding LoadingState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelError(androidx.lifecycle.LiveData<com.calberio.android.eticketing.ui.common.EticketMessage> ViewModelError, int fieldId) {
        // Bit 0x100 selects mask 0x1900, which passes the new message to the error view.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock, so a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are copied into locals, so one pass works on a consistent set even if a
        // setter runs meanwhile.
        com.calberio.android.eticketing.data.porfolio.PortfolioItem currentContract = mCurrentContract;
        com.calberio.sdk.tools.ButtonCallback bottomButtonCallback = mBottomButtonCallback;
        com.calberio.android.eticketing.ui.portfolio.PortfolioViewModel viewModel = mViewModel;
        boolean currentContractOngoingGet = false;
        java.lang.Boolean viewModelLoadingGetValue = null;
        boolean viewModelHasErrorBoxViewModelHasErrorGetValue = false;
        boolean viewModelHasErrorInverseBoxViewModelHasErrorGetValue = false;
        java.lang.String viewModelCurrentProfileNameGetValue = null;
        boolean viewModelCurrentProfileNameNotEmpty = false;
        boolean viewModelLoadingContractGetValue = false;
        com.calberio.android.eticketing.ui.common.EticketMessage viewModelErrorGetValue = null;
        java.lang.String btnBottomScanText = null;
        int currentContractValidationQuantityInt0 = 0;
        androidx.databinding.ObservableBoolean currentContractOngoing = null;
        androidx.databinding.ObservableInt currentContractValidationQuantity = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelHasError = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelCurrentProfileName = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoadingContract = null;
        androidx.lifecycle.LiveData<com.calberio.android.eticketing.ui.common.EticketMessage> viewModelError = null;

        // 0x1222 is full refresh (0x1000), contract (0x200), ongoing (0x20) or validation quantity
        // (0x2). Re-registering at id 5 moves observation to the current contract's ongoing field,
        // and a null contract registers null.
        if ((dirtyFlags & 0x1222L) != 0) {

                if (currentContract != null) {
                    // read currentContract.ongoing
                    currentContractOngoing = currentContract.getOngoing();
                }
                updateRegistration(5, currentContractOngoing);


            if (currentContractOngoing != null) {
                // read currentContract.ongoing.get()
                currentContractOngoingGet = currentContractOngoing.get();
            }
            // Records the ongoing state as a derived bit. For example, ongoing false adds 0x2000,
            // which is what lets the block further down read the validation quantity; ongoing true
            // adds 0x4000 instead.
            if((dirtyFlags & 0x1222L)!=0) {
                if(currentContractOngoingGet) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
        }
        // 0x194d is 0x1000 | 0x800 | 0x100 | 0x40 | 0x8 | 0x4 | 0x1, meaning full refresh, the
        // view model or any one of its five LiveData fields.
        if ((dirtyFlags & 0x194dL) != 0) {


            if ((dirtyFlags & 0x1801L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // LiveData registered here is observed only while a lifecycle owner is set, so
                    // values may not update before setLifecycleOwner is called.
                    updateLiveDataRegistration(0, viewModelLoading);


                if (viewModelLoading != null) {
                    // read viewModel.loading.getValue()
                    viewModelLoadingGetValue = viewModelLoading.getValue();
                }
            }
            if ((dirtyFlags & 0x1804L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasError
                        viewModelHasError = viewModel.getHasError();
                    }
                    updateLiveDataRegistration(2, viewModelHasError);


                    // read BoxingUnboxingQualifier.unbox(viewModel.hasError.getValue())
                    viewModelHasErrorBoxViewModelHasErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasError != null ? viewModelHasError.getValue() : null);
                    // read BoxingUnboxingQualifier.unbox(!viewModel.hasError.getValue())
                    viewModelHasErrorInverseBoxViewModelHasErrorGetValue = androidx.databinding.ViewDataBinding.safeUnbox(java.lang.Boolean.valueOf(!viewModelHasErrorBoxViewModelHasErrorGetValue));
            }
            if ((dirtyFlags & 0x1808L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentProfileName
                        viewModelCurrentProfileName = viewModel.getCurrentProfileName();
                    }
                    updateLiveDataRegistration(3, viewModelCurrentProfileName);


                if (viewModelCurrentProfileName != null) {
                    // read viewModel.currentProfileName.getValue()
                    viewModelCurrentProfileNameGetValue = viewModelCurrentProfileName.getValue();
                }


                    // read !(viewModel.currentProfileName.getValue()!=null?viewModel.currentProfileName.getValue().isEmpty():false)
                    viewModelCurrentProfileNameNotEmpty = !(((viewModelCurrentProfileNameGetValue!=null)) ? ((viewModelCurrentProfileNameGetValue).isEmpty()) : (false));
            }
            if ((dirtyFlags & 0x1840L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loadingContract
                        viewModelLoadingContract = viewModel.getLoadingContract();
                    }
                    updateLiveDataRegistration(6, viewModelLoadingContract);


                    // read BoxingUnboxingQualifier.unbox(viewModel.loadingContract.getValue())
                    viewModelLoadingContractGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingContract != null ? viewModelLoadingContract.getValue() : null);
            }
            if ((dirtyFlags & 0x1900L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.getError();
                    }
                    updateLiveDataRegistration(8, viewModelError);


                if (viewModelError != null) {
                    // read viewModel.error.getValue()
                    viewModelErrorGetValue = viewModelError.getValue();
                }
            }
        }
        // Runs only when ongoing is false. The quantity is formatted into mticket_validate; for
        // example, 3 gives the string with 3 filled in, and a missing quantity observable falls
        // back to 0.
        if ((dirtyFlags & 0x2000L) != 0) {

                if (currentContract != null) {
                    // read currentContract.validationQuantity
                    currentContractValidationQuantity = currentContract.getValidationQuantity();
                }
                updateRegistration(1, currentContractValidationQuantity);


            if (currentContractValidationQuantity != null) {
                // read currentContract.validationQuantity.get()
                currentContractValidationQuantityInt0 = currentContractValidationQuantity.get();
            }


                btnBottomScanText = btnBottomScan.getResources().getString(com.calberio.android.eticketing.R.string.mticket_validate, java.lang.Integer.valueOf(currentContractValidationQuantityInt0));
        }
        // This text overrides the count only when the contract is ongoing. The ongoing and
        // validation-count cases never both produce text in one pass.
        if ((dirtyFlags & 0x1222L) != 0) {
            // an ongoing contract shows the remaining time instead of the validation count
            if (currentContractOngoingGet) {
                    btnBottomScanText = btnBottomScan.getResources().getString(com.calberio.android.eticketing.R.string.mTicket_ticket_details_remaining_time);
            }
        }
        else {
            // This null is never applied, because the setText below is gated by the same 0x1222
            // mask.
            btnBottomScanText = null;
        }
        if ((dirtyFlags & 0x1000L) != 0) {

            // Attached only on a full refresh, because mCallback2 is final and never changes.
            this.btnBottomScan.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x1222L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnBottomScan, btnBottomScanText);
        }
        if ((dirtyFlags & 0x1804L) != 0) {

            // The two views always take opposite visibility from one hasError value.
            com.calberio.core.util.DataBindingAdapters.showHide(this.dataBloc, viewModelHasErrorInverseBoxViewModelHasErrorGetValue);
            com.calberio.core.util.DataBindingAdapters.showHide(this.errorView.getRoot(), viewModelHasErrorBoxViewModelHasErrorGetValue);
        }
        if ((dirtyFlags & 0x1900L) != 0) {

            this.errorView.setTicketError(viewModelErrorGetValue);
        }
        if ((dirtyFlags & 0x1801L) != 0) {

            // Passes the boxed value, so the loading state may receive null when there is no view
            // model or no value.
            this.loadingState.setIsLoading(viewModelLoadingGetValue);
        }
        if ((dirtyFlags & 0x1808L) != 0) {

            com.calberio.core.util.DataBindingAdapters.showHide(this.profileBloc, viewModelCurrentProfileNameNotEmpty);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileName, viewModelCurrentProfileNameGetValue);
        }
        if ((dirtyFlags & 0x1840L) != 0) {

            com.calberio.core.util.DataBindingAdapters.showHide(this.shimmerViewContainer, viewModelLoadingContractGetValue);
        }
        // Children run after this binding's own views; each does work only if it has pending
        // bindings.
        executeBindingsOn(mboundView4);
        executeBindingsOn(errorView);
        executeBindingsOn(loadingState);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // bottomButtonCallback
        com.calberio.sdk.tools.ButtonCallback bottomButtonCallback = mBottomButtonCallback;
        // bottomButtonCallback != null
        boolean bottomButtonCallbackJavaLangObjectNull = false;


        // The callback is read once at click time, and a null callback means the click is ignored.
        // sourceId is not checked because only one callback id, 1, is created.
        bottomButtonCallbackJavaLangObjectNull = (bottomButtonCallback) != (null);
        if (bottomButtonCallbackJavaLangObjectNull) {




            bottomButtonCallback.onClick(callbackArg_0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loading
        flag 1 (0x2L): currentContract.validationQuantity
        flag 2 (0x4L): viewModel.hasError
        flag 3 (0x8L): viewModel.currentProfileName
        flag 4 (0x10L): errorView
        flag 5 (0x20L): currentContract.ongoing
        flag 6 (0x40L): viewModel.loadingContract
        flag 7 (0x80L): loadingState
        flag 8 (0x100L): viewModel.error
        flag 9 (0x200L): currentContract
        flag 10 (0x400L): bottomButtonCallback
        flag 11 (0x800L): viewModel
        flag 12 (0x1000L): null
        flag 13 (0x2000L): !currentContract.ongoing.get()
        flag 14 (0x4000L): currentContract.ongoing.get()
    flag mapping end*/
}
