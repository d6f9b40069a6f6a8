/*
 * Data binding of profile_credit_card_item: one saved card: its number, its expiry and the delete button.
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

public abstract class ProfileCreditCardItemBinding extends ViewDataBinding {
  /**
   * Written by the creditCardMask adapter from the whole card, not from a raw number string.
   */
  @NonNull
  public final android.widget.TextView cardNumber;

  /**
   * Written by the creditCardExpire adapter from the same card.
   */
  @NonNull
  public final android.widget.TextView cardExpiration;

  /**
   * The rebind never touches this button, so any click handling must be set by the code holding
   * the binding.
   */
  @NonNull
  public final android.widget.Button deleteCreditCard;

  /**
   * Only the subclass's setCard writes this, so getCard returns null until a card has been set.
   */
  @Bindable
  protected com.calberio.android.eticketing.ui.resumes.FormCard mCard;

  protected ProfileCreditCardItemBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView cardNumber, android.widget.TextView cardExpiration, android.widget.Button deleteCreditCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardNumber = cardNumber;
    this.cardExpiration = cardExpiration;
    this.deleteCreditCard = deleteCreditCard;
  }

  public abstract void setCard(@Nullable com.calberio.android.eticketing.ui.resumes.FormCard card);

  @Nullable
  public com.calberio.android.eticketing.ui.resumes.FormCard getCard() {
    return mCard;
  }

  @NonNull
  public static ProfileCreditCardItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, com.calberio.android.eticketing.R.layout.profile_credit_card_item, root, attachToRoot);
  }

  @NonNull
  public static ProfileCreditCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileCreditCardItemBinding bind(@NonNull View view) {
    return (ProfileCreditCardItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, com.calberio.android.eticketing.R.layout.profile_credit_card_item);
  }
}
