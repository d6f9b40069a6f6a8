/*
 * Maps each tracked action, screen or attribute name to one fixed string, with one enum constant
 * per string. No code runs here beyond building each constant once with its literal, and callers
 * read value to get that string. The prefixes in the names (TRIP_, RI_, HOME_SHUTTER_, SCHEDULES_,
 * TICKETING_ and others) group constants only by name, and nothing in the code ties a constant to
 * a group. Several constants carry the same string, so value alone does not identify a constant.
 */
package com.calberio.sdktagmanager.events

/**
 * Implements the value property required by MixpanelEvents with a val constructor parameter, so
 * each constant's string is set at declaration and cannot change at runtime. The built-in valueOf
 * and values() work on constant names, not on these strings: Events.valueOf("TRIP_GO") returns
 * TRIP_GO, while Events.valueOf("go") throws IllegalArgumentException. Turning a string back into
 * a constant therefore needs a search over the constants' values.
 */
enum class Events(override val value: String) : MixpanelEvents {

    /**
     * TRIP_GO.value is "go". Every constant follows this pattern: value returns the literal
     * exactly as written, and the enum adds no prefix, case change or separator.
     */
    TRIP_GO("go"),

    TRIP_OPTIONS("options"),

    TRIP_DATE("date"),

    /**
     * "type" is also the value of CONTACT_TYPE, TYPE and MSP_TYPE. Comparing value strings cannot
     * tell these four apart, so compare the constants themselves, which stay distinct by identity
     * and ordinal.
     */
    TRIP_DATE_TYPE("type"),

    TRIP_RESULTS_TC("results-tc"),

    TRIP_RESULTS_BIKE("results-bike"),

    /**
     * Differs from TRIP_RESULTS_COVOIT only by separator: "results-covoit" with a hyphen here and
     * "results_covoit" with an underscore next. Changing either separator would make the two
     * values equal.
     */
    TRIP_RESULTS_RIDESHARING("results-covoit"),

    TRIP_RESULTS_COVOIT("results_covoit"),

    TRIP_DODGE("dodge"),

    TRIP_NO_RESULTS_TC("noresults-tc"),

    TRIP_NO_RESULTS_BIKE("noresults-bike"),

    TRIP_NO_RESULTS_RIDESHARING("noresults-covoit"),

    TRIP_DESTINATION("destination"),

    VALIDATE_PLACE("validate-place"),

    RESULT_ITEM("result-item"),

    /**
     * "from" is shared with HOME_SHUTTER_HEADER_LINE_FROM, so a string match on it hits both
     * constants.
     */
    RI_FROM("from"),

    RI_VIA("via"),

    RI_TO("to"),

    /**
     * "category" repeats in LINE_CATEGORIE, STOP_CATEGORY and HOME_SHUTTER_HEADER_LINE_CATEGORY. A
     * map keyed by value would hold a single entry for all four, with the last one put winning.
     */
    RI_CATEGORY("category"),

    RI_IS_PRM("isPmr"),

    RI_NB_STEP("nb_step"),

    RI_NB_RESULT("nb_result"),

    /**
     * Holds the same string as RESULT_TIME, declared much later ("result_time"), so only the
     * constant name distinguishes the two.
     */
    RI_TIME("result_time"),

    RI_FASTEST("fastest"),

    RI_NB_CONNECTION("connection"),

    RI_MODE_CONNECTION("mode-connection"),

    RI_MSP_CONNECTION("msp-connection"),

    /**
     * Upper case with an inner space, unlike most values. The literal is returned as written, and
     * the same holds for "NO MSP" on NO_MSP, so any comparison has to match that case and spacing
     * exactly.
     */
    NO_CONNECTION("NO CONNECTION"),

    RI_PRICE("price"),

    RI_WALK_DISTANCE("walkkm"),

    RI_DISTANCE("km"),

    RI_FILTER("ri-filter"),

    NEXT_RI("next-ri"),

    RI_DEPARTURE("departure"),

    RI_ARRIVAL("arrival"),

