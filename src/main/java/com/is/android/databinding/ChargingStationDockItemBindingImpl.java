/*
 * Fills a charging station dock row from a DockItem. setData stores the item, sets dirty bit 0x1
 * and requests a rebind, and invalidateAll uses bit 0x2 for the initial pass. executeBindings
 * takes and clears the flags under the lock and reads status, capabilities, name and status
 * colour. It then writes the formatted title, the status text and colour, and the capabilities
 * line; any dirty bit refreshes all four views at once.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.is.android.BR;
import com.is.android.R;

public class ChargingStationDockItemBindingImpl extends ChargingStationDockItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views referenced by id without expressions: capabilitiesTitle in slot 4, sockets in slot
        // 5.
        sViewsWithIds.put(R.id.capabilitiesTitle, 4);
        sViewsWithIds.put(R.id.sockets, 5);
    }

    /**
     * All bits set, so pending bindings are reported until the first pass clears them.
     */
    private long mDirtyFlags = -1L;

    public ChargingStationDockItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root and three bound text views in slots 0 to 3, plus slots 4 and 5 from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ChargingStationDockItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.capabilitiesValues.setTag(null);
        this.root.setTag(null);
        this.status.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Ensures an initial bind after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending flags with 0x2, which still satisfies the 0x3 mask.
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
        // Only BR.data is accepted; anything else returns false.
        if (BR.data == variableId) {
            setData((com.calberio.model.core.data.serveractionsviews.chargingstationdetail.DockItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.calberio.model.core.data.serveractionsviews.chargingstationdetail.DockItem Data) {
        // Stored first, then flagged under the lock, then a rebind is requested.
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
            // Swap-and-clear so updates made during this pass trigger a later one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calberio.model.core.data.serveractionsviews.chargingstationdetail.DockItem data = mData;
        // Status is an int passed to setText(int), so it is treated as a string resource id rather
        // than shown as a number.
        int dataGetStatus = 0;
        // The capabilities set is handed to bindText together with the " / " separator.
        java.util.Set<java.lang.Integer> dataGetCapabilities = null;
        java.lang.String titleResourcesGetStringTransportChargingstationDockTitleDataName = null;
        // Status colour is applied to the status view by bindItemTextColor.
        int dataGetStatusColor = 0;
        java.lang.String dataName = null;
        android.content.res.Resources title2 = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // read data != null
            boolean dataJavaLangObjectNull = (data) != (null);

            if((dirtyFlags & 0x3L) != 0) {
                if(dataJavaLangObjectNull) {
                        // read data.getStatus()
                        dataGetStatus = data.getStatus();
                        // read data.getCapabilities()
                        dataGetCapabilities = data.getCapabilities();
                        // read data.getName()
                        dataName = data.getName();
                        // read data.getStatusColor()
                        dataGetStatusColor = data.getStatusColor();
                }
            }

                // read title.getResources()
                title2 = title.getResources();

                // read title.getResources().getString(R.string.transport_chargingstation_dock_title, data.getName())
                titleResourcesGetStringTransportChargingstationDockTitleDataName = title2.getString(com.calberio.core.R.string.transport_chargingstation_dock_title, dataName);
        }
        // Every view is refreshed together whenever bit 0x1 or 0x2 is set.
        if ((dirtyFlags & 0x3L) != 0) {
            com.calberio.core.util.DataBindingAdapters.bindText(this.capabilitiesValues, dataGetCapabilities, " / ");
            this.status.setText(dataGetStatus);
            com.calberio.core.util.DataBindingAdapters.bindItemTextColor(this.status, dataGetStatusColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleResourcesGetStringTransportChargingstationDockTitleDataName);
        }
    }

    /**
     * No observable fields are bound; always false.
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
