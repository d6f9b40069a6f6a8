/*
 * View binding of around_me_bottom_sheet_item_line: One line badge of an around-me stop row: the line's short name on its colour.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.homearoundme.R;

/**
 * Binds the single text view of a line badge, whose root is a FrameLayout.
 */
public final class AroundMeBottomSheetItemLineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The only bound child; its text and colour are for the caller to set.
   */
  @NonNull
  public final TextView line;

  private AroundMeBottomSheetItemLineBinding(@NonNull FrameLayout rootView, @NonNull TextView line) {
    this.rootView = rootView;
    this.line = line;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout parameters.
   */
  @NonNull
  public static AroundMeBottomSheetItemLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent adds the badge to parent after inflation, so parent must then be
   * non-null; with false, the badge is returned unattached.
   */
  @NonNull
  public static AroundMeBottomSheetItemLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the line id once; a failure throws through missing, and success casts the root to
   * FrameLayout.
   */
  @NonNull
  public static AroundMeBottomSheetItemLineBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.line;
    TextView line = rootView.findViewById(id);
    if (line == null) {
      return missing(rootView, id);
    }
    return new AroundMeBottomSheetItemLineBinding((FrameLayout) rootView, line);
  }

  /**
   * Throws a NullPointerException with the resource name of the line id; it never returns.
   */
  private static AroundMeBottomSheetItemLineBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
