/*
 * Binds authentication_reset_password_fragment: the two fields show the form's password and
 * confirmation (with their error messages) and write what is typed back into it; the error of the
 * last request shows under them (its message resource, else the server's message); while loading
 * the progress shows and validate is disabled; validate asks the view model to reset. The form's
 * live data are observed with the binding's lifecycle owner.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.authentication.BR;

/**
 * One dirty bit covers the view model and all six observed live data. Any change makes
 * executeBindings redraw both fields, the progress, the button and the error together.
 */
public class AuthenticationResetPasswordFragmentBindingImpl extends AuthenticationResetPasswordFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers match the casts in the private constructor; slot 0 is the root, whose tag
        // is cleared there.
        sViewsWithIds.put(com.calberio.authentication.R.id.root_scroll_view, 1);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_password, 2);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_password, 3);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_confirm_password, 4);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_confirm_password, 5);
        sViewsWithIds.put(com.calberio.authentication.R.id.tv_error, 6);
        sViewsWithIds.put(com.calberio.authentication.R.id.btn_validate, 7);
        sViewsWithIds.put(com.calberio.authentication.R.id.progress, 8);
        sViewsWithIds.put(com.calberio.authentication.R.id.reset_help, 9);
    }

    /**
     * Starts with every bit set, so hasPendingBindings is true before the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public AuthenticationResetPasswordFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root in slot 0 and the views after it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AuthenticationResetPasswordFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 observed live data: password, confirmation, their two errors, loading, the request's error.
        super(bindingComponent, root, 6
            , (android.widget.ScrollView) bindings[1]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (com.google.android.material.textfield.TextInputEditText) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[9]
        );
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the binding can be looked up from the view.
        setRootTag(root);
        // true selects the password and false the confirmation. The watchers read mViewModel on
        // each edit, so they are added only once.
        twoWay(this.etPassword, true);
        twoWay(this.etConfirmPassword, false);
        // Does nothing without a view model. While loading, executeBindings disables the button,
        // so this listener is not reached.
        this.btnValidate.setOnClickListener(v -> { if (mViewModel != null) mViewModel.doReset(); });
        invalidateAll();
    }

    /** Writes what the user types into the form's password or confirmation; an equal value is not written again. */
    private void twoWay(android.widget.EditText editText, boolean password) {
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(android.text.Editable s) {
                // With no view model, the typed text is not stored anywhere.
                if (mViewModel == null) return;
                com.calberio.authentication.ui.password.ResetPasswordForm form = mViewModel.getForm();
                androidx.lifecycle.MutableLiveData<String> field = password ? form.getPassword() : form.getConfirmPassword();
                // setValue makes the registered live data report a change, and a rebind follows.
                // This check and the one in show stop the loop. For example, typing "pw1" sets the
                // value to "pw1", the rebind finds "pw1" already shown and skips setText, and no
                // second setValue happens.
                if (!s.toString().equals(field.getValue())) field.setValue(s.toString());
            }
        });
    }

    /** Shows the field's text (when it differs) and its error message, none when null. */
    private static void show(android.widget.EditText editText, com.google.android.material.textfield.TextInputLayout layout, String text, Integer error) {
        // A null value leaves the field unchanged.
        if (text != null && !text.equals(editText.getText().toString())) {
            editText.setText(text);
        }
        // error is a string resource id; null clears a message left by an earlier rebind.
        layout.setError(error == null ? null : layout.getContext().getString(error));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set rather than ORed, since 0x1 is the only bit.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                // True from construction and after any change, until executeBindings clears it.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only viewModel is known; other ids return false.
        if (BR.viewModel == variableId) {
            setViewModel((com.calberio.authentication.ui.password.ResetPasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.calberio.authentication.ui.password.ResetPasswordViewModel viewModel) {
        this.mViewModel = viewModel;
        com.calberio.authentication.ui.password.ResetPasswordForm form = viewModel == null ? null : viewModel.getForm();
        // Each index from 0 to 5 is a local field slot, below the count of 6 passed to super. A
        // null view model passes null, which drops the observer in that slot, and a new model
        // replaces it.
        updateLiveDataRegistration(0, form == null ? null : form.getPassword());
        updateLiveDataRegistration(1, form == null ? null : form.getConfirmPassword());
        updateLiveDataRegistration(2, form == null ? null : form.getPasswordError());
        updateLiveDataRegistration(3, form == null ? null : form.getConfirmPasswordError());
        // Loading and the request's error belong to the view model; the other four live data
        // belong to its form.
        updateLiveDataRegistration(4, viewModel == null ? null : viewModel.getLoading());
        updateLiveDataRegistration(5, viewModel == null ? null : viewModel.getErrorMessage());
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the variable changed, then asks for a run.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Cleared before reading, so a change arriving during the pass sets the bit again and gets
        // its own run.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        com.calberio.authentication.ui.password.ResetPasswordViewModel viewModel = mViewModel;
        if (viewModel != null) {
            com.calberio.authentication.ui.password.ResetPasswordForm form = viewModel.getForm();
            // Every value is read on every pass, whichever live data changed.
            show(this.etPassword, this.tilPassword, form.getPassword().getValue(), form.getPasswordError().getValue());
            show(this.etConfirmPassword, this.tilConfirmPassword, form.getConfirmPassword().getValue(), form.getConfirmPasswordError().getValue());
            // A null loading value counts as not loading, so the progress stays gone and the
            // button stays enabled.
            boolean loading = Boolean.TRUE.equals(viewModel.getLoading().getValue());
            this.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            this.btnValidate.setEnabled(!loading);
            com.calberio.authentication.ui.common.AuthenticationError error = viewModel.getErrorMessage().getValue();
            // With no error the text view is hidden; an earlier message stays in it but is not
            // shown.
            this.tvError.setVisibility(error == null ? View.GONE : View.VISIBLE);
            if (error != null) {
                // A message resource takes precedence over the server's text. For example, with
                // messageRes null and message "Timeout", the view shows "Timeout".
                this.tvError.setText(error.getMessageRes() != null ? this.tvError.getContext().getString(error.getMessageRes()) : error.getMessage());
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A change in any of the six live data sets the bit, and returning true makes
        // ViewDataBinding request a rebind.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
}
