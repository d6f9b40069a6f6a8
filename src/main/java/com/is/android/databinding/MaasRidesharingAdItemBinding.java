/*
 * Binding contract of maas_ridesharing_ad_item, one ride-share ad of a search result: the brand's
 * logo, the driver, the departure and arrival places with their times, the distance to walk and the
 * price label tinted with the brand's colour. The whole row (rootView) takes the tap.
 */
package com.is.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract binding of maas_ridesharing_ad_item. It holds eight child views and the ad on show, and
 * leaves setData to the subclass.
 */
public abstract class MaasRidesharingAdItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView brandIcon;

  @NonNull
  public final android.widget.TextView departureTime;

  @NonNull
  public final android.widget.TextView distance;

  @NonNull
  public final android.widget.TextView driver;

  @NonNull
  public final android.widget.TextView from;

  @NonNull
  public final android.widget.TextView price;

  /**
   * A named child field set from the constructor, separate from the _root argument passed to the
   * base class.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final android.widget.TextView to;

  /**
   * The ad on show. It is null until setData receives one, and getData returns it unchanged.
   */
  @Bindable
  protected com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem mData;

  /**
   * The views are listed alphabetically by name, and a subclass must pass them in exactly this
   * order. Six of them are TextViews, so swapping from and to by mistake would still compile and
   * show the places reversed.
   */
  protected MaasRidesharingAdItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView brandIcon, android.widget.TextView departureTime, android.widget.TextView distance, android.widget.TextView driver, android.widget.TextView from, android.widget.TextView price, androidx.constraintlayout.widget.ConstraintLayout rootView, android.widget.TextView to) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brandIcon = brandIcon;
    this.departureTime = departureTime;
    this.distance = distance;
    this.driver = driver;
    this.from = from;
    this.price = price;
    this.rootView = rootView;
    this.to = to;
  }

  /**
   * Implemented by the subclass. Null is accepted.
   */
  public abstract void setData(@Nullable com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem data);

  @Nullable
  public com.calberio.model.core.data.serveractionsviews.ridesharingaddetail.RidesharingAdItem getData() {
    return mData;
  }

  @NonNull
  public static MaasRidesharingAdItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil returns the subclass registered for this layout id.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.maas_ridesharing_ad_item, root, attachToRoot);
  }

  @NonNull
  public static MaasRidesharingAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the row comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaasRidesharingAdItemBinding bind(@NonNull View view) {
    // Uses the default component. The cast needs a view inflated from this same layout.
    return (MaasRidesharingAdItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.maas_ridesharing_ad_item);
  }
}
