/*
 * Fills a carpooling menu row from its item and listener. setItem sets dirty bit 0x1, setListener
 * 0x2, and invalidateAll 0x4 so that a first bind happens before anything is set. executeBindings
 * takes and clears the flags under the lock, then writes the item's icon and title, shows its
 * count only when it is above 0, and hands a tap on the row to the listener with the item.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.is.android.BR;

public class RidesharingMenuItemBindingImpl extends RidesharingMenuItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    private long mDirtyFlags = -1L;

    public RidesharingMenuItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RidesharingMenuItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[2]
        );
        this.icon.setTag(null);
        this.notificationCount.setTag(null);
        this.rootView.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        if (BR.item == variableId) {
            setItem((com.is.android.data.ridesharing.RidesharingItem) variable);
        } else if (BR.listener == variableId) {
            setListener((com.is.android.views.ridesharing.RidesharingItemListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setItem(@Nullable com.is.android.data.ridesharing.RidesharingItem Item) {
        this.mItem = Item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    public void setListener(@Nullable com.is.android.views.ridesharing.RidesharingItemListener Listener) {
        this.mListener = Listener;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final com.is.android.data.ridesharing.RidesharingItem item = mItem;
        final com.is.android.views.ridesharing.RidesharingItemListener listener = mListener;

        if ((dirtyFlags & 0x5L) != 0 && item != null) {
            this.icon.setImageResource(item.getIconRes());
            this.title.setText(item.getTitleRes());
            int count = item.getNotificationCount();
            this.notificationCount.setText(String.valueOf(count));
            this.notificationCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.rootView.setOnClickListener(item == null || listener == null ? null : v -> listener.onItemClicked(item));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): listener
        flag 2 (0x4L): null
    flag mapping end*/
}
