/*
 * Data binding of valid_ticket_item: one ticket page of the portfolio (picture, name, tickets
 * left, lock and its message, the quantity to validate with its minus and plus buttons), bound to
 * the ticket and to the listener that selects it.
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

public abstract class ValidTicketItemBinding extends ViewDataBinding {
  /**
   * Loaded from the contract's image URL with the ticket_image_corner_radius dimension as its
   * corner radius.
   */
  @NonNull
  public final android.widget.ImageView imageView;

  /**
   * Set by the displayLock adapter from the whole contract, again whenever quantity, selection or
   * ongoing change.
   */
  @NonNull
  public final android.widget.ImageView lockIcon;

  /**
   * Set by the displayLockedMessage adapter, at the same moments as the lock icon.
   */
  @NonNull
  public final android.widget.TextView lockMessage;

  /**
   * Enabled or disabled by enableContract; the binding sets no click listener on it, so the
   * quantity change must be wired by the code holding the binding.
   */
  @NonNull
  public final android.widget.Button minusButton;

  /**
   * Treated exactly like minusButton by the rebind.
   */
  @NonNull
  public final android.widget.Button plusButton;

  /**
   * Shows the contract's validation quantity as a plain number and is rewritten whenever that
   * observable changes.
   */
  @NonNull
  public final android.widget.TextView quantity;

  /**
   * Visible only while the contract is selected and not ongoing, and GONE otherwise.
   */
  @NonNull
  public final android.widget.LinearLayout quantityBloc;

  /**
   * Shows the plural remaining-tickets text, or is cleared when no tickets are left.
   */
  @NonNull
  public final android.widget.TextView ticketInfo;

  @NonNull
  public final android.widget.TextView ticketName;

  /**
   * Its three observables (validation quantity, selected, ongoing) are registered by the subclass,
   * so changes to them update the page without calling setContract again.
   */
  @Bindable
  protected com.calberio.android.eticketing.data.porfolio.PortfolioItem mContract;

  /**
   * Installed as the root view's click listener, so a tap on the page reaches it.
   */
  @Bindable
  protected android.view.View.OnClickListener mTicketSelectCallback;

  protected ValidTicketItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView imageView, android.widget.ImageView lockIcon,
      android.widget.TextView lockMessage, android.widget.Button minusButton,
      android.widget.Button plusButton, android.widget.TextView quantity,
      android.widget.LinearLayout quantityBloc, android.widget.TextView ticketInfo,
      android.widget.TextView ticketName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.lockIcon = lockIcon;
    this.lockMessage = lockMessage;
    this.minusButton = minusButton;
    this.plusButton = plusButton;
    this.quantity = quantity;
    this.quantityBloc = quantityBloc;
    this.ticketInfo = ticketInfo;
    this.ticketName = ticketName;
  }

  public abstract void setContract(@Nullable com.calberio.android.eticketing.data.porfolio.PortfolioItem contract);

  @Nullable
  public com.calberio.android.eticketing.data.porfolio.PortfolioItem getContract() {
    return mContract;
  }

  public abstract void setTicketSelectCallback(@Nullable android.view.View.OnClickListener ticketSelectCallback);

  @Nullable
  public android.view.View.OnClickListener getTicketSelectCallback() {
    return mTicketSelectCallback;
  }

  @NonNull
  public static ValidTicketItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.valid_ticket_item, root, attachToRoot);
  }

  @NonNull
  public static ValidTicketItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ValidTicketItemBinding bind(@NonNull View view) {
    return (ValidTicketItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.valid_ticket_item);
  }
}
