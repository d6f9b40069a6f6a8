/*
 * View binding of bottom_sheet_menu_fragment: the sheet's optional title and the list of menu
 * items. inflate builds the layout, bind finds both views in an inflated root and fails with the
 * name of a missing one.
 */
package com.calberio.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.calberio.core.R;

/**
 * Holds the views found once by bind. It performs no data binding and keeps no state beyond these
 * references.
 */
public final class BottomSheetMenuFragmentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView title;

    private BottomSheetMenuFragmentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView title) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetMenuFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only provides layout params during inflation; attaching is done by addView, so
     * bind gets the layout's own root. With attachToParent true, a null parent fails at addView.
     */
    @NonNull
    public static BottomSheetMenuFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_menu_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view in the root and its descendants. The first missing id raises a
     * NullPointerException naming it, and a root that is not a LinearLayout fails at the cast.
     */
    @NonNull
    public static BottomSheetMenuFragmentBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: recycler_view");
        }
        TextView title = rootView.findViewById(R.id.title);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: title");
        }
        return new BottomSheetMenuFragmentBinding((LinearLayout) rootView, recyclerView, title);
    }
}
