/*
 * Generated-style implementation of ValidTicketItemBinding. The ticket's quantity to validate,
 * its selected flag and its ongoing flag are observed: a change marks the binding dirty and the
 * next rebind shows it. The page itself takes the select listener; the quantity buttons show only
 * on the selected ticket that is not in use, the plus and minus following the ticket's
 * selectability (the e-ticketing binding adapters' enable_contract), the lock and its message
 * following display_lock and display_lock_message.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;
import com.calberio.android.eticketing.binding.BindingAdapters;
import com.calberio.android.eticketing.data.porfolio.PortfolioItem;

public class ValidTicketItemBindingImpl extends ValidTicketItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // The root is slot 0 and the nine views take slots 1 to 9, hence the 10 slots given to
    // mapBindings.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.image_view, 1);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.lock_icon, 2);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.lock_message, 3);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.minus_button, 4);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.plus_button, 5);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.quantity, 6);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.quantity_bloc, 7);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.ticket_info, 8);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.ticket_name, 9);
  }

  // flag 0 (0x1L): contract.validationQuantity; flag 1 (0x2L): contract.selected;
  // flag 2 (0x4L): contract.ongoing; flag 3 (0x8L): contract; flag 4 (0x10L): ticketSelectCallback
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ValidTicketItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ValidTicketItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Three local fields: slots 0, 1 and 2 hold validationQuantity, selected and ongoing, whose
    // changes map to flags 0x1, 0x2 and 0x4.
    super(bindingComponent, root, 3,
        (android.widget.ImageView) bindings[1],
        (android.widget.ImageView) bindings[2],
        (android.widget.TextView) bindings[3],
        (android.widget.Button) bindings[4],
        (android.widget.Button) bindings[5],
        (android.widget.TextView) bindings[6],
        (android.widget.LinearLayout) bindings[7],
        (android.widget.TextView) bindings[8],
        (android.widget.TextView) bindings[9]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x20 belongs to no variable, but it is part of every mask tested in executeBindings
      // (0x30, 0x28, 0x2f), so it forces every section to run; it also replaces the all-ones start
      // value.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Two ids are accepted; any other id returns false, and a value of the wrong type throws
    // ClassCastException.
    if (BR.contract == variableId) {
      setContract((PortfolioItem) variable);
      return true;
    } else if (BR.ticketSelectCallback == variableId) {
      setTicketSelectCallback((View.OnClickListener) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setContract(@Nullable PortfolioItem contract) {
    this.mContract = contract;
    synchronized (this) {
      // Bit 0x8 triggers both the 0x28 section (registrations, name, info, image, buttons) and the
      // 0x2f section (quantity, visibility, lock).
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.contract);
    super.requestRebind();
  }

  @Override
  public void setTicketSelectCallback(@Nullable View.OnClickListener ticketSelectCallback) {
    this.mTicketSelectCallback = ticketSelectCallback;
    synchronized (this) {
      // Bit 0x10 falls only within the 0x30 mask, so a new callback only reinstalls the root's
      // click listener.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.ticketSelectCallback);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only whole-object change notices (BR._all) from slots 0 to 2 are handled, which is the kind
    // ObservableInt and ObservableBoolean send on set; anything else is ignored.
    if (fieldId != BR._all || localFieldId < 0 || localFieldId > 2) {
      return false;
    }
    synchronized (this) {
      // The slot maps straight to its flag: for example slot 2 (ongoing) sets 1 << 2 = 0x4.
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      // Reading and clearing happen together, so a change reported during this pass sets its bit
      // again and triggers a further rebind.
      mDirtyFlags = 0;
    }
    final PortfolioItem contract = mContract;
    final View.OnClickListener selectCallback = mTicketSelectCallback;
    // 0x30 means the callback bit 0x10 or the full-invalidate bit 0x20; a null callback leaves the
    // root with no click listener.
    if ((dirtyFlags & 0x30L) != 0) {
      getRoot().setOnClickListener(selectCallback);
    }
    // 0x28 means the contract bit 0x8 or 0x20, so a change of quantity, selection or ongoing alone
    // does not redraw the name, info, image or button state.
    if ((dirtyFlags & 0x28L) != 0) {
      ObservableInt validationQuantity = contract != null ? contract.getValidationQuantity() : null;
      ObservableBoolean selected = contract != null ? contract.getSelected() : null;
      ObservableBoolean ongoing = contract != null ? contract.getOngoing() : null;
      // Moves slots 0 to 2 onto the current contract's observables, so changes of a previous
      // contract stop reaching this binding; with a null contract every slot gets null.
      updateRegistration(0, validationQuantity);
      updateRegistration(1, selected);
      updateRegistration(2, ongoing);
      if (contract != null) {
        ticketName.setText(contract.getName());
        // With 3 remaining tickets, 3 selects the plural form and is also the value inserted into
        // it; with 0 or fewer the text is set to null.
        ticketInfo.setText(contract.getRemainingTickets() > 0
            ? getRoot().getResources().getQuantityString(
                com.calberio.android.eticketing.R.plurals.mTicket_available_tickets_cell_availablevalue,
                contract.getRemainingTickets(), contract.getRemainingTickets())
            : null);
        // getDimension returns the radius already converted to pixels as a float.
        BindingAdapters.setImageDrawable(imageView, contract.getImgUrl(),
            getRoot().getResources().getDimension(com.calberio.android.eticketing.R.dimen.ticket_image_corner_radius));
        BindingAdapters.enableContract(minusButton, contract);
        BindingAdapters.enableContract(plusButton, contract);
      }
    }
    // 0x2f covers every observable bit, the contract bit and 0x20, so only a callback change on
    // its own skips this section; for example, toggling selected sets 0x2, and only this section
    // runs.
    if (contract != null && (dirtyFlags & 0x2fL) != 0) {
      // Calls get() on each observable directly, so the contract's getters must return non-null
      // observables here.
      quantity.setText(String.valueOf(contract.getValidationQuantity().get()));
      // For example, selected true and ongoing false gives VISIBLE, while selected true and
      // ongoing true gives GONE.
      quantityBloc.setVisibility(contract.getSelected().get() && !contract.getOngoing().get() ? View.VISIBLE : View.GONE);
      BindingAdapters.displayLock(lockIcon, contract);
      BindingAdapters.displayLockedMessage(lockMessage, contract);
    }
  }
}
