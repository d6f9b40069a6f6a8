/*
 * Binds a profile-creation form layout to a RegistrationViewModel in both directions:
 * executeBindings copies form text, error states, switch states, button text, loading, error and
 * working text into the views, while the InverseBindingListener fields and the click callback
 * carry edits and taps back. Change tracking runs through the shared mDirtyFlags bit set:
 * setViewModel, invalidateAll and the onChange handlers set bits under the object's lock, and
 * executeBindings takes and clears them and refreshes only views whose masks match. Observables
 * are re-registered on each pass so later changes arrive through onFieldChange. An included
 * waiting-view binding is invalidated, rebound and given the same lifecycle owner alongside this
 * one.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.authentication.BR;

/**
 * Implements the callback Listener interface so the shared OnClickListener stored in mCallback13
 * can route submit-button taps back into _internalCallbackOnClick with its source id.
 */
public class AuthenticationCreateProfileFragmentBindingImpl extends AuthenticationCreateProfileFragmentBinding implements com.calberio.authentication.generated.callback.OnClickListener.Listener {

    /**
     * Describes the single included layout: in which bound slot it sits and which slot receives
     * its binding. Shared by every instance, so it is built once in the static block.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout view ids to slots in the bindings array for views that are only reached by id
     * and have no data expressions, so mapBindings can still place them in their slots.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to 26, the same slot count that the public constructor passes to mapBindings;
        // every index used in the constructor casts (0 to 25) must fit inside it.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(26);
        // The include sits inside slot 1 (the ConstraintLayout kept as mboundView1) and its
        // binding object lands in slot 16, which the constructor casts to
        // AuthenticationWaitingViewBinding and stores as mboundView11.
        sIncludes.setIncludes(1, 
            new String[] {"authentication_waiting_view"},
            new int[] {16},
            new int[] {com.calberio.authentication.R.layout.authentication_waiting_view});
        // Slots 17 to 25 are filled through these id lookups; the constructor hands them to the
        // superclass in its own argument order, not in slot order.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 17 becomes the formHeader-style TextView argument, 18 the main form card, 19 and 20
        // the start and end guidelines, as the constructor casts show; changing a slot here
        // requires changing the matching cast there.
        sViewsWithIds.put(com.calberio.authentication.R.id.form_header, 17);
        sViewsWithIds.put(com.calberio.authentication.R.id.main_form, 18);
        sViewsWithIds.put(com.calberio.authentication.R.id.guideline_start, 19);
        sViewsWithIds.put(com.calberio.authentication.R.id.guideline_end, 20);
        sViewsWithIds.put(com.calberio.authentication.R.id.ageVerificationText, 21);
        sViewsWithIds.put(com.calberio.authentication.R.id.privacyCardView, 22);
        sViewsWithIds.put(com.calberio.authentication.R.id.cguText, 23);
        sViewsWithIds.put(com.calberio.authentication.R.id.privacyText, 24);
        sViewsWithIds.put(com.calberio.authentication.R.id.mentions_legales, 25);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Inner ConstraintLayout from slot 1 that hosts the included waiting view; it is only tagged
     * and never updated by executeBindings.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;
    /**
     * Binding of the included waiting view from slot 16; executeBindings toggles its root
     * visibility from viewModel.loading, pushes workingText into it and then runs its own pending
     * bindings.
     */
    @Nullable
    private final com.calberio.authentication.databinding.AuthenticationWaitingViewBinding mboundView11;
    /**
     * Group from slot 2 whose visibility is always the opposite of the waiting view's: hidden
     * while loading is true, shown otherwise.
     */
    @NonNull
    private final androidx.constraintlayout.widget.Group mboundView2;
    // listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback13;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener ageVerificationCheckandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the age switch changes; reads the switch's checked state and writes it into
        // the view model, closing the two-way loop opened by the setChecked call in
        // executeBindings.
        @Override
        public void onChange() {
            // Inverse of viewModel.hasConfirmedAge
            //         is viewModel.setHasConfirmedAge((boolean) callbackArg_0)
            boolean callbackArg_0 = ageVerificationCheck.isChecked();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;



            // The view model is read once into a local so a concurrent setViewModel cannot swap it
            // between the null check and the call; with no view model the toggle is simply
            // dropped.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                // Writes straight through a plain setter; hasConfirmedAge is not an observable, so
                // this write does not set a dirty bit and the switch keeps the user's state until
                // the next full rebind.
                viewModel.setHasConfirmedAge(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * Runs from the text watcher on birthdateText; copies the current text into
     * viewModel.form.birthdate.content, walking the chain view model, form, birthdate, content.
     */
    private androidx.databinding.InverseBindingListener birthdateTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.form.birthdate.content
            //         is viewModel.form.birthdate.content.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(birthdateText);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.form.birthdate.content
            androidx.databinding.ObservableField<java.lang.String> viewModelFormBirthdateContent = null;
            // viewModel.form.birthdate
            com.calberio.authentication.ui.common.views.DateFormItem viewModelFormBirthdate = null;
            // viewModel.form.birthdate != null
            boolean viewModelFormBirthdateJavaLangObjectNull = false;
            // viewModel
            com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;
            // viewModel.form
            com.calberio.authentication.ui.register.RegisterUserForm viewModelForm = null;
            // viewModel.form != null
            boolean viewModelFormJavaLangObjectNull = false;



            // Each link of the chain is null-checked in turn; if any of viewModel, form, birthdate
            // or content is null the typed text is silently not stored.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelForm = viewModel.getForm();

                viewModelFormJavaLangObjectNull = (viewModelForm) != (null);
                if (viewModelFormJavaLangObjectNull) {


                    viewModelFormBirthdate = viewModelForm.getBirthdate();

                    viewModelFormBirthdateJavaLangObjectNull = (viewModelFormBirthdate) != (null);
                    if (viewModelFormBirthdateJavaLangObjectNull) {


                        viewModelFormBirthdateContent = viewModelFormBirthdate.getContent();

                        // Setting the observable field notifies its observers, which reaches
                        // onChangeViewModelFormBirthdateContent and sets flag 0x1, so the next
                        // pass writes the same text back to birthdateText.
                        if (viewModelFormBirthdateContent != null) {
                            // read viewModel.form.birthdate.content
                            // write viewModel.form.birthdate.content
                            viewModelFormBirthdateContent.set(((java.lang.String) (callbackArg_0)));
                        }
                    }
                }
            }
        }
    };
    /**
     * Mirrors the CGU switch into the view model through setHasAcceptCGU; like the other switches,
     * nothing happens when no view model is set.
     */
    private androidx.databinding.InverseBindingListener cguCheckandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.hasAcceptCGU
            //         is viewModel.setHasAcceptCGU((boolean) callbackArg_0)
            boolean callbackArg_0 = cguCheck.isChecked();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setHasAcceptCGU(((boolean) callbackArg_0));
            }
        }
    };
    /**
     * Copies the email field's text into viewModel.form.email.content. Example: typing into
     * emailInput stores the string, the field notifies, flag 0x40 is set, and executeBindings
     * passes masks 0x19df, 0x1848 and 0x1840 to refresh emailInput from the stored value.
     */
    private androidx.databinding.InverseBindingListener emailInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.form.email.content
            //         is viewModel.form.email.content.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(emailInput);
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.form.email.content
            androidx.databinding.ObservableField<java.lang.String> viewModelFormEmailContent = null;
            // viewModel.form.email
            com.calberio.authentication.ui.common.views.FormItem viewModelFormEmail = null;
            // viewModel.form.email != null
            boolean viewModelFormEmailJavaLangObjectNull = false;
            // viewModel
            com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;
            // viewModel.form
            com.calberio.authentication.ui.register.RegisterUserForm viewModelForm = null;
            // viewModel.form != null
            boolean viewModelFormJavaLangObjectNull = false;



            // As in the other text listeners, a null view model, form, email item or content field
            // means the edit is not recorded anywhere.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelForm = viewModel.getForm();

                viewModelFormJavaLangObjectNull = (viewModelForm) != (null);
                if (viewModelFormJavaLangObjectNull) {


                    viewModelFormEmail = viewModelForm.getEmail();

                    viewModelFormEmailJavaLangObjectNull = (viewModelFormEmail) != (null);
                    if (viewModelFormEmailJavaLangObjectNull) {


                        viewModelFormEmailContent = viewModelFormEmail.getContent();

                        if (viewModelFormEmailContent != null) {
                            // read viewModel.form.email.content
                            // write viewModel.form.email.content
                            viewModelFormEmailContent.set(((java.lang.String) (callbackArg_0)));
                        }
                    }
                }
            }
        }
    };
    /**
     * Copies the first-name field's text into viewModel.form.firstName.content; the resulting
     * notification sets flag 0x80 via onChangeViewModelFormFirstNameContent.
     */
    private androidx.databinding.InverseBindingListener firstnameInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.form.firstName.content
            //         is viewModel.form.firstName.content.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstnameInput);
            // localize variables for thread safety
            // viewModel.form.firstName != null
            boolean viewModelFormFirstNameJavaLangObjectNull = false;
            // viewModel.form.firstName.content
            androidx.databinding.ObservableField<java.lang.String> viewModelFormFirstNameContent = null;
            // viewModel.form.firstName
            com.calberio.authentication.ui.common.views.FormItem viewModelFormFirstName = null;
            // viewModel
            com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;
            // viewModel.form != null
            boolean viewModelFormJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.form
            com.calberio.authentication.ui.register.RegisterUserForm viewModelForm = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelForm = viewModel.getForm();

                viewModelFormJavaLangObjectNull = (viewModelForm) != (null);
                if (viewModelFormJavaLangObjectNull) {


                    viewModelFormFirstName = viewModelForm.getFirstName();

                    viewModelFormFirstNameJavaLangObjectNull = (viewModelFormFirstName) != (null);
                    if (viewModelFormFirstNameJavaLangObjectNull) {


                        viewModelFormFirstNameContent = viewModelFormFirstName.getContent();

                        if (viewModelFormFirstNameContent != null) {
                            // read viewModel.form.firstName.content
                            // write viewModel.form.firstName.content
                            viewModelFormFirstNameContent.set(((java.lang.String) (callbackArg_0)));
                        }
                    }
                }
            }
        }
    };
    /**
     * Copies the last-name field's text into viewModel.form.lastName.content; the resulting
     * notification sets flag 0x100 via onChangeViewModelFormLastNameContent.
     */
    private androidx.databinding.InverseBindingListener lastnameInputandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.form.lastName.content
            //         is viewModel.form.lastName.content.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(lastnameInput);
            // localize variables for thread safety
            // viewModel.form.lastName.content != null
            boolean viewModelFormLastNameContentJavaLangObjectNull = false;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.form != null
            boolean viewModelFormJavaLangObjectNull = false;
            // viewModel.form.lastName != null
            boolean viewModelFormLastNameJavaLangObjectNull = false;
            // viewModel.form
            com.calberio.authentication.ui.register.RegisterUserForm viewModelForm = null;
            // viewModel.form.lastName.content
            androidx.databinding.ObservableField<java.lang.String> viewModelFormLastNameContent = null;
            // viewModel.form.lastName
            com.calberio.authentication.ui.common.views.FormItem viewModelFormLastName = null;
            // viewModel
            com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelForm = viewModel.getForm();

                viewModelFormJavaLangObjectNull = (viewModelForm) != (null);
                if (viewModelFormJavaLangObjectNull) {


                    viewModelFormLastName = viewModelForm.getLastName();

                    viewModelFormLastNameJavaLangObjectNull = (viewModelFormLastName) != (null);
                    if (viewModelFormLastNameJavaLangObjectNull) {


                        viewModelFormLastNameContent = viewModelFormLastName.getContent();

                        // Same null guard as the other text listeners, only kept in a named
                        // boolean before the write.
                        viewModelFormLastNameContentJavaLangObjectNull = (viewModelFormLastNameContent) != (null);
                        if (viewModelFormLastNameContentJavaLangObjectNull) {




                            viewModelFormLastNameContent.set(((java.lang.String) (callbackArg_0)));
                        }
                    }
                }
            }
        }
    };
    /**
     * Mirrors the privacy switch into the view model through setHasAcceptedPrivacy; a null view
     * model drops the change.
     */
    private androidx.databinding.InverseBindingListener privacyCheckandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.hasAcceptedPrivacy
            //         is viewModel.setHasAcceptedPrivacy((boolean) callbackArg_0)
            boolean callbackArg_0 = privacyCheck.isChecked();
            // localize variables for thread safety
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setHasAcceptedPrivacy(((boolean) callbackArg_0));
            }
        }
    };

    /**
     * Collects the views of the inflated root into a 26-slot array, using sIncludes for the
     * included layout and sViewsWithIds for id-only views, then delegates to the private
     * constructor.
     */
    public AuthenticationCreateProfileFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the filled slot array; the order of casts passed to super must match the field
     * order the superclass expects, and each slot's type must match the view the layout put there.
     */
    private AuthenticationCreateProfileFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 11 passed here is the count of local observable fields this binding tracks; it
        // matches the ids 0 to 10 used by updateRegistration, updateLiveDataRegistration and the
        // cases in onFieldChange.
        super(bindingComponent, root, 11
            , (androidx.appcompat.widget.SwitchCompat) bindings[11]
            , (android.widget.TextView) bindings[21]
            , (com.google.android.material.textfield.TextInputLayout) bindings[9]
            , (com.google.android.material.textfield.TextInputEditText) bindings[10]
            , (com.google.android.material.button.MaterialButton) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (android.widget.TextView) bindings[23]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[20]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.TextView) bindings[14]
            , (com.google.android.material.card.MaterialCardView) bindings[18]
            , (android.widget.TextView) bindings[25]
            , (com.google.android.material.card.MaterialCardView) bindings[22]
            , (androidx.appcompat.widget.SwitchCompat) bindings[13]
            , (android.widget.TextView) bindings[24]
            );
        // Clearing the tags that mapBindings used to locate these views leaves them free for other
        // use once binding is wired.
        this.ageVerificationCheck.setTag(null);
        this.birthdateInputText.setTag(null);
        this.birthdateText.setTag(null);
        this.btnLoginSubmit.setTag(null);
        this.cguCheck.setTag(null);
        this.emailInput.setTag(null);
        this.emailInputLayout.setTag(null);
        this.firstnameInput.setTag(null);
        this.firstnameInputLayout.setTag(null);
        this.lastnameInput.setTag(null);
        this.lastnameInputLayout.setTag(null);
        this.loginError.setTag(null);
        // Slot 0 is the layout's root ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registering the included binding as contained lets this binding treat it as part of
        // itself, which is why invalidateAll, hasPendingBindings and executeBindings all forward
        // to mboundView11.
        this.mboundView11 = (com.calberio.authentication.databinding.AuthenticationWaitingViewBinding) bindings[16];
        setContainedBinding(this.mboundView11);
        this.mboundView2 = (androidx.constraintlayout.widget.Group) bindings[2];
        this.mboundView2.setTag(null);
        this.privacyCheck.setTag(null);
        // Tags the root view with this binding so the binding can later be found from the root.
        setRootTag(root);
        // listeners
        mCallback13 = new com.calberio.authentication.generated.callback.OnClickListener(this, 1);
        // Called last, after every view and the click callback exist, so the first executeBindings
        // pass can touch all of them; it sets flag 0x1000, which every mask in executeBindings
        // includes.
        invalidateAll();
    }

    /**
     * Forces every binding expression to be re-evaluated on the next pass, including the included
     * waiting view's.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; any bits already set are covered, because flag 0x1000
                // alone satisfies every condition in executeBindings and also reinstalls
                // listeners.
                mDirtyFlags = 0x1000L;
        }
        mboundView11.invalidateAll();
        // Schedules executeBindings instead of running it inline, so several invalidations before
        // the next frame collapse into one pass.
        requestRebind();
    }

    /**
     * Reports pending work if this binding has any dirty bit or the included waiting view still
     * has its own; only the latter requires asking the child.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only BR.viewModel; any other id returns false, telling the caller the variable does
     * not belong to this layout, and the value is ignored.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            // The cast throws ClassCastException if a non-null value of another type is passed
            // under the viewModel id.
            setViewModel((com.calberio.authentication.ui.register.RegistrationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replacing the view model marks flag 0x800, which every update mask includes, so all views
     * are refreshed from the new object; null is allowed and leaves every read at its default.
     */
    @Override
    public void setViewModel(@Nullable com.calberio.authentication.ui.register.RegistrationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The flag is set under the lock that executeBindings also holds while taking and
            // clearing mDirtyFlags, so the bit cannot be lost between read and clear.
            mDirtyFlags |= 0x800L;
        }
        // Lets anything observing this binding's viewModel property learn of the replacement.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Forwards the owner to the included binding so its own LiveData expressions are observed on
     * the same lifecycle as this one's loading, errorMessage and workingText.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Dispatches an observable change by the local id under which executeBindings registered it: 0
     * to 4 and 6 to 8 are form observables, 5, 9 and 10 are the view model's LiveData; an unknown
     * id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFormBirthdateContent((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelFormBirthdateHasError((androidx.databinding.ObservableInt) object, fieldId);
            case 2 :
                return onChangeViewModelFormFirstNameHasError((androidx.databinding.ObservableInt) object, fieldId);
            case 3 :
                return onChangeViewModelFormEmailHasError((androidx.databinding.ObservableInt) object, fieldId);
            case 4 :
                return onChangeViewModelFormLastNameHasError((androidx.databinding.ObservableInt) object, fieldId);
            case 5 :
                return onChangeViewModelLoading((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelFormEmailContent((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewModelFormFirstNameContent((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 8 :
                return onChangeViewModelFormLastNameContent((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 9 :
                return onChangeViewModelErrorMessage((androidx.lifecycle.LiveData<com.calberio.authentication.ui.common.AuthenticationError>) object, fieldId);
            case 10 :
                return onChangeViewModelWorkingText((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        // Returning false means the change does not need a rebind.
        return false;
    }
    /**
     * Only a whole-value change (BR._all) of the birthdate content marks flag 0x1 and returns
     * true; a notification for a specific property id is ignored.
     */
    private boolean onChangeViewModelFormBirthdateContent(androidx.databinding.ObservableField<java.lang.String> ViewModelFormBirthdateContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x2 when the birthdate error state changes, which later reapplies setErrorMessage
     * on birthdateInputText.
     */
    private boolean onChangeViewModelFormBirthdateHasError(androidx.databinding.ObservableInt ViewModelFormBirthdateHasError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x4 for the first-name error state; each handler owns exactly one bit from the
     * flag mapping.
     */
    private boolean onChangeViewModelFormFirstNameHasError(androidx.databinding.ObservableInt ViewModelFormFirstNameHasError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x8 for the email error state.
     */
    private boolean onChangeViewModelFormEmailHasError(androidx.databinding.ObservableInt ViewModelFormEmailHasError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x10 for the last-name error state.
     */
    private boolean onChangeViewModelFormLastNameHasError(androidx.databinding.ObservableInt ViewModelFormLastNameHasError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x20 when the loading LiveData emits, which drives the waiting view and form
     * group visibility.
     */
    private boolean onChangeViewModelLoading(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelLoading, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x40 for the email content, set both by the view model and by the email inverse
     * listener.
     */
    private boolean onChangeViewModelFormEmailContent(androidx.databinding.ObservableField<java.lang.String> ViewModelFormEmailContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x80 for the first-name content.
     */
    private boolean onChangeViewModelFormFirstNameContent(androidx.databinding.ObservableField<java.lang.String> ViewModelFormFirstNameContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x100 for the last-name content.
     */
    private boolean onChangeViewModelFormLastNameContent(androidx.databinding.ObservableField<java.lang.String> ViewModelFormLastNameContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x200 when errorMessage emits, which reapplies setInputMode on loginError.
     */
    private boolean onChangeViewModelErrorMessage(androidx.lifecycle.LiveData<com.calberio.authentication.ui.common.AuthenticationError> ViewModelErrorMessage, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Marks flag 0x400 when workingText emits, which pushes the new text into the waiting view.
     */
    private boolean onChangeViewModelWorkingText(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelWorkingText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies pending changes in two phases: first it reads every dirty value from the view model,
     * re-registering observables, then it writes to views; each write runs only if its mask
     * overlaps the snapshot of dirty bits.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means changes that arrive during this
        // pass set fresh bits and cause another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are what the views receive when the view model or any link in a chain is
        // null: 0, false or null.
        int buttonTextGet = 0;
        int buttonContentDescriptionGet = 0;
        java.lang.String buttonContentDescriptionString = null;
        boolean viewModelHasAcceptedPrivacy = false;
        boolean viewModelHasAcceptCGU = false;
        boolean viewModelHasConfirmedAge = false;
        com.calberio.authentication.ui.register.RegisterUserForm viewModelForm = null;
        com.calberio.authentication.ui.common.views.FormItem viewModelFormLastName = null;
        androidx.databinding.ObservableInt viewModelFormLastNameHasError = null;
        int viewModelFormLastNameHasErrorGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelFormLastNameContent = null;
        java.lang.String viewModelFormLastNameContentGet = null;
        com.calberio.authentication.ui.common.views.DateFormItem viewModelFormBirthdate = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFormBirthdateContent = null;
        java.lang.String viewModelFormBirthdateContentGet = null;
        androidx.databinding.ObservableInt viewModelFormBirthdateHasError = null;
        int viewModelFormBirthdateHasErrorGet = 0;
        com.calberio.authentication.ui.common.views.FormItem viewModelFormEmail = null;
        androidx.databinding.ObservableInt viewModelFormEmailHasError = null;
        int viewModelFormEmailHasErrorGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelFormEmailContent = null;
        java.lang.String viewModelFormEmailContentGet = null;
        com.calberio.authentication.ui.common.views.FormItem viewModelFormFirstName = null;
        androidx.databinding.ObservableInt viewModelFormFirstNameHasError = null;
        int viewModelFormFirstNameHasErrorGet = 0;
        androidx.databinding.ObservableField<java.lang.String> viewModelFormFirstNameContent = null;
        java.lang.String viewModelFormFirstNameContentGet = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelLoading = null;
        boolean viewModelLoadingGetValue = false;
        int viewModelLoadingViewGONEViewVISIBLE = 0;
        int viewModelLoadingViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<com.calberio.authentication.ui.common.AuthenticationError> viewModelErrorMessage = null;
        com.calberio.authentication.ui.common.AuthenticationError viewModelErrorMessageGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelWorkingText = null;
        java.lang.Integer viewModelWorkingTextGetValue = null;
        // Read once so the whole pass works against one view model even if setViewModel runs
        // meanwhile.
        com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;

        // 0x1fff covers flags 0 to 12, every source bit; the derived loading bits 13 to 16 are
        // never set yet, so they are not tested here.
        if ((dirtyFlags & 0x1fffL) != 0) {


            // 0x1800 is flag 11 (view model replaced) or flag 12 (invalidateAll); the button and
            // switch values come from plain getters with no registration, so they refresh only in
            // those two cases.
            if ((dirtyFlags & 0x1800L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.buttonText
                        buttonTextGet = viewModel.getButtonText();
                        // read viewModel.buttonContentDescription
                        buttonContentDescriptionGet = viewModel.getButtonContentDescription();
                        // read viewModel.hasAcceptedPrivacy
                        viewModelHasAcceptedPrivacy = viewModel.getHasAcceptedPrivacy();
                        // read viewModel.hasAcceptCGU
                        viewModelHasAcceptCGU = viewModel.getHasAcceptCGU();
                        // read viewModel.hasConfirmedAge
                        viewModelHasConfirmedAge = viewModel.getHasConfirmedAge();
                    }

                    // read getRoot().getContext().getString(viewModel.buttonContentDescription)
                    buttonContentDescriptionString = getRoot().getContext().getString(buttonContentDescriptionGet);
            }
            // 0x19df adds flags 0 to 4 and 6 to 8, every form-related bit, to the view model and
            // invalidate bits; the form object is fetched only when some form value needs
            // rereading.
            if ((dirtyFlags & 0x19dfL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.form
                        viewModelForm = viewModel.getForm();
                    }


                // 0x1910 combines the last-name error bit 0x10 and content bit 0x100, so lastName
                // is fetched if either of its values is stale.
                if ((dirtyFlags & 0x1910L) != 0) {

                        if (viewModelForm != null) {
                            // read viewModel.form.lastName
                            viewModelFormLastName = viewModelForm.getLastName();
                        }


                    if ((dirtyFlags & 0x1810L) != 0) {

                            if (viewModelFormLastName != null) {
                                // read viewModel.form.lastName.hasError
                                viewModelFormLastNameHasError = viewModelFormLastName.getHasError();
                            }
                            // Registers the current hasError observable under id 4, replacing any
                            // earlier one, so later changes reach
                            // onChangeViewModelFormLastNameHasError; a null value leaves nothing
                            // observed.
                            updateRegistration(4, viewModelFormLastNameHasError);


                            if (viewModelFormLastNameHasError != null) {
                                // read viewModel.form.lastName.hasError.get()
                                viewModelFormLastNameHasErrorGet = viewModelFormLastNameHasError.get();
                            }
                    }
                    // Only the content bit 0x100 (or a full refresh) rereads the last-name text,
                    // independent of its error state.
                    if ((dirtyFlags & 0x1900L) != 0) {

                            if (viewModelFormLastName != null) {
                                // read viewModel.form.lastName.content
                                viewModelFormLastNameContent = viewModelFormLastName.getContent();
                            }
                            // Registers the last-name content under id 8; this is how the value
                            // written by lastnameInputandroidTextAttrChanged comes back as flag
                            // 0x100.
                            updateRegistration(8, viewModelFormLastNameContent);


                            if (viewModelFormLastNameContent != null) {
                                // read viewModel.form.lastName.content.get()
                                viewModelFormLastNameContentGet = viewModelFormLastNameContent.get();
                            }
                    }
                }
                // 0x1803 covers birthdate content (0x1) and error (0x2); birthdate is a
                // DateFormItem but is read the same way as the plain FormItems.
                if ((dirtyFlags & 0x1803L) != 0) {

                        if (viewModelForm != null) {
                            // read viewModel.form.birthdate
                            viewModelFormBirthdate = viewModelForm.getBirthdate();
                        }


                    if ((dirtyFlags & 0x1801L) != 0) {

                            if (viewModelFormBirthdate != null) {
                                // read viewModel.form.birthdate.content
                                viewModelFormBirthdateContent = viewModelFormBirthdate.getContent();
                            }
                            // Registers the birthdate content under id 0, matching case 0 in
                            // onFieldChange.
                            updateRegistration(0, viewModelFormBirthdateContent);


                            if (viewModelFormBirthdateContent != null) {
                                // read viewModel.form.birthdate.content.get()
                                viewModelFormBirthdateContentGet = viewModelFormBirthdateContent.get();
                            }
                    }
                    if ((dirtyFlags & 0x1802L) != 0) {

                            if (viewModelFormBirthdate != null) {
                                // read viewModel.form.birthdate.hasError
                                viewModelFormBirthdateHasError = viewModelFormBirthdate.getHasError();
                            }
                            // Registers the birthdate error observable under id 1, matching case 1
                            // in onFieldChange.
                            updateRegistration(1, viewModelFormBirthdateHasError);


                            if (viewModelFormBirthdateHasError != null) {
                                // read viewModel.form.birthdate.hasError.get()
                                viewModelFormBirthdateHasErrorGet = viewModelFormBirthdateHasError.get();
                            }
                    }
                }
                // 0x1848 covers email error (0x8) and content (0x40).
                if ((dirtyFlags & 0x1848L) != 0) {

                        if (viewModelForm != null) {
                            // read viewModel.form.email
                            viewModelFormEmail = viewModelForm.getEmail();
                        }


                    if ((dirtyFlags & 0x1808L) != 0) {

                            if (viewModelFormEmail != null) {
                                // read viewModel.form.email.hasError
                                viewModelFormEmailHasError = viewModelFormEmail.getHasError();
                            }
                            // Registers the email error observable under id 3.
                            updateRegistration(3, viewModelFormEmailHasError);


                            if (viewModelFormEmailHasError != null) {
                                // read viewModel.form.email.hasError.get()
                                viewModelFormEmailHasErrorGet = viewModelFormEmailHasError.get();
                            }
                    }
                    if ((dirtyFlags & 0x1840L) != 0) {

                            if (viewModelFormEmail != null) {
                                // read viewModel.form.email.content
                                viewModelFormEmailContent = viewModelFormEmail.getContent();
                            }
                            // Registers the email content under id 6.
                            updateRegistration(6, viewModelFormEmailContent);


                            if (viewModelFormEmailContent != null) {
                                // read viewModel.form.email.content.get()
                                viewModelFormEmailContentGet = viewModelFormEmailContent.get();
                            }
                    }
                }
                // 0x1884 covers first-name error (0x4) and content (0x80).
                if ((dirtyFlags & 0x1884L) != 0) {

                        if (viewModelForm != null) {
                            // read viewModel.form.firstName
                            viewModelFormFirstName = viewModelForm.getFirstName();
                        }


                    if ((dirtyFlags & 0x1804L) != 0) {

                            if (viewModelFormFirstName != null) {
                                // read viewModel.form.firstName.hasError
                                viewModelFormFirstNameHasError = viewModelFormFirstName.getHasError();
                            }
                            // Registers the first-name error observable under id 2.
                            updateRegistration(2, viewModelFormFirstNameHasError);


                            if (viewModelFormFirstNameHasError != null) {
                                // read viewModel.form.firstName.hasError.get()
                                viewModelFormFirstNameHasErrorGet = viewModelFormFirstNameHasError.get();
                            }
                    }
                    if ((dirtyFlags & 0x1880L) != 0) {

                            if (viewModelFormFirstName != null) {
                                // read viewModel.form.firstName.content
                                viewModelFormFirstNameContent = viewModelFormFirstName.getContent();
                            }
                            // Registers the first-name content under id 7.
                            updateRegistration(7, viewModelFormFirstNameContent);


                            if (viewModelFormFirstNameContent != null) {
                                // read viewModel.form.firstName.content.get()
                                viewModelFormFirstNameContentGet = viewModelFormFirstNameContent.get();
                            }
                    }
                }
            }
            // 0x1820 is the loading bit 0x20 plus a view model change or full refresh.
            if ((dirtyFlags & 0x1820L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // LiveData is observed through the binding's lifecycle owner under id 5; with
                    // no owner set, later emissions do not mark flag 0x20.
                    updateLiveDataRegistration(5, viewModelLoading);


                    // read safeUnbox(viewModel.loading.getValue())
                    viewModelLoadingGetValue = safeUnbox(viewModelLoading != null ? viewModelLoading.getValue() : null);
                if((dirtyFlags & 0x1820L) != 0) {
                    // Records which branch of the loading value was taken in the local flag copy;
                    // the mapping lists bits 13 to 16 as these true and false results.
                    if(viewModelLoadingGetValue) {
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x10000L;
                    }
                    else {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x8000L;
                    }
                }

                    // read safeUnbox(viewModel.loading.getValue()) ? View.GONE : View.VISIBLE
                    viewModelLoadingViewGONEViewVISIBLE = ((viewModelLoadingGetValue)?(8):(0));
                    // read safeUnbox(viewModel.loading.getValue()) ? View.VISIBLE : View.GONE
                    viewModelLoadingViewVISIBLEViewGONE = ((viewModelLoadingGetValue)?(0):(8));
            }
            // 0x1a00 is the errorMessage bit 0x200 plus view model or full refresh; the value may
            // be null when nothing was posted, and it is passed on unchanged.
            if ((dirtyFlags & 0x1a00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.errorMessage
                        viewModelErrorMessage = viewModel.getErrorMessage();
                    }
                    // Observes errorMessage under id 9, matching case 9 in onFieldChange.
                    updateLiveDataRegistration(9, viewModelErrorMessage);


                    if (viewModelErrorMessage != null) {
                        // read viewModel.errorMessage.getValue()
                        viewModelErrorMessageGetValue = viewModelErrorMessage.getValue();
                    }
            }
            // 0x1c00 is the workingText bit 0x400 plus view model or full refresh.
            if ((dirtyFlags & 0x1c00L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.workingText
                        viewModelWorkingText = viewModel.getWorkingText();
                    }
                    // Observes workingText under id 10; a null value is handed to the waiting view
                    // as is.
                    updateLiveDataRegistration(10, viewModelWorkingText);


                    if (viewModelWorkingText != null) {
                        // read viewModel.workingText.getValue()
                        viewModelWorkingTextGetValue = viewModelWorkingText.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x1800L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ageVerificationCheck, viewModelHasConfirmedAge);
            // buttonTextGet is a resource id read from the view model, so setText resolves it as a
            // string resource rather than showing the number.
            this.btnLoginSubmit.setText(buttonTextGet);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.cguCheck, viewModelHasAcceptCGU);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.privacyCheck, viewModelHasAcceptedPrivacy);
            // The content description is applied only when the build SDK reported by the binding
            // is at least 4.
            if (getBuildSdkInt() >= 4) {
                this.btnLoginSubmit.setContentDescription(buttonContentDescriptionString);
            }
        }
        // Flag 0x1000 is set only by invalidateAll, so listeners are installed once on the first
        // pass and again after each full invalidation, never on ordinary value changes.
        if ((dirtyFlags & 0x1000L) != 0) {
            // api target 1

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.ageVerificationCheck, (android.widget.CompoundButton.OnCheckedChangeListener)null, this.ageVerificationCheckandroidCheckedAttrChanged);
            // Only the final InverseBindingListener is supplied; the before, on and after hooks
            // are null, so text edits do nothing except feed the view model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.birthdateText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, birthdateTextandroidTextAttrChanged);
            // The same mCallback13 instance is reused on every full refresh; taps arrive in
            // _internalCallbackOnClick with source id 1.
            this.btnLoginSubmit.setOnClickListener(mCallback13);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.cguCheck, (android.widget.CompoundButton.OnCheckedChangeListener)null, this.cguCheckandroidCheckedAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, emailInputandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.firstnameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, firstnameInputandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.lastnameInput, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, lastnameInputandroidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.privacyCheck, (android.widget.CompoundButton.OnCheckedChangeListener)null, this.privacyCheckandroidCheckedAttrChanged);
        }
        // hasError is an int value passed to setErrorMessage on the birthdate layout; what it
        // shows depends on that adapter.
        if ((dirtyFlags & 0x1802L) != 0) {
            // api target 1

            com.calberio.authentication.ui.common.AuthenticationBindingAdaptor.setErrorMessage(this.birthdateInputText, viewModelFormBirthdateHasErrorGet);
        }
        // Writes the stored birthdate string back to the field; this is the forward half of the
        // two-way binding with birthdateText.
        if ((dirtyFlags & 0x1801L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthdateText, viewModelFormBirthdateContentGet);
        }
        // Pushes the stored email text into emailInput, run when flag 0x40 or a full refresh is
        // set.
        if ((dirtyFlags & 0x1840L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailInput, viewModelFormEmailContentGet);
        }
        // Applies the email error state to the email layout through the same adapter used for the
        // other fields.
        if ((dirtyFlags & 0x1808L) != 0) {
            // api target 1

            com.calberio.authentication.ui.common.AuthenticationBindingAdaptor.setErrorMessage(this.emailInputLayout, viewModelFormEmailHasErrorGet);
        }
        // Pushes the stored first-name text into firstnameInput.
        if ((dirtyFlags & 0x1880L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.firstnameInput, viewModelFormFirstNameContentGet);
        }
        // Applies the first-name error state to its layout.
        if ((dirtyFlags & 0x1804L) != 0) {
            // api target 1

            com.calberio.authentication.ui.common.AuthenticationBindingAdaptor.setErrorMessage(this.firstnameInputLayout, viewModelFormFirstNameHasErrorGet);
        }
        // Pushes the stored last-name text into lastnameInput.
        if ((dirtyFlags & 0x1900L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.lastnameInput, viewModelFormLastNameContentGet);
        }
        // Applies the last-name error state to its layout.
        if ((dirtyFlags & 0x1810L) != 0) {
            // api target 1

            com.calberio.authentication.ui.common.AuthenticationBindingAdaptor.setErrorMessage(this.lastnameInputLayout, viewModelFormLastNameHasErrorGet);
        }
        // Passes the AuthenticationError, possibly null, to setInputMode on the loginError view.
        if ((dirtyFlags & 0x1a00L) != 0) {
            // api target 1

            com.calberio.authentication.ui.common.AuthenticationBindingAdaptor.setInputMode(this.loginError, viewModelErrorMessageGetValue);
        }
        // Example: loading true gives 0 (VISIBLE) for the waiting view and 8 (GONE) for the form
        // group; false or null gives the reverse, so exactly one of the two shows.
        if ((dirtyFlags & 0x1820L) != 0) {
            // api target 1

            this.mboundView11.getRoot().setVisibility(viewModelLoadingViewVISIBLEViewGONE);
            this.mboundView2.setVisibility(viewModelLoadingViewGONEViewVISIBLE);
        }
        // Hands the boxed working text, possibly null, to the included binding's text variable.
        if ((dirtyFlags & 0x1c00L) != 0) {
            // api target 1

            this.mboundView11.setText(viewModelWorkingTextGetValue);
        }
        // Runs the included waiting view's pending bindings in the same pass, after its visibility
        // and text were set above.
        executeBindingsOn(mboundView11);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.calberio.authentication.ui.register.RegistrationViewModel viewModel = mViewModel;



        // The only click callback uses source id 1, so sourceId is not checked; a tap with no view
        // model does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            // Submitting delegates entirely to the view model's next(); the switch and text values
            // it needs were already written by the inverse listeners.
            viewModel.next();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.form.birthdate.content
        flag 1 (0x2L): viewModel.form.birthdate.hasError
        flag 2 (0x4L): viewModel.form.firstName.hasError
        flag 3 (0x8L): viewModel.form.email.hasError
        flag 4 (0x10L): viewModel.form.lastName.hasError
        flag 5 (0x20L): viewModel.loading
        flag 6 (0x40L): viewModel.form.email.content
        flag 7 (0x80L): viewModel.form.firstName.content
        flag 8 (0x100L): viewModel.form.lastName.content
        flag 9 (0x200L): viewModel.errorMessage
        flag 10 (0x400L): viewModel.workingText
        flag 11 (0x800L): viewModel
        flag 12 (0x1000L): null
        flag 13 (0x2000L): viewModel.loading.getValue() is false
        flag 14 (0x4000L): viewModel.loading.getValue() is true
        flag 15 (0x8000L): viewModel.loading.getValue() is false
        flag 16 (0x10000L): viewModel.loading.getValue() is true
    flag mapping end*/
}