    RELOAD_RI("reload-ri"),

    RI_RESULTS_PMR("ri_results_pmr"),

    ROAD_MAP_CO2("co2"),

    ROAD_MAP_CAR_COST("car-cost"),

    ROAD_MAP_COST_INFO("roadmap-cost-info"),

    ROADMAP_TRAFIC("roadmap-trafic"),

    ROADMAP_ADD_JOURNEY_FAVORITE("favoris-add-journey"),

    OPEN_EXTERNAL_GUIDANCE("open-external-guidance"),

    ROADMAP("roadmap"),

    /**
     * "guidance" is also the value of HOME_SHUTTER_LIVE_GUIDANCE.
     */
    GUIDANCE("guidance"),

    AROUNDME("aroundme"),

    FROM_ACTION("from-action"),

    LOCAL_PLAN("local-plan"),

    LINKS_BURGER("links-burger"),

    HOUR_BOTTOM("hour-bottom"),

    TRAFIC_BOTTOM("trafic-bottom"),

    TRAFFIC_BURGER("trafic-burger"),

    AROUND_BOTTOM("around-bottom"),

    HOME_BOTTOM("home-bottom"),

    MENU_BOTTOM("menu-bottom"),

    BOOK_BOTTOM("book-bottom"),

    NOTIF_BOTTOM("notif-bottom"),

    MODE("mode"),

    PARKING_MAP_MARKER("map-parking"),

    PARKING_RESULT("parking"),

    PARKING_MAP_RELAI("map-relai"),

    PARKING_RESULT_RELAI("relai"),

    PARKING_MAP_CARSHARE("map-carshare"),

    PARKING_RESULT_CARSHARE("carshare"),

    TRAFIC("trafic"),

    /**
     * "line" also belongs to HOME_SHUTTER_SCHEDULES_LINE and HOME_SHUTTER_HEADER_LINE_LINE.
     * Likewise, "stop" below (STOP) matches HOME_SHUTTER_SCHEDULES_STOP.
     */
    LINE("line"),

    LINE_CATEGORIE("category"),

    STATE("state"),

    STATE_ON("on"),

    STATE_OFF("off"),

    TRAFFIC_SOON("trafic-soon"),

    TRAFFIC_NOW("trafic-now"),

    SCHEDULES_LINE("schedules-lines"),

    SCHEDULES_STOP("schedules-stop"),

    SCHEDULES_TRAFIC("schedules-trafic"),

    SCHEDULES_FAV_LINE("schedules-favline"),

    STOP("stop"),

    STOP_CATEGORY("category"),

    SCHEDULES_FAV_STOP("schedules-favstop"),

    FAVORITES_BURGER("favoris-burger"),

    FAVORITES_ADD("favoris-add-spot"),

    FAVORITES_ADDED("favoris-added-spot"),

    FAVORITES_HOME("favoris-home"),

    FAVORITES_WORK("favoris-work"),

    FAVORITES_TRAFFIC_LINES("favoris-trafic-line"),

    FAVORITES_ADD_PLACE("favoris-add-place"),

    FAVORITES_ADD_PLACE_SEARCH("favoris-add-place-search"),

    FAVORITES_DELETE_PLACE_SEARCH("favoris-delete-place-search"),

    FAVORITES_SET_NAME("favoris-name"),

    FAVORITES_ADD_MSP("favoris-add-msp"),

    RIDESHARING_CREATE_AD("create-ad"),

    RIDESHARING_RESPOND("ad-response"),

    RIDESHARING_RESPONSE_PICKUP("ad-response-take"),

    RIDESHARING_RESPONSE_DROPOFF("ad-response-drop"),

    RIDESHARING_RESPONSE_TIME("ad-response-time"),

    RIDESHARING_RESPONSE_OK("ad-response-ok"),

    TICKETING_BOTTOM("pay-bottom"),

    TICKETING_PAY("pay"),

    TICKETING_BUY_CONFIRM("pay-confirm"),

    TICKETING_REMAINNING_TIME("pay-time"),

