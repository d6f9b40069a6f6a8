/*
 * View binding of car_vehicle_detail_info_item: one info line of a detail card, its title and its
 * value (description). inflate attaches to the parent when asked, bind looks the views up by id.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.is.android.R;

/**
 * A view binding for one title-and-value line; it holds no variables. Each lookup in bind must
 * succeed, or binding fails.
 */
public final class CarVehicleDetailInfoItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  private CarVehicleDetailInfoItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarVehicleDetailInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarVehicleDetailInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while the parent still shapes the layout
    // parameters. If attachToParent is true with a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.car_vehicle_detail_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarVehicleDetailInfoItemBinding bind(@NonNull View rootView) {
    // A single id variable is reused for each lookup, so missing receives the id that was just
    // tried.
    int id;
    id = R.id.description;
    // Unlike ViewBindings.findChildViewById, findViewById also checks rootView itself before its
    // children.
    TextView description = rootView.findViewById(id);
    if (description == null) {
      return missing(rootView, id);
    }
    id = R.id.title;
    TextView title = rootView.findViewById(id);
    if (title == null) {
      return missing(rootView, id);
    }
    // The cast requires the layout's root to be a ConstraintLayout.
    return new CarVehicleDetailInfoItemBinding((ConstraintLayout) rootView, description, title);
  }

  private static CarVehicleDetailInfoItemBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    // Always throws, naming the missing id. The return type only lets bind write return
    // missing(id).
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
