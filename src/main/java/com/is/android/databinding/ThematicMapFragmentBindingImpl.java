/*
 * Connects the thematic map fragment layout to two view models. It shows or hides the included
 * loading layout from the map view model's image-loading flag, sets the seek bar's maximum and the
 * bottom timer text from the other view model, and routes seek bar progress back to that view
 * model. Setters and observable changes only record bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and updates just the views
 * whose inputs changed. The included loading layout's binding is kept in step by forwarding
 * invalidation, pending checks, the lifecycle owner and execution to it.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.BR;

public class ThematicMapFragmentBindingImpl extends ThematicMapFragmentBinding implements com.is.android.generated.callback.OnProgressChanged.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The bindings array has seven slots. Slot 0 is the root, which contains the
        // loading_layout include whose binding goes to slot 3.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"loading_layout"},
            new int[] {3},
            new int[] {com.is.android.R.layout.loading_layout});
        // Views that carry ids but no expressions are mapped to slots 4 to 6, so they can be
        // handed to the base class constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.is.android.R.id.map, 4);
        sViewsWithIds.put(com.is.android.R.id.mapTrafficAlerts, 5);
        sViewsWithIds.put(com.is.android.R.id.cl_bottom_timer, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.is.android.databinding.LoadingLayoutBinding mboundView01;
    @NonNull
    private final android.widget.SeekBar mboundView1;
    // listeners
    @Nullable
    private final androidx.databinding.adapters.SeekBarBindingAdapter.OnProgressChanged mCallback2;

    public ThematicMapFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ThematicMapFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable fields this binding watches, matching localFieldId 0
        // and 1 in onFieldChange. The remaining arguments are slots 6, 4, 5 and 2: the bottom
        // timer container, the map, the traffic alert button and the timer text.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.is.android.databinding.LoadingLayoutBinding) bindings[3];
        // Links the loading layout's binding to this one, so that its rebind requests are routed
        // through this binding.
        setContainedBinding(this.mboundView01);
        this.mboundView1 = (android.widget.SeekBar) bindings[1];
        this.mboundView1.setTag(null);
        this.tvBottomTimer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.is.android.generated.callback.OnProgressChanged(this, 1);
        // This leaves only flag 0x10 set, which every section of executeBindings tests, so the
        // first pass reads both view models and attaches the seek bar listener.
        invalidateAll();
    }

    /**
     * Sets just 0x10 instead of every bit. 0x10 is contained in every mask executeBindings uses
     * (0x16, 0x14, 0x19 and 0x10), so it alone forces a full refresh.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the loading layout counts as pending for this binding.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false for any variable id other than viewModel and mapViewModel, telling the caller
     * that the variable is not part of this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.is.android.views.thematicmap.ui.ThematicMapViewModel) variable);
        }
        else if (BR.mapViewModel == variableId) {
            setMapViewModel((com.is.android.views.thematicmap.ui.ThematicGoogleMapViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.is.android.views.thematicmap.ui.ThematicMapViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 marks a replaced view model. It is in masks 0x16 and 0x14, so the next pass
            // rereads both the timer resource and the seek bar limit.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public void setMapViewModel(@Nullable com.is.android.views.thematicmap.ui.ThematicGoogleMapViewModel MapViewModel) {
        this.mMapViewModel = MapViewModel;
        synchronized(this) {
            // Bit 0x8 is only in mask 0x19, so replacing the map view model refreshes only the
            // loading layout's visibility.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.mapViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId is the slot given to updateRegistration in executeBindings: 0 for the loading
     * flag and 1 for the timer resource.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMapViewModelIsTargetImageLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewModelTimerResource((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMapViewModelIsTargetImageLoading(androidx.databinding.ObservableBoolean MapViewModelIsTargetImageLoading, int fieldId) {
        switch (fieldId) {
            // ObservableBoolean and ObservableInt signal changes with BR._all, so only that id
            // sets bit 0x1 and asks for a rebind. Any other id returns false and changes nothing.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModelTimerResource(androidx.databinding.ObservableInt ViewModelTimerResource, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Example: after setMapViewModel alone, dirtyFlags is 0x8. Both 0x8 & 0x16 and 0x8 & 0x14 are
     * 0, so the timer and seek bar are left untouched. 0x8 & 0x19 is nonzero, so the loading flag
     * is reread and the visibility is set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. Changes that arrive during this pass
        // then set fresh bits for a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.is.android.views.thematicmap.ui.ThematicMapViewModel viewModel = mViewModel;
        int viewModelTimerResourceGet = 0;
        com.is.android.views.thematicmap.ui.ThematicGoogleMapViewModel mapViewModel = mMapViewModel;
        androidx.databinding.ObservableInt viewModelTimerResource = null;
        int viewModelTimerSeekBarLimit = 0;
        int viewsVGONE = 0;
        androidx.databinding.ObservableBoolean mapViewModelIsTargetImageLoading = null;
        boolean mapViewModelIsTargetImageLoadingGet = false;

        if ((dirtyFlags & 0x16L) != 0) {


            // The seek bar limit comes from a plain getter, not an observable, so it is reread
            // only when the view model itself is replaced or everything is invalidated.
            if (((dirtyFlags & 0x14L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.timerSeekBarLimit
                        viewModelTimerSeekBarLimit = viewModel.getTimerSeekBarLimit();
                    }
            }

                if (viewModel != null) {
                    // read viewModel.timerResource
                    viewModelTimerResource = viewModel.getTimerResource();
                }
                // Moves observer slot 1 onto the current ObservableInt, so its later changes reach
                // onFieldChange. With no view model the value is null and the previous observer is
                // dropped.
                updateRegistration(1, viewModelTimerResource);


                if (viewModelTimerResource != null) {
                    // read viewModel.timerResource.get()
                    viewModelTimerResourceGet = viewModelTimerResource.get();
                }
        }
        if ((dirtyFlags & 0x19L) != 0) {


                if (mapViewModel != null) {
                    // read mapViewModel.isTargetImageLoading
                    mapViewModelIsTargetImageLoading = mapViewModel.isTargetImageLoading();
                }
                // Does the same for slot 0 and the loading flag. A missing map view model leaves
                // the flag false, so the loading layout is hidden with GONE.
                updateRegistration(0, mapViewModelIsTargetImageLoading);


                if (mapViewModelIsTargetImageLoading != null) {
                    // read mapViewModel.isTargetImageLoading.get()
                    mapViewModelIsTargetImageLoadingGet = mapViewModelIsTargetImageLoading.get();
                }
            if((dirtyFlags & 0x19L) != 0) {
                if(mapViewModelIsTargetImageLoadingGet) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read mapViewModel.isTargetImageLoading.get() ? View.VISIBLE : View.GONE
                viewsVGONE = ((mapViewModelIsTargetImageLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x19L) != 0) {

            this.mboundView01.getRoot().setVisibility(viewsVGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // With no view model, the maximum becomes 0.
            this.mboundView1.setMax(viewModelTimerSeekBarLimit);
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // The callback object never changes, so it is attached only on a full invalidation.
            // The other three listener arguments are null, so only progress changes are handled.
            androidx.databinding.adapters.SeekBarBindingAdapter.setOnSeekBarChangeListener(this.mboundView1, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStartTrackingTouch)null, (androidx.databinding.adapters.SeekBarBindingAdapter.OnStopTrackingTouch)null, mCallback2, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // The value is passed to TextView.setText(int), which treats it as a string resource
            // id, not as a number to print.
            this.tvBottomTimer.setText(viewModelTimerResourceGet);
        }
        // Runs the loading layout's own pending bindings after this layout's views are updated.
        executeBindingsOn(mboundView01);
    }
    // callback impls
    @Override
    public final void _internalCallbackOnProgressChanged(int sourceId , android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        // viewModel
        com.is.android.views.thematicmap.ui.ThematicMapViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Progress is forwarded only while a view model is set, so moves made before that are
        // dropped. sourceId, seekBar and fromUser are not passed on.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.onSeekBarChanged(progress);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mapViewModel.isTargetImageLoading
        flag 1 (0x2L): viewModel.timerResource
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): mapViewModel
        flag 4 (0x10L): null
        flag 5 (0x20L): android.view.View.GONE
        flag 6 (0x40L): android.view.View.VISIBLE
    flag mapping end*/
}
