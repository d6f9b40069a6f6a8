/*
 * View binding of result_item_section: The title of a group of results.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Binds result_item_section: a LinearLayout root and the one TextView found under it by the id
 * header.
 */
public final class ResultItemSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  private ResultItemSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater does not build layout params from the root's layout_ attributes,
   * and the caller must attach the view.
   */
  @NonNull
  public static ResultItemSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attaching happens only through addView when attachToParent is true, so parent must be non-null
   * then.
   */
  @NonNull
  public static ResultItemSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.result_item_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultItemSectionBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.header;
    // findViewById checks the root and then its descendants. If header is absent, missing throws
    // before any object is built.
    TextView header = rootView.findViewById(id);
    if (header == null) {
      return missing(rootView, id);
    }
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    return new ResultItemSectionBinding((LinearLayout) rootView, header);
  }

  /**
   * Always throws NullPointerException naming the resource of id, such as <package>:id/header.
   */
  private static ResultItemSectionBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
