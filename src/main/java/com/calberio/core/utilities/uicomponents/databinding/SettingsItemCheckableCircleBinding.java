/*
 * View binding of settings_item_checkable_circle: a round choice with its icon, its title under
 * it and the mark shown when it is checked. bind finds every view in an inflated root and fails
 * with the name of a missing one.
 */
package com.calberio.core.utilities.uicomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.core.R;

/**
 * Holds the inflated row's LinearLayout root and its three child views as final fields, so callers
 * reach them directly instead of looking them up again. Both inflate overloads end in bind, so
 * every instance passes bind's checks. The private constructor sets each field once, and getRoot
 * returns the same root.
 */
public final class SettingsItemCheckableCircleBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final View settingsActive;

    @NonNull
    public final ImageView settingsIcon;

    @NonNull
    public final TextView title;

    private SettingsItemCheckableCircleBinding(@NonNull LinearLayout rootView, @NonNull View settingsActive, @NonNull ImageView settingsIcon, @NonNull TextView title) {
        this.rootView = rootView;
        this.settingsActive = settingsActive;
        this.settingsIcon = settingsIcon;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsItemCheckableCircleBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container and is attached nowhere;
        // the caller must add it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsItemCheckableCircleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding by hand keeps the inflated view as the root
        // handed to bind; attaching inside inflate would return the parent instead.
        View root = inflater.inflate(R.layout.settings_item_checkable_circle, parent, false);
        if (attachToParent) {
            // attachToParent true needs a non-null parent, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsItemCheckableCircleBinding bind(@NonNull View rootView) {
        // Lookups run in the order settingsActive, settingsIcon, title, so only the first missing
        // id is named.
        View settingsActive = rootView.findViewById(R.id.settingsActive);
        if (settingsActive == null) {
            throw new NullPointerException("Missing required view with ID: settingsActive");
        }
        ImageView settingsIcon = rootView.findViewById(R.id.settingsIcon);
        if (settingsIcon == null) {
            throw new NullPointerException("Missing required view with ID: settingsIcon");
        }
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: title");
        }
        // The cast requires the layout's root to be a LinearLayout; a root of any other type
        // throws ClassCastException here.
        return new SettingsItemCheckableCircleBinding((LinearLayout) rootView, settingsActive, settingsIcon, title);
    }
}
