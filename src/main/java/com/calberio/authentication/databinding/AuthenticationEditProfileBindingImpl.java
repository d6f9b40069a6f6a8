/*
 * Binds authentication_edit_profile: the e-mail, names, phone and birth date fields show the view
 * model's form (and its errors) and write what is typed back into it; the picture, phone, address
 * and password rows call the handler; save asks the view model to update the profile.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.authentication.BR;

/**
 * A single dirty bit, 0x1, covers everything. A change to the handler, to the view model or to any
 * observed form value sets it, and executeBindings then redraws all five form fields and the
 * address together.
 */
public class AuthenticationEditProfileBindingImpl extends AuthenticationEditProfileBinding {

    /**
     * Null because the layout includes no other layouts; it is handed to mapBindings in the public
     * constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every bound view other than the root is found by its id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each number is a slot in the array that mapBindings fills, and slot 0 is the root. Each
        // number here must match the cast at the same index in the private constructor; for
        // example, slot 6 is cast to the e-mail TextInputEditText.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.calberio.authentication.R.id.root_scroll_view, 1);
        sViewsWithIds.put(com.calberio.authentication.R.id.layout_edit_info_picture, 2);
        sViewsWithIds.put(com.calberio.authentication.R.id.iv_edit_info_picture, 3);
        sViewsWithIds.put(com.calberio.authentication.R.id.ico_edit_picture, 4);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_edit_info_email, 5);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_edit_info_email, 6);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_edit_info_firstname, 7);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_edit_info_firstname, 8);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_edit_info_lastname, 9);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_edit_info_lastname, 10);
        sViewsWithIds.put(com.calberio.authentication.R.id.birthdate_input_text, 11);
        sViewsWithIds.put(com.calberio.authentication.R.id.birthdate_text, 12);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_edit_info_phone, 13);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_edit_info_phone, 14);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_edit_info_address, 15);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_edit_info_address, 16);
        sViewsWithIds.put(com.calberio.authentication.R.id.til_edit_info_password, 17);
        sViewsWithIds.put(com.calberio.authentication.R.id.et_edit_info_password, 18);
        sViewsWithIds.put(com.calberio.authentication.R.id.btn_edit_info_save, 19);
    }

    /**
     * The root LinearLayout, taken from slot 0 of the mapped array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts at -1 with every bit set, so hasPendingBindings reports true before the first
     * executeBindings. After that only bit 0x1 is set, and every read and write of it holds the
     * lock on this binding.
     */
    private long mDirtyFlags = -1L;

