/*
 * View binding of around_me_bottom_sheet_item_category: One category chip of the around-me list's header: its badge and name.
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
 * Binds one category chip, a LinearLayout holding an icon and a name, and is reached only through
 * bind.
 */
public final class AroundMeBottomSheetItemCategoryBinding implements ViewBinding {
  /**
   * The chip's outer LinearLayout, returned as the typed root by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView name;

  private AroundMeBottomSheetItemCategoryBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView name) {
    this.rootView = rootView;
    this.icon = icon;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so no container's layout parameters apply to the chip.
   */
  @NonNull
  public static AroundMeBottomSheetItemCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the chip is added to parent after inflation, so a null parent is
   * not allowed then. With false, parent only informs the layout parameters.
   */
  @NonNull
  public static AroundMeBottomSheetItemCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Two lookups, icon then name. If both are missing, only icon is reported, because the first
   * failure throws. The root must be a LinearLayout for the final cast to succeed.
   */
  @NonNull
  public static AroundMeBottomSheetItemCategoryBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.icon;
    ImageView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.name;
    TextView name = rootView.findViewById(id);
    if (name == null) {
      return missing(rootView, id);
    }
    return new AroundMeBottomSheetItemCategoryBinding((LinearLayout) rootView, icon, name);
  }

  /**
   * Never returns normally; it reports the missing id by resource name, such as package:id/name,
   * inside a NullPointerException.
   */
  private static AroundMeBottomSheetItemCategoryBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
