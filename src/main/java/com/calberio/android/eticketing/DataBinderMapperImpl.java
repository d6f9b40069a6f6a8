/*
 * The data-binding mapper of the e-ticketing layouts: which binding class a layout's root tag
 * stands for, and the names of the binding variables.
 */
package com.calberio.android.eticketing;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calberio.android.eticketing.databinding.LoadingStateBindingImpl;
import com.calberio.android.eticketing.databinding.OngoingTicketFragmentBindingImpl;
import com.calberio.android.eticketing.databinding.ValidationListItemBindingImpl;
import com.calberio.android.eticketing.databinding.ValidationHistoryHeaderBindingImpl;
import com.calberio.android.eticketing.databinding.HomeBottomSheetItemTicketBindingImpl;
import com.calberio.android.eticketing.databinding.ProfileCreditCardItemBindingImpl;
import com.calberio.android.eticketing.databinding.ProfileCreditCardsFragmentBindingImpl;
import com.calberio.android.eticketing.databinding.ResumeBuyTicketsFragmentBindingImpl;
import com.calberio.android.eticketing.databinding.RegisterPaymentMeansBindingImpl;
import com.calberio.android.eticketing.databinding.LineBillingAddressBindingImpl;
import com.calberio.android.eticketing.databinding.MticketErrorViewBindingImpl;
import com.calberio.android.eticketing.databinding.PaymentConfirmationFragmentBindingImpl;
import com.calberio.android.eticketing.databinding.FiltersFragmentBindingImpl;
import com.calberio.android.eticketing.databinding.FiltersItemHeaderBindingImpl;
import com.calberio.android.eticketing.databinding.FiltersItemDividerBindingImpl;
import com.calberio.android.eticketing.databinding.FiltersItemSwitchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Converts between a layout's resource id, the tag on its root view and the binding class for it.
 * MergedDataBinderMapper, built in androidx.databinding.DataBinderMapperImpl, asks this mapper
 * along with the other modules' mappers and moves on to the next one whenever this one returns
 * null or 0. Each of the 19 layouts appears once in each of three places:
 * INTERNAL_LAYOUT_ID_LOOKUP, the switch in getDataBinder and InnerLayoutIdLookup. Adding a layout
 * means adding a new constant and an entry in all three.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 19 with no gaps, and none is 0, because getDataBinder reads
   * 0 from INTERNAL_LAYOUT_ID_LOOKUP as "not a layout of this package". A constant set to 0 would
   * make its layout unbindable. These numbers only label switch cases and need not match the
   * R.layout values.
   */
  private static final int LAYOUT_LOADINGSTATE = 1;

  private static final int LAYOUT_ONGOINGTICKETFRAGMENT = 2;

  private static final int LAYOUT_VALIDATIONLISTITEM = 3;

  private static final int LAYOUT_VALIDATIONHISTORYHEADER = 4;

  private static final int LAYOUT_HOMEBOTTOMSHEETITEMTICKET = 5;

  private static final int LAYOUT_PROFILECREDITCARDSFRAGMENT = 6;

  private static final int LAYOUT_PROFILECREDITCARDITEM = 7;

  private static final int LAYOUT_RESUMEBUYTICKETSFRAGMENT = 8;

  private static final int LAYOUT_REGISTERPAYMENTMEANS = 9;

  private static final int LAYOUT_LINEBILLINGADDRESS = 10;

  private static final int LAYOUT_VALIDTICKETSFRAGMENT = 11;

  private static final int LAYOUT_MTICKETERRORVIEW = 12;

  private static final int LAYOUT_VALIDTICKETITEMSHIMMER = 13;

  private static final int LAYOUT_VALIDTICKETITEM = 14;

  private static final int LAYOUT_FILTERSFRAGMENT = 15;

  private static final int LAYOUT_FILTERSITEMHEADER = 16;

  private static final int LAYOUT_FILTERSITEMDIVIDER = 17;

  private static final int LAYOUT_FILTERSITEMSWITCH = 18;

  private static final int LAYOUT_PAYMENTCONFIRMATIONFRAGMENT = 19;

  /**
   * Maps an R.layout id to its local number. The 5 is only a starting capacity: SparseIntArray
   * grows as the 19 entries of the static block below are put, and it keeps its keys sorted, so
   * get() is a binary search.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    // The order of these puts has no effect, since each key is a distinct layout id. A layout
    // missing from this block is never bound here, even if the switch has a case for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.profile_credit_card_item, LAYOUT_PROFILECREDITCARDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.valid_ticket_item, LAYOUT_VALIDTICKETITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.valid_ticket_item_shimmer, LAYOUT_VALIDTICKETITEMSHIMMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.mticket_error_view, LAYOUT_MTICKETERRORVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.valid_tickets_fragment, LAYOUT_VALIDTICKETSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.profile_credit_cards_fragment, LAYOUT_PROFILECREDITCARDSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.loading_state, LAYOUT_LOADINGSTATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.ongoing_ticket_fragment, LAYOUT_ONGOINGTICKETFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.validation_list_item, LAYOUT_VALIDATIONLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.validation_history_header, LAYOUT_VALIDATIONHISTORYHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.home_bottom_sheet_item_ticket, LAYOUT_HOMEBOTTOMSHEETITEMTICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.resume_buy_tickets_fragment, LAYOUT_RESUMEBUYTICKETSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.register_payment_means, LAYOUT_REGISTERPAYMENTMEANS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.line_billing_address, LAYOUT_LINEBILLINGADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.filters_fragment, LAYOUT_FILTERSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.filters_item_header, LAYOUT_FILTERSITEMHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.filters_item_divider, LAYOUT_FILTERSITEMDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.filters_item_switch, LAYOUT_FILTERSITEMSWITCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calberio.android.eticketing.R.layout.payment_confirmation_fragment, LAYOUT_PAYMENTCONFIRMATIONFRAGMENT);
  }

  /**
   * Receives the layout id and its root view, and passes component unchanged into the binding
   * constructor that matches the root view's tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so a layout id from another module gives 0
    // and falls through to return null. For example, R.layout.loading_state gives 1, which is
    // LAYOUT_LOADINGSTATE.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The tag is read only once the layout is known to belong here. A missing tag is then a
      // RuntimeException rather than a null result, so the other mappers are not tried.
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the one tag listed for its layout in InnerLayoutIdLookup. Any other
      // tag for a known layout, such as one naming a qualified folder like layout-land, throws
      // IllegalArgumentException with the received tag. For example, layout loading_state with tag
      // "layout/loading_state_0" gets a LoadingStateBindingImpl.
      switch (localizedLayoutId) {
        case LAYOUT_VALIDTICKETITEM: {
          if ("layout/valid_ticket_item_0".equals(tag)) {
            return new com.calberio.android.eticketing.databinding.ValidTicketItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for valid_ticket_item is invalid. Received: " + tag);
        }
        case LAYOUT_VALIDTICKETITEMSHIMMER: {
          if ("layout/valid_ticket_item_shimmer_0".equals(tag)) {
            return new com.calberio.android.eticketing.databinding.ValidTicketItemShimmerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for valid_ticket_item_shimmer is invalid. Received: " + tag);
        }
        case LAYOUT_MTICKETERRORVIEW: {
          if ("layout/mticket_error_view_0".equals(tag)) {
            return new com.calberio.android.eticketing.databinding.MticketErrorViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mticket_error_view is invalid. Received: " + tag);
        }
        case LAYOUT_VALIDTICKETSFRAGMENT: {
          if ("layout/valid_tickets_fragment_0".equals(tag)) {
            return new com.calberio.android.eticketing.databinding.ValidTicketsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for valid_tickets_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_PROFILECREDITCARDITEM: {
          if ("layout/profile_credit_card_item_0".equals(tag)) {
            return new ProfileCreditCardItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_credit_card_item is invalid. Received: " + tag);
        }
        case LAYOUT_PROFILECREDITCARDSFRAGMENT: {
          if ("layout/profile_credit_cards_fragment_0".equals(tag)) {
            return new ProfileCreditCardsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_credit_cards_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_LOADINGSTATE: {
          if ("layout/loading_state_0".equals(tag)) {
            return new LoadingStateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_state is invalid. Received: " + tag);
        }
        case LAYOUT_ONGOINGTICKETFRAGMENT: {
          if ("layout/ongoing_ticket_fragment_0".equals(tag)) {
            return new OngoingTicketFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ongoing_ticket_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_VALIDATIONLISTITEM: {
          if ("layout/validation_list_item_0".equals(tag)) {
            return new ValidationListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for validation_list_item is invalid. Received: " + tag);
        }
        case LAYOUT_VALIDATIONHISTORYHEADER: {
          if ("layout/validation_history_header_0".equals(tag)) {
            return new ValidationHistoryHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for validation_history_header is invalid. Received: " + tag);
        }
        case LAYOUT_HOMEBOTTOMSHEETITEMTICKET: {
          if ("layout/home_bottom_sheet_item_ticket_0".equals(tag)) {
            return new HomeBottomSheetItemTicketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_bottom_sheet_item_ticket is invalid. Received: " + tag);
        }
        case LAYOUT_RESUMEBUYTICKETSFRAGMENT: {
          if ("layout/resume_buy_tickets_fragment_0".equals(tag)) {
            return new ResumeBuyTicketsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for resume_buy_tickets_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_REGISTERPAYMENTMEANS: {
          if ("layout/register_payment_means_0".equals(tag)) {
            return new RegisterPaymentMeansBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for register_payment_means is invalid. Received: " + tag);
        }
        case LAYOUT_LINEBILLINGADDRESS: {
          if ("layout/line_billing_address_0".equals(tag)) {
            return new LineBillingAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for line_billing_address is invalid. Received: " + tag);
        }
        case LAYOUT_FILTERSFRAGMENT: {
          if ("layout/filters_fragment_0".equals(tag)) {
            return new FiltersFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filters_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_FILTERSITEMHEADER: {
          if ("layout/filters_item_header_0".equals(tag)) {
            return new FiltersItemHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filters_item_header is invalid. Received: " + tag);
        }
        case LAYOUT_FILTERSITEMDIVIDER: {
          if ("layout/filters_item_divider_0".equals(tag)) {
            return new FiltersItemDividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filters_item_divider is invalid. Received: " + tag);
        }
        case LAYOUT_FILTERSITEMSWITCH: {
          if ("layout/filters_item_switch_0".equals(tag)) {
            return new FiltersItemSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filters_item_switch is invalid. Received: " + tag);
        }
        // This is the last case. The switch needs no default, because INTERNAL_LAYOUT_ID_LOOKUP
        // only yields the 19 numbers handled here.
        case LAYOUT_PAYMENTCONFIRMATIONFRAGMENT: {
          if ("layout/payment_confirmation_fragment_0".equals(tag)) {
            return new PaymentConfirmationFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for payment_confirmation_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when INTERNAL_LAYOUT_ID_LOOKUP has no entry for layoutId. Null tells the merged
    // mapper to ask the next module's mapper.
    return null;
  }

  /** No layout of this package has a merge root, so none binds several views. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Works as the reverse of the tag check in getDataBinder: it turns a root view's tag back into
   * its R.layout id, using the same 19 tag strings the cases compare against. A null or unknown
   * tag gives 0, which the merged mapper treats as "not found here". For example,
   * "layout/filters_item_switch_0" gives R.layout.filters_item_switch.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an unknown tag, and returning that Integer directly as an int
    // would throw NullPointerException on unboxing, so the null check comes first.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding variable from its BR id; for example, 2 gives "viewModel". An id
   * with no entry gives null, since SparseArray.get returns null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * This mapper pulls in no other mapper, so registering it in MergedDataBinderMapper adds nothing
   * else. The app-wide mapper lists each module's mapper itself.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<DataBinderMapper>(0);
  }

  /**
   * Keeping the names in a nested class means the JVM builds the table on the first
   * convertBrIdToString call, not when DataBinderMapperImpl is loaded. Each entry repeats a
   * constant of this package's BR class. A variable added to BR needs its number and name here
   * too, or its name comes back null.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(15);

    static {
      // Id 0, _all, stands for every variable of a binding rather than one in particular.
      sKeys.put(0, "_all");
      sKeys.put(1, "bottomButtonCallback");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "creditCardAdapter");
      sKeys.put(4, "currentContract");
      sKeys.put(5, "data");
      sKeys.put(6, "isLoading");
      sKeys.put(7, "item");
      sKeys.put(8, "listSeparator");
      sKeys.put(9, "resumeProductAdapter");
      sKeys.put(10, "validation");
      sKeys.put(11, "contract");
      sKeys.put(12, "card");
      sKeys.put(13, "ticketError");
      sKeys.put(14, "ticketSelectCallback");
    }
  }

  /**
   * Like InnerBrLookup, this table is built on first use, here the first getLayoutId call. Its
   * keys are the exact root tags getDataBinder accepts, and its values are the matching R.layout
   * ids.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 5 is only the initial capacity; the HashMap resizes as the 19 tags go in.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/profile_credit_card_item_0", com.calberio.android.eticketing.R.layout.profile_credit_card_item);
      sKeys.put("layout/valid_ticket_item_0", com.calberio.android.eticketing.R.layout.valid_ticket_item);
      sKeys.put("layout/valid_ticket_item_shimmer_0", com.calberio.android.eticketing.R.layout.valid_ticket_item_shimmer);
      sKeys.put("layout/mticket_error_view_0", com.calberio.android.eticketing.R.layout.mticket_error_view);
      sKeys.put("layout/valid_tickets_fragment_0", com.calberio.android.eticketing.R.layout.valid_tickets_fragment);
      sKeys.put("layout/profile_credit_cards_fragment_0", com.calberio.android.eticketing.R.layout.profile_credit_cards_fragment);
      sKeys.put("layout/loading_state_0", com.calberio.android.eticketing.R.layout.loading_state);
      sKeys.put("layout/ongoing_ticket_fragment_0", com.calberio.android.eticketing.R.layout.ongoing_ticket_fragment);
      sKeys.put("layout/validation_list_item_0", com.calberio.android.eticketing.R.layout.validation_list_item);
      sKeys.put("layout/validation_history_header_0", com.calberio.android.eticketing.R.layout.validation_history_header);
      sKeys.put("layout/home_bottom_sheet_item_ticket_0", com.calberio.android.eticketing.R.layout.home_bottom_sheet_item_ticket);
      sKeys.put("layout/resume_buy_tickets_fragment_0", com.calberio.android.eticketing.R.layout.resume_buy_tickets_fragment);
      sKeys.put("layout/register_payment_means_0", com.calberio.android.eticketing.R.layout.register_payment_means);
      sKeys.put("layout/line_billing_address_0", com.calberio.android.eticketing.R.layout.line_billing_address);
      sKeys.put("layout/filters_fragment_0", com.calberio.android.eticketing.R.layout.filters_fragment);
      sKeys.put("layout/filters_item_header_0", com.calberio.android.eticketing.R.layout.filters_item_header);
      sKeys.put("layout/filters_item_divider_0", com.calberio.android.eticketing.R.layout.filters_item_divider);
      sKeys.put("layout/filters_item_switch_0", com.calberio.android.eticketing.R.layout.filters_item_switch);
      sKeys.put("layout/payment_confirmation_fragment_0", com.calberio.android.eticketing.R.layout.payment_confirmation_fragment);
    }
  }
}
