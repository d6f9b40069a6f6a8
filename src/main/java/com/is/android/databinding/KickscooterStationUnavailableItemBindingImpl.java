/*
 * Fills a kick-scooter station row from an unavailable-scooter item: setData stores the item, sets
 * bit 0x1 and requests a rebind; invalidateAll sets 0x2 for the first pass. executeBindings
 * snapshots and clears the flags, then writes the title from the name, the description text and
 * its visibility, and the error text from the reason resource.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.core.R;
import com.is.android.BR;

public class KickscooterStationUnavailableItemBindingImpl extends KickscooterStationUnavailableItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are mapped by id alone; every slot in the bindings array is a bound view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * The root layout is kept as this class's own field, rather than passed to the superclass like
     * the three text views.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1L;

    public KickscooterStationUnavailableItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root in slot 0 and three text views in slots 1 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private KickscooterStationUnavailableItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[1]
        );
        this.description.setTag(null);
        this.error.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Triggers the first bind once every field has been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags with 0x2; the 0x3 mask still rebinds everything.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.data is handled; other ids return false.
        if (BR.data == variableId) {
            setData((com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem.Unavailable) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem.Unavailable Data) {
        // The reference is stored before the flag is set, so the pass triggered by the flag reads
        // the new item.
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and reset under the lock so concurrent setData calls schedule a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem.Unavailable data = mData;
        // Boxed so that it stays null when data is null, and is passed to bindItemTextRes as-is.
        java.lang.Integer dataReasonRes = null;
        // Defaults to false, so the description is hidden when data is null.
        boolean dataDescriptionJavaLangObjectNull = false;
        java.lang.String dataDescription = null;
        java.lang.String titleResourcesGetStringTitleDataName = null;
        java.lang.String dataName = null;
        android.content.res.Resources title2 = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // read data != null
            boolean dataJavaLangObjectNull = (data) != (null);

            if((dirtyFlags & 0x3L) != 0) {
                if(dataJavaLangObjectNull) {
                        // read data.getDescription()
                        dataDescription = data.getDescription();
                        // read data.getName()
                        dataName = data.getName();
                        // read data.reasonRes
                        dataReasonRes = data.getReasonRes();
                }
            }

            // read data.description != null
            dataDescriptionJavaLangObjectNull = (dataDescription) != (null);

                // read title.getResources()
                title2 = title.getResources();

                // read title.getResources().getString(R.string.kickscooter_station_item_title, data.getName())
                titleResourcesGetStringTitleDataName = title2.getString(R.string.kickscooter_station_item_title, dataName);
        }
        // Example: a null description sets null text and calls showHide with false; a non-null one
        // sets its text and calls showHide with true.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, dataDescription);
            com.calberio.core.util.DataBindingAdapters.showHide(this.description, dataDescriptionJavaLangObjectNull);
            com.calberio.core.util.DataBindingAdapters.bindItemTextRes(this.error, dataReasonRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleResourcesGetStringTitleDataName);
        }
    }

    /**
     * Nothing observable is bound, so this always returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