    /** Asks for a rebind when a bound form field changes. */
    private final androidx.databinding.Observable.OnPropertyChangedCallback mFieldChanged = new androidx.databinding.Observable.OnPropertyChangedCallback() {
        // The sender and property id are ignored. A change in any observed content, error or phone
        // number only sets the bit, so the next executeBindings shows every field again.
        @Override
        public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
            // Locks the binding itself, not this callback object, so it shares the lock taken by
            // invalidateAll, the setters and executeBindings.
            synchronized (AuthenticationEditProfileBindingImpl.this) {
                mDirtyFlags |= 0x1L;
            }
            requestRebind();
        }
    };

    /** Writes what the user types into the form item; the item's text is not written back while equal. */
    private static void twoWay(android.widget.EditText editText, java.util.function.Supplier<com.calberio.authentication.ui.common.views.FormItem> item) {
        // The supplier is read on each edit, not once. A watcher added in the constructor
        // therefore follows whatever view model is set later, and while the supplier yields null
        // nothing is written.
        editText.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            @Override public void afterTextChanged(android.text.Editable s) {
                com.calberio.authentication.ui.common.views.FormItem formItem = item.get();
                // Equal text is not written back. For example, with data "Ann" and the field
                // showing "Ann", setData is not called.
                if (formItem != null && !s.toString().equals(formItem.getData())) {
                    formItem.setData(s.toString());
                }
            }
        });
    }

    /** Shows the item's text (when it differs) and its error message, none for form_empty_error. */
    private static void show(android.widget.EditText editText, com.google.android.material.textfield.TextInputLayout layout, com.calberio.authentication.ui.common.views.FormItem item) {
        // A phone item keeps its number apart from the content: its text is the whole number.
        String text = item instanceof com.calberio.authentication.ui.common.views.PhoneFormItem ? item.getData() : item.getContent().get();
        // Equal text is left alone, so a rebind does not replace what is already shown or fire the
        // watcher again. For example, if the text is "Jo" and the field already shows "Jo",
        // setText is skipped. A null text leaves the field as it is.
        if (text != null && !text.equals(editText.getText().toString())) {
            editText.setText(text);
        }
        // The error is a string resource id. Any value other than form_empty_error goes to
        // getString, so it must name an existing string.
        int error = item.getHasError().get();
        // setError(null) also clears a message shown by an earlier rebind.
        layout.setError(error == com.calberio.authentication.R.string.form_empty_error ? null : layout.getContext().getString(error));
    }

    public AuthenticationEditProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots: the root in slot 0 and the views after it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private AuthenticationEditProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are registered with the base class (count 0). Form changes arrive
        // through mFieldChanged instead, so onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (com.google.android.material.textfield.TextInputEditText) bindings[12]
            , (com.google.android.material.textfield.TextInputLayout) bindings[13]
            , (com.google.android.material.textfield.TextInputEditText) bindings[14]
            , (com.google.android.material.textfield.TextInputLayout) bindings[15]
            , (com.google.android.material.textfield.TextInputEditText) bindings[16]
            , (com.google.android.material.textfield.TextInputLayout) bindings[17]
            , (com.google.android.material.textfield.TextInputEditText) bindings[18]
            , (android.widget.Button) bindings[19]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Tags the root with this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // Watchers are added only here. Each supplier reads mViewModel when the text changes, so
        // nothing is re-added when the view model changes. Birth date, address and password get no
        // watcher, so text typed there is not written to the form.
        twoWay(this.etEditInfoEmail, () -> mViewModel == null ? null : mViewModel.getForm().getEmail());
        twoWay(this.etEditInfoFirstname, () -> mViewModel == null ? null : mViewModel.getForm().getFirstName());
        twoWay(this.etEditInfoLastname, () -> mViewModel == null ? null : mViewModel.getForm().getLastName());
        twoWay(this.etEditInfoPhone, () -> mViewModel == null ? null : mViewModel.getForm().getPhone());
        // Each click listener reads mHandler at click time, so a click before setHandler does
        // nothing.
        this.layoutEditInfoPicture.setOnClickListener(v -> { if (mHandler != null) mHandler.getOnClickPicture().invoke(); });
        // The phone field and its end icon call the same phone callback.
        this.etEditInfoPhone.setOnClickListener(v -> { if (mHandler != null) mHandler.getOnClickPhone().invoke(); });
        this.tilEditInfoPhone.setEndIconOnClickListener(v -> { if (mHandler != null) mHandler.getOnClickPhone().invoke(); });
        this.etEditInfoAddress.setOnClickListener(v -> { if (mHandler != null) mHandler.getOnClickAddress().invoke(); });
        this.etEditInfoPassword.setOnClickListener(v -> { if (mHandler != null) mHandler.getOnClickPassword().invoke(); });
        // Save does nothing until a view model is set.
        this.btnEditInfoSave.setOnClickListener(v -> { if (mViewModel != null) mViewModel.update(); });
        // Sets the dirty bit so the first run fills the views from whatever view model is set by
        // then.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, since the single bit already stands for every binding.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings clears the bit, and again after any
            // change sets it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for ids other than handler and viewModel, so the caller can tell this layout
     * did not take the variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.handler == variableId) {
            setHandler((com.calberio.authentication.ui.profile.edit.EditHandler) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((com.calberio.authentication.ui.profile.edit.EditUserProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHandler(@Nullable com.calberio.authentication.ui.profile.edit.EditHandler handler) {
        // The handler is read only by the click listeners, yet setting it still sets the bit and
        // requests a full rebind.
        this.mHandler = handler;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // A null owner adds no observer, so the callbacks stay on the form until setViewModel
        // replaces or clears the view model.
        super.setLifecycleOwner(lifecycleOwner);
        // The form outlives the view: the view's end takes the form callbacks away.
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().addObserver((androidx.lifecycle.LifecycleEventObserver) (source, event) -> {
            // mViewModel is read when the event arrives, so the callbacks removed belong to the
            // view model bound at destroy time. With none bound, nothing happens.
            if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY && mViewModel != null) {
                // Goes through fields to remove the same content and error callbacks that
                // setViewModel added.
                for (com.calberio.authentication.ui.common.views.FormItem item : fields(mViewModel)) {
                    item.getContent().removeOnPropertyChangedCallback(mFieldChanged);
                    item.getHasError().removeOnPropertyChangedCallback(mFieldChanged);
                }
                // The phone number is not among fields, so its callback is removed on its own.
                mViewModel.getForm().getPhone().getNumber().removeOnPropertyChangedCallback(mFieldChanged);
            }
        });
    }

    /**
     * Returns the five items that get callbacks, in a fixed order: e-mail, first name, last name,
     * phone and birth date. Adding and removing both go through it, so the two sets match. The
     * address and password rows are not observed.
     */
    private static com.calberio.authentication.ui.common.views.FormItem[] fields(com.calberio.authentication.ui.profile.edit.EditUserProfileViewModel viewModel) {
        com.calberio.authentication.ui.profile.edit.EditProfileForm form = viewModel.getForm();
        return new com.calberio.authentication.ui.common.views.FormItem[]{form.getEmail(), form.getFirstName(), form.getLastName(), form.getPhone(), form.getBirthdate()};
    }

    @Override
    public void setViewModel(@Nullable com.calberio.authentication.ui.profile.edit.EditUserProfileViewModel viewModel) {
        // Another view model: the old form lets this binding go.
        if (this.mViewModel != null) {
            // The old form's callbacks are removed first, so it no longer rebinds this binding
            // once it is replaced. Setting the same view model again removes its callbacks and
            // then adds them back.
            for (com.calberio.authentication.ui.common.views.FormItem item : fields(this.mViewModel)) {
                item.getContent().removeOnPropertyChangedCallback(mFieldChanged);
                item.getHasError().removeOnPropertyChangedCallback(mFieldChanged);
            }
            this.mViewModel.getForm().getPhone().getNumber().removeOnPropertyChangedCallback(mFieldChanged);
        }
        this.mViewModel = viewModel;
        // A null view model only detaches the old one; executeBindings then leaves the views
        // showing their last values.
        if (viewModel != null) {
            for (com.calberio.authentication.ui.common.views.FormItem item : fields(viewModel)) {
                item.getContent().addOnPropertyChangedCallback(mFieldChanged);
                item.getHasError().addOnPropertyChangedCallback(mFieldChanged);
            }
            // The phone's number is kept apart from its content: a new number shows too.
            viewModel.getForm().getPhone().getNumber().addOnPropertyChangedCallback(mFieldChanged);
        }
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the variable changed, then asks for a run that
        // shows the new form.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The bit is cleared before the form is read, so a change arriving during the pass sets it
        // again and gets its own run.
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Read once into a local, so every field in this pass comes from the same view model.
        com.calberio.authentication.ui.profile.edit.EditUserProfileViewModel viewModel = mViewModel;
        if (viewModel != null) {
            com.calberio.authentication.ui.profile.edit.EditProfileForm form = viewModel.getForm();
            // Every item is shown on each pass, whichever one changed.
            show(this.etEditInfoEmail, this.tilEditInfoEmail, form.getEmail());
            show(this.etEditInfoFirstname, this.tilEditInfoFirstname, form.getFirstName());
            show(this.etEditInfoLastname, this.tilEditInfoLastname, form.getLastName());
            show(this.etEditInfoPhone, this.tilEditInfoPhone, form.getPhone());
            // The birth date's edit text is birthdateText and its layout is birthdateInputText,
            // slots 12 and 11.
            show(this.birthdateText, this.birthdateInputText, form.getBirthdate());
            // The address comes from the current user, not the form, and is not observed, so it
            // refreshes only when another change causes a rebind. If the user or the address is
            // null, the field keeps its earlier text.
            com.calberio.model.authentication.data.user.UserInfo.Default user = viewModel.getCurrentUser();
            if (user != null && user.getAddress() != null) {
                this.etEditInfoAddress.setText(user.getAddress().getFormatted());
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no local fields are registered, so there is no change to handle
        // here.
        return false;
    }
}
