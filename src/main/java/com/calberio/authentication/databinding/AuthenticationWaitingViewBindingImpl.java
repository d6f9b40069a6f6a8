/*
 * Binds authentication_waiting_view: the text resource given is shown under the progress; none
 * leaves the text empty.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.authentication.BR;

public class AuthenticationWaitingViewBindingImpl extends AuthenticationWaitingViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 1 of the mapped array holds the text view, and the constructor casts that slot.
        sViewsWithIds.put(com.calberio.authentication.R.id.waiting_text, 1);
    }

    /**
     * Bit 0x1 marks the text for rebinding. The initial -1 keeps the binding pending until its
     * first pass.
     */
    private long mDirtyFlags = -1L;

    public AuthenticationWaitingViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root in slot 0 and the text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AuthenticationWaitingViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields: the text is a plain id, so nothing is watched.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The first pass runs before any id is given, so the text starts empty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // Only the text variable exists in this layout; any other id returns false.
        if (BR.text == variableId) {
            setText((Integer) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setText(@Nullable Integer text) {
        this.mText = text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the text property, then schedules executeBindings instead of
        // running it now.
        notifyPropertyChanged(BR.text);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Resource id 0 never names a string, and setText with it would fail on lookup, so null
        // and 0 both clear the text. The null check comes first because mText != 0 unboxes the
        // value.
        if (mText != null && mText != 0) {
            this.waitingText.setText(mText);
        } else {
            this.waitingText.setText(null);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so field changes never cause a rebind.
        return false;
    }
}
