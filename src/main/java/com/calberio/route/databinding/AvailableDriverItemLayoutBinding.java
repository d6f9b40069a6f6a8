/*
 * View binding of available_driver_item_layout: An available taxi driver: name, company, town and the call button.
 */
package com.calberio.route.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.calberio.route.R;

/**
 * Holds the four views of one inflated available_driver_item_layout. They are looked up once, so
 * callers reach them without further searches.
 */
public final class AvailableDriverItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView callButton;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final TextView taxiCompanyName;

  @NonNull
  public final TextView taxiLocation;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private AvailableDriverItemLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView callButton, @NonNull TextView driverName, @NonNull TextView taxiCompanyName, @NonNull TextView taxiLocation) {
    this.rootView = rootView;
    this.callButton = callButton;
    this.driverName = driverName;
    this.taxiCompanyName = taxiCompanyName;
    this.taxiLocation = taxiLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AvailableDriverItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no parent's layout parameters are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AvailableDriverItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards, so bind receives the layout's own
    // root rather than the parent. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.available_driver_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvailableDriverItemLayoutBinding bind(@NonNull View rootView) {
    // Each id is looked up in turn, and the first absent view ends the binding through missing.
    // The root is cast to LinearLayout, so a layout whose root is another view type throws
    // ClassCastException.
    int id;
    id = R.id.callButton;
    ImageView callButton = rootView.findViewById(id);
    if (callButton == null) {
      return missing(rootView, id);
    }
    id = R.id.driverName;
    TextView driverName = rootView.findViewById(id);
    if (driverName == null) {
      return missing(rootView, id);
    }
    id = R.id.taxiCompanyName;
    TextView taxiCompanyName = rootView.findViewById(id);
    if (taxiCompanyName == null) {
      return missing(rootView, id);
    }
    id = R.id.taxiLocation;
    TextView taxiLocation = rootView.findViewById(id);
    if (taxiLocation == null) {
      return missing(rootView, id);
    }
    return new AvailableDriverItemLayoutBinding((LinearLayout) rootView, callButton, driverName, taxiCompanyName, taxiLocation);
  }

  /**
   * Never returns normally; the return type only lets bind write return missing(...). It throws
   * NullPointerException carrying the resource name of the id that was not found.
   */
  private static AvailableDriverItemLayoutBinding missing(View rootView, int id) {
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
