/*
 * View binding of bottom_sheet_settings_fragment: the home card settings list, which is the
 * layout's root. inflate builds the layout (attached to the parent when asked), bind takes the list.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calberio.homearoundme.R;

/**
 * Binds bottom_sheet_settings_fragment, where the root view is the list itself and has no children
 * to look up.
 */
public final class BottomSheetSettingsFragmentBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private BottomSheetSettingsFragmentBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the list, not the parent.
    View root = inflater.inflate(R.layout.bottom_sheet_settings_fragment, parent, false);
    // A true flag with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the id-checked bindings, this performs no check of the root's id or type.
   */
  @NonNull
  public static BottomSheetSettingsFragmentBinding bind(@NonNull View rootView) {
    // Both fields get the root cast to RecyclerView, so any other root type fails with
    // ClassCastException rather than the missing-view error.
    return new BottomSheetSettingsFragmentBinding((RecyclerView) rootView, (RecyclerView) rootView);
  }
}
