/*
 * View binding of alert_dialog_loader, the content of a waiting dialog: a spinning progress
 * indicator.
 */
package com.calberio.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.core.R;

/**
 * Only the root is held. bind casts the given view to FrameLayout, so a root of any other class
 * throws ClassCastException.
 */
public final class AlertDialogLoaderBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private AlertDialogLoaderBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlertDialogLoaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no layout parameters generated from a container and is
        // left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlertDialogLoaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here makes the inflater return the layout's root rather than parent, which
        // bind needs. The root is then added by hand when asked, and attachToParent true with a
        // null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.alert_dialog_loader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AlertDialogLoaderBinding bind(@NonNull View rootView) {
        return new AlertDialogLoaderBinding((FrameLayout) rootView);
    }
}
