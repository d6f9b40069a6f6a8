/*
 * Binds reset_password_fragment: what is typed in the field goes to the view model's password,
 * the field hides its characters unless passwordVisible, the alert shows while alertVisible, and
 * while loadingState the progress shows and validate is disabled. The show/hide button, validate
 * and the help text call the view model. The flags' callbacks go when the view model changes or
 * the view ends.
 */
package com.is.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.is.android.BR;

public class ResetPasswordFragmentBindingImpl extends ResetPasswordFragmentBinding {

    /**
     * No layout is included into this one, so mapBindings has no included bindings to create for
     * it.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every bound view other than the root is found by its id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each value is the slot the found view takes in the array given to the private
        // constructor. Slots 1 to 7 must match the casts there, and slot 0 holds the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.is.android.R.id.til_password, 1);
        sViewsWithIds.put(com.is.android.R.id.et_password, 2);
        sViewsWithIds.put(com.is.android.R.id.btn_password_visible, 3);
        sViewsWithIds.put(com.is.android.R.id.tv_password_alert, 4);
        sViewsWithIds.put(com.is.android.R.id.btn_validate, 5);
        sViewsWithIds.put(com.is.android.R.id.tv_contact_us, 6);
        sViewsWithIds.put(com.is.android.R.id.progress, 7);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Every bit starts set, so the binding counts as pending from the start. Only bit 0x1 is used
     * afterwards, and invalidateAll in the constructor narrows the value to that bit.
     */
    private long mDirtyFlags = -1L;

    /** Asks for a rebind when one of the view model's flags changes. */
    private final androidx.databinding.Observable.OnPropertyChangedCallback mFlagChanged = new androidx.databinding.Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
            // This is the same lock that setViewModel and executeBindings take around mDirtyFlags.
            synchronized (ResetPasswordFragmentBindingImpl.this) {
                mDirtyFlags |= 0x1L;
            }
            // Any flag change marks the whole binding dirty, so one rebind refreshes the text, the
            // mask, the alert, the progress and the button together.
            requestRebind();
        }
    };

    public ResetPasswordFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root in slot 0 and the views after it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ResetPasswordFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 0 means no fields are tracked through the base class. The view model's
        // flags are watched by mFlagChanged instead.
        super(bindingComponent, root, 0
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
        );
        // The root's tag is cleared before setRootTag stores this binding on the root.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Each edit is pushed to the view model once the text has changed. Edits made while no
        // view model is set are dropped.
        this.etPassword.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(android.text.Editable s) {
                if (mViewModel != null) mViewModel.setPassword(s.toString());
            }
        });
        // The listeners read mViewModel when tapped, so a view model set later is used without
        // setting them again. Taps made with no view model do nothing.
        this.btnPasswordVisible.setOnClickListener(v -> { if (mViewModel != null) mViewModel.onPasswordVisibleClicked(); });
        this.btnValidate.setOnClickListener(v -> { if (mViewModel != null) mViewModel.onValidateClicked(); });
        this.tvContactUs.setOnClickListener(v -> { if (mViewModel != null) mViewModel.onContactUsClicked(); });
        // This schedules the first bind. With no view model yet, that bind changes no view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value is assigned rather than ORed because 0x1 is the only bit this binding
            // uses.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A non-zero value means a flag change or a new view model has not been applied to the
            // views yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other variable id returns false, so the caller knows that variable is not bound
        // here.
        if (BR.viewModel == variableId) {
            setViewModel((com.is.android.views.passwordreset.PasswordResetViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The view model outlives the view: the view's end takes the flag callbacks away.
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
            // Only the current view model's flags lose the callback. An ON_DESTROY that comes
            // while no view model is set does nothing.
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY && mViewModel != null) {
                for (androidx.databinding.Observable flag : flags(mViewModel)) flag.removeOnPropertyChangedCallback(mFlagChanged);
            }
        });
    }

    private static androidx.databinding.Observable[] flags(com.is.android.views.passwordreset.PasswordResetViewModel viewModel) {
        // Only these three flags trigger a rebind. A new flag read in executeBindings must be
        // added to this array, or its changes will not reach the views.
        return new androidx.databinding.Observable[]{viewModel.getPasswordVisible(), viewModel.getAlertVisible(), viewModel.getLoadingState()};
    }

    @Override
    public void setViewModel(@Nullable com.is.android.views.passwordreset.PasswordResetViewModel viewModel) {
        // The old model's flags stop calling back before the switch, so they no longer rebind this
        // view. Setting the same model again removes and re-adds, which leaves one registration.
        // Passing null only removes.
        if (this.mViewModel != null) {
            for (androidx.databinding.Observable flag : flags(this.mViewModel)) flag.removeOnPropertyChangedCallback(mFlagChanged);
        }
        this.mViewModel = viewModel;
        if (viewModel != null) {
            for (androidx.databinding.Observable flag : flags(viewModel)) flag.addOnPropertyChangedCallback(mFlagChanged);
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // This tells observers of this binding that viewModel changed, then schedules
        // executeBindings.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flags are cleared before any value is read. A flag that changes during the bind
            // sets the bit again and brings another pass, instead of being lost.
            mDirtyFlags = 0;
        }
        // The view model is read once into a local, so one pass uses one view model. With none
        // set, the views keep what they last showed.
        com.is.android.views.passwordreset.PasswordResetViewModel viewModel = mViewModel;
        if (viewModel != null) {
            String password = viewModel.getPassword();
            // The field is rewritten only when it differs, because setText fires the watcher above
            // again and replaces what the user is typing. After a keystroke the two already match,
            // so nothing is set.
            if (!password.equals(this.etPassword.getText().toString())) {
                this.etPassword.setText(password);
            }
            // A null transformation shows the characters, and PasswordTransformationMethod masks
            // them.
            this.etPassword.setTransformationMethod(viewModel.getPasswordVisible().get()
                ? null : android.text.method.PasswordTransformationMethod.getInstance());
            this.tvPasswordAlert.setVisibility(viewModel.getAlertVisible().get() ? View.VISIBLE : View.GONE);
            // For example, loading true shows the progress and disables validate. Loading false
            // hides the progress as GONE, taking no space, and enables validate.
            boolean loading = viewModel.getLoadingState().get();
            this.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
            this.btnValidate.setEnabled(!loading);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This always returns false: no fields are registered with the base class, so no change is
        // handled here.
        return false;
    }
}
