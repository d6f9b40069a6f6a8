/*
 * Binds user_photo_name_view to the view model's profile (observed with the binding's lifecycle
 * owner): the full name and e-mail of the signed-in user, the picture loaded from its address.
 */
package com.calberio.authentication.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import com.calberio.authentication.BR;

public class UserPhotoNameViewBindingImpl extends UserPhotoNameViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every bound view other than the root is found by its id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The value for each id is its slot in the mapped array; the constructor casts slots 1 to
        // 3 in this order.
        sViewsWithIds.put(com.calberio.authentication.R.id.iv_user_photo, 1);
        sViewsWithIds.put(com.calberio.authentication.R.id.tv_user_name, 2);
        sViewsWithIds.put(com.calberio.authentication.R.id.tv_user_email, 3);
    }

    /**
     * The root LinearLayout from slot 0; its layout tag is cleared in the constructor.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Bit 0x1 covers both a new view model and a new profile value. The -1 start keeps the binding
     * pending until its first pass.
     */
    private long mDirtyFlags = -1L;

    /** The profile read once from the view model (each read of profile makes a new one). */
    @Nullable
    private androidx.lifecycle.LiveData<com.calberio.model.authentication.data.user.UserInfo.Default> mProfile;

    public UserPhotoNameViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root in slot 0 and the views after it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private UserPhotoNameViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0: the profile LiveData registered in setViewModel, whose
        // changes arrive in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root, so a later lookup from the view finds it.
        setRootTag(root);
        // Runs a first pass; with no model yet it leaves the views unchanged.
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
        // Only the viewModel variable exists in this layout; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.calberio.authentication.ui.profile.display.UserProfileViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.calberio.authentication.ui.profile.display.UserProfileViewModel viewModel) {
        this.mViewModel = viewModel;
        // The profile is read here and not in executeBindings, so one LiveData instance is kept
        // and observed until the next model is set.
        this.mProfile = viewModel == null ? null : viewModel.getProfile();
        // Moves observation in slot 0 to the new LiveData, which drops the previous one; with a
        // null model nothing is observed.
        updateLiveDataRegistration(0, mProfile);
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of the viewModel property, then schedules executeBindings instead of
        // running it now.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Reads the current value. While it is null, for example before the profile arrives, the
        // name, e-mail and picture keep what they show.
        com.calberio.model.authentication.data.user.UserInfo.Default user = mProfile == null ? null : mProfile.getValue();
        if (user != null) {
            this.tvUserName.setText(user.getFullName());
            this.tvUserEmail.setText(user.getEmail());
            // With no image address the picture already shown stays. Otherwise Coil loads it
            // asynchronously into ivUserPhoto, cropped to a circle.
            if (user.getImageUrl() != null) {
                coil.Coil.imageLoader(this.ivUserPhoto.getContext()).enqueue(new coil.request.ImageRequest.Builder(this.ivUserPhoto.getContext())
                    .data(user.getImageUrl()).target(this.ivUserPhoto).transformations(new coil.transform.CircleCropTransformation()).build());
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is the profile LiveData. A new value marks the binding dirty, and returning true
        // makes data binding schedule executeBindings.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
