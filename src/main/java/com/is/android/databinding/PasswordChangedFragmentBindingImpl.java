/*
 * Binds password_changed_fragment: the connect button asks the view model to connect.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.is.android.BR;

public class PasswordChangedFragmentBindingImpl extends PasswordChangedFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Puts btn_connect at index 1 of the array mapBindings fills, which the private
        // constructor casts to Button.
        sViewsWithIds.put(com.is.android.R.id.btn_connect, 1);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts with all bits set, and the constructor's invalidateAll narrows it to 0x1; any
     * non-zero value means a bind is still pending.
     */
    private long mDirtyFlags = -1L;

    public PasswordChangedFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root in slot 0 and the button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PasswordChangedFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.Button) bindings[1]);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The listener reads mViewModel at click time, so a view model set later is used without a
        // rebind, and a click before one is set does nothing.
        this.btnConnect.setOnClickListener(v -> { if (mViewModel != null) mViewModel.onConnectClicked(); });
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
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.is.android.views.passwordreset.passwordchanged.PasswordChangedViewModel viewModel) {
        // Only stores and notifies: no dirty bit is set and no rebind is requested, since no
        // expression reads the view model and the click listener fetches it when clicked.
        this.mViewModel = viewModel;
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so binding only clears the pending flags, after
        // which hasPendingBindings returns false.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: with a local field count of 0 no observable field is tracked, so no change
        // can mark this binding dirty.
        return false;
    }
}
