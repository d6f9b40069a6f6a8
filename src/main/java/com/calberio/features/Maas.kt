/*
 * Describes the MaaS feature: its Koin module class name and, for each of its screens, the fully
 * qualified class name plus the argument keys and bundle builders that screen reads. A caller
 * pairs a class-name string with a Bundle built here, so a key written by a builder must match the
 * key the screen reads. Renaming a screen class breaks only at run time.
 */
package com.calberio.features

import android.content.Context
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.calberio.model.core.data.action.Action

object Maas: Feature.FeatureInfo {
    override val name: String = "maas"
    /**
     * Same string as KOIN_MODULES at the end of this object.
     */
    override val koinModule: String = "com.calberio.maas.koin.MaasServiceModules"

    /**
     * Typed Nothing?, so this override can only ever hold null.
     */
    override val preferenceName: Nothing? = null

    const val STATION_ID_INTENT = "station_id_intent"
    const val INTENT_MSP_NAME = "intent-msp-name"
    const val INTENT_MSP_ID = "intent-msp-id"

    const val CAR_VEHICLE_MAP_FRAGMENT =
        "com.calberio.maas.ui.serveractionviews.carvehicledetail.map.CarSharingStationsMapFragment"
    const val BOOKINGS_FRAGMENT = "com.calberio.maas.booking.ui.BookingsFragment"
    const val QR_CODE_OPERATORS_FRAGMENT = "com.calberio.maas.ui.qrcode.QrCodeOperatorsFragment"
    /**
     * Ignores context and always returns BOOKINGS_FRAGMENT.
     */
    fun getBookingsFragment(context: Context): String {
        return BOOKINGS_FRAGMENT
    }
    object EnterpriseSupport {
        const val INTENT_BRAND_ID = "brandId"
        /**
         * Always returns null regardless of context, so callers must handle a null class name.
         */
        fun getEnterpriseSupportFragment(context: Context): String? {
            return null
        }
        fun arguments(brandId: String) = bundleOf(INTENT_BRAND_ID to brandId)
    }

    object Form {
        const val INTENT_NAME = "formName"
        const val INTENT_PROVIDER_ID = "providerId"
        const val INTENT_CALL_CONTEXT = "callContext"
        const val INTENT_DATE = "date"
        const val INTENT_START_DATE = "start_date"
        const val INTENT_END_DATE = "end_date"
        const val INTENT_POI = "poi"

        const val FORM_FRAGMENT = "com.calberio.maas.ui.form.FormFragment"

        const val FORM_NAME_RIDE_SHARING = "search-ride-sharing"
        const val FORM_NAME_CAR_SHARING = "search-car-sharing"
        const val FORM_NAME_RIDE_HAILING = "search-ride-hailing"
        const val FORM_NAME_LOGIN = "basic-login-form"

        /**
         * Builds a per-field key by appending the field name. For example, fieldName "origin"
         * gives "INTENT_PRE_FILL_origin", and the reader must build the key from the same field
         * name, case included.
         */
        fun intentPrefill(fieldName: String) = "INTENT_PRE_FILL_$fieldName"

        const val CAR_RESULT_MAP_FRAGMENT_PREFERENCE_NAME = "pref_maas_car_result_fragment"
    }

    object Services {
        const val INTENT_PROVIDER = "provider"

        const val SERVICES_FRAGMENT = "com.calberio.maas.ui.services.ServicesFragment"
        const val MSP_DETAILS_FRAGMENT =
            "com.calberio.maas.ui.serveractionviews.mspdetails.MspDetailsFragment"
        const val SIGNING_FRAGMENT = "com.calberio.maas.booking.ui.termsofuse.SigningFragment"

        fun signingFragmentBundle(url: String) = bundleOf(
            "url" to url,
        )

        /**
         * Ignores context and always returns Services.SERVICES_FRAGMENT.
         */
        fun getServicesFragment(context: Context ): String {
            return SERVICES_FRAGMENT
        }
    }

    object ServicesWebView {
        const val INTENT_URL = "INTENT_URL"
        const val INTENT_IS_EXTERNAL = "INTENT_IS_EXTERNAL"
        const val INTENT_PROVIDER_ID = "INTENT_PROVIDER_ID"
        const val INTENT_REDIRECT_URL = "INTENT_REDIRECT_URL"
        const val INTENT_INTERRUPTION_URL = "INTENT_INTERRUPTION_URL"
        const val INTENT_SIGNUP_END_URL = "INTENT_SIGNUP_URL"
        const val INTENT_SUCCESSFUL_LINK_TITLE = "INTENT_SUCCESSFUL_LINK_TITLE"
        const val INTENT_VERIFIER_CODE = "INTENT_VERIFIER_CODE"

