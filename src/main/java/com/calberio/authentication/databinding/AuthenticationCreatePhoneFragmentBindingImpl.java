/*
 * Binds authentication_create_phone_fragment: the view model's validation mode shows the e-mail
 * field or the phone fields; the fields show the form's e-mail, country (its label) and number
 * with their errors, and what is typed goes back into the form; the error line shows the last
 * request's error; while loading the waiting view (with the working text) replaces the form; next
 * asks the view model for the next step. Form observables and live data ask for a rebind when
 * they change; the form's callbacks are removed when the view model changes or the view ends.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.authentication.BR;
import com.calberio.authentication.ui.common.AuthenticationBindingAdaptor;
import com.calberio.authentication.ui.common.views.ValidationMode;

public class AuthenticationCreatePhoneFragmentBindingImpl extends AuthenticationCreatePhoneFragmentBinding {

    /**
     * Slot 0, the root, includes authentication_waiting_view, and mapBindings puts that view's
     * binding in slot 9; 10 is the total slot count the constructor also passes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0,
            new String[] {"authentication_waiting_view"},
            new int[] {9},
            new int[] {com.calberio.authentication.R.layout.authentication_waiting_view});
        // Each id is mapped to the slot that the private constructor reads and casts. Changing a
        // number here without changing the matching bindings[i] cast gives the wrong view or a
        // ClassCastException.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calberio.authentication.R.id.form, 1);
        sViewsWithIds.put(com.calberio.authentication.R.id.email_input_layout, 2);
        sViewsWithIds.put(com.calberio.authentication.R.id.email_input, 3);
        sViewsWithIds.put(com.calberio.authentication.R.id.country_code_input, 4);
        sViewsWithIds.put(com.calberio.authentication.R.id.phone_input_layout, 5);
        sViewsWithIds.put(com.calberio.authentication.R.id.phone_input, 6);
        sViewsWithIds.put(com.calberio.authentication.R.id.login_error, 7);
        sViewsWithIds.put(com.calberio.authentication.R.id.btn_login_submit, 8);
    }

    /**
     * Container of the inputs; it is hidden while loading so that the waiting view takes its
     * place.
     */
    @NonNull
    private final android.view.View form;
    @Nullable
    private final AuthenticationWaitingViewBinding waiting;

    /**
     * Starts at -1 so the binding counts as pending before its first bind. After that only bit 0x1
     * is used, and any change rebinds every view.
     */
    private long mDirtyFlags = -1L;

    /** Asks for a rebind when a form field changes. */
    private final androidx.databinding.Observable.OnPropertyChangedCallback mFieldChanged = new androidx.databinding.Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
            // Takes the binding's own monitor, the same one invalidateAll, setViewModel and
            // executeBindings use, so a flag set here is not lost to a concurrent reset.
            synchronized (AuthenticationCreatePhoneFragmentBindingImpl.this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };

    public AuthenticationCreatePhoneFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots: the root in slot 0, the views after it and the waiting view's binding in 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AuthenticationCreatePhoneFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observed live data: loading, the working text, the request's error.
        super(bindingComponent, root, 3
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.textfield.TextInputEditText) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[8]
        );
        ((View) bindings[0]).setTag(null);
        this.form = (View) bindings[1];
        this.waiting = (AuthenticationWaitingViewBinding) bindings[9];
        setContainedBinding(this.waiting);
        setRootTag(root);
        // The watchers feed typed text into the form, and the equal-value checks in watcher and
        // show close the two-way loop. Typing "a" sets the field to "a", the field callback
        // rebinds, and show finds "a" already shown, so neither setText nor a second write
        // happens.
        this.emailInput.addTextChangedListener(watcher(true));
        this.phoneInput.addTextChangedListener(watcher(false));
        // mViewModel is read at click time, so a click before a view model is set, or after it is
        // cleared, does nothing.
        this.btnLoginSubmit.setOnClickListener(v -> { if (mViewModel != null) mViewModel.next(); });
        invalidateAll();
    }

    /** Writes what is typed into the form's e-mail, or its phone number; an equal value is not written again. */
    private android.text.TextWatcher watcher(boolean email) {
        return new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(android.text.Editable s) {
                // Text typed while no view model is set is dropped. The form is looked up on each
                // change, so a view model set later receives later text.
                if (mViewModel == null) return;
                androidx.databinding.ObservableField<String> field = email
                    ? mViewModel.getForm().getEmail().getContent() : mViewModel.getForm().getPhone().getNumber();
                // The equality check stops a value that show has just put into the field from
                // being written back and firing the form callback again.
                if (!s.toString().equals(field.get())) field.set(s.toString());
            }
        };
    }

    /**
     * Leaves the field untouched on null, so a form value that is not set yet keeps what the user
     * typed. It also skips equal text so the cursor and the watcher are not disturbed.
     */
    private static void show(android.widget.EditText editText, String text) {
        if (text != null && !text.equals(editText.getText().toString())) {
            editText.setText(text);
        }
    }

    /**
     * Overwrites the flags with 0x1 instead of or-ing them, which is enough because 0x1 is the
     * only bit. The included waiting binding is invalidated too, so both rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        if (waiting != null) waiting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding is dirty or the waiting binding still has work.
        return waiting != null && waiting.hasPendingBindings();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        if (waiting != null) waiting.setLifecycleOwner(lifecycleOwner);
        // The form outlives the view: the view's end unbinds, taking the form callbacks away.
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
            // Unbinding on ON_DESTROY drops the live data registrations and, through the unbind
            // override, the form callbacks, so the form no longer holds this binding after the
            // view ends.
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) unbind();
        });
    }

    /**
     * Returns false for the ids of other variables so generic callers can tell that this layout
     * has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.viewModel == variableId) {
            setViewModel((com.calberio.authentication.ui.register.RegistrationViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * Order matters: the callback leaves the old form before the field is replaced. Setting the
     * same view model twice therefore removes and re-adds the callback once, not twice. Passing
     * null unregisters all three live data slots and leaves the views with their last values.
     */
    @Override
    public void setViewModel(@Nullable com.calberio.authentication.ui.register.RegistrationViewModel viewModel) {
        if (this.mViewModel != null) {
            observeForm(this.mViewModel, false);
        }
        this.mViewModel = viewModel;
        if (viewModel != null) {
            observeForm(viewModel, true);
        }
        // Slot ids 0 to 2 must stay below the 3 given to the super constructor; a null live data
        // clears its slot.
        updateLiveDataRegistration(0, viewModel == null ? null : viewModel.getLoading());
        updateLiveDataRegistration(1, viewModel == null ? null : viewModel.getWorkingText());
        updateLiveDataRegistration(2, viewModel == null ? null : viewModel.getErrorMessage());
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /** Adds or removes the rebind callback on the view model's form fields. */
    private void observeForm(@NonNull com.calberio.authentication.ui.register.RegistrationViewModel viewModel, boolean add) {
        com.calberio.authentication.ui.register.RegisterUserForm f = viewModel.getForm();
        for (androidx.databinding.Observable o : new androidx.databinding.Observable[]{
                f.getEmail().getContent(), f.getEmail().getHasError(), f.getPhone().getNumber(),
                f.getPhone().getCountry(), f.getPhone().getHasError()}) {
            if (add) {
                o.addOnPropertyChangedCallback(mFieldChanged);
            } else {
                o.removeOnPropertyChangedCallback(mFieldChanged);
            }
        }
    }

    @Override
    public void unbind() {
        // super.unbind clears the live data slots. The view model stays set, so a later
        // setViewModel re-adds the callbacks.
        super.unbind();
        if (mViewModel != null) {
            observeForm(mViewModel, false);
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Flags are cleared before the values are read, so a change that arrives during the
            // pass sets them again and brings another pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;
        // Without a view model only the waiting view is bound, and the other views keep whatever
        // they showed.
        if (viewModel != null) {
            com.calberio.authentication.ui.register.RegisterUserForm f = viewModel.getForm();
            // Only PHONE shows the country code and phone fields; every other mode shows the
            // e-mail layout. For PHONE the e-mail layout becomes GONE and the country code and
            // phone layout VISIBLE.
            boolean phoneMode = viewModel.getMode() == ValidationMode.PHONE;
            this.emailInputLayout.setVisibility(phoneMode ? View.GONE : View.VISIBLE);
            this.countryCodeInput.setVisibility(phoneMode ? View.VISIBLE : View.GONE);
            this.phoneInputLayout.setVisibility(phoneMode ? View.VISIBLE : View.GONE);
            show(this.emailInput, f.getEmail().getContent().get());
            AuthenticationBindingAdaptor.setErrorMessage(this.emailInputLayout, f.getEmail().getHasError().get());
            com.calberio.authentication.ui.common.views.CountryCode country = f.getPhone().getCountry().get();
            // Unlike show, a null country clears the field. The label is built from the field's
            // context, so it follows that context's resources.
            this.countryCodeInput.setText(country == null ? null : country.getLabel(this.countryCodeInput.getContext()));
            show(this.phoneInput, f.getPhone().getNumber().get());
            AuthenticationBindingAdaptor.setErrorMessage(this.phoneInputLayout, f.getPhone().getHasError().get());
            // The last request's error, which is null while the live data has no value.
            AuthenticationBindingAdaptor.setInputMode(this.loginError, viewModel.getErrorMessage().getValue());
            // Boolean.TRUE.equals counts a live data with no value, or holding false, as not
            // loading. With null the form is VISIBLE and the waiting view GONE.
            boolean loading = Boolean.TRUE.equals(viewModel.getLoading().getValue());
            this.form.setVisibility(loading ? View.GONE : View.VISIBLE);
            if (waiting != null) {
                waiting.getRoot().setVisibility(loading ? View.VISIBLE : View.GONE);
                waiting.setText(viewModel.getWorkingText().getValue());
            }
            // The button text is read on each pass but not observed, so it changes only when some
            // other change brings a rebind.
            this.btnLoginSubmit.setText(viewModel.getButtonText());
        }
        // Runs the waiting binding's pending work within this pass, even when no view model is
        // set.
        if (waiting != null) executeBindingsOn(waiting);
    }

    /**
     * Called for any of the three live data slots; every change marks the whole binding dirty, and
     * returning true makes the base class schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
}
