/*
 * View binding of around_me_bottom_sheet_item_more_infos: The around-me list's footer: the button that opens the map.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;
import com.calberio.homearoundme.R;

/**
 * Binds the list footer, whose only bound view is a MaterialButton inside a FrameLayout.
 */
public final class AroundMeBottomSheetItemMoreInfosBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found by the id openMap; registering its click listener is left to the caller.
   */
  @NonNull
  public final MaterialButton openMap;

  private AroundMeBottomSheetItemMoreInfosBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton openMap) {
    this.rootView = rootView;
    this.openMap = openMap;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static AroundMeBottomSheetItemMoreInfosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false for attach; a true attachToParent then adds the root with
   * addView, which requires parent to be non-null.
   */
  @NonNull
  public static AroundMeBottomSheetItemMoreInfosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_more_infos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A single lookup of openMap. A missing view throws through missing, and a root that is not a
   * FrameLayout fails on the cast.
   */
  @NonNull
  public static AroundMeBottomSheetItemMoreInfosBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.openMap;
    MaterialButton openMap = rootView.findViewById(id);
    if (openMap == null) {
      return missing(rootView, id);
    }
    return new AroundMeBottomSheetItemMoreInfosBinding((FrameLayout) rootView, openMap);
  }

  /**
   * Throws a NullPointerException with the id's resource name; the binding return type exists only
   * for bind's return statement.
   */
  private static AroundMeBottomSheetItemMoreInfosBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
