/*
 * View binding of detail_secondary_button_layout, one secondary action button of a detail card.
 */
package com.calberio.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.core.R;
import com.google.android.material.button.MaterialButton;

public final class DetailSecondaryButtonLayoutBinding implements ViewBinding {
    @NonNull
    private final MaterialButton rootView;

    private DetailSecondaryButtonLayoutBinding(@NonNull MaterialButton rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public MaterialButton getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailSecondaryButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DetailSecondaryButtonLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToRoot false so that parent still supplies its layout
        // params, and it is then added by hand only when attachToParent is true; in that case
        // parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.detail_secondary_button_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailSecondaryButtonLayoutBinding bind(@NonNull View rootView) {
        // The inflated root is itself the button, so the binding keeps no child views; a view of
        // any other class makes this cast throw ClassCastException.
        return new DetailSecondaryButtonLayoutBinding((MaterialButton) rootView);
    }
}
