/*
 * View binding of roadmap_v2_timeline_footer_item_car_details: the car price footer's opened part
 * (the price, the distance driven with the price, from where to where). inflate attaches to the
 * parent when asked; bind looks every view up by id and names the first one missing.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.is.android.R;

public final class RoadmapV2TimelineFooterItemCarDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView carPrice;

  @NonNull
  public final TextView carPriceDescription;

  @NonNull
  public final TextView carPriceInfo;

  /**
   * All three texts are TextViews, so swapping two arguments still compiles. The order here must
   * match the fields they fill.
   */
  private RoadmapV2TimelineFooterItemCarDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView carPrice, @NonNull TextView carPriceDescription,
      @NonNull TextView carPriceInfo) {
    this.rootView = rootView;
    this.carPrice = carPrice;
    this.carPriceDescription = carPriceDescription;
    this.carPriceInfo = carPriceInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoadmapV2TimelineFooterItemCarDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, so the parent only supplies layout params. addView runs
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.roadmap_v2_timeline_footer_item_car_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoadmapV2TimelineFooterItemCarDetailsBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out of this block with id still holding its resource id. The checks
    // run in the order price, description, info, so only the first missing view is named.
    missingId: {
      id = R.id.car_price;
      // ViewBindings.findChildViewById searches the root's children, not the root itself.
      TextView carPrice = ViewBindings.findChildViewById(rootView, id);
      if (carPrice == null) break missingId;
      id = R.id.car_price_description;
      TextView carPriceDescription = ViewBindings.findChildViewById(rootView, id);
      if (carPriceDescription == null) break missingId;
      id = R.id.car_price_info;
      TextView carPriceInfo = ViewBindings.findChildViewById(rootView, id);
      if (carPriceInfo == null) break missingId;
      // This line is reached only when all three views were found.
      return new RoadmapV2TimelineFooterItemCarDetailsBinding((LinearLayout) rootView, carPrice,
          carPriceDescription, carPriceInfo);
    }
    // This point is reached only through a break, so id names the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
