/*
 * Data binding of mticket_error_view: a ticketing message (icon, title, text) with its action
 * button, bound to an EticketMessage.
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
 * Abstract holder for the message's four views and the EticketMessage it shows; the subclass fills
 * the views from that message.
 */
public abstract class MticketErrorViewBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.Button errorAction;

  @NonNull
  public final android.widget.ImageView errorIcon;

  @NonNull
  public final android.widget.TextView errorMessage;

  @NonNull
  public final android.widget.TextView errorTitle;

  /**
   * The message shown; it stays null until setTicketError is called, and the views keep their
   * layout defaults while it is null.
   */
  @Bindable
  protected com.calberio.android.eticketing.ui.common.EticketMessage mTicketError;

  /**
   * The views come in alphabetical order (action, icon, message, title), not in layout order, so
   * subclasses must pass them to match.
   */
  protected MticketErrorViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.Button errorAction, android.widget.ImageView errorIcon,
      android.widget.TextView errorMessage, android.widget.TextView errorTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.errorAction = errorAction;
    this.errorIcon = errorIcon;
    this.errorMessage = errorMessage;
    this.errorTitle = errorTitle;
  }

  /**
   * The subclass stores the message and schedules a rebind for the next frame.
   */
  public abstract void setTicketError(@Nullable com.calberio.android.eticketing.ui.common.EticketMessage ticketError);

  @Nullable
  public com.calberio.android.eticketing.ui.common.EticketMessage getTicketError() {
    return mTicketError;
  }

  @NonNull
  public static MticketErrorViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil inflates mticket_error_view and creates its concrete binding; the parent, if
    // given, supplies layout params.
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.mticket_error_view, root, attachToRoot);
  }

  @NonNull
  public static MticketErrorViewBinding bind(@NonNull View view) {
    // Binds an already inflated root, such as the included error view of a screen.
    return (MticketErrorViewBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.mticket_error_view);
  }
}
