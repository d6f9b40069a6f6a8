/*
 * Implementation of HomeBottomSheetItemActiveTripBinding: the views are found once by id and the
 * journey is kept as data; ActiveTripsPagerAdapter fills the views from it.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.is.android.BR;
import com.is.android.R;

/**
 * The views are looked up once by id in the constructor. A bind only clears the pending flag,
 * because no view carries an expression.
 */
public class HomeBottomSheetItemActiveTripBindingImpl extends HomeBottomSheetItemActiveTripBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The values are slots in the bindings array. Slots 1 to 3 hold the named views and slot 0
        // holds the root, so mapBindings is given a length of 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.guidingIcon, 1);
        sViewsWithIds.put(R.id.iconsArea, 2);
        sViewsWithIds.put(R.id.textTrip, 3);
    }

    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports true until the constructor's
     * invalidateAll resets the flags to 0x1.
     */
    private long mDirtyFlags = -1L;

    public HomeBottomSheetItemActiveTripBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the views in slot order, and the private
        // constructor casts them. A view of another type under one of these ids throws
        // ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HomeBottomSheetItemActiveTripBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 local fields means no observable is tracked, which is why onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        ((View) bindings[0]).setTag(null);
        // This stores the binding on the root view, so DataBindingUtil.getBinding on that view
        // returns it.
        setRootTag(root);
        // This call comes last so that the scheduled bind runs against a fully built object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment: one flag stands for the whole layout.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flags are read under the lock that invalidateAll and executeBindings use to
            // write them.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BR.data is accepted. A value of the wrong class throws ClassCastException at the
        // cast, and any other id returns false without touching state.
        if (BR.data == variableId) {
            setData((com.is.android.views.home.bottomsheet.adapter.UserJourneyRidesharing) variable);
            return true;
        }
        return false;
    }

    /** Keeps the item; the adapter draws the page from it, so no view is written here. */
    @Override
    public void setData(@Nullable com.is.android.views.home.bottomsheet.adapter.UserJourneyRidesharing Data) {
        // No dirty bit is set and no rebind is requested, so views are not redrawn by this call;
        // only observers of BR.data hear of the change.
        this.mData = Data;
        notifyPropertyChanged(BR.data);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so no field change leads to a rebind.
        return false;
    }

    /** No view of the layout carries an expression. */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole bind, so afterwards hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
