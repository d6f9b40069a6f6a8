/*
 * Generated-style implementation of MticketErrorViewBinding: the message's icon, title (resource
 * or custom text), text (resource or custom text) and action label are applied on the next
 * rebind; the action button runs the message's retry action, and is hidden when it has none.
 */
package com.calberio.android.eticketing.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.BR;
import com.calberio.android.eticketing.ui.common.EticketMessage;

public class MticketErrorViewBindingImpl extends MticketErrorViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Slots 1 to 4 hold the icon, title, message and action in layout order; slot 0 is the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.error_icon, 1);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.error_title, 2);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.error_message, 3);
    sViewsWithIds.put(com.calberio.android.eticketing.R.id.error_action, 4);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public MticketErrorViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Five slots: the root plus four id'd views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }

  private MticketErrorViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered to match the superclass's alphabetical parameters: action is slot 4,
    // icon slot 1, message slot 3 and title slot 2.
    super(bindingComponent, root, 0,
        (android.widget.Button) bindings[4],
        (android.widget.ImageView) bindings[1],
        (android.widget.TextView) bindings[3],
        (android.widget.TextView) bindings[2]);
    ((View) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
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
    // Only ticketError is handled; other ids return false, and a value of the wrong type makes the
    // cast throw.
    if (BR.ticketError == variableId) {
      setTicketError((EticketMessage) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setTicketError(@Nullable EticketMessage ticketError) {
    // Stores the message before requestRebind, so that the bind sees it.
    this.mTicketError = ticketError;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.ticketError);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are registered, so no field change is handled.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    final EticketMessage message = mTicketError;
    // Nothing changes unless the bit is set and a message exists; a null message leaves the
    // previous one on screen.
    if ((dirtyFlags & 0x1L) == 0 || message == null) {
      return;
    }
    // The icon is shown only when the message has one; otherwise it is removed from layout with
    // GONE.
    if (message.getIcon() != null) {
      errorIcon.setImageResource(message.getIcon());
      errorIcon.setVisibility(View.VISIBLE);
    } else {
      errorIcon.setVisibility(View.GONE);
    }
    // The custom title wins over the header resource; with neither, the title is cleared.
    if (message.getCustomTitle() != null) {
      errorTitle.setText(message.getCustomTitle());
    } else if (message.getHeaderRes() != null) {
      errorTitle.setText(message.getHeaderRes());
    } else {
      errorTitle.setText(null);
    }
    // The title's visibility follows its text, so an empty custom title such as "" hides the title
    // just like having none.
    errorTitle.setVisibility(errorTitle.getText().length() > 0 ? View.VISIBLE : View.GONE);
    // The custom text wins; otherwise the message's own text is shown.
    if (message.getCustomMessage() != null) {
      errorMessage.setText(message.getCustomMessage());
    } else {
      errorMessage.setText(message.getMessage());
    }
    final kotlin.jvm.functions.Function0<kotlin.Unit> retry = message.getRetryAction();
    // The label is set even when the button is hidden, so the button is ready if a later message
    // has a retry.
    errorAction.setText(message.getActionRes());
    errorAction.setVisibility(retry != null ? View.VISIBLE : View.GONE);
    // The listener is reset on each bind, so a retry from an earlier message never stays on the
    // button after one without a retry.
    errorAction.setOnClickListener(retry != null ? v -> retry.invoke() : null);
  }
}
