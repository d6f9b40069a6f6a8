/*
 * Implementation of HomeBottomSheetItemProposedTripBinding: the views are found once by id; the
 * ride-sharing trip adapters write them.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.is.android.R;

/**
 * The eight id'd views are found once in the constructor and then handed to the superclass.
 * Binding never writes to them, since the layout has no expression.
 */
public class HomeBottomSheetItemProposedTripBindingImpl extends HomeBottomSheetItemProposedTripBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The values are slots in the bindings array. Slots 1 to 8 hold the views, in alphabetical
        // order of their ids, and slot 0 holds the root, so mapBindings is given a length of 9.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.arrival, 1);
        sViewsWithIds.put(R.id.arrivalValue, 2);
        sViewsWithIds.put(R.id.departure, 3);
        sViewsWithIds.put(R.id.differentTimes, 4);
        sViewsWithIds.put(R.id.retourTitle, 5);
        sViewsWithIds.put(R.id.retourValue, 6);
        sViewsWithIds.put(R.id.schedulesLayout, 7);
        sViewsWithIds.put(R.id.tripDays, 8);
    }

    /**
     * Starting at -1 sets every bit, so hasPendingBindings is true until the constructor's
     * invalidateAll sets the flags to 0x1.
     */
    private long mDirtyFlags = -1L;

    public HomeBottomSheetItemProposedTripBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree once and returns the views in slot order for the private
        // constructor to cast.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private HomeBottomSheetItemProposedTripBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local field is tracked. Each slot is cast to its widget type,
        // so a layout whose view under one of these ids has another type throws ClassCastException
        // here.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.TextView) bindings[8]
        );
        ((View) bindings[0]).setTag(null);
        // This stores the binding on the root view, so DataBindingUtil.getBinding on that view
        // returns it.
        setRootTag(root);
        // This call comes last so that the scheduled bind sees every field already set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment rather than an OR: one flag stands for the whole layout.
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

    /** The layout has no variables: every id is refused. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so no field change triggers a rebind.
        return false;
    }

    /** No view of the layout carries an expression. */
    @Override
    protected void executeBindings() {
        // With nothing to evaluate, clearing the flag is the whole bind, so hasPendingBindings
        // returns false afterwards.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
