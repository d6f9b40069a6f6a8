/*
 * Fills a place's detail card from its DetailViewInfo: the mode name, the name, the distance
 * (hidden when unknown, "850 m" or "1.2 km"), the subtitle as the address line and the
 * description, each hidden when missing. setData stores the info, sets dirty bit 0x1 and requests
 * a rebind; invalidateAll sets 0x2 for the first pass; one 0x3 mask drives every view.
 */
package com.calberio.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.core.BR;

public class BottomSheetDetailModularBindingImpl extends BottomSheetDetailModularBinding {

    /**
     * No included layouts are bound, so mapBindings only walks the views listed by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every bound view other than the root is found by its id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The slot numbers here must match the indices the private constructor casts, or a view
        // lands in the wrong field or fails its cast.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calberio.core.R.id.addAsFavoriteButton, 1);
        sViewsWithIds.put(com.calberio.core.R.id.address, 2);
        sViewsWithIds.put(com.calberio.core.R.id.constraintLayout, 3);
        sViewsWithIds.put(com.calberio.core.R.id.copyAddress, 4);
        sViewsWithIds.put(com.calberio.core.R.id.description, 5);
        sViewsWithIds.put(com.calberio.core.R.id.distance, 6);
        sViewsWithIds.put(com.calberio.core.R.id.flowLayoutBlocks, 7);
        sViewsWithIds.put(com.calberio.core.R.id.flowLayoutLines, 8);
        sViewsWithIds.put(com.calberio.core.R.id.headerDivider, 9);
        sViewsWithIds.put(com.calberio.core.R.id.icon, 10);
        sViewsWithIds.put(com.calberio.core.R.id.lineDetailRecycler, 11);
        sViewsWithIds.put(com.calberio.core.R.id.moreInfoButton, 12);
        sViewsWithIds.put(com.calberio.core.R.id.moreInfoClickZone, 13);
        sViewsWithIds.put(com.calberio.core.R.id.progress, 14);
        sViewsWithIds.put(com.calberio.core.R.id.secondaryButtonsDivider, 15);
        sViewsWithIds.put(com.calberio.core.R.id.secondaryButtonsLayout, 16);
        sViewsWithIds.put(com.calberio.core.R.id.title, 17);
        sViewsWithIds.put(com.calberio.core.R.id.type, 18);
    }

    /**
     * Starts with every bit set, so any mask check passes before the constructor's invalidateAll
     * narrows the flags to 0x2.
     */
    private long mDirtyFlags = -1L;

    public BottomSheetDetailModularBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 19 slots: the root in slot 0 and the views found by id after it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    /**
     * Slot 0 is the root and becomes cardView. Passing 0 local fields means no observable is ever
     * registered.
     */
    private BottomSheetDetailModularBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (org.apmem.tools.layouts.FlowLayout) bindings[7]
            , (org.apmem.tools.layouts.FlowLayout) bindings[8]
            , (android.view.View) bindings[9]
            , (com.calberio.core.data.transport.ModeView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.view.View) bindings[13]
            , (android.widget.ProgressBar) bindings[14]
            , (android.view.View) bindings[15]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
        );
        // Tags the root with this binding so the binding can be looked up again from the view.
        setRootTag(root);
        // Triggers the first bind once every field has been assigned.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs. Dropping a pending 0x1 loses nothing, because executeBindings tests
     * both bits with the same mask.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until a bind pass clears the flags, and again after each
     * setData or invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the data variable is accepted. Any other id returns false, so a generic caller knows
     * the value was not consumed, and a value of the wrong type fails at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((com.calberio.core.ui.DetailViewInfoDefault) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The field is written before the flag, so the pass scheduled by requestRebind reads the new
     * value. Listeners of the data property hear of the change before the views are updated.
     */
    @Override
    public void setData(@Nullable com.calberio.core.ui.DetailViewInfoDefault Data) {
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    /**
     * Snapshots and clears the flags under the lock, so a setData arriving during the pass sets
     * fresh bits and schedules another pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.calberio.core.ui.DetailViewInfoDefault data = mData;
        // Either bit rebinds every view. There is no per-view flag, so a new data object always
        // redraws the whole header.
        if ((dirtyFlags & 0x3L) != 0) {
            // With null data every text below is cleared and every optional view is hidden; type
            // goes through the adapter with null.
            com.calberio.core.util.DataBindingAdapters.bindText(this.type, data != null ? data.getMode() : null);
            this.title.setText(data != null ? data.getTitle() : null);
            // Distance is in metres: below 1000 it shows whole metres, otherwise one decimal in
            // the device locale. So 850 gives "850 m", 999 gives "999 m", 1000 gives "1.0 km", and
            // 1234 gives 1.234f and "1.2 km" (or "1,2 km" where the comma is the decimal mark).
            java.lang.Integer distance = data != null ? data.getDistance() : null;
            this.distance.setText(distance == null ? null : (distance < 1000 ? distance + " m" : java.lang.String.format(java.util.Locale.getDefault(), "%.1f km", distance / 1000f)));
            com.calberio.core.util.DataBindingAdapters.showHide(this.distance, distance != null);
            this.address.setText(data != null ? data.getSubTitle() : null);
            // The copy button follows the address's visibility, so it shows only when there is a
            // subtitle to copy.
            com.calberio.core.util.DataBindingAdapters.showHide(this.address, data != null && data.getSubTitle() != null);
            com.calberio.core.util.DataBindingAdapters.showHide(this.copyAddress, data != null && data.getSubTitle() != null);
            this.description.setText(data != null ? data.getDescription() : null);
            com.calberio.core.util.DataBindingAdapters.showHide(this.description, data != null && data.getDescription() != null);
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
