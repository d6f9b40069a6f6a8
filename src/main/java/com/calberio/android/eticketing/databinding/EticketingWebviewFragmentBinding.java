/*
 * View binding of eticketing_webview_fragment: a web page with its loading progress bar on top.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.android.eticketing.R;

/**
 * Gives direct fields for the web view and its progress bar, each found once by id. The private
 * constructor leaves inflate and bind as the only ways to get an instance.
 */
public final class EticketingWebviewFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar webviewProgress;

  private EticketingWebviewFragmentBinding(@NonNull FrameLayout rootView, @NonNull WebView webView,
      @NonNull ProgressBar webviewProgress) {
    this.rootView = rootView;
    this.webView = webView;
    this.webviewProgress = webviewProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EticketingWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no parent layout parameters
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EticketingWebviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only lends layout parameters here, and attaching happens separately below.
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.eticketing_webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks web_view first, then webview_progress, and fails on the first one missing. The root
   * must be a FrameLayout for the final cast to succeed.
   */
  @NonNull
  public static EticketingWebviewFragmentBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.web_view;
    WebView webView = rootView.findViewById(id);
    if (webView == null) {
      return missing(rootView, id);
    }
    id = R.id.webview_progress;
    ProgressBar webviewProgress = rootView.findViewById(id);
    if (webviewProgress == null) {
      return missing(rootView, id);
    }
    return new EticketingWebviewFragmentBinding((FrameLayout) rootView, webView, webviewProgress);
  }

  /**
   * Never returns: it turns the id into its resource name and throws a NullPointerException
   * carrying it.
   */
  private static EticketingWebviewFragmentBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