    TICKETING_CHECK("pay-check"),

    TICKETING_HISTORY_ORDER("pay-history-order"),

    TICKETING_HISTORY_TRAVEL("pay-history-travel"),

    TICKET_NAME("name"),

    TICKET_QUANTITY("nb"),

    TICKETING_AUTHORIZATION("pay-authorization"),

    TICKETING_PRODUCT_IDS("product-ids"),

    TICKETING_PAYMENT_FAILURE("ticketing_payment_failure"),

    TICKETING_PAYMENT_SUCCESS("ticketing_payment_success"),

    TICKETING_WALLET_CONTENT("ticketing_wallet_content"),

    /**
     * Step numbers 1 to 5 are part of these literals. Step 6 is CREATE_ACCOUNT_PICTURE
     * ("signup-6-pic"), declared far below, and CREATE_ACCOUNT_DONE is plain "signup". Neither
     * declaration order nor ordinal follows these numbers, so only the strings show the step
     * order.
     */
    CREATE_ACCOUNT("signup-1-create"),

    CREATE_ACCOUNT_PHONE("signup-2-phone"),

    CREATE_ACCOUNT_CONFIRM("signup-3-confirm"),

    CREATE_ACCOUNT_CODE("signup-4-code"),

    CREATE_ACCOUNT_INFOS("signup-5-infos"),

    CREATE_ACCOUNT_DONE("signup"),

    PROFILE_LOGIN("login"),

    PROFILE_LOGOUT("logout"),

    HOME_MAP_NEWS("home-une"),

    HOME_SHUTTER_BANNERS("shutter-banners"),

    HOME_SHUTTER_NEWS("shutter-news"),

    HOME_SHUTTER_JOURNEY("shutter-journey"),

    HOME_SHUTTER_RECENT_JOURNEY("shutter-recently-viewed"),

    HOME_SHUTTER_FAV_WORK("shutter-work"),

    HOME_SHUTTER_FAV_HOME("shutter-home"),

    HOME_SHUTTER_FAV_PLACE("shutter-fav-place"),

    HOME_SHUTTER_HISTORY("shutter-history"),

    HOME_SHUTTER_MENU("shutter-dot"),

    HOME_SHUTTER_SCHEDULES("shutter-schedules"),

    HOME_SHUTTER_PLANS("shutter-plan"),

    HOME_SHUTTER_LIVE("shutter-live"),

    HOME_SHUTTER_LIVE_GUIDANCE("guidance"),

    HOME_SHUTTER_INCOMING("shutter-incoming"),

    HOME_SHUTTER_LIVE_TRIP("trip"),

    HOME_SHUTTER_TICKET("shutter-ticket"),

    HOME_SHUTTER_WIDGETS("shutter-manage-widgets"),

    HOME_SHUTTER_DISABLE_WIDGETS("shutter-disable-widget"),

    HOME_SHUTTER_ENABLE_WIDGETS("shutter-enable-widget"),

    HOME_SHUTTER_BIKESHARING_STATION("shutter-bikesharing-station"),

    AROUND_ME("around-me"),

    AROUND_ME_TRANSPORT_FILTER("transport-filter"),

    AROUND_ME_BUS_FILTER("bus-filter"),

    AROUND_ME_TRAM_FILTER("tram-filter"),

    AROUND_ME_METRO_FILTER("metro-filter"),

    AROUND_ME_BIKE_FILTER("bike-filter"),

    AROUND_ME_CARSHARE_FILTER("carshare-filter"),

    AROUND_ME_PARKING_FILTER("parking-filter"),

    AROUND_ME_ITEM("around-item"),

    AROUND_ME_INPUT("around-input"),

    AROUND_ME_BACK("around-back"),

    AROUND_ME_CROSS("around-cross"),

    AROUND_ME_MAP("around-map"),

    AROUND_ME_CARPOOL_FILTER("carpool-filter"),

    AROUND_ME_KICKSCOOTER_FILTER("kick-filter"),

    AROUND_ME_SCOOTER_FILTER("scooter-filter"),