        /**
         * Shares its constant name with Services.SERVICES_FRAGMENT but names a different class, so
         * always qualify it with ServicesWebView.
         */
        const val SERVICES_FRAGMENT =
            "com.calberio.maas.ui.services.ServicesWebViewFragment"
        const val LOGGED_IN_RESULT = "LOGGED_IN_RESULT"
    }

    object Tod {
        const val INTENT_TODSEARCH_BOOKING_ID = "arg_tod_search_booking_id"
        const val INTENT_TODSEARCH_LINE_ID = "arg_tod_search_zone"
        const val INTENT_TODSEARCH_TYPE = "arg_tod_search_type"
        const val INTENT_TODSEARCHLINE_IS_PMR = "arg_tod_search_line_pmr"
        const val INTENT_TODSEARCH_LINE_DIRECTION = "arg_tod_search_line_direction"
        const val INTENT_TODSEARCH_IS_ARRIVAL = "arg_tod_search_is_arrival"

        const val INTENT_TODSEARCH_FROM = "arg_tod_search_from"
        const val INTENT_TODSEARCH_TO = "arg_tod_search_to"
        const val INTENT_TODSEARCH_DATE = "arg_tod_search_date"

        const val TODSEARCH_FRAGMENT = "com.calberio.tod.ui.search.TodSearchFragment"
        const val TODSEARCHLINE_FRAGMENT = "com.calberio.tod.ui.searchline.TodSearchLineFragment"
    }

    object Quote {
        /**
         * Holds the Context enum constant's name as a String, such as "Kickscooter", so renaming
         * an enum constant changes the stored value that readers must match.
         */
        const val ARGS_CONTEXT = "ARGS_CONTEXT"
        const val ARGS_DOCK_ID = "ARGS_DOCK_ID"
        const val ARGS_STATION_ID = "ARGS_STATION_ID"
        const val ARGS_OPERATOR_ID = "ARGS_OPERATOR_ID"
        const val ARGS_VEHICLE_ID = "ARGS_VEHICLE_ID"
        const val ARGS_PARCELIZED_ACTIONS = "ARGS_PARCELIZED_ACTIONS"
        const val QUOTE_FRAGMENT = "com.calberio.maas.quote.ui.QuoteFragment"

        /**
         * The kickscooter path sets dock and station ids but no vehicle id or actions. A null
         * operatorId is stored as a null entry.
         */
        fun kickscooter(dockId: String, stationId: String, operatorId: String?) = bundleOf(
            ARGS_CONTEXT to Context.Kickscooter.name,
            ARGS_DOCK_ID to dockId,
            ARGS_STATION_ID to stationId,
            ARGS_OPERATOR_ID to operatorId,
        )

        /**
         * Only Parcelable actions are kept. Three actions of which one is not Parcelable yield a
         * list of two; a null list stays null and an empty list stays empty.
         */
        fun genericVehicle(vehicleId: String, operatorId: String?, actions: List<Action>?) = bundleOf(
            ARGS_CONTEXT to Context.GenericVehicle.name,
            ARGS_VEHICLE_ID to vehicleId,
            ARGS_OPERATOR_ID to operatorId,
            ARGS_PARCELIZED_ACTIONS to actions?.filter { it is Parcelable },
        )

        /**
         * Writes the same keys as genericVehicle and differs only in the context name, so the
         * screen must branch on ARGS_CONTEXT.
         */
        fun freeFloatingVehicle(vehicleId: String, operatorId: String?, actions: List<Action>?) = bundleOf(
            ARGS_CONTEXT to Context.FreeFloatingVehicle.name,
            ARGS_VEHICLE_ID to vehicleId,
            ARGS_OPERATOR_ID to operatorId,
            ARGS_PARCELIZED_ACTIONS to actions?.filter { it is Parcelable },
        )

        /**
         * Inside Quote, the name Context resolves to this enum rather than the imported
         * android.content.Context, which is why the builders above can write Context.Kickscooter.
         */
        enum class Context {
            Kickscooter,
            GenericVehicle,
            FreeFloatingVehicle,
        }
    }
    const val KOIN_MODULES = "com.calberio.maas.koin.MaasServiceModules"
}
