/*
 * Gives each event constant a fixed string in its value property, which can differ from the
 * constant's name: TRAFFIC_NOW carries "trafic_now".
 */
package com.calberio.sdktagmanager.events

/**
 * Each value is kept exactly as written, including case, spelling and separators. Editing a value
 * changes the string callers read, while renaming a constant leaves every value unchanged.
 */
enum class BatchEvents(val value: String) {

    // pause trafic
    RESULTS_DISPLAY("results-display"),

    // service status
    TRAFFIC_NOW("trafic_now"),
    TRAFFIC_SOON("trafic_soon"),

    // FIXME: Check if it's used
    // account
    DELETE_ACCOUNT("delete_account"),

    // widget favoris
    WIDGET_FAVORITES_OPEN_SCHEDULES("widget_favorites_hour_bottom"),

    // itinéraires
    IT_RESEARCH_BUS("IT_research_bus"),

    // favoris
    // bouton de dans Vos lieux favoris.
    FAVORITES_ADD_PLACE("favoris_add_place"),
    FAVORITES_ADD_PLACE_SEARCH("favoris_add_place_search"),

    // bouton suppression dans modale.
    FAVORITES_DELETE_PLACE_SEARCH("favoris_delete_place_search"),

    // bouton de renommage de lieux.
    FAVORITES_SET_NAME("favoris_name"),

    // bouton de filtrage des lignes/arrêt dans la modale de création de lieux.

    FAVORITES_POPUP_LINES("favoris_popup_line"),

    /**
     * This value starts with "fav_" rather than "favoris_", so matching on the "favoris_" prefix
     * would miss it.
     */
    FAVORITES_LINES_SETTINGS("fav_line_settings"),
    FAVORITES_POPUP_STOPS("favoris_popup_stops"),
    FAVORITES_ADD_MSP("favoris_add_msp"),
    VALIDATE_PLACE("validate_place"),

    // Bouton de recherche de lieux dans l'écran de recherche.
    SEARCH_BUTTON("search_button"),

    // Bouton de recherche en rapport avec la recherche de lieu ou ligne dans l'écran de recherche.
    SEARCH_ACTION_INFO("search_action_info"),

    // volet dépliable lignes autour de moi

    HOME_SHUTTER_FAV_HOME("shutter_home"),
    /**
     * These constants start with HOME_SHUTTER, but their values start with just "shutter_".
     */
    HOME_SHUTTER_FAV_WORK("shutter_work"),
    HOME_SHUTTER_FAV_PLACE("shutter_fav_place"),
    HOME_SHUTTER_ADD_PLACE("shutter_add_place"),
    HOME_SHUTTER_LINE_TRAFFIC("shutter_line_trafic"),
    HOME_SHUTTER_LINE_MORE("shutter_line_more"),
    HOME_SHUTTER_SCHEDULES("shutter_schedules"),
    HOME_SHUTTER_BIKESHARING_STATION("shutter_bikesharing_station"),
    HOME_SHUTTER_ADD_BIKESHARING_STATION("shutter_add_bikesharing_station"),

    AROUNDME_COPY_ADDRESS("around_me_copy_address"),

    // settings BETA FEATURES
    BETA_SETTINGS_FEATURES_ENABLED("activate-beta"),
    /**
     * The values in this block join words with hyphens, unlike the underscores used by most other
     * values.
     */
    BETA_SETTINGS_FEATURES_DISABLED("desactivate-beta"),
    BETA_SETTINGS_HOME_LIGHT_ENABLED("activate-home-light-beta"),
    BETA_SETTINGS_HOME_LIGHT_DISABLED("desactivate-home-light-beta"),

    // Transports services
    VELIB("velib"),

    // Account onboarding (Suggererer une connexion)
    ACCOUNT_ONBOARDING_CONNECT("me_connecter"),
    ACCOUNT_ONBOARDING_SKIP_CONNECT("passer_cette_etape"),

    /**
     * These two values contain accented letters, so unlike the other values they are not plain
     * ASCII.
     */
    TOTAL_INELIGBILITY("incompatibilité_totale"),
    PARTIAL_INELIGBILITY("incompatibilité_démat"),

    PAYMENT_SUCCESS_COLLECTION("payment_success_collection"),
    TICKETING_BASKET_CONTENT("ticketing_basket_content"),
    TICKETING_BASKET_VALIDATE("ticketing_basket_validate"),
}
