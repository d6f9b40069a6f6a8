/*
 * The app module's data-binding mapper: maps its data-binding layouts (the rows of the bike and
 * kick-scooter station lists and of the ride-share ads, the password reset and password-changed
 * screens, an airport's flights screen and its departure and arrival rows, the thematic map and its loading view) to their binding classes. A layout's root
 * carries the tag "layout/<name>_0"; a view whose tag does not match is refused. Layouts of other
 * modules are answered with null, so the app's merged mapper asks the next module.
 */
package com.is.android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.is.android.databinding.BikeStationAvailableItemBindingImpl;
import com.is.android.databinding.BikeStationUnavailableItemBindingImpl;
import com.is.android.databinding.KickscooterStationAvailableItemBindingImpl;
import com.is.android.databinding.KickscooterStationUnavailableItemBindingImpl;
import com.is.android.databinding.MaasRidesharingAdItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Answers for the eighteen layouts that the static block below registers, one local constant, one
 * lookup entry, one tag entry and one switch case each. Ids or tags outside that set are answered
 * with null from getDataBinder or 0 from getLayoutId rather than with an exception.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 so that 0 can mean "not a layout of this mapper": SparseIntArray.get
   * returns 0 for a missing key, and getDataBinder tests for a value above 0. Adding a layout
   * takes a new unique number here, a put in INTERNAL_LAYOUT_ID_LOOKUP, a put in
   * InnerLayoutIdLookup and a matching case in the switch.
   */
  private static final int LAYOUT_BIKESTATIONAVAILABLEITEM = 1;

  private static final int LAYOUT_BIKESTATIONUNAVAILABLEITEM = 2;

  private static final int LAYOUT_KICKSCOOTERSTATIONAVAILABLEITEM = 3;

  private static final int LAYOUT_KICKSCOOTERSTATIONUNAVAILABLEITEM = 4;

  private static final int LAYOUT_MAASRIDESHARINGADITEM = 5;

  private static final int LAYOUT_RESETPASSWORDFRAGMENT = 6;

  private static final int LAYOUT_PASSWORDCHANGEDFRAGMENT = 7;

  private static final int LAYOUT_FLIGHTSDETAILFRAGMENT = 8;

  private static final int LAYOUT_FLIGHTSCHEDULEDEPARTUREITEM = 9;

  private static final int LAYOUT_FLIGHTSCHEDULEARRIVALITEM = 10;

  private static final int LAYOUT_BIKESTATIONDETAILFRAGMENT = 11;

  private static final int LAYOUT_KICKSCOOTERSTATIONDETAILFRAGMENT = 12;

  private static final int LAYOUT_CHARGINGSTATIONDOCKITEM = 13;

  private static final int LAYOUT_THEMATICMAPFRAGMENT = 14;

  private static final int LAYOUT_LOADINGLAYOUT = 15;

  private static final int LAYOUT_HOMEBOTTOMSHEETITEMACTIVETRIP = 16;

  private static final int LAYOUT_HOMEBOTTOMSHEETITEMPROPOSEDTRIP = 17;

  private static final int LAYOUT_RIDESHARINGMENUITEM = 18;

  /**
   * Turns the generated R.layout ids, which are large resource numbers, into the small local
   * numbers above, so the switch in getDataBinder can use constant cases. The constructor argument
   * is only the starting capacity, and the array grows to hold all eighteen entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    // Each key must be a distinct layout id, because a second put with the same key would replace
    // the first entry's local number.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bike_station_available_item, LAYOUT_BIKESTATIONAVAILABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bike_station_unavailable_item, LAYOUT_BIKESTATIONUNAVAILABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kickscooter_station_available_item, LAYOUT_KICKSCOOTERSTATIONAVAILABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kickscooter_station_unavailable_item, LAYOUT_KICKSCOOTERSTATIONUNAVAILABLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.maas_ridesharing_ad_item, LAYOUT_MAASRIDESHARINGADITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.reset_password_fragment, LAYOUT_RESETPASSWORDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.password_changed_fragment, LAYOUT_PASSWORDCHANGEDFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flights_detail_fragment, LAYOUT_FLIGHTSDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flight_schedule_departure_item, LAYOUT_FLIGHTSCHEDULEDEPARTUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.flight_schedule_arrival_item, LAYOUT_FLIGHTSCHEDULEARRIVALITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bike_station_detail_fragment, LAYOUT_BIKESTATIONDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kickscooter_station_detail_fragment, LAYOUT_KICKSCOOTERSTATIONDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.charging_station_dock_item, LAYOUT_CHARGINGSTATIONDOCKITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.thematic_map_fragment, LAYOUT_THEMATICMAPFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading_layout, LAYOUT_LOADINGLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_bottom_sheet_item_active_trip, LAYOUT_HOMEBOTTOMSHEETITEMACTIVETRIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.home_bottom_sheet_item_proposed_trip, LAYOUT_HOMEBOTTOMSHEETITEMPROPOSEDTRIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ridesharing_menu_item, LAYOUT_RIDESHARINGMENUITEM);
  }

  /**
   * Builds the binding for one inflated root view. The component is handed unchanged to the
   * binding constructor. The view must be the root carrying the tag of its layout, because that
   * tag both checks and confirms which binding class is created.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id with no entry yields the SparseIntArray default of 0. A layout of another module
    // therefore skips the whole block and reaches the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      // The tag is read only after the layout id is known to belong to this mapper, so a foreign
      // view without a tag never causes an exception here.
      final Object tag = view.getTag();
      // A view with no tag cannot be matched to any binding class of this mapper, so the call
      // throws instead of returning null.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts exactly one tag string. For example, layoutId R.layout.loading_layout
      // looks up 15 and selects LAYOUT_LOADINGLAYOUT. A root tagged "layout/loading_layout_0" then
      // gets a new LoadingLayoutBindingImpl, while a root tagged "layout/loading_layout_1", or any
      // other value, ends in the IllegalArgumentException of that case.
      switch (localizedLayoutId) {
        case LAYOUT_BIKESTATIONAVAILABLEITEM: {
          // equals is called on the string literal, so a tag that is not a String, or one spelled
          // differently, just fails the test rather than throwing ClassCastException.
          if ("layout/bike_station_available_item_0".equals(tag)) {
            return new BikeStationAvailableItemBindingImpl(component, view);
          }
          // The message carries the received tag, so a mismatch between the layout id passed in
          // and the view actually inflated can be read from the exception.
          throw new IllegalArgumentException("The tag for bike_station_available_item is invalid. Received: " + tag);
        }
        case LAYOUT_BIKESTATIONUNAVAILABLEITEM: {
          if ("layout/bike_station_unavailable_item_0".equals(tag)) {
            return new BikeStationUnavailableItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bike_station_unavailable_item is invalid. Received: " + tag);
        }
        case LAYOUT_KICKSCOOTERSTATIONAVAILABLEITEM: {
          if ("layout/kickscooter_station_available_item_0".equals(tag)) {
            return new KickscooterStationAvailableItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for kickscooter_station_available_item is invalid. Received: " + tag);
        }
        case LAYOUT_KICKSCOOTERSTATIONUNAVAILABLEITEM: {
          if ("layout/kickscooter_station_unavailable_item_0".equals(tag)) {
            return new KickscooterStationUnavailableItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for kickscooter_station_unavailable_item is invalid. Received: " + tag);
        }
        case LAYOUT_MAASRIDESHARINGADITEM: {
          if ("layout/maas_ridesharing_ad_item_0".equals(tag)) {
            return new MaasRidesharingAdItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for maas_ridesharing_ad_item is invalid. Received: " + tag);
        }
        // This binding class and those after it are written with their full package name rather
        // than imported; the package is the same one as the five imported classes above.
        case LAYOUT_RESETPASSWORDFRAGMENT: {
          if ("layout/reset_password_fragment_0".equals(tag)) {
            return new com.is.android.databinding.ResetPasswordFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for reset_password_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_PASSWORDCHANGEDFRAGMENT: {
          if ("layout/password_changed_fragment_0".equals(tag)) {
            return new com.is.android.databinding.PasswordChangedFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for password_changed_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_FLIGHTSDETAILFRAGMENT: {
          if ("layout/flights_detail_fragment_0".equals(tag)) {
            return new com.is.android.databinding.FlightsDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for flights_detail_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_FLIGHTSCHEDULEDEPARTUREITEM: {
          if ("layout/flight_schedule_departure_item_0".equals(tag)) {
            return new com.is.android.databinding.FlightScheduleDepartureItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for flight_schedule_departure_item is invalid. Received: " + tag);
        }
        case LAYOUT_FLIGHTSCHEDULEARRIVALITEM: {
          if ("layout/flight_schedule_arrival_item_0".equals(tag)) {
            return new com.is.android.databinding.FlightScheduleArrivalItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for flight_schedule_arrival_item is invalid. Received: " + tag);
        }
        case LAYOUT_BIKESTATIONDETAILFRAGMENT: {
          if ("layout/bike_station_detail_fragment_0".equals(tag)) {
            return new com.is.android.databinding.BikeStationDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bike_station_detail_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_KICKSCOOTERSTATIONDETAILFRAGMENT: {
          if ("layout/kickscooter_station_detail_fragment_0".equals(tag)) {
            return new com.is.android.databinding.KickscooterStationDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for kickscooter_station_detail_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_CHARGINGSTATIONDOCKITEM: {
          if ("layout/charging_station_dock_item_0".equals(tag)) {
            return new com.is.android.databinding.ChargingStationDockItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for charging_station_dock_item is invalid. Received: " + tag);
        }
        case LAYOUT_THEMATICMAPFRAGMENT: {
          if ("layout/thematic_map_fragment_0".equals(tag)) {
            return new com.is.android.databinding.ThematicMapFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for thematic_map_fragment is invalid. Received: " + tag);
        }
        case LAYOUT_LOADINGLAYOUT: {
          if ("layout/loading_layout_0".equals(tag)) {
            return new com.is.android.databinding.LoadingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_layout is invalid. Received: " + tag);
        }
        case LAYOUT_HOMEBOTTOMSHEETITEMACTIVETRIP: {
          if ("layout/home_bottom_sheet_item_active_trip_0".equals(tag)) {
            return new com.is.android.databinding.HomeBottomSheetItemActiveTripBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_bottom_sheet_item_active_trip is invalid. Received: " + tag);
        }
        case LAYOUT_HOMEBOTTOMSHEETITEMPROPOSEDTRIP: {
          if ("layout/home_bottom_sheet_item_proposed_trip_0".equals(tag)) {
            return new com.is.android.databinding.HomeBottomSheetItemProposedTripBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for home_bottom_sheet_item_proposed_trip is invalid. Received: " + tag);
        }
        case LAYOUT_RIDESHARINGMENUITEM: {
          if ("layout/ridesharing_menu_item_0".equals(tag)) {
            return new com.is.android.databinding.RidesharingMenuItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ridesharing_menu_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id has no local number, because each of the eighteen cases
    // above either returns a binding or throws.
    return null;
  }

  /** No layout of this module has a merge root, so none binds several views. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /**
   * Reverse lookup from a root tag to its R.layout id, using the same tag strings that
   * getDataBinder checks. A null tag and an unknown tag both give 0, which Android never assigns
   * as a resource id.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The map stores Integer values, so a missing key gives null. That null is replaced by 0
    // before the value is unboxed to int, which would otherwise throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a data-binding variable id back into its name through InnerBrLookup. For example, 3
   * gives "mapViewModel", and an id with no entry gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  /**
   * This mapper declares no dependent mappers. A fresh empty ArrayList is built on each call, so a
   * caller that adds to it does not affect later calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    return new ArrayList<DataBinderMapper>(0);
  }

  /**
   * Static holder class: Java initializes it, and fills its table, the first time it is used, not
   * when DataBinderMapperImpl itself loads. A mapper that never converts variable ids therefore
   * never builds this table.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // The numbers and names must stay equal to the constants in BR, because bindings pass BR ids
      // and this table turns them back into the same names.
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "viewModel");
      sKeys.put(3, "mapViewModel");
      sKeys.put(4, "item");
      sKeys.put(5, "listener");
    }
  }

  /**
   * Loaded lazily like InnerBrLookup. Its keys are exactly the tag strings compared in
   * getDataBinder, so a layout added there also needs its tag here; otherwise getLayoutId returns
   * 0 for it.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/bike_station_available_item_0", R.layout.bike_station_available_item);
      sKeys.put("layout/bike_station_unavailable_item_0", R.layout.bike_station_unavailable_item);
      sKeys.put("layout/kickscooter_station_available_item_0", R.layout.kickscooter_station_available_item);
      sKeys.put("layout/kickscooter_station_unavailable_item_0", R.layout.kickscooter_station_unavailable_item);
      sKeys.put("layout/maas_ridesharing_ad_item_0", R.layout.maas_ridesharing_ad_item);
      sKeys.put("layout/reset_password_fragment_0", R.layout.reset_password_fragment);
      sKeys.put("layout/password_changed_fragment_0", R.layout.password_changed_fragment);
      sKeys.put("layout/flights_detail_fragment_0", R.layout.flights_detail_fragment);
      sKeys.put("layout/flight_schedule_departure_item_0", R.layout.flight_schedule_departure_item);
      sKeys.put("layout/flight_schedule_arrival_item_0", R.layout.flight_schedule_arrival_item);
      sKeys.put("layout/bike_station_detail_fragment_0", R.layout.bike_station_detail_fragment);
      sKeys.put("layout/kickscooter_station_detail_fragment_0", R.layout.kickscooter_station_detail_fragment);
      sKeys.put("layout/charging_station_dock_item_0", R.layout.charging_station_dock_item);
      sKeys.put("layout/thematic_map_fragment_0", R.layout.thematic_map_fragment);
      sKeys.put("layout/loading_layout_0", R.layout.loading_layout);
      sKeys.put("layout/home_bottom_sheet_item_active_trip_0", R.layout.home_bottom_sheet_item_active_trip);
      sKeys.put("layout/home_bottom_sheet_item_proposed_trip_0", R.layout.home_bottom_sheet_item_proposed_trip);
      sKeys.put("layout/ridesharing_menu_item_0", R.layout.ridesharing_menu_item);
    }
  }
}
