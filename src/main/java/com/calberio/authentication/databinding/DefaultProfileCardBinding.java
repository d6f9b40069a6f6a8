/*
 * View binding of default_profile_card, the profile's card of the account's contact details: the
 * e-mail, phone and address rows (each a label and its value) and the edit button.
 */
package com.calberio.authentication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.authentication.R;

/**
 * View binding, not data binding: nothing is observed, and the caller fills the rows and sets
 * listeners through the public fields.
 */
public final class DefaultProfileCardBinding implements ViewBinding {
    /**
     * Root returned by getRoot. bind casts the view it is given to LinearLayout, so the layout
     * root must be one.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout email;

    @NonNull
    public final TextView txtItemEmail;

    @NonNull
    public final LinearLayout phone;

    @NonNull
    public final TextView txtItemPhone;

    @NonNull
    public final LinearLayout address;

    @NonNull
    public final TextView txtItemAddress;

    @NonNull
    public final ImageView ivProfileEdit;

    /**
     * Private constructor: instances come only from inflate or bind, which find every view first.
     */
    private DefaultProfileCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout email, @NonNull TextView txtItemEmail,
            @NonNull LinearLayout phone, @NonNull TextView txtItemPhone, @NonNull LinearLayout address,
            @NonNull TextView txtItemAddress, @NonNull ImageView ivProfileEdit) {
        this.rootView = rootView;
        this.email = email;
        this.txtItemEmail = txtItemEmail;
        this.phone = phone;
        this.txtItemPhone = txtItemPhone;
        this.address = address;
        this.txtItemAddress = txtItemAddress;
        this.ivProfileEdit = ivProfileEdit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // This is the view the caller places on screen; the fields below are its descendants.
        return rootView;
    }

    @NonNull
    public static DefaultProfileCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DefaultProfileCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false, so the parent only supplies layout params. The
        // addView call below attaches the root when asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.default_profile_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DefaultProfileCardBinding bind(@NonNull View rootView) {
        // The order of ids is the order of the constructor arguments: views[0] is the e-mail row
        // and views[6] the edit icon. Adding a view means adding its id and its cast at the same
        // index.
        int[] ids = {R.id.email, R.id.txt_item_email, R.id.phone, R.id.txt_item_phone, R.id.address, R.id.txt_item_address, R.id.iv_profile_edit};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // findViewById searches the whole tree under rootView, so a view nested inside a row
            // is still found.
            views[i] = rootView.findViewById(ids[i]);
            if (views[i] == null) {
                // Stops at the first id that was not found and names it by its resource name, not
                // its number, so the message shows which view the layout lacks.
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        // Each cast must match the view's class in the layout; a different class fails here with
        // ClassCastException.
        return new DefaultProfileCardBinding((LinearLayout) rootView, (LinearLayout) views[0], (TextView) views[1],
            (LinearLayout) views[2], (TextView) views[3], (LinearLayout) views[4], (TextView) views[5], (ImageView) views[6]);
    }
}
