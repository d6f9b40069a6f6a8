/*
 * Fills a kick-scooter station row from an available-scooter item, as the bike station row does:
 * setData stores the item, sets dirty bit 0x1 and asks for a rebind; executeBindings takes and
 * clears the flags under the lock, reads battery value, description and name, and pushes the
 * derived text and colours to the views. invalidateAll sets bit 0x2 so that a first bind happens
 * even before any data is set.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.is.android.BR;
import com.is.android.R;

public class KickscooterStationAvailableItemBindingImpl extends KickscooterStationAvailableItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views that have ids but no expressions, mapped to their slots in the bindings array:
        // endBarrier 5, actionArrow 6.
        sViewsWithIds.put(R.id.endBarrier, 5);
        sViewsWithIds.put(R.id.actionArrow, 6);
    }

    /**
     * Starts with all bits set so hasPendingBindings reports true until the first bind; the
     * constructor then resets it to 0x2 through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public KickscooterStationAvailableItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array: slots 0 to 4 for the bound views and root, and 5
        // and 6 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private KickscooterStationAvailableItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (androidx.constraintlayout.widget.Barrier) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[1]
        );
        this.batteryIcon.setTag(null);
        this.batteryValue.setTag(null);
        this.description.setTag(null);
        this.root.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Called last, after the fields are assigned, so the first bind sees every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR, so any pending 0x1 is replaced, yet the 0x3 mask still
            // refreshes every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Read under the same lock that setData and executeBindings use to write the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only BR.data is accepted; any other id returns false and leaves state untouched, while a
        // wrong object type fails at the cast.
        if (BR.data == variableId) {
            setData((com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem.Available) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem.Available Data) {
        // mData is assigned outside the lock and only the flag update is synchronized.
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
            // Copy then clear, so a setData arriving during this pass sets fresh bits and
            // schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calberio.model.core.data.serveractionsviews.kickscooterstationdetail.KickScooterStationItem.Available data = mData;
        java.lang.String dataBatteryValueJavaLangStringPercent = null;
        java.lang.String dataDescription = null;
        java.lang.String titleResourcesGetStringTitleDataName = null;
        // Defaults used when data is null: battery 0 and null strings, so the battery text becomes
        // "0%" and the title is formatted with a null name.
        int dataBatteryValue = 0;
        java.lang.String dataName = null;
        android.content.res.Resources title2 = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // read data != null
                boolean dataJavaLangObjectNull = (data) != (null);

            if((dirtyFlags & 0x3L) != 0) {
                // Fields are read only when data is non-null; otherwise the defaults above flow
                // through to the views.
                if(dataJavaLangObjectNull) {
                        // read data.batteryValue
                        dataBatteryValue = data.getBatteryValue();
                        // read data.getDescription()
                        dataDescription = data.getDescription();
                        // read data.getName()
                        dataName = data.getName();
                }
            }

                // read (data.batteryValue) + ("%")
                dataBatteryValueJavaLangStringPercent = (dataBatteryValue) + ("%");
                // read title.getResources()
                title2 = title.getResources();

                // read title.getResources().getString(R.string.kickscooter_station_item_title, data.getName())
                titleResourcesGetStringTitleDataName = title2.getString(com.calberio.core.R.string.kickscooter_station_item_title, dataName);
        }
        // Example: batteryValue 42 sets the text "42%", and the same 42 goes to both percent
        // colour adapters, one for the icon tint and one for the text colour.
        if ((dirtyFlags & 0x3L) != 0) {
            com.calberio.core.util.DataBindingAdapters.percentRealTimeTintColor(this.batteryIcon, dataBatteryValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.batteryValue, dataBatteryValueJavaLangStringPercent);
            com.calberio.core.util.DataBindingAdapters.percentRealTimeTextColor(this.batteryValue, dataBatteryValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, dataDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, titleResourcesGetStringTitleDataName);
        }
    }

    /**
     * No observable fields are bound, so field changes never trigger a rebind here.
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