    AROUND_ME_CENTER("around-center"),

    AR_AROUND_ME("ar-around-me"),

    AR_AROUND_ME_DETAILS("ar-around-details"),

    AR_GUIDING("ar-guiding"),

    UNLOCK_ACTION("unlock-action"),

    BOOK_ACTION("book-action"),

    CONTACT_ACTION("contact-action"),

    OPEN_ACTION("open-action"),

    CANCEL_ACTION("cancel-action"),

    FORM_ACTION("form-action"),

    LIST_ACTION("list-action"),

    GO_ACTION("go-action"),

    SCHEDULES_ACTION("schedules-action"),

    MENU_LOGIN("burger-login"),

    MENU_SERVICES("burger-services"),

    /**
     * Same string as SERVICES_LOGOUT, so by value the two are interchangeable.
     */
    MENU_SERVICES_LOGOUT("burger-services-logout"),

    LINK_ACTION("link_action"),

    MENU_SERVICES_SUCCESS("burger-services-success"),

    MENU_OPTIONS("burger-options"),

    MENU_ACCOUNT("burger-account"),

    MENU_CONTACT("burger-contact"),

    CONTACT_FACEBOOK("facebook"),

    CONTACT_EMAIL("email"),

    /**
     * "webview" is shared with TYPE_WEBVIEW.
     */
    CONTACT_WEBVIEW("webview"),

    CONTACT_TYPE("type"),

    MENU_REPORT("burger-report"),

    MENU_TOD_PRM("burger-TOD-PRM"),

    /**
     * The CONTEXT_ values mix casing. "list" and "map" are lower case, while "Around",
     * "BookDetails", "Roadmap", "AroundmeDetails" and "FormDetails" start with a capital. A
     * case-sensitive comparison must use these exact spellings.
     */
    CONTEXT("context"),

    CONTEXT_LIST("list"),

    CONTEXT_MAP("map"),

    CONTEXT_AROUND("Around"),

    CONTEXT_BOOK_DETAIL("BookDetails"),

    CONTEXT_ROAD_MAP("Roadmap"),

    CONTEXT_AROUND_DETAIL("AroundmeDetails"),

    CONTEXT_FORM_DETAIL("FormDetails"),

    FREE_FLOATING("freefloating"),

    MSP("msp"),

    NO_MSP("NO MSP"),

    GEO("geo"),

    URL("url"),

    EXTERNAL("external"),

    TYPE("type"),

    TYPE_PRIMARY("primary"),

    TYPE_SECONDARY("secondary"),

    TYPE_TERTIARY("tertiary"),

    ITEM_SELECTED("item_selected"),

    ITEM_LIST_ID("items_id"),

    BIKE_CARS("bike-cars"),

    CARSHARING_CARS("carshare-cars"),

    MSP_TYPE("type"),

    TYPE_BASIC("basic"),

    TYPE_WEBVIEW("webview"),

    GUIDING_JOURNEY("start-journey"),

    TRAFFIC_TWITTER("twitter-trafic"),

    TRANSITPASS_ITEM_SHOW_HELP("subscription-detail"),

    TRANSITPASS_OPEN("options-subscriptions"),

    TRANSITPASS_SHOW_HELP("options-subscriptions-info"),

    /**
     * "subscription" is also the value of SUBSCRIPTION.
     */
    TRANSITPASS_ITEM_CLICKED("subscription"),

    THEMATICMAPS_ROAD_ALERTS("thematic-maps-traffic-alert"),

    RESTART_JOURNEY( "restart-journey"),

    RESTART_JOURNEY_FROM_MODE("from-mode"),

