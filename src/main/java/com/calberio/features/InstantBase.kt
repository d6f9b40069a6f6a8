/*
 * Collects the argument keys, bundle builders and fully qualified screen class names for the base
 * feature, so a caller can open a screen by name and hand it a Bundle without depending on that
 * screen's module. Each nested object groups the keys one screen reads with the builders that
 * write them, and a builder must use the same key string the screen later reads. Because screens
 * are named by string, renaming or moving one of those classes is not caught by the compiler.
 * Values go through bundleOf, which stores a null as a null entry and throws
 * IllegalArgumentException for a value type a Bundle cannot hold.
 */
package com.calberio.features

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.serveractionsviews.CarVehicleContext
import com.calberio.model.core.data.serveractionsviews.ItemDetailContext
import com.calberio.model.core.data.serveractionsviews.chargingstationdetail.ChargingStationContext

/**
 * Registers under the name below, with both koinModule and preferenceName overridden as null.
 */
object InstantBase : Feature.FeatureInfo {
    override val name: String = "instant_base_schedules"

    object Schedules {
        /**
         * These keys are private, so only the two builders below can write them. Both builders
         * share the stop area id key, so the screen reads the same entry from either path.
         */
        private const val INTENT_KEY_SA_ID = "intent_key_sa_id"
        private const val INTENT_KEY_SA_NAME = "intent_key_sa_name"
        private const val INTENT_KEY_SA_LAT = "intent_key_sa_lat"
        private const val INTENT_KEY_SA_LON = "intent_key_sa_lon"
        private const val INTENT_KEY_FROM_QR_CODE = "intent_key_from_qrcode"
        private const val INTENT_KEY_TO_SA_ID = "intent_key_to_sa_id"
        private const val INTENT_KEY_TO_SA_NAME = "intent_key_to_sa_name"
        private const val INTENT_KEY_WALK_FROM = "intent_key_walk_from"
        private const val INTENT_KEY_WALK_TO = "intent_key_walk_to"
        private const val INTENT_KEY_DIRECTION = "intent_key_direction"

        const val TAB_FRAGMENT = "com.is.android.views.schedules.SchedulesTabFragment"

        /**
         * Short form: writes the stop area id (null allowed) and a Boolean QR-code flag, and sets
         * none of the name, coordinate or walk keys.
         */
        fun nextDeparturesFragment(stopAreaId: String?, fromQrCode: Boolean): Bundle =
            bundleOf(
                INTENT_KEY_SA_ID to stopAreaId,
                INTENT_KEY_FROM_QR_CODE to fromQrCode,
            )

        /**
         * Full form: every nullable value except the coordinates goes in as given, so a null
         * becomes an explicit null entry. It never writes the QR-code flag.
         */
        fun nextDeparturesFragmentArgs(
            stopAreaId: String?,
            stopAreaName: String?,
            stopAreaLat: Double?,
            stopAreaLon: Double?,
            toStopAreaId: String?,
            toStopAreaName: String?,
            walkFrom: LatLng?,
            walkTo: LatLng?,
        ): Bundle =
            bundleOf(
                INTENT_KEY_SA_ID to stopAreaId,
                INTENT_KEY_SA_NAME to stopAreaName,
                INTENT_KEY_TO_SA_ID to toStopAreaId,
                INTENT_KEY_TO_SA_NAME to toStopAreaName,
                INTENT_KEY_WALK_FROM to walkFrom,
                INTENT_KEY_WALK_TO to walkTo,
            ).apply {
                // Coordinates are put only when non-null, so a null latitude leaves the key absent
                // and getDouble on it returns 0.0. Passing a null Double through bundleOf would
                // instead store a null entry.
                stopAreaLat?.let { putDouble(INTENT_KEY_SA_LAT, it) }
                stopAreaLon?.let { putDouble(INTENT_KEY_SA_LON, it) }
            }

        // Fragment
        const val NEXT_DEPARTURES_FRAGMENT =
            "com.is.android.views.schedules.nextdepartures.NextDeparturesFragment"
    }

    override val koinModule: String? = null

    override val preferenceName: String? = null

    const val BASE_WEB_VIEW_ACTIVITY = "com.is.android.views.base.BaseContentWebViewActivity"
    const val BASE_CONTENT_WEB_VIEW_FRAGMENT =
        "com.is.android.views.base.BaseContentWebViewFragment"
    const val GENERIC_APP_UPDATE_ACTIVITY =
        "com.is.android.views.base.activities.GenericAppUpdateActivity"
    const val CHARGING_STATION_DETAIL_FRAGMENT =
        "com.is.android.views.serveractionviews.chargingstationdetail.ChargingStationDetailFragment"
    const val KICKSCOOTER_STATION_DETAIL_FRAGMENT =
        "com.is.android.views.serveractionviews.kickscooterstationdetail.KickScooterStationDetailFragment"
    const val BIKE_STATION_DETAIL_FRAGMENT =
        "com.is.android.views.serveractionviews.bikestationdetail.BikeStationDetailFragment"
    const val USEFUL_LINKS_FRAGMENT =
        "com.is.android.views.usefullinks.UsefulLinkFragment"
    const val CAR_VEHICLE_LIST_FRAGMENT =
        "com.is.android.views.serveractionviews.carvehicledetail.list.CarVehicleListFragment"
    const val COMMERCIAL_BRAND_FRAGMENT =
        "com.is.android.views.serveractionviews.commercialbranditemdetail.CommercialBrandItemDetailFragment"

