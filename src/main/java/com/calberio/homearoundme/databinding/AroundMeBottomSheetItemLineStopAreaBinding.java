/*
 * View binding of around_me_bottom_sheet_item_line_stop_area: A stop area of the around-me list: mode icon, name, mode, its lines and distance.
 */
package com.calberio.homearoundme.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.calberio.core.data.transport.ModeView;
import com.google.android.material.card.MaterialCardView;
import com.calberio.homearoundme.R;

/**
 * Binds one stop-area row: a card with a ModeView icon, title, description, a nested RecyclerView
 * of lines and a distance. It is built only by bind.
 */
public final class AroundMeBottomSheetItemLineStopAreaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialCardView cardView;

  /**
   * Typed as the imported ModeView, so the lookup in bind assigns the result to that type.
   */
  @NonNull
  public final ModeView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  /**
   * A nested RecyclerView found by id; its adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView linesRecycler;

  @NonNull
  public final TextView distance;

  /**
   * Assigns references that bind has verified; it does not search or check anything itself.
   */
  private AroundMeBottomSheetItemLineStopAreaBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView cardView, @NonNull ModeView icon, @NonNull TextView title, @NonNull TextView description, @NonNull RecyclerView linesRecycler, @NonNull TextView distance) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.icon = icon;
    this.title = title;
    this.description = description;
    this.linesRecycler = linesRecycler;
    this.distance = distance;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Calls the full overload with a null parent and attach false.
   */
  @NonNull
  public static AroundMeBottomSheetItemLineStopAreaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout parameters and never lets the inflater attach. When
   * attachToParent is true, parent.addView runs next and requires a non-null parent.
   */
  @NonNull
  public static AroundMeBottomSheetItemLineStopAreaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.around_me_bottom_sheet_item_line_stop_area, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks six ids in order: cardView, icon, title, description, linesRecycler, distance. The
   * first gap throws, so a binding always holds all six.
   */
  @NonNull
  public static AroundMeBottomSheetItemLineStopAreaBinding bind(@NonNull View rootView) {
    int id;
    id = R.id.cardView;
    MaterialCardView cardView = rootView.findViewById(id);
    if (cardView == null) {
      return missing(rootView, id);
    }
    id = R.id.icon;
    // A view with this id that is not a ModeView fails with ClassCastException on assignment
    // rather than through missing.
    ModeView icon = rootView.findViewById(id);
    if (icon == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    id = R.id.description;
    TextView description = rootView.findViewById(id);
    if (description == null) {
      return missing(rootView, id);
    }
    id = R.id.linesRecycler;
    RecyclerView linesRecycler = rootView.findViewById(id);
    if (linesRecycler == null) {
      return missing(rootView, id);
    }
    id = R.id.distance;
    TextView distance = rootView.findViewById(id);
    if (distance == null) {
      return missing(rootView, id);
    }
    return new AroundMeBottomSheetItemLineStopAreaBinding((FrameLayout) rootView, cardView, icon, title, description, linesRecycler, distance);
  }

  /**
   * Always throws, naming the missing id by resource name so the failing layout can be found.
   */
  private static AroundMeBottomSheetItemLineStopAreaBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
