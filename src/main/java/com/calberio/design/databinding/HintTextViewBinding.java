/*
 * View binding of hint_text_view: the row (rootLayout, also the root), the optional start and end
 * icons, and the hint and text shown in turn. inflate attaches to the parent when asked (the
 * HintTextView inflates itself into its own frame), bind looks the views up by id.
 */
package com.calberio.design.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.design.R;

/**
 * Holds typed references to the views of the hint_text_view layout. inflate inflates the layout
 * and hands its root to bind. bind finds the four child views by id in a fixed order and throws
 * through missing at the first one that is absent. The root LinearLayout is exposed twice, through
 * getRoot() and through the rootLayout field, because bind passes the same cast root for both.
 */
public final class HintTextViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView endDrawable;

  @NonNull
  public final TextView hint;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView startDrawable;

  @NonNull
  public final TextView text;

  private HintTextViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView endDrawable,
      @NonNull TextView hint, @NonNull LinearLayout rootLayout, @NonNull ImageView startDrawable,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.endDrawable = endDrawable;
    this.hint = hint;
    this.rootLayout = rootLayout;
    this.startDrawable = startDrawable;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HintTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HintTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is done separately below, so parent
    // must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.hint_text_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HintTextViewBinding bind(@NonNull View rootView) {
    // Only the four child views are looked up, in the order end_drawable, hint, start_drawable,
    // text.
    int id = R.id.end_drawable;
    ImageView endDrawable = rootView.findViewById(id);
    if (endDrawable == null) {
      return missing(rootView, id);
    }
    id = R.id.hint;
    TextView hint = rootView.findViewById(id);
    if (hint == null) {
      return missing(rootView, id);
    }
    id = R.id.start_drawable;
    ImageView startDrawable = rootView.findViewById(id);
    if (startDrawable == null) {
      return missing(rootView, id);
    }
    id = R.id.text;
    TextView text = rootView.findViewById(id);
    if (text == null) {
      return missing(rootView, id);
    }
    // rootLayout needs no lookup because it is the root view itself. A root that is not a
    // LinearLayout fails here with a ClassCastException.
    LinearLayout rootLayout = (LinearLayout) rootView;
    return new HintTextViewBinding(rootLayout, endDrawable, hint, rootLayout, startDrawable, text);
  }

  /**
   * Always throws, so bind's return missing(...) never returns a value.
   */
  private static HintTextViewBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