    RESTART_JOURNEY_FROM_TIME("from-time"),
    /**
     * From here on, constants are often declared without blank lines between them. Spacing has no
     * effect, and only the comma-separated order sets ordinal and values() order. Inserting a
     * constant anywhere shifts the ordinal of every constant after it, while appending at the end
     * leaves existing ordinals unchanged.
     */
    DISPLAY_FLEXTIME("display_flextime"),
    BACK_ROADMAP("back_roadmap"),
    MORE_INFORMATION_ACTION("more_information_action"),
    BUY("buy"),
    VEHICLE_LIST("vehicle-list"),
    CHOOSE_VEHICLE("choose-vehicle"),
    BOOKING_MSP_SUCCESS("booking-msp-success"),
    BOOKING_MAP_FAILURE("booking_map_failure"),
    SERVICES("services"),
    MAKE("make"),
    PAY_SERVICE("pay-service"),
    ACTION_SHEET("action-sheet"),
    CALL_ACTION("call_action"),
    SUBSCRIPTION("subscription"),
    MSP_ASSOCIATE_SUCCESS("msp-associate-success"),
    MSP_ASSOCIATE_FAILURE("msp-associate-failure"),
    MSP_ASSOCIATE_CANCELLED("msp-associate-cancelled"),
    MSP_DISSOCIATE_SUCCESS("msp-dissociate-success"),

    /**
     * "VAE_result" is also FINEBIKE_RI_RESULT's value, so the two cannot be told apart by string.
     */
    EBIKE_RI_RESULT("VAE_result"),

    ROADMAP_CAR_AND_TRANSPORT("roadmap_car_and_transport"),

    DISPLAY_OBSTACLE("display-obstacle"),

    COMPANY("company"),

    TRIP_SEARCH("search"),

    TRIP_RESULTS_TAXI("results-taxi"),
    TRIP_RESULTS_VTC("results-vtc"),
    TRIP_RESULTS_CAR("results-car"),
    TRIP_RESULTS_RIDESHARING_EXTERNAL("results-covoit-external"),
    TRIP_NO_RESULTS_RIDESHARING_EXTERNAL("noresults-covoit-external"),
    PLACE_ITEM("place-item"),

    SEARCH_PLACE_MAP("search_place_map"),
    SNOOZE("snooze"),
    ENABLED("enabled"),
    DISABLED("disabled"),

    BUY_FIND_AFTERSALES("buy_find_aftersales"),

    AROUND_ME_BURGER( "around-burger"),
    AROUND_ME_RESULT( "around-result"),
    SETTINGS_BURGER( "settings-burger"),

    CONTACT_BURGER( "contact-burger"),

    SURVEY_BURGER( "avis-burger"),

    PARKING_BURGER("parking-burger"),

    JOURNEY_BOTTOM("journey-bottom"),

    PLUS_BUTTON("plus-button"),

    PLUS_MODE("plus-mode"),

    LINE_DISRUPTIONS("line-disruptions"),

    TRAFFIC_DATES("trafic-dates"),

    SCHEDULES_BOTTOM("schedules-bottom"),

    SCHEDULES_LINE_TAB("schedules-lines-tab"),

    SCHEDULES_SEARCH("schedules-search"),

    SCHEDULES_PDF("schedules-pdf"),

    SCHEDULES_MAP_STOP("schedules-map-stop"),

    SCHEDULES_LINE_DIRECTIONS("schedules-line-direction"),

    SCHEDULES_LINE_DIRECTIONS_CHOICE("schedules-line-direction-choice"),

    SCHEDULES_TIMETABLES("schedules-timetables"),

    SCHEDULES_STOP_ACCESSIBILITY("schedules-stop-accessibility"),

    SCHEDULES_STOP_FILTER_LINE("schedules-stop-filter-lines"),

    SCHEDULES_STOP_NEXT_DEPARTURES("schedules-stop-next-departures"),

    SCHEDULES_STOP_HOURS("schedules-stop-hours"),

    FAVORITES_POPUP_LINES("favoris-popup-line"),

    FAVORITES_LINES_SETTINGS("fav-line-settings"),

    FAVORITES_POPUP_STOPS("favoris-popup-stops"),

    RIDESHARING_MY_TRIPS_BURGER("my-journey-burger"),

    RIDESHARING_NEW_TRIP_BURGER("new-journey-burger"),

    RIDESHARING_EVENTS_BURGER("events-burger"),

