/*
 * Data binding of ongoing_ticket_fragment: one page of the tickets in use: the ticket's name and the time left, counting down.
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
 * Abstract holder for a ticket page's name and time-left views and the contract they show.
 */
public abstract class OngoingTicketFragmentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView ticketName;

  @NonNull
  public final android.widget.TextView remainingTime;

  /**
   * The contract shown; it stays null until setContract is called.
   */
  @Bindable
  protected com.calberio.android.eticketing.data.OngoingContractItem mContract;

  /**
   * The local field count is the number of observable slots the subclass watches; the concrete
   * binding passes 1, for the time left.
   */
  protected OngoingTicketFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView ticketName, android.widget.TextView remainingTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ticketName = ticketName;
    this.remainingTime = remainingTime;
  }

  /**
   * The subclass stores the contract, marks the binding dirty and schedules a rebind.
   */
  public abstract void setContract(@Nullable com.calberio.android.eticketing.data.OngoingContractItem contract);

  @Nullable
  public com.calberio.android.eticketing.data.OngoingContractItem getContract() {
    return mContract;
  }

  @NonNull
  public static OngoingTicketFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates ongoing_ticket_fragment through DataBindingUtil, which creates the registered
    // concrete binding.
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.ongoing_ticket_fragment, root, attachToRoot);
  }

  @NonNull
  public static OngoingTicketFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OngoingTicketFragmentBinding bind(@NonNull View view) {
    // Binds a view already inflated from ongoing_ticket_fragment, using the default component.
    return (OngoingTicketFragmentBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.ongoing_ticket_fragment);
  }
}