    object Settings {
        const val SETTINGS_FRAGMENT = "com.calberio.menu.settings.general.SettingsFragment"
        const val DEVELOPER_SETTINGS_FRAGMENT =
            "com.calberio.menu.settings.developer.DeveloperSettingsFragment"
        const val ACCESSIBILITY_SETTINGS_FRAGMENT =
            "com.calberio.menu.settings.accessibility.AccessibilitySettingsFragment"
    }

    object Notifications {
        const val NOTIFICATIONS_FRAGMENT =
            "com.is.android.views.notification.NotificationFragment"
    }

    object BaseContentWebView {
        const val INTENT_URL = "INTENT_HTML"
        const val INTENT_TITLE_STRING = "INTENT_TITLE_STRING"
        const val INTENT_TITLE = "INTENT_TITLE"
        const val INTENT_TAG_SCREEN = "INTENT_TAG_SCREEN"
        const val INTENT_CLOSE_VIEW_ON_URL = "INTENT_CLOSE_VIEW_ON_URL"
        const val INTENT_IS_DISMISSIBLE = "INTENT_IS_DISMISSIBLE"
        const val NEED_LOCATION = "NEED_LOCATION"
        const val OPEN_EXTERNAL = "OPEN_EXTERNAL"
        const val REQUEST_BACK = "HAS_REQUEST"
    }

    /**
     * Stores the title as an Int string resource id under INTENT_TITLE and never sets
     * INTENT_TITLE_STRING. tagScreen defaults to null and is then written as a null entry.
     */
    fun baseWebViewActivityExtras(url: String, @StringRes resTitle: Int, tagScreen: String? = null) =
        bundleOf(
            BaseContentWebView.INTENT_URL to url,
            BaseContentWebView.INTENT_TITLE to resTitle,
            BaseContentWebView.INTENT_TAG_SCREEN to tagScreen
        )

    object KickScooterStationDetail {
        const val INTENT_PROXIMITY_ITEM_ID = "intent-proximity-item-id"
    }

    /**
     * Uses the same key string as KickScooterStationDetail, so either constant reads the same
     * entry.
     */
    object BikeStationDetail {
        const val INTENT_PROXIMITY_ITEM_ID = "intent-proximity-item-id"
    }

    object ChargingStationDetail {
        const val INTENT_CONTEXT = "intent-context"

        /**
         * The context object must be a type a Bundle accepts, or bundleOf throws at call time.
         */
        fun arguments(placeId: String) = bundleOf(INTENT_CONTEXT to ChargingStationContext.Place(placeId))
    }

    object CarVehicleList {
        /**
         * Every builder here writes its context under this one key, so the screen tells the three
         * entry paths apart by the CarVehicleContext subtype it reads back.
         */
        const val CAR_VEHICLE_LIST_INTENT_CONTEXT = "currentContext"

        fun argumentsPlace(placeId: String, brandId: String) =
            bundleOf(CAR_VEHICLE_LIST_INTENT_CONTEXT to CarVehicleContext.Place(placeId, brandId))

        /**
         * Form path: the context is the shared CarVehicleContext.Form value and both extras may be
         * null. The literal "callContext" and "date" keys match Maas.Form.INTENT_CALL_CONTEXT and
         * Maas.Form.INTENT_DATE.
         */
        fun arguments(
            callContext: String?, date: String?
        ) = bundleOf(
            CAR_VEHICLE_LIST_INTENT_CONTEXT to CarVehicleContext.Form,
            "callContext" to callContext,
            "date" to date,
        )

        /**
         * Unlike the Form overload, date is non-null here, and the poi, item id and brand id are
         * packed into the context rather than stored under separate keys.
         */
        fun arguments(
            poi: Poi, placeItemId: String, callContext: String?, date: String, brandId: String
        ) = bundleOf(
            CAR_VEHICLE_LIST_INTENT_CONTEXT to CarVehicleContext.PlacePoi(
                poi, placeItemId, brandId
            ),
            "callContext" to callContext,
            "date" to date,
        )
    }

    object CommercialBrand {
        const val INTENT_CONTEXT = "itemContext"

        /**
         * Only this builder adds the callContext and date extras; the unlock, lock, return and
         * auth builders write just the context under INTENT_CONTEXT. The vehicle kind is fixed to
         * CAR.
         */
        fun carFormArguments(vehicleId: String, context: String? = null, date: String? = null) =
            bundleOf(
                INTENT_CONTEXT to ItemDetailContext.Form(
                    id = vehicleId, vehicle = ItemDetailContext.Form.Vehicle.CAR
                ),
                "callContext" to context,
                "date" to date
            )

        fun unlockArguments(brandId: String, vehicleName: String) =
            bundleOf(INTENT_CONTEXT to ItemDetailContext.UnlockCode(brandId, vehicleName))

        fun lockArguments(brandId: String, vehicleName: String) =
            bundleOf(INTENT_CONTEXT to ItemDetailContext.LockCode(brandId, vehicleName))

        fun returnArguments(brandId: String) =
            bundleOf(INTENT_CONTEXT to ItemDetailContext.ReturnCode(brandId))

        fun authArguments(brandId: String) =
            bundleOf(INTENT_CONTEXT to ItemDetailContext.AuthCode(brandId))
    }
}
