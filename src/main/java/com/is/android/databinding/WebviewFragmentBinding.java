/*
 * Holds typed references to the web view fragment layout: a ScrollView root wrapping a container,
 * a swipe-to-refresh layout, a WebView and a progress bar. inflate always finishes in bind, which
 * resolves each child by id and fails on the first one that is absent, so every field of an
 * instance is always set. The root is stored twice, as rootView for getRoot and as rootScrollView.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.is.android.R;

/**
 * A view binding class for the layout file {@code webview_fragment.xml}.
 *
 * <p>This class provides direct access to all views in the layout, including the root view.
 *
 * @see WebviewFragmentBinding#inflate(LayoutInflater)
 * @see WebviewFragmentBinding#bind(View)
 */
public final class WebviewFragmentBinding implements ViewBinding {
    /**
     * The root view of this binding. The root view is always non-null and never reassigned.
     */
    @NonNull
    private final ScrollView rootView;
  
    /**
     * The view with ID: {@code R.id.root_container}.
     */
    @NonNull
    public final ConstraintLayout rootContainer;
  
    /**
     * The root view of the layout.
     */
    @NonNull
    public final ScrollView rootScrollView;
  
    /**
     * The view with ID: {@code R.id.swipe_refresh_layout}.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
  
    /**
     * The view with ID: {@code R.id.webView}.
     */
    @NonNull
    public final WebView webView;
  
    /**
     * The view with ID: {@code R.id.webview_progress}.
     */
    @NonNull
    public final ProgressBar webviewProgress;
  
    /**
     * Only called from bind after every lookup has succeeded; rootView and rootScrollView are the
     * same ScrollView.
     */
    private WebviewFragmentBinding(
        @NonNull ScrollView rootView,
        @NonNull ConstraintLayout rootContainer,
        @NonNull ScrollView rootScrollView,
        @NonNull SwipeRefreshLayout swipeRefreshLayout,
        @NonNull WebView webView,
        @NonNull ProgressBar webviewProgress
    ) {
        this.rootView = rootView;
        this.rootContainer = rootContainer;
        this.rootScrollView = rootScrollView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.webView = webView;
        this.webviewProgress = webviewProgress;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static WebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that the inflated root, not the parent, is returned.
        // The parent only supplies layout params, and it must be non-null when attachToParent is
        // true because addView is then called on it.
        View root = inflater.inflate(R.layout.webview_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WebviewFragmentBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that, after a break out of the labelled block, it names
        // the missing view. For example, a layout without webview_progress ends with id equal to
        // R.id.webview_progress, and the exception carries its resource name.
        int id;
        missingId: {
            id = R.id.root_container;
            ConstraintLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
            if (rootContainer == null) {
                break missingId;
            }

            // The root is cast rather than searched for, so a root of another type fails here with
            // ClassCastException.
            ScrollView rootScrollView = (ScrollView) rootView;

            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.webview_progress;
            ProgressBar webviewProgress = ViewBindings.findChildViewById(rootView, id);
            if (webviewProgress == null) {
                break missingId;
            }

            return new WebviewFragmentBinding((ScrollView) rootView, rootContainer, rootScrollView,
                    swipeRefreshLayout, webView, webviewProgress);
        }
        // Reached only through a break, so bind either returns a complete binding or throws.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
