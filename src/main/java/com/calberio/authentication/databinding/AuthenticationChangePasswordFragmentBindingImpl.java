/*
 * Binds authentication_change_password_fragment: the three fields show the view model's form (and
 * its errors) and write what is typed back into it; validate asks the view model to change the
 * password, cancel calls the handler.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.authentication.BR;

/**
 * Links the change-password layout to an UpdatePasswordViewModel's form in both directions. Typing
 * reaches the form through a TextWatcher on each field; form changes come back through
 * mFieldChanged, which setViewModel registers on each item's content and error. A single dirty
 * bit, guarded by synchronizing on the binding, stands for everything, so any change makes
 * executeBindings redraw all three fields. The callbacks come off the form when the view model is
 * replaced, and also when the lifecycle owner is destroyed if setLifecycleOwner was called.
 */
public class AuthenticationChangePasswordFragmentBindingImpl extends AuthenticationChangePasswordFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every bound view other than the root is found by its id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The numbers are slots in the array mapBindings fills; they must match the indexes the
        // private constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calberio.authentication.R.id.til_old_password, 1);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_old_password, 2);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_new_password, 3);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_new_password, 4);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_confirm_password, 5);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_confirm_password, 6);
        sViewsWithIds.put(com.calberio.authentication.R.id.btn_validate, 7);
        sViewsWithIds.put(com.calberio.authentication.R.id.btn_cancel, 8);
    }

    /**
     * The layout's root, slot 0 of the bindings array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts at -1 so every bit is dirty. Afterwards only bit 0x1 is ever set, meaning "rebind
     * everything".
     */
    private long mDirtyFlags = -1L;

    /** Asks for a rebind when a bound form field changes. */
    private final androidx.databinding.Observable.OnPropertyChangedCallback mFieldChanged = new androidx.databinding.Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
            // Synchronized like every write to mDirtyFlags, so a change is not lost against
            // executeBindings clearing the flags.
            synchronized (AuthenticationChangePasswordFragmentBindingImpl.this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };

    /** Writes what the user types into the form item; the item's text is not written back while equal. */
    private static void twoWay(android.widget.EditText editText, java.util.function.Supplier<com.calberio.authentication.ui.common.views.FormItem> item) {
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(android.text.Editable s) {
                // Read on each edit, so the item belongs to the view model set at that moment.
                // With no view model the supplier gives null and the edit is dropped.
                com.calberio.authentication.ui.common.views.FormItem formItem = item.get();
                // Needed to break the loop with show: its setText fires afterTextChanged, which
                // then finds the item already equal and writes nothing.
                if (formItem != null && !s.toString().equals(formItem.getData())) {
                    formItem.setData(s.toString());
                }
            }
        });
    }

    /** Shows the item's text (when it differs) and its error message, none for form_empty_error. */
    private static void show(android.widget.EditText editText, com.google.android.material.textfield.TextInputLayout layout, com.calberio.authentication.ui.common.views.FormItem item) {
        String text = item.getContent().get();
        // Skipping setText on equal text keeps the cursor where it is and avoids a needless
        // afterTextChanged.
        if (text != null && !text.equals(editText.getText().toString())) {
            editText.setText(text);
        }
        // hasError holds a string resource id. form_empty_error clears the layout's error instead
        // of showing text; any other id is looked up and shown.
        int error = item.getHasError().get();
        layout.setError(error == com.calberio.authentication.R.string.form_empty_error ? null : layout.getContext().getString(error));
    }

    public AuthenticationChangePasswordFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root in slot 0 and the views after it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private AuthenticationChangePasswordFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root and 1 to 8 are the views in sViewsWithIds order. No local fields
        // are passed, because the form is followed through mFieldChanged.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The root's tag is replaced by this binding, which is how DataBindingUtil.getBinding
        // finds it again.
        setRootTag(root);
        // Listeners are set once; each reads mViewModel or mHandler when it fires, so setViewModel
        // does not have to re-register them.
        twoWay(this.etOldPassword, () -> mViewModel == null ? null : mViewModel.getForm().getOldPassword());
        twoWay(this.etNewPassword, () -> mViewModel == null ? null : mViewModel.getForm().getNewPassword());
        twoWay(this.etConfirmPassword, () -> mViewModel == null ? null : mViewModel.getForm().getConfirmPassword());
        // A click while no view model or handler is set does nothing.
        this.btnValidate.setOnClickListener(v -> { if (mViewModel != null) mViewModel.change(); });
        this.btnCancel.setOnClickListener(v -> { if (mHandler != null) mHandler.getOnCancel().invoke(); });
        // Marks the binding dirty so the first rebind runs executeBindings.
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
            // Dirty until executeBindings clears the flags at the start of its pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns false for any other id, e.g. BR.data, telling the caller this layout has no such
        // variable.
        if (BR.handler == variableId) {
            setHandler((com.calberio.authentication.ui.profile.password.ChangePasswordHandler) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((com.calberio.authentication.ui.profile.password.UpdatePasswordViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.calberio.authentication.ui.profile.password.ChangePasswordHandler handler) {
        // Only stored and marked dirty: executeBindings never reads the handler, and the cancel
        // listener reads mHandler on each click.
        this.mHandler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The form outlives the view: the view's end takes the form callbacks away.
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
            // On ON_DESTROY the form's callbacks are removed; only a later setViewModel adds them
            // again.
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY && mViewModel != null) {
                for (com.calberio.authentication.ui.common.views.FormItem item : fields(mViewModel)) {
                    item.getContent().removeOnPropertyChangedCallback(mFieldChanged);
                    item.getHasError().removeOnPropertyChangedCallback(mFieldChanged);
                }
            }
        });
    }

    /**
     * The three items in one fixed order; setViewModel and the destroy observer both use it, so
     * the same items gain and lose the callback.
     */
    private static com.calberio.authentication.ui.common.views.FormItem[] fields(com.calberio.authentication.ui.profile.password.UpdatePasswordViewModel viewModel) {
        com.calberio.authentication.ui.profile.password.ChangePasswordForm form = viewModel.getForm();
        return new com.calberio.authentication.ui.common.views.FormItem[]{form.getOldPassword(), form.getNewPassword(), form.getConfirmPassword()};
    }

    @Override
    public void setViewModel(@Nullable com.calberio.authentication.ui.profile.password.UpdatePasswordViewModel viewModel) {
        // Another view model: the old form lets this binding go.
        if (this.mViewModel != null) {
            // Removal has to come before mViewModel is replaced, because afterwards the old form
            // can no longer be reached through it.
            for (com.calberio.authentication.ui.common.views.FormItem item : fields(this.mViewModel)) {
                item.getContent().removeOnPropertyChangedCallback(mFieldChanged);
                item.getHasError().removeOnPropertyChangedCallback(mFieldChanged);
            }
        }
        this.mViewModel = viewModel;
        // With null, no callbacks are added and executeBindings leaves the views as they are.
        if (viewModel != null) {
            for (com.calberio.authentication.ui.common.views.FormItem item : fields(viewModel)) {
                item.getContent().addOnPropertyChangedCallback(mFieldChanged);
                item.getHasError().addOnPropertyChangedCallback(mFieldChanged);
            }
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading, so a change made during this pass sets the bit again and
            // schedules another pass.
            mDirtyFlags = 0;
        }
        com.calberio.authentication.ui.profile.password.UpdatePasswordViewModel viewModel = mViewModel;
        // Without a view model the fields keep whatever they last showed.
        if (viewModel != null) {
            com.calberio.authentication.ui.profile.password.ChangePasswordForm form = viewModel.getForm();
            show(this.etOldPassword, this.tilOldPassword, form.getOldPassword());
            show(this.etNewPassword, this.tilNewPassword, form.getNewPassword());
            show(this.etConfirmPassword, this.tilConfirmPassword, form.getConfirmPassword());
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is tracked through the base class (0 local fields), so there is never a field
        // change to handle here.
        return false;
    }
}
