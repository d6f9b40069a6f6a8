/*
 * View binding of settings_item_divider, the line between two groups of settings rows.
 */
package com.calberio.core.utilities.uicomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.core.R;

/**
 * Holds only the divider's root view. With no child views to look up, bind cannot fail on missing
 * ids, and both inflate overloads end in bind.
 */
public final class SettingsItemDividerBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private SettingsItemDividerBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsItemDividerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so the divider itself, not the parent, becomes the binding's root.
        View root = inflater.inflate(R.layout.settings_item_divider, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsItemDividerBinding bind(@NonNull View rootView) {
        // The cast to View accepts any view type, unlike the sibling bindings, which require a
        // specific root class.
        return new SettingsItemDividerBinding((View) rootView);
    }
}
