/*
 * Binding contract for the purchase-summary payment screen. It gives typed references to every
 * view and included sub-binding of the resume_buy_tickets_fragment layout, plus four bindable
 * variables: a list divider, two list adapters and the view model. Callers get an instance through
 * the static inflate or bind factories, which pass the layout id to the data binding runtime. The
 * runtime builds the concrete subclass, which fills the final fields and implements the abstract
 * setters. The getters only return what those setters last stored, so each is null until its
 * variable is set.
 */
package com.calberio.android.eticketing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;
import com.calberio.android.eticketing.R;
import com.calberio.android.eticketing.ui.resumes.CreditCardListAdapter;
import com.calberio.android.eticketing.ui.resumes.ResumePaymentViewModel;
import com.calberio.android.eticketing.ui.resumes.ResumeProductsListAdapter;
import com.calberio.android.mticket.commons.ui.DividerItemDecoration;

/**
 * The concrete subclass supplies the setters and the rebind logic. The view fields here are final
 * and assigned once in the constructor, so the view tree they point at is fixed for the life of
 * the binding.
 */
public abstract class ResumeBuyTicketsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox acceptConditionsCheckbox;

  @NonNull
  public final MaterialTextView acceptConditionsText;

  /**
   * This is the binding of an included layout, not a plain view. The subclass drives its lifecycle
   * owner, its invalidation and its pending bindings together with this one.
   */
  @NonNull
  public final LineBillingAddressBinding billingAddress;

  @NonNull
  public final MaterialButton btnBottomScan;

  @NonNull
  public final MaterialTextView buyWarning;

  /**
   * This is a layout helper that the binding only holds a reference to; no binding expression
   * reads or writes it.
   */
  @NonNull
  public final Barrier creditCardBarrier;

  @NonNull
  public final MaterialCardView creditCardLayout;

  @NonNull
  public final RecyclerView creditCardsList;

  /**
   * No expression in the binding implementation writes to this Compose host.
   */
  @NonNull
  public final ComposeView installmentsMessage;

  @NonNull
  public final ConstraintLayout noCreditCardLayout;

  @NonNull
  public final LinearLayout paymentRoot;

  @NonNull
  public final RecyclerView productsList;

  /**
   * This is another included-layout binding, handled the same way as billingAddress.
   */
  @NonNull
  public final RegisterPaymentMeansBinding registerCardContainer;

  @NonNull
  public final MaterialTextView registerDataInfoText;

  @NonNull
  public final TextView registerOneclickText;

  @NonNull
  public final ConstraintLayout resumeProductsListContainer;

  @NonNull
  public final View separatorProductsList;

  @NonNull
  public final MaterialTextView totalPriceLabel;

  @NonNull
  public final MaterialTextView totalPriceText;

  /**
   * These are the backing stores for the four bindable variables. The getters below return them
   * directly. Only the subclass setters write them, and those setters also mark a dirty bit so the
   * next rebind applies the value.
   */
  @Bindable
  protected DividerItemDecoration mListSeparator;

  @Bindable
  protected CreditCardListAdapter mCreditCardAdapter;

  @Bindable
  protected ResumeProductsListAdapter mResumeProductAdapter;

  @Bindable
  protected ResumePaymentViewModel mViewModel;

  /**
   * The runtime's layout mapping has already resolved the views this constructor receives.
   * _localFieldCount sizes the table of observable objects this binding can watch; the subclass
   * passes 6.
   */
  protected ResumeBuyTicketsFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatCheckBox acceptConditionsCheckbox,
      MaterialTextView acceptConditionsText, LineBillingAddressBinding billingAddress,
      MaterialButton btnBottomScan, MaterialTextView buyWarning, Barrier creditCardBarrier,
      MaterialCardView creditCardLayout, RecyclerView creditCardsList,
      ComposeView installmentsMessage, ConstraintLayout noCreditCardLayout,
      LinearLayout paymentRoot, RecyclerView productsList, RegisterPaymentMeansBinding registerCardContainer,
      MaterialTextView registerDataInfoText, TextView registerOneclickText,
      ConstraintLayout resumeProductsListContainer, View separatorProductsList,
      MaterialTextView totalPriceLabel, MaterialTextView totalPriceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptConditionsCheckbox = acceptConditionsCheckbox;
    this.acceptConditionsText = acceptConditionsText;
    this.billingAddress = billingAddress;
    this.btnBottomScan = btnBottomScan;
    this.buyWarning = buyWarning;
    this.creditCardBarrier = creditCardBarrier;
    this.creditCardLayout = creditCardLayout;
    this.creditCardsList = creditCardsList;
    this.installmentsMessage = installmentsMessage;
    this.noCreditCardLayout = noCreditCardLayout;
    this.paymentRoot = paymentRoot;
    this.productsList = productsList;
    this.registerCardContainer = registerCardContainer;
    this.registerDataInfoText = registerDataInfoText;
    this.registerOneclickText = registerOneclickText;
    this.resumeProductsListContainer = resumeProductsListContainer;
    this.separatorProductsList = separatorProductsList;
    this.totalPriceLabel = totalPriceLabel;
    this.totalPriceText = totalPriceText;
  }

  /**
   * The subclass implements this setter. It stores the value, marks it dirty, notifies property
   * listeners and schedules a rebind, so the view is not updated within the call itself.
   */
  public abstract void setListSeparator(@Nullable DividerItemDecoration listSeparator);

  @Nullable
  public DividerItemDecoration getListSeparator() {
    return mListSeparator;
  }

  public abstract void setCreditCardAdapter(@Nullable CreditCardListAdapter creditCardAdapter);

  @Nullable
  public CreditCardListAdapter getCreditCardAdapter() {
    return mCreditCardAdapter;
  }

  public abstract void setResumeProductAdapter(@Nullable
      ResumeProductsListAdapter resumeProductAdapter);

  @Nullable
  public ResumeProductsListAdapter getResumeProductAdapter() {
    return mResumeProductAdapter;
  }

  public abstract void setViewModel(@Nullable ResumePaymentViewModel viewModel);

  @Nullable
  public ResumePaymentViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Inflates under an optional parent using the default binding component. With attachToRoot
   * false, the parent is used only for layout params.
   */
  @NonNull
  public static ResumeBuyTicketsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ResumeBuyTicketsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Resolves the layout by its id and lets the runtime choose and construct the concrete binding
    // class for it.
    return ViewDataBinding.<ResumeBuyTicketsFragmentBinding>inflateInternal(inflater, R.layout.resume_buy_tickets_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ResumeBuyTicketsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and attachToRoot false, so the caller has to add getRoot()
    // to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ResumeBuyTicketsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ResumeBuyTicketsFragmentBinding>inflateInternal(inflater, R.layout.resume_buy_tickets_fragment, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from this layout, using the default component; views are
   * mapped to fields rather than inflated.
   */
  public static ResumeBuyTicketsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ResumeBuyTicketsFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The generic bind checks the view against this layout id, and the result is cast to this
    // type.
    return (ResumeBuyTicketsFragmentBinding)bind(component, view, R.layout.resume_buy_tickets_fragment);
  }
}
