/*
 * Binds flights_detail_fragment: no expression, so a bind only clears its pending flag; the views
 * are mapped by id (refresh layout 1, list 2, empty text 3) under the root in slot 0.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Instances come only from the public constructor. It maps the inflated tree once, passes the
 * three id'd views to the superclass fields and keeps the root frame here.
 */
public class FlightsDetailFragmentBindingImpl extends FlightsDetailFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each value is an index into the bindings array. The 4 given to mapBindings is that
        // array's length, so the slots run from 0 to 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.is.android.R.id.refreshLayout, 1);
        sViewsWithIds.put(com.is.android.R.id.recyclerView, 2);
        sViewsWithIds.put(com.is.android.R.id.emptyView, 3);
    }

    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * Starting at -1 sets every bit, so hasPendingBindings is already true before the
     * constructor's invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = -1L;

    public FlightsDetailFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the views in slot order. The private
        // constructor then casts them, so a view of another type under one of these ids fails
        // there with ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FlightsDetailFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, so no listener slots are reserved.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[1]
        );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Once the root's own tag is cleared, setRootTag stores this binding on the root, which
        // lets DataBindingUtil.getBinding on that view return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This call comes last, after every field is assigned, so the bind it schedules sees a
        // complete object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment rather than an OR, because the single flag covers the
            // whole layout.
            mDirtyFlags = 0x1L;
        }
        // This schedules executeBindings rather than running it at once.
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

    /** The layout declares no variable: every id is refused. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expression to evaluate, the whole bind is clearing the flag under the lock that
        // invalidateAll uses, which makes hasPendingBindings return false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is bound, so a field change never asks for a rebind.
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