    RIDESHARING_DYNAMIC("dynamic"),

    RIDESHARING_RESULT("classic"),

    TICKETING_RUN("pay-run"),

    TICKETING_CONNECTION("pay-connection"),

    TICKETING_OPEN_DOORS("pay-open"),

    CREATE_ACCOUNT_PICTURE("signup-6-pic"),

    HOME_SHUTTER_FAV_SHOP("shutter-shop"),

    HOME_SHUTTER_ADD_PLACE("shutter-add-place"),

    HOME_SHUTTER_SCHEDULES_STOP("stop"),

    HOME_SHUTTER_SCHEDULES_LINE("line"),

    HOME_SHUTTER_HEADER_LINE("shutter-header-line"),

    /**
     * The HOME_SHUTTER_HEADER_LINE_ constants reuse short strings ("line", "category", "from")
     * that other constants also carry. Only "board" and "line-view" in this group are unique to
     * it.
     */
    HOME_SHUTTER_HEADER_LINE_LINE("line"),

    HOME_SHUTTER_HEADER_LINE_CATEGORY("category"),

    HOME_SHUTTER_HEADER_LINE_FROM("from"),

    HOME_SHUTTER_HEADER_LINE_FROM_BOARD("board"),

    HOME_SHUTTER_HEADER_LINE_FROM_LINE("line-view"),

    HOME_SHUTTER_ADD_STOP("shutter-add-stop"),

    HOME_SHUTTER_ADD_LINE("shutter-add-line"),

    HOME_SHUTTER_LINE_TRAFFIC("shutter-line-trafic"),

    HOME_SHUTTER_LINE_MORE("shutter-line-more"),

    HOME_SHUTTER_ADD_BIKESHARING_STATION("shutter-add-bikesharing-station"),

    HOME_CLICK_NEWS("clic-home-news"),

    AROUND_ME_OPTION("around-option"),

    MENU_SUCCESS("burger-succes"),
    MENU_SETTINGS("burger-settings"),
    MENU_BETA("burger-beta"),

    /**
     * TRAM, EARLY and MULTIMODAL here, and BUS, METRO and BIKE at the end, share the "result_"
     * start in their strings, though their names have no common prefix. Searching the names for
     * that group would miss them.
     */
    TRAM("result_tram"),

    RESULT_TIME("result_time"),

    EARLY("result_early"),

    MULTIMODAL("result_multimodal"),

    TIME("time"),

    JOURNEY_SELECTED("journey_selected"),

    JOURNEY_CONTAINER("journey_container"),

    SERVICES_LOGIN("burger-services-login"),

    SERVICES_LOGOUT("burger-services-logout"),

    FOLLOW_DEMANDS("follow-demands"),

    CHOOSE_AID("choose-aid"),

    FINALIZE_DEMAND("finalize-demand"),

    DEMAND_SUCCESS_BACK_AIDS("mob_demand_success_back_aids"),

    DEMAND_SUCCESS_BACK_HOME("demand-success-back-home"),

    TITLE("title"),

    TYPE_SMS("sms"),

    D_VEHICLE("find-vehicle"),

    COMPANY_LOGIN("company_login"),

    ASK_AID("ask_aid"),

    MSP_INFO("msp-info"),

    OTHER_SERVICES("other-services"),

    UNASSOCIATED_SERVICES("unassociated-services"),

    MSP_DISSOCIATE_FAILURE("msp-dissociate-failure"),

    BOOKING_DURATION("booking_duration"),

    USER_ID("user_id"),

    BOOKING_PRICE("booking_price"),

    BOOKING_VEHICULE("booking_vehicule"),

    INITIATE_DEMANDS("initiate-demands"),

    WIDGET_FAVORITES("widget_favorites"),
    WIDGET_RI("widget_RI"),
    WIDGET_RI_SEARCH("rechercher_itineraire"),
    /**
     * "home" and "work" are bare words without the prefixes of FAVORITES_HOME ("favoris-home") or
     * HOME_SHUTTER_FAV_HOME ("shutter-home"), so they are distinct strings from those.
     */
    WIDGET_RI_HOME("home"),
    WIDGET_RI_WORK("work"),

