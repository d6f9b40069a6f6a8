/*
 * Binds authentication_user_document_fragment: the document status picks the title and the
 * description shown (in validation, accepted, refused); with no document sent yet (ANY, or no
 * status) both stay hidden. The upload button is wired by the screen.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.authentication.BR;

public class AuthenticationUserDocumentFragmentBindingImpl extends AuthenticationUserDocumentFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The value stored for each id is its slot in the array that mapBindings fills. The
        // constructor casts slots 1 to 3 in this order, so a slot changed here needs its cast
        // moved with it.
        sViewsWithIds.put(com.calberio.authentication.R.id.status_title, 1);
        sViewsWithIds.put(com.calberio.authentication.R.id.status_description, 2);
        sViewsWithIds.put(com.calberio.authentication.R.id.upload_button, 3);
    }

    /**
     * Bit 0x1 marks that the status must be rebound. Starting at -1 sets every bit, so the binding
     * counts as pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public AuthenticationUserDocumentFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root in slot 0 and the views after it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AuthenticationUserDocumentFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields: changes inside the status object are not watched, so only a
        // new setData call refreshes the views.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[3]
        );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view, whose layout tag was cleared just above, so a
        // later lookup from the view finds the binding.
        setRootTag(root);
        // Forces a first pass, so the texts start hidden before any status is set.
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
        // The data variable is the only one in this layout. Any other id returns false, so the
        // caller knows the value was not applied.
        if (BR.data == variableId) {
            setData((com.calberio.model.authentication.data.profile.UserDocumentStatus) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable com.calberio.model.authentication.data.profile.UserDocumentStatus data) {
        this.mData = data;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the binding's own data property. requestRebind then schedules
        // executeBindings rather than running it now.
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // A null status, or one other than the three checked below, leaves both the title and the
        // description at 0.
        com.is.android.data.user.model.StatusKyc status = mData == null ? null : mData.getStatusKyc();
        int title = 0;
        int description = 0;
        if (status == com.is.android.data.user.model.StatusKyc.IN_VALIDATION) {
            title = com.calberio.core.R.string.user_profile_add_document_status_in_progress_title;
            description = com.calberio.core.R.string.user_profile_add_document_status_in_progress_description;
        } else if (status == com.is.android.data.user.model.StatusKyc.VALIDATED) {
            title = com.calberio.core.R.string.user_profile_add_document_status_accepted_title;
            description = com.calberio.core.R.string.user_profile_add_document_status_accepted_description;
        } else if (status == com.is.android.data.user.model.StatusKyc.REFUSED) {
            title = com.calberio.core.R.string.user_profile_add_document_status_refused_title;
            description = com.calberio.core.R.string.user_profile_add_document_status_refused_description;
        }
        // Visibility follows the picked resource ids. With REFUSED both ids are set and both views
        // become VISIBLE; with no status both ids are 0 and both views become GONE.
        this.statusTitle.setVisibility(title == 0 ? View.GONE : View.VISIBLE);
        this.statusDescription.setVisibility(description == 0 ? View.GONE : View.VISIBLE);
        // Text is set only when a resource was picked, because a lookup of id 0 finds no string.
        // The description is set in the same step, since every branch above picks both ids or
        // neither.
        if (title != 0) {
            this.statusTitle.setText(title);
            this.statusDescription.setText(description);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing here ever triggers a rebind.
        return false;
    }
}
