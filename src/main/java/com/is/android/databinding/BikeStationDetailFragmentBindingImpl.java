/*
 * Binds bike_station_detail_fragment: no expression is bound; the views are found by id.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.is.android.BR;

public class BikeStationDetailFragmentBindingImpl extends BikeStationDetailFragmentBinding {

    /**
     * The layout includes no other layout, so mapBindings has no include to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Gives recyclerView slot 1 of the array that mapBindings fills. Slot 0 is the root, which
        // is why the constructor asks for 2 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.is.android.R.id.recyclerView, 1);
    }

    /**
     * -1L has all 64 bits set, so bindings count as pending from the moment the object exists.
     */
    private long mDirtyFlags = -1L;

    public BikeStationDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and returns the views in a 2-slot array. The private
        // constructor then takes each view by its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BikeStationDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (androidx.recyclerview.widget.RecyclerView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view, so the binding can later be found again from that
        // view.
        setRootTag(root);
        // Marks the bindings dirty and asks for a rebind once construction is done.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces whatever was pending with the single dirty bit 0x1.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction, and after each invalidateAll, until executeBindings
            // clears the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // viewModel is the only variable this layout knows. Any other id returns false, telling
        // the caller the variable was not taken.
        if (BR.viewModel == variableId) {
            setViewModel((com.is.android.views.serveractionviews.bikestationdetail.BikeStationDetailViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.is.android.views.serveractionviews.bikestationdetail.BikeStationDetailViewModel viewModel) {
        // Stores the model and notifies property observers only. It sets no dirty bit and requests
        // no rebind, because executeBindings reads nothing from it.
        this.mViewModel = viewModel;
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole job here, since no expression in this layout writes
            // to a view.
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there is never an observed field to handle, so this
        // reports no change.
        return false;
    }
}
