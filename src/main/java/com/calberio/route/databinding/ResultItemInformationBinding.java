/*
 * View binding of result_item_information: An information block of the results, drawn in Compose.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Binds the result_item_information layout: it holds its FrameLayout root and the ComposeView
 * under it. Instances come only from bind, because the constructor is private. This class puts no
 * content in the ComposeView.
 */
public final class ResultItemInformationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The ComposeView found by the id infoLayout anywhere under the root. bind fails before building
   * the object if it is absent, so the field is never null.
   */
  @NonNull
  public final ComposeView infoLayout;

  private ResultItemInformationBinding(@NonNull FrameLayout rootView, @NonNull ComposeView infoLayout) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultItemInformationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach set to false lets the inflater read layout params from parent
   * without adding the view. The view is then added by addView only when attachToParent is true,
   * so parent must be non-null in that case.
   */
  @NonNull
  public static ResultItemInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.result_item_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemInformationBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.infoLayout;
    ComposeView infoLayout = rootView.findViewById(id);
    // If the layout lacks infoLayout, missing throws a NullPointerException whose message ends
    // with the resource name, such as <package>:id/infoLayout.
    if (infoLayout == null) {
      return missing(rootView, id);
    }
    // The cast throws ClassCastException when the given root is not a FrameLayout.
    return new ResultItemInformationBinding((FrameLayout) rootView, infoLayout);
  }

  /**
   * Always throws, so it never returns. The binding return type only lets bind write return
   * missing(...).
   */
  private static ResultItemInformationBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
