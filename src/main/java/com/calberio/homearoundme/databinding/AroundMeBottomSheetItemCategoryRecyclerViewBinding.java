/*
 * View binding of around_me_bottom_sheet_item_category_recycler_view: The around-me list's header: the horizontal strip of category chips.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.homearoundme.R;

/**
 * Wraps the header layout, whose only bound child is a RecyclerView for the category chips.
 */
public final class AroundMeBottomSheetItemCategoryRecyclerViewBinding implements ViewBinding {
  /**
   * The FrameLayout around the strip; getRoot returns it unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by id in bind; setting its adapter and layout manager is left to the caller.
   */
  @NonNull
  public final RecyclerView categoryRecyclerView;

  private AroundMeBottomSheetItemCategoryRecyclerViewBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView categoryRecyclerView) {
    this.rootView = rootView;
    this.categoryRecyclerView = categoryRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and no attachment.
   */
  @NonNull
  public static AroundMeBottomSheetItemCategoryRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation itself never attaches the view; a true attachToParent triggers a separate
   * parent.addView call, so a null parent is only acceptable together with false.
   */
  @NonNull
  public static AroundMeBottomSheetItemCategoryRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_category_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A single lookup. If categoryRecyclerView is absent, missing throws; if the root is not a
   * FrameLayout, the cast throws ClassCastException instead.
   */
  @NonNull
  public static AroundMeBottomSheetItemCategoryRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.categoryRecyclerView;
    RecyclerView categoryRecyclerView = rootView.findViewById(id);
    if (categoryRecyclerView == null) {
      return missing(rootView, id);
    }
    return new AroundMeBottomSheetItemCategoryRecyclerViewBinding((FrameLayout) rootView, categoryRecyclerView);
  }

  /**
   * Converts the failed id to its resource name for the message, then throws NullPointerException,
   * so the typed return never happens.
   */
  private static AroundMeBottomSheetItemCategoryRecyclerViewBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