    TICKETING_GENERIC_BUY_ERROR("generic-buy-error"),
    POPUP_SUCCESS("popup-success"),

    LOADING_SUPPORT("loading-on-support"),
    POPUP_PAYMENT_SUCCESS_CLIC("popup-payment-success-clic"),
    POPUP_PENDING_OPERATION("popup-pending-operation"),
    POPUP_PENDING_OPERATION_CLIC("popup-pending-operation-clic"),
    OPERATION_PROGRESS("operation-in-progress"),
    POPUP_OPERATION_DONE("popup-operation-done"),

    DISPLAY_EXPIRED_PASS( "display-expired-pass"),
    DISPLAY_DISABLED_PASS("display-disabled-pass"),

    ONBOARDING_READING_PASS( "onboarding-reading-pass"),
    READ_IN_PROGRESS("read-in-progress"),

    PASS_CONTENT( "pass-content"),

    CARD_NOT_KNOWN("card-not-known"),
    CARD_NOT_KNOWN_CLICK("card-not-known-clic"),

    CARD_NOT_ADAPTED("card-not-adapted"),
    CARD_NOT_ADAPTED_CLICK("card-not-adapted-clic"),

    GENERIC_READ_ERROR("generic-read-error"),
    GENERIC_READ_ERROR_CLICK("generic-read-error-clic"),
    PAYMENT_MSP_SUCCESS("payment-msp-success"),
    PAYMENT_MSP_FAILURE("payment-msp-failure"),
    PUBLIC_TRANSPORT("public_transport"),
    MYDETAILSFORMACTION("mydetailsformaction"),
    FINEBIKE_RI_RESULT("VAE_result"),

    FEEDBACK("feedback"),
    CREDITS("credits"),
    LEGAL_NOTICE("legal_notice"),
    CONFIDENTIALITY("confidentiality"),
    PAY_VELIB_NAVIGO("pay_velib_navigo"),
    PAY_VELIB_EMAIL("pay_velib_email"),
    VELIB_FAQ("velib_faq"),
    VELIB_CONTACT("velib_contact"),
    WEBVIEW_ACHAT_VELIB_OK("webviewachat_velib_Ok"),
    LAST_PURCHASE_PUBLIC_TRANSPORT("lastpurchase_publictransport"),
    LAST_PURCHASE_MSP("lastpurchase_msp"),
    CONTACT_MSP("contact_msp"),
    PAY_SERVICES_PARTNERS("pay-services-partners"),
    PAY_MSP("pay_msp"),
    PAY_MSP_VELIB("pay_msp_velib"),
    DISPLAY_READ("display_read"),
    PRODUCT("product"),
    DISPLAY_BUY("display-buy"),
    DISPLAY_PRODUCTS("display-products"),
    DISPLAY_LOGIN_REQUIRED("display-login-required"),
    DISPLAY_LOGIN_INCENTIVE("display-login-incentive"),
    /**
     * The value is "login-incentive", without the "display-" start that the neighbouring DISPLAY_
     * values carry. Code matching the string must use it exactly as written.
     */
    DISPLAY_INCENTIVE("login-incentive"),
    DISPLAY_PACKAGE_CHOICE("display-package-choices"),
    DISPLAY_RECAP("display-recap"),
    DISPLAY_PAYMENT_WEBVIEW("display-payment-webview"),
    LOADING_BEFORE_PAYMENT("loading-before-payment"),
    LOADING_AFTER_PAYMENT("loading-after-payment"),
    GUIDANCE_USE_TICKET("guidance-use-ticket"),
    VELIB("velib"),

    MENU("menu"),

    BUS("result_bus"),

    METRO("result_metro"),

    /**
     * The last constant, with no trailing semicolon. Adding properties or functions to the enum
     * would need a semicolon after the final constant, and a new constant placed after BIKE needs
     * a comma here first.
     */
    BIKE("result_bike")
}
