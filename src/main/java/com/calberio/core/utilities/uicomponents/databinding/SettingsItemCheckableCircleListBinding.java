/*
 * View binding of settings_item_checkable_circle_list: the list of round choices of a group.
 * bind finds it in an inflated root and fails when it is missing.
 */
package com.calberio.core.utilities.uicomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.core.R;

/**
 * Gives callers the group's RecyclerView together with the FrameLayout root it sits in. Both
 * inflate overloads delegate to bind, so an instance exists only after the recycler has been found
 * in the view tree.
 */
public final class SettingsItemCheckableCircleListBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView circleRecycler;

    private SettingsItemCheckableCircleListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView circleRecycler) {
        this.rootView = rootView;
        this.circleRecycler = circleRecycler;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsItemCheckableCircleListBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root without a parent, so no container layout params are applied and nothing
        // is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsItemCheckableCircleListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false so bind gets the inflated root rather than the parent; when
        // requested, the view is added afterwards.
        View root = inflater.inflate(R.layout.settings_item_checkable_circle_list, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsItemCheckableCircleListBinding bind(@NonNull View rootView) {
        RecyclerView circleRecycler = rootView.findViewById(R.id.circleRecycler);
        if (circleRecycler == null) {
            throw new NullPointerException("Missing required view with ID: circleRecycler");
        }
        // The layout root must be a FrameLayout, or this cast throws ClassCastException.
        return new SettingsItemCheckableCircleListBinding((FrameLayout) rootView, circleRecycler);
    }
}
