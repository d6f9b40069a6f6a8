/*
 * Data binding of home_bottom_sheet_item_ticket: a ticket in use on the home panel (how many of which ticket).
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract base for a ticket row on the home panel. A concrete subclass, made through
 * DataBindingUtil, fills the views from the bound HomeTicket.
 */
public abstract class HomeBottomSheetItemTicketBinding extends ViewDataBinding {
  /**
   * itemContainer and ticketName are each found once when the view is bound and are kept as
   * fields.
   */
  @NonNull
  public final android.widget.FrameLayout itemContainer;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView ticketName;

  /**
   * The ticket last given to setData, read back by getData. Null is allowed.
   */
  @Bindable
  protected com.calberio.android.eticketing.data.home.HomeTicket mData;

  protected HomeBottomSheetItemTicketBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.FrameLayout itemContainer, androidx.appcompat.widget.AppCompatTextView ticketName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContainer = itemContainer;
    this.ticketName = ticketName;
  }

  /**
   * Declared here so that callers can set the ticket on the base type without knowing the concrete
   * binding.
   */
  public abstract void setData(@Nullable com.calberio.android.eticketing.data.home.HomeTicket data);

  @Nullable
  public com.calberio.android.eticketing.data.home.HomeTicket getData() {
    return mData;
  }

  @NonNull
  public static HomeBottomSheetItemTicketBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflation picks the binding by the layout id. With attachToRoot false, root only supplies
    // layout parameters.
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.home_bottom_sheet_item_ticket, root, attachToRoot);
  }

  @NonNull
  public static HomeBottomSheetItemTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBottomSheetItemTicketBinding bind(@NonNull View view) {
    // Binds with the default component. The view must have been inflated from
    // home_bottom_sheet_item_ticket, or the cast fails.
    return (HomeBottomSheetItemTicketBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.home_bottom_sheet_item_ticket);
  }
}
