/*
 * View binding of bottom_sheet_settings_item_divider: the line between enabled and disabled home
 * cards, which is the layout's root and has no child to look up.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calberio.homearoundme.R;

/**
 * Binds bottom_sheet_settings_item_divider, holding only its root.
 */
public final class BottomSheetSettingsItemDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Only bind calls this; no children are stored.
   */
  private BottomSheetSettingsItemDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSettingsItemDividerBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false).
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSettingsItemDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned view is the divider itself.
    View root = inflater.inflate(R.layout.bottom_sheet_settings_item_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view as the root and never throws, since there is nothing to look up.
   */
  @NonNull
  public static BottomSheetSettingsItemDividerBinding bind(@NonNull View rootView) {
    // The cast to View changes nothing; any root is stored as given.
    return new BottomSheetSettingsItemDividerBinding((View) rootView);
  }
}
