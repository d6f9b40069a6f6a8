/*
 * Binds authentication_create_web_fragment: finds the web view and the progress bar, which the
 * screen drives itself; the view model is only kept.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.authentication.BR;

public class AuthenticationCreateWebFragmentBindingImpl extends AuthenticationCreateWebFragmentBinding {

    /**
     * The layout includes no other binding layout, so mapBindings gets no include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 and 2 must match the casts in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calberio.authentication.R.id.web_view, 1);
        sViewsWithIds.put(com.calberio.authentication.R.id.progress_bar, 2);
    }

    public AuthenticationCreateWebFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 slots: the root in slot 0, the web view and the progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AuthenticationCreateWebFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed slots: executeBindings is empty, so nothing needs change tracking.
        super(bindingComponent, root, 0, (android.webkit.WebView) bindings[1], (android.widget.ProgressBar) bindings[2]);
        ((View) bindings[0]).setTag(null);
        // Tags the root so the binding can be found again from its root view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Keeps no dirty flags; the requested rebind only runs the empty executeBindings.
     */
    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, since no state can be pending.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((com.calberio.authentication.ui.register.RegistrationViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable com.calberio.authentication.ui.register.RegistrationViewModel viewModel) {
        // Only stores and reports the view model; no rebind is requested because no view reads it.
        this.mViewModel = viewModel;
        notifyPropertyChanged(BR.viewModel);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot is registered, so nothing calls this for a field; false would mean no rebind.
        return false;
    }
}
