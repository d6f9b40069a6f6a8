/*
 * Fills a one-line info block from its Default data, as the vertical block does: label, value
 * (or a dash for a kept placeholder) in the value colour, icon with its tint or hidden. One data
 * variable, one 0x3 mask for every view.
 */
package com.calberio.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.core.BR;

public class DetailInfoHorizontalBlockLayoutBindingImpl extends DetailInfoHorizontalBlockLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every bound view other than the root is found by its id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calberio.core.R.id.infoIcon, 1);
        sViewsWithIds.put(com.calberio.core.R.id.infoTitle, 2);
        sViewsWithIds.put(com.calberio.core.R.id.infoValue, 3);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public DetailInfoHorizontalBlockLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root in slot 0 and the views found by id after it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private DetailInfoHorizontalBlockLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Triggers the first bind once every field has been assigned.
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
            setData((com.calberio.core.ui.DetailViewInfo.InfoBlock.Default) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.calberio.core.ui.DetailViewInfo.InfoBlock.Default Data) {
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
        com.calberio.core.ui.DetailViewInfo.InfoBlock.Default data = mData;
        if ((dirtyFlags & 0x3L) != 0) {
            if (data != null) {
                // The label, then the value (a dash stands for a missing value when the block
                // asks for it), coloured when a colour is given; the icon shows only when set.
                com.calberio.core.util.DataBindingAdapters.bindText(this.infoTitle, data.getTitle());
                com.calberio.model.core.data.type.StringResource value = data.getValue();
                if (value != null) {
                    com.calberio.core.util.DataBindingAdapters.bindText(this.infoValue, value);
                } else {
                    this.infoValue.setText("-");
                }
                com.calberio.core.util.DataBindingAdapters.showHide(this.infoValue, value != null || data.getShowWithPlaceHolder());
                com.calberio.core.util.DataBindingAdapters.bindTextColor(this.infoValue, data.getValueColor());
                java.lang.Integer icon = data.getIcon();
                com.calberio.core.util.DataBindingAdapters.showHide(this.infoIcon, icon != null);
                com.calberio.core.util.DataBindingAdapters.bindSrc(this.infoIcon, icon);
                com.calberio.model.core.data.type.ColorResource iconTint = data.getIconTint();
                java.lang.Integer tint = iconTint != null ? iconTint.getColor(this.infoIcon.getContext()) : null;
                if (tint != null) {
                    androidx.core.widget.ImageViewCompat.setImageTintList(this.infoIcon, android.content.res.ColorStateList.valueOf(tint));
                } else {
                    androidx.core.widget.ImageViewCompat.setImageTintList(this.infoIcon, null);
                }
            }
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
