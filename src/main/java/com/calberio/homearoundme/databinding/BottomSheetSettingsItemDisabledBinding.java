/*
 * View binding of bottom_sheet_settings_item_disabled: a disabled home card's name and the button
 * that shows it again. inflate builds the layout (attached to the parent when asked), bind looks
 * the views up by id and fails with the missing id's name.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.homearoundme.R;

/**
 * Holds the add button and header of one inflated bottom_sheet_settings_item_disabled layout;
 * instances come only from bind.
 */
public final class BottomSheetSettingsItemDisabledBinding implements ViewBinding {
  /**
   * Root of the layout, cast to LinearLayout in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView add;

  @NonNull
  public final TextView header;

  /**
   * Private; bind passes the root and both views after they have been found.
   */
  private BottomSheetSettingsItemDisabledBinding(@NonNull LinearLayout rootView, @NonNull ImageView add, @NonNull TextView header) {
    this.rootView = rootView;
    this.add = add;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSettingsItemDisabledBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and false, so the row is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSettingsItemDisabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the call return the row's root; a non-null parent still sets its layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_settings_item_disabled, parent, false);
    // The parent must be non-null when this is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds add before header; the first one missing triggers the exception, and header is not
   * looked up if add is absent.
   */
  @NonNull
  public static BottomSheetSettingsItemDisabledBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so missing reports the failing one.
    int id = R.id.add;
    ImageView add = rootView.findViewById(id);
    if (add == null) {
      return missing(rootView, id);
    }
    id = R.id.header;
    TextView header = rootView.findViewById(id);
    if (header == null) {
      return missing(rootView, id);
    }
    // Throws ClassCastException if the row's root is not a LinearLayout.
    return new BottomSheetSettingsItemDisabledBinding((LinearLayout) rootView, add, header);
  }

  /**
   * Never returns; the binding return type exists only so bind can return the call.
   */
  private static BottomSheetSettingsItemDisabledBinding missing(View rootView, int id) {
    // Converts the id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
