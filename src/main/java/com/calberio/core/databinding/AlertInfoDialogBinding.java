/*
 * View binding of alert_info_dialog, the content of showInfoDialog: icon, operator logo and status
 * badge, title, extra content container, body, bottom image and bottom view containers, and the
 * four buttons. bind finds every view in an inflated root and fails with the name of a missing one.
 */
package com.calberio.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.core.R;
import com.google.android.material.button.MaterialButton;

/**
 * Each field is non-null once an instance exists, because bind is the only path to the private
 * constructor and checks every lookup first. Callers can fill, show or hide the views without null
 * checks.
 */
public final class AlertInfoDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView infoIcon;

    @NonNull
    public final ImageView operatorIcon;

    @NonNull
    public final ImageView statusIcon;

    @NonNull
    public final TextView title;

    /**
     * The extra-content and bottom containers are FrameLayouts, so several children added to one
     * of them stack on top of each other unless placed with gravity or margins.
     */
    @NonNull
    public final FrameLayout additionalContentContainer;

    @NonNull
    public final TextView body;

    @NonNull
    public final FrameLayout bottomImageGroup;

    @NonNull
    public final ImageView bottomImage;

    @NonNull
    public final FrameLayout bottomViewGroup;

    @NonNull
    public final FrameLayout bottomViewContainer;

    /**
     * The four action fields are typed MaterialButton, so the layout must use MaterialButton or a
     * subclass at these ids, or bind throws ClassCastException.
     */
    @NonNull
    public final MaterialButton primaryAction;

    @NonNull
    public final MaterialButton secondPrimaryAction;

    @NonNull
    public final MaterialButton secondaryAction;

    @NonNull
    public final MaterialButton thirdAction;

    /**
     * Only bind calls this, passing views it has already looked up and null-checked, in the same
     * order as the fields.
     */
    private AlertInfoDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView infoIcon, @NonNull ImageView operatorIcon, @NonNull ImageView statusIcon, @NonNull TextView title, @NonNull FrameLayout additionalContentContainer, @NonNull TextView body, @NonNull FrameLayout bottomImageGroup, @NonNull ImageView bottomImage, @NonNull FrameLayout bottomViewGroup, @NonNull FrameLayout bottomViewContainer, @NonNull MaterialButton primaryAction, @NonNull MaterialButton secondPrimaryAction, @NonNull MaterialButton secondaryAction, @NonNull MaterialButton thirdAction) {
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.operatorIcon = operatorIcon;
        this.statusIcon = statusIcon;
        this.title = title;
        this.additionalContentContainer = additionalContentContainer;
        this.body = body;
        this.bottomImageGroup = bottomImageGroup;
        this.bottomImage = bottomImage;
        this.bottomViewGroup = bottomViewGroup;
        this.bottomViewContainer = bottomViewContainer;
        this.primaryAction = primaryAction;
        this.secondPrimaryAction = secondPrimaryAction;
        this.secondaryAction = secondaryAction;
        this.thirdAction = thirdAction;
    }

    /**
     * Returns the LinearLayout that bind was given. This is the view to set as a dialog's content,
     * and its children are reached through the fields.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlertInfoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root unattached, with no parent to generate layout parameters from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlertInfoDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes the inflater return the layout's root instead of parent, and bind
        // needs that root. It is added to parent afterwards only when asked, and a null parent
        // with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.alert_info_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree holding these ids, inflated here or elsewhere. findViewById searches
     * rootView and its whole subtree and returns the first match, so with a duplicated id the
     * first one in the tree is taken.
     */
    @NonNull
    public static AlertInfoDialogBinding bind(@NonNull View rootView) {
        // Each lookup is checked before the next one, so the exception names only the first
        // missing id and no binding is built from a partly found layout.
        ImageView infoIcon = rootView.findViewById(R.id.infoIcon);
        if (infoIcon == null) {
            throw new NullPointerException("Missing required view with ID: infoIcon");
        }
        ImageView operatorIcon = rootView.findViewById(R.id.operatorIcon);
        if (operatorIcon == null) {
            throw new NullPointerException("Missing required view with ID: operatorIcon");
        }
        ImageView statusIcon = rootView.findViewById(R.id.statusIcon);
        if (statusIcon == null) {
            throw new NullPointerException("Missing required view with ID: statusIcon");
        }
        // findViewById does not check the class. A view with this id that is not a TextView throws
        // ClassCastException at this assignment rather than NullPointerException.
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: title");
        }
        FrameLayout additionalContentContainer = rootView.findViewById(R.id.additionalContentContainer);
        if (additionalContentContainer == null) {
            throw new NullPointerException("Missing required view with ID: additionalContentContainer");
        }
        TextView body = rootView.findViewById(R.id.body);
        if (body == null) {
            throw new NullPointerException("Missing required view with ID: body");
        }
        FrameLayout bottomImageGroup = rootView.findViewById(R.id.bottomImageGroup);
        if (bottomImageGroup == null) {
            throw new NullPointerException("Missing required view with ID: bottomImageGroup");
        }
        ImageView bottomImage = rootView.findViewById(R.id.bottomImage);
        if (bottomImage == null) {
            throw new NullPointerException("Missing required view with ID: bottomImage");
        }
        FrameLayout bottomViewGroup = rootView.findViewById(R.id.bottomViewGroup);
        if (bottomViewGroup == null) {
            throw new NullPointerException("Missing required view with ID: bottomViewGroup");
        }
        FrameLayout bottomViewContainer = rootView.findViewById(R.id.bottomViewContainer);
        if (bottomViewContainer == null) {
            throw new NullPointerException("Missing required view with ID: bottomViewContainer");
        }
        // All four buttons must exist in the layout for bind to succeed, whichever buttons a given
        // dialog later shows.
        MaterialButton primaryAction = rootView.findViewById(R.id.primaryAction);
        if (primaryAction == null) {
            throw new NullPointerException("Missing required view with ID: primaryAction");
        }
        MaterialButton secondPrimaryAction = rootView.findViewById(R.id.secondPrimaryAction);
        if (secondPrimaryAction == null) {
            throw new NullPointerException("Missing required view with ID: secondPrimaryAction");
        }
        MaterialButton secondaryAction = rootView.findViewById(R.id.secondaryAction);
        if (secondaryAction == null) {
            throw new NullPointerException("Missing required view with ID: secondaryAction");
        }
        MaterialButton thirdAction = rootView.findViewById(R.id.thirdAction);
        if (thirdAction == null) {
            throw new NullPointerException("Missing required view with ID: thirdAction");
        }
        // The root is cast to LinearLayout only after every child has been found, so a root of
        // another class throws ClassCastException here.
        return new AlertInfoDialogBinding((LinearLayout) rootView, infoIcon, operatorIcon, statusIcon, title, additionalContentContainer, body, bottomImageGroup, bottomImage, bottomViewGroup, bottomViewContainer, primaryAction, secondPrimaryAction, secondaryAction, thirdAction);
    }
}
