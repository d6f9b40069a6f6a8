/*
 * Binding contract of ridesharing_menu_item, one row of the carpooling menu: the entry's icon, its
 * title and the count beside it. The whole row (rootView) takes the tap, handed to the listener
 * with the row's item.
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
 * This class is abstract: a subclass such as RidesharingMenuItemBindingImpl supplies setItem,
 * setListener and the bindings. This class holds the four views and the two variables that the
 * getters return.
 */
public abstract class RidesharingMenuItemBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView icon;

  @NonNull
  public final android.widget.TextView notificationCount;

  /**
   * This is the row's LinearLayout, which the Impl fills from slot 0, the root. It is the view
   * that takes the tap.
   */
  @NonNull
  public final android.widget.LinearLayout rootView;

  @NonNull
  public final android.widget.TextView title;

  /**
   * The subclass's setItem sets this field, and getItem only returns it.
   */
  @Bindable
  protected com.is.android.data.ridesharing.RidesharingItem mItem;

  @Bindable
  protected com.is.android.views.ridesharing.RidesharingItemListener mListener;

  /**
   * The subclass maps these views from the root and passes them in this order.
   */
  protected RidesharingMenuItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView icon, android.widget.TextView notificationCount, android.widget.LinearLayout rootView, android.widget.TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.notificationCount = notificationCount;
    this.rootView = rootView;
    this.title = title;
  }

  public abstract void setItem(@Nullable com.is.android.data.ridesharing.RidesharingItem item);

  @Nullable
  public com.is.android.data.ridesharing.RidesharingItem getItem() {
    return mItem;
  }

  public abstract void setListener(@Nullable com.is.android.views.ridesharing.RidesharingItemListener listener);

  @Nullable
  public com.is.android.views.ridesharing.RidesharingItemListener getListener() {
    return mListener;
  }

  @NonNull
  public static RidesharingMenuItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil picks the binding class registered for ridesharing_menu_item. attachToRoot
    // decides whether the row is added to root.
    return DataBindingUtil.inflate(inflater, com.is.android.R.layout.ridesharing_menu_item, root, attachToRoot);
  }

  @NonNull
  public static RidesharingMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row is neither attached nor given layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RidesharingMenuItemBinding bind(@NonNull View view) {
    // This uses the default binding component. The view must be the root of a
    // ridesharing_menu_item row for the cast to hold.
    return (RidesharingMenuItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.is.android.R.layout.ridesharing_menu_item);
  }
}
