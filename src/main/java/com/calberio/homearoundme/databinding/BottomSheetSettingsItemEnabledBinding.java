/*
 * View binding of bottom_sheet_settings_item_enabled: an enabled home card's reorder handle, name
 * and hide button. inflate builds the layout (attached to the parent when asked), bind looks the
 * views up by id and fails with the missing id's name.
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
 * Holds the delete, header and reorder views of one inflated bottom_sheet_settings_item_enabled
 * layout; only bind builds it.
 */
public final class BottomSheetSettingsItemEnabledBinding implements ViewBinding {
  /**
   * Root of the row; bind casts the given view to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView reorder;

  /**
   * Private; it receives only views that bind has already found.
   */
  private BottomSheetSettingsItemEnabledBinding(@NonNull LinearLayout rootView, @NonNull ImageView delete, @NonNull TextView header, @NonNull ImageView reorder) {
    this.rootView = rootView;
    this.delete = delete;
    this.header = header;
    this.reorder = reorder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSettingsItemEnabledBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the row detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSettingsItemEnabledBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, inflate returns the row's root; a non-null parent only supplies its layout
    // params.
    View root = inflater.inflate(R.layout.bottom_sheet_settings_item_enabled, parent, false);
    // Needs a non-null parent, or addView throws on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up delete, then header, then reorder, and stops at the first absent one.
   */
  @NonNull
  public static BottomSheetSettingsItemEnabledBinding bind(@NonNull View rootView) {
    // Tracks the current id so missing names the view that failed.
    int id = R.id.delete;
    ImageView delete = rootView.findViewById(id);
    if (delete == null) {
      return missing(rootView, id);
    }
    id = R.id.header;
    TextView header = rootView.findViewById(id);
    if (header == null) {
      return missing(rootView, id);
    }
    id = R.id.reorder;
    ImageView reorder = rootView.findViewById(id);
    if (reorder == null) {
      return missing(rootView, id);
    }
    // The row root must be a LinearLayout, or this cast throws ClassCastException.
    return new BottomSheetSettingsItemEnabledBinding((LinearLayout) rootView, delete, header, reorder);
  }

  /**
   * Always throws; its return type only lets bind return the call.
   */
  private static BottomSheetSettingsItemEnabledBinding missing(View rootView, int id) {
    // The full resource name tells which required view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
