/*
 * View binding of detail_info_block_bullet_list: the icon and label of a bulleted-list block and
 * the text holding the list. bind finds every view in an inflated root and fails with the name of
 * a missing one.
 */
package com.calberio.core.databinding;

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
 * Holds references only; whoever inflates it sets the icon, the label and the list text on these
 * views.
 */
public final class DetailInfoBlockBulletListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView infoImage;

    @NonNull
    public final TextView infoTitle;

    @NonNull
    public final TextView value;

    /**
     * Private, so every instance comes from bind after all three views have been checked.
     */
    private DetailInfoBlockBulletListBinding(@NonNull LinearLayout rootView, @NonNull ImageView infoImage, @NonNull TextView infoTitle, @NonNull TextView value) {
        this.rootView = rootView;
        this.infoImage = infoImage;
        this.infoTitle = infoTitle;
        this.value = value;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailInfoBlockBulletListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against the parent for layout params but attaches by addView, so bind always
     * receives this layout's own root. With attachToParent true, a null parent fails at addView.
     */
    @NonNull
    public static DetailInfoBlockBulletListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.detail_info_block_bullet_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailInfoBlockBulletListBinding bind(@NonNull View rootView) {
        // Checks run in field order, so when several ids are missing, infoImage is reported first,
        // then infoTitle, then value.
        ImageView infoImage = rootView.findViewById(R.id.infoImage);
        if (infoImage == null) {
            throw new NullPointerException("Missing required view with ID: infoImage");
        }
        TextView infoTitle = rootView.findViewById(R.id.infoTitle);
        if (infoTitle == null) {
            throw new NullPointerException("Missing required view with ID: infoTitle");
        }
        TextView value = rootView.findViewById(R.id.value);
        if (value == null) {
            throw new NullPointerException("Missing required view with ID: value");
        }
        // The root itself must be a LinearLayout, or this cast throws ClassCastException.
        return new DetailInfoBlockBulletListBinding((LinearLayout) rootView, infoImage, infoTitle, value);
    }
}
