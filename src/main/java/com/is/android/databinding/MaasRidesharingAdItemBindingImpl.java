/*
 * Fills a ride-share ad row from its item. setData stores the item, sets dirty bit 0x1 and asks
 * for a rebind; invalidateAll sets 0x2 so that a first bind happens before any data is set.
 * executeBindings takes and clears the flags under the lock, then writes the driver, the two
 * places, the departure time (ridesharing_date) and the price tinted with the brand's colour
 * (ridesharing_price, ridesharing_brand_color). The brand icon and the distance are set by the
 * adapter, so they carry no expression here.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.is.android.BR;
import com.is.android.R;

public class MaasRidesharingAdItemBindingImpl extends MaasRidesharingAdItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Views with ids but no expressions: brandIcon 6, distance 7.
        sViewsWithIds.put(R.id.brandIcon, 6);
        sViewsWithIds.put(R.id.distance, 7);
    }

    private long mDirtyFlags = -1L;

    public MaasRidesharingAdItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private MaasRidesharingAdItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[3]
        );
        this.departureTime.setTag(null);
        this.driver.setTag(null);
        this.from.setTag(null);
        this.price.setTag(null);
        this.rootView.setTag(null);
        this.to.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        if (BR.data == variableId) {
            setData((com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem Data) {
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem data = mData;
        java.lang.String dataDriver = null;
        java.lang.String dataFrom = null;
        java.lang.String dataTo = null;
        java.util.Date dataDepartureDate = null;
        double dataPrice = 0.0;
        java.lang.String dataBrandColor = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (data != null) {
                dataDriver = data.getDriver();
                dataFrom = data.getFrom();
                dataTo = data.getTo();
                dataDepartureDate = data.getDepartureDate();
                dataPrice = data.getPrice();
                dataBrandColor = data.getOperator().getPrimaryColor();
            }
        }
        // The two adapters need their values (requireAll), so they run only once an item is bound.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.driver, dataDriver);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.from, dataFrom);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.to, dataTo);
            if (data != null) {
                com.is.android.views.serveractionviews.ridesharingaddetail.RidesharingBindingAdapter.date(this.departureTime, dataDepartureDate);
                com.is.android.views.serveractionviews.ridesharingaddetail.RidesharingBindingAdapter.ridesharingPrice(this.price, dataPrice, dataBrandColor == null ? "" : dataBrandColor);
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): null
    flag mapping end*/
}
