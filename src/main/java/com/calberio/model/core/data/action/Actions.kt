/*
 * Server-driven actions: the buttons that places, vehicles, bookings and journeys carry (go
 * there, book this car, unlock, buy a ticket, open a web page ...). The web services send them as
 * ActionResponse and toAction turns each into one of these types; the instantbase handlers perform
 * them and ServerActionRepository tags them. Every action has a [type] (primary, secondary or info
 * button), an [enabled] flag and a [label] naming its text.
 */
package com.calberio.model.core.data.action

import androidx.annotation.StringRes
import com.calberio.core.R
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Direction

/** An action that belongs to a mobility service (operator), named by its id. */
interface WithOperator {
    /**
     * Nullable here because some actions have no operator. Subclasses whose serviceId is a
     * non-null String narrow the type to String, which Kotlin allows for a val override. Most
     * subclasses return their serviceId; UsageWithQrCode, DisplayBookings and CarSharingForm
     * always return null.
     */
    val brandId: String?
}

/** An action that carries context for the analytics tags (mode, position, vehicle kind). */
interface WithTaggingInfo {
    /**
     * Several subclasses keep this value under another property name (taggingInfos, actionTagging)
     * and only forward it here. Tagging code should read it through this interface, not through
     * those constructor fields.
     */
    val taggingInfo: TaggingInfo?
}

/**
 * Being sealed, a when over Action and its five families (Core, Maas, MaasPro, RideSharing,
 * Ticketing) can be exhaustive. A new subclass has to be handled in every such when before the
 * code compiles.
 */
sealed class Action {
    abstract val type: Type
    abstract val enabled: Boolean
    /**
     * Resolved to a string resource by getLabelRes, not read as display text directly.
     */
    abstract val label: Label

    /** Whether performing the action opens another app (browser, phone, navigation app). */
    open val willLeaveApp: Boolean
        get() = false

    /** The string resource of the button text. */
    @get:JvmName("labelResource")
    val labelRes: Int
        get() = getLabelRes()

    /**
     * The JVM getter of labelRes is renamed labelResource because its default name, getLabelRes,
     * would clash with this function, and both would return the same value. An explicit labelRes
     * on the label wins over its key. Label(key = "GO_THERE") falls through to resourceFor, while
     * Label(key = null, labelRes = someRes) returns someRes without any lookup.
     */
    @StringRes
    fun getLabelRes(): Int = label.labelRes ?: Label.resourceFor(label.key)

    /**
     * Only the button style is chosen from this enum; enabled and label are carried separately on
     * each action.
     */
    enum class Type {
        PRIMARY,
        SECONDARY,
        TERTIARY
    }

    /**
     * The text of an action: a label key sent by the server (GO_THERE, BOOK_THIS_CAR ...), or a
     * string resource chosen by the app.
     */
    data class Label(
        val key: String?,
        @StringRes val labelRes: Int? = null
    ) {
        /**
         * Shared by every Label. The alias table is read-only, so lookups need no locking.
         */
        companion object {
            // Keys whose resource is not named action_<key in lower case>.
            private val aliases = mapOf(
                "GO_FROM_LOCATION" to "action_go_from",
                "SEE_CAR_SHARING_STATION_VEHICLES" to "action_see_vehicles",
                "SEE_CAR_SHARINGSTATION_VEHICLES" to "action_see_vehicles",
                "SEE_CAR_SHARINGSTATION_VEHICLE" to "action_see_vehicle",
                "BUY_TICKET_TP" to "action_buy_ticket",
                "BUY_TICKET_VN" to "action_buy_ticket",
                "CALL" to "action_contact_msp",
            )

            /**
             * The resource of a server label key: action_<key> (for example GO_THERE gives
             * action_go_there); a key with no resource, or no key, gives action_default.
             */
            @StringRes
            fun resourceFor(key: String?): Int {
                // A null key returns action_default at once. A key in the alias table uses the
                // alias: BUY_TICKET_VN gives action_buy_ticket, not action_buy_ticket_vn. Any
                // other key is lowercased with Kotlin's locale-independent lowercase(), so
                // GO_THERE gives action_go_there on every device language.
                val name = key?.let { aliases[it] ?: "action_${it.lowercase()}" } ?: return R.string.action_default
                // The resource name is turned into its id by reflection on the static fields of
                // R.string, hence getInt(null). runCatching turns a missing field, or any other
                // failure of the lookup, into action_default, so an unknown server key still shows
                // a default text.
                return runCatching { R.string::class.java.getField(name).getInt(null) }
                    .getOrDefault(R.string.action_default)
            }
        }
    }

    /**
     * Actions not tied to a mobility booking. Only some of them implement WithOperator or
     * WithTaggingInfo, so code that needs an operator must check those interfaces, not this class.
     */
    sealed class Core : Action() {

        /**
         * The same fields as GoFromLocation; the two differ only in their class, which is how
         * handlers tell the direction apart.
         */
        data class GoToLocation(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val poi: Poi,
            override val taggingInfo: TaggingInfo?,
            val serviceId: String?
        ) : Core(), WithTaggingInfo, WithOperator {
            /**
             * Forwards serviceId so that operator-aware code reads it through WithOperator.
             */
            override val brandId: String? get() = serviceId
        }

        data class GoFromLocation(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val poi: Poi,
            override val taggingInfo: TaggingInfo?,
            val serviceId: String?
        ) : Core(), WithTaggingInfo, WithOperator {
            override val brandId: String? get() = serviceId
        }

        /**
         * vehicleTypeId holds a TaggingInfo, not a plain id. stationId and serviceId are required,
         * so brandId below is never null.
         */
        data class CarSharingStationMapDetailedView(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val stationId: String,
            val serviceId: String,
            val poi: Poi?,
            val plateNumber: String?,
            val vehicleTypeId: TaggingInfo?
        ) : Core(), WithOperator {
            /**
             * Narrowed to String because serviceId is non-null.
             */
            override val brandId: String get() = serviceId
        }

        /**
         * The same shape as CarSharingStationMapDetailedView; only the class differs, and handlers
         * choose the screen by class.
         */
        data class CarStationDetailedView(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val stationId: String,
            val serviceId: String,
            val poi: Poi?,
            val plateNumber: String?,
            val vehicleTypeId: TaggingInfo?
        ) : Core(), WithOperator {
            override val brandId: String get() = serviceId
        }

        /**
         * options carries the tagging context of the station, as in BikeStationDetailedView.
         */
        data class KickScooterStationDetailedView(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val stationId: String,
            val serviceId: String,
            val poi: Poi?,
            val options: TaggingInfo?
        ) : Core(), WithOperator {
            override val brandId: String get() = serviceId
        }

        data class BikeStationDetailedView(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val stationId: String,
            val serviceId: String,
            val poi: Poi?,
            val options: TaggingInfo?
        ) : Core(), WithOperator {
            override val brandId: String get() = serviceId
        }

        /**
         * Has no station id; the station is located only through poi and the operator.
         */
        data class ChargingStationDetailedView(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val poi: Poi?,
            val plateNumber: String?
        ) : Core(), WithOperator {
            override val brandId: String get() = serviceId
        }

        /**
         * Implements neither WithOperator nor WithTaggingInfo, so it gives operator and tagging
         * code nothing to read.
         */
        data class Deeplink(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val deeplinkUrl: String
        ) : Core()

        /** Opens [url] in the browser or the app that handles it. */
        data class WebExternalDisplay(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val url: String,
            val taggingInfos: TaggingInfo?,
            val serviceId: String?
        ) : Core(), WithTaggingInfo, WithOperator {
            /**
             * A second name for url, returning the same string.
             */
            val uri: String get() = url
            /**
             * Forwards the constructor's taggingInfos to the WithTaggingInfo property.
             */
            override val taggingInfo: TaggingInfo? get() = taggingInfos
            override val brandId: String? get() = serviceId
            /**
             * Always true: the page opens outside the app.
             */
            override val willLeaveApp: Boolean get() = true
        }

        /** Opens [url] in the app's web view. */
        data class WebViewDisplay(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val url: String,
            val serviceId: String?
        ) : Core(), WithOperator {
            /**
             * willLeaveApp is not overridden, so it stays false: the page opens inside the app.
             */
            val uri: String get() = url
            override val brandId: String? get() = serviceId
        }

        /**
         * phoneNumber may be null, so whoever handles the action has to cope with a missing
         * number.
         */
        data class ContactMsp(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val phoneNumber: String?,
            val serviceId: String?
        ) : Core(), WithOperator {
            override val brandId: String? get() = serviceId
            /**
             * Always true, because the contact opens another app.
             */
            override val willLeaveApp: Boolean get() = true
        }

        /**
         * lines is nullable, and null is passed through as is by lineNumbers.
         */
        data class OpenTimeSheets(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val stopArea: Place.StopArea.StopAreaAction,
            val lines: List<String>?
        ) : Core() {
            /** The numbers of the lines shown, as the action tagging names them. */
            val lineNumbers: List<String>? get() = lines
        }

        /**
         * Carries no data beyond the common fields.
         */
        data class SelectSchedules(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label
        ) : Core()

        data class OpenMapNavigation(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val originPoi: Poi?,
            val destinationPoi: Poi?
        ) : Core() {
            /**
             * Always true: navigation is handed to another app. Either end may be null.
             */
            override val willLeaveApp: Boolean get() = true
        }

        /**
         * Has a serviceId but does not implement WithOperator, so operator-aware code does not see
         * its operator.
         */
        data class RedirectResultTab(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String?
        ) : Core()

        /**
         * Shows a dialog whose texts come from the server key of [popUpLabel]: the resources
         * popup_<key>_title, _message, _button and _url, each left out when it does not exist.
         */
        data class OpenDialogAction(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val popUpLabel: Label
        ) : Core() {
            /**
             * Recomputed on every read, so each access repeats the reflective lookups; keep the
             * result if it is read often.
             */
            val popUp: Popup
                get() {
                    // A null key makes every lookup below null, so the popup then has only the
                    // message fallback.
                    val key = popUpLabel.key?.lowercase()
                    // Looks up the nested class com.calberio.core.R$string (the $ is escaped in
                    // the string) and its static field popup_<key>_<suffix>. A key PARKING with
                    // suffix title gives popup_parking_title. A missing class or field becomes
                    // null instead of throwing.
                    fun res(kind: String, suffix: String): Int? = key?.let { k ->
                        runCatching { Class.forName("com.calberio.core.R\$$kind").getField("popup_${k}_$suffix").getInt(null) }.getOrNull()
                    }
                    // A missing title, url or button resource stays null. A missing message falls
                    // back to popUpLabel.labelRes, which may also be null. url is a string
                    // resource id, not the address itself.
                    return Popup(
                        titleTextRes = res("string", "title"),
                        messageTextRes = res("string", "message") ?: popUpLabel.labelRes,
                        url = res("string", "url"),
                        okButtonTextRes = res("string", "button")
                    )
                }
        }
    }

    /**
     * Every Maas subclass is a WithOperator and so must supply brandId. Constructor parameter
     * order differs between subclasses (label comes first in the ride-hailing forms), so named
     * arguments avoid swapped values.
     */
    sealed class Maas : Action(), WithOperator {

        /**
         * brandId is taken directly in the constructor rather than derived from a serviceId.
         */
        data class RideHailingForm(
            override val label: Label,
            override val type: Type,
            override val enabled: Boolean,
            val poi: Poi?,
            val destinationPoi: Poi?,
            override val brandId: String?
        ) : Maas()

        data class RideSharingForm(
            override val label: Label,
            override val type: Type,
            override val enabled: Boolean,
            val poi: Poi?,
            val destinationPoi: Poi?,
            override val brandId: String?
        ) : Maas()

        /**
         * date is kept as a raw string; it is not parsed here.
         */
        data class SpecifyRidehailingAddress(
            override val label: Label,
            override val type: Type,
            override val enabled: Boolean,
            val serviceId: String?,
            val poi: Poi?,
            val destinationPoi: Poi?,
            val date: String?
        ) : Maas() {
            override val brandId: String? get() = serviceId
        }

        /**
         * description defaults to null, so callers may leave it out.
         */
        data class UnlinkProvider(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val actionTagging: TaggingInfo?,
            val description: String? = null
        ) : Maas(), WithTaggingInfo {
            /**
             * Narrowed to String because serviceId is non-null.
             */
            override val brandId: String get() = serviceId
            /**
             * Forwards actionTagging to the WithTaggingInfo property.
             */
            override val taggingInfo: TaggingInfo? get() = actionTagging
        }

        /**
         * Only serviceId is required; every field of the authorization flow may be null, and the
         * handler decides what a missing one means.
         */
        data class LinkProvider(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val authUrl: String?,
            val redirectUrl: String?,
            val signupEndUrl: String?,
            val verifierCode: String?,
            val authFlow: String?,
            val authScheme: String?,
            val isExternalCall: Boolean?,
            val interruptionUrl: String?
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        data class ActivateProvider(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        data class MspDetails(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        /**
         * serviceId comes first in this constructor, unlike the other Maas actions, which matters
         * for positional calls.
         */
        data class MspServiceManagement(
            val serviceId: String,
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        /** Locks a booked vehicle; the booking id is the code sent to the service. */
        data class LockWebservice(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val bookingId: String,
            val serviceId: String
        ) : Maas() {
            override val brandId: String get() = serviceId
            /**
             * Returns bookingId, which is never null here even though the type is nullable.
             */
            val code: String? get() = bookingId
        }

        /**
         * Has no booking id; the vehicle is named only by vehicleName, which may be null.
         */
        data class LockWithCodeWebservice(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val vehicleName: String?
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        /**
         * Starts using (unlocks) a vehicle: [bookingId] is the booking or the vehicle id. With
         * [isQuote] the price range is shown first; [code] is the unlock code the user typed, and
         * [sopId] the chosen source of payment.
         */
        data class UsageWebservice(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val bookingId: String,
            val serviceId: String,
            val poi: Poi? = null,
            override val taggingInfo: TaggingInfo? = null,
            val sopId: String? = null,
            val code: String? = null,
            val vehicleName: String? = null,
            val isQuote: Boolean = false,
            val askUserForSop: Boolean = false,
            val showQuoteBefore: Boolean = isQuote
        ) : Maas(), WithTaggingInfo {
            /**
             * showQuoteBefore takes its default from isQuote only when the object is built.
             * copy(isQuote = true) keeps the old showQuoteBefore, so both values have to be passed
             * when one changes.
             */
            override val brandId: String get() = serviceId
            /**
             * Another name for bookingId, which holds either a booking or a vehicle id.
             */
            val vehicleId: String get() = bookingId
            /**
             * False when taggingInfo is null or its flag is not true; the == true comparison keeps
             * this a plain Boolean.
             */
            val isFreeFloatingVehicle: Boolean get() = taggingInfo?.isFreeFloatingVehicle == true
        }

        data class UsageWithQrCode(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val poi: Poi?,
            val actionTagging: TaggingInfo?
        ) : Maas(), WithTaggingInfo {
            /**
             * Always null: the operator is not known until the QR code is read.
             */
            override val brandId: String? get() = null
            /**
             * Forwards actionTagging to the WithTaggingInfo property.
             */
            override val taggingInfo: TaggingInfo? get() = actionTagging
        }

        /**
         * askUserForSop has no default here, unlike in UsageWebservice, so callers must always
         * pass it.
         */
        data class UsageWithCodeWebservice(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val askUserForSop: Boolean,
            val vehicleName: String?
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        /**
         * Returns by booking, while ReturnWithCodeWebservice below only knows the operator.
         */
        data class ReturnWebservice(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val bookingId: String,
            val serviceId: String
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        data class ReturnWithCodeWebservice(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        /**
         * Parameter order is serviceId then bookingId, the reverse of ReturnWebservice.
         */
        data class CancelBooking(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val bookingId: String
        ) : Maas() {
            override val brandId: String get() = serviceId
            /**
             * The same value as brandId and serviceId, under the name the cancel flow reads.
             */
            val provider: String get() = serviceId
        }

        /**
         * documentUrl is required, so a download action always has an address to fetch.
         */
        data class DownloadInvoice(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val documentUrl: String
        ) : Maas() {
            override val brandId: String get() = serviceId
        }

        data class BookThisCar(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val vehicleId: String,
            val stationId: String?,
            val poi: Poi?,
            override val taggingInfo: TaggingInfo?,
            val engineType: String?,
            val quoteId: String?,
            val vehicleName: String?,
            val price: Int?,
            /** Booking window (ISO dates) when the user chose one; both or none. */
            val startDate: String? = null,
            val endDate: String? = null
        ) : Maas(), WithTaggingInfo {
            /**
             * Narrowed to String because serviceId is non-null.
             */
            override val brandId: String get() = serviceId

            /** Source of payment and fallback card chosen for the booking (MaaS Pro), kept for a retry. */
            var sopId: String? = null
            /**
             * Both vars are declared in the class body, not the constructor, so they are not part
             * of equals, hashCode, toString or copy. A copy starts with both null, and two
             * bookings that differ only in them compare as equal. They are also mutable state
             * shared by everyone holding this instance.
             */
            var paymentMeansFallbackId: Int? = null
        }

        data class DisplayBookings(
            override val label: Label,
            override val type: Type,
            override val enabled: Boolean
        ) : Maas() {
            /**
             * Always null: the bookings list is not tied to one operator.
             */
            override val brandId: String? get() = null
        }

        data class CarSharingForm(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val poi: Poi?,
            override val taggingInfo: TaggingInfo?
        ) : Maas(), WithTaggingInfo {
            /**
             * Always null even though the form carries tagging; the operator is chosen later in
             * the form.
             */
            override val brandId: String? get() = null
        }

        /**
         * offerId is required because the edit starts from an existing on-demand booking.
         */
        data class TodBookingEditAction(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val offerId: String,
            val originPoi: Poi?,
            val destinationPoi: Poi?,
            val serviceId: String?
        ) : Maas() {
            override val brandId: String? get() = serviceId
        }

        /**
         * isArrival says whether date is the arrival time (true) or the departure time (false).
         * date stays a raw string.
         */
        data class TodSearch(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String?,
            val originPoi: Poi?,
            val destinationPoi: Poi?,
            val date: String?,
            val isArrival: Boolean
        ) : Maas() {
            override val brandId: String? get() = serviceId
        }

        /**
         * lineDirection and offerId may both be null, so the search can run without an offer.
         */
        data class VirtualTodSearch(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val offerId: String?,
            val lineDirection: Direction.DirectionType?,
            val serviceId: String?,
            val originPoi: Poi?,
            val destinationPoi: Poi?
        ) : Maas() {
            override val brandId: String? get() = serviceId
        }

        /**
         * Carries no date, unlike TodSearch.
         */
        data class TodSearchReturn(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String?,
            val originPoi: Poi?,
            val destinationPoi: Poi?
        ) : Maas() {
            override val brandId: String? get() = serviceId
        }

        /** Books a taxi ride through the operator's web service. */
        data class MaasUsageTaxiWebservice(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            override val brandId: String
        ) : Maas()

        /** Lists the vehicles of a QR code scanned at a station. */
        data class QrCodeVehiclesWebService(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            override val brandId: String?
        ) : Maas()
    }

    /**
     * MaasPro actions implement neither WithOperator nor WithTaggingInfo.
     */
    sealed class MaasPro : Action() {
        /**
         * possiblePartners defaults to an empty list, never null.
         */
        data class AddExpense(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val possiblePartners: List<String> = emptyList()
        ) : MaasPro()

        /**
         * Carries no data beyond the common fields, like ShowBikeAllowanceHistory.
         */
        data class ModifyBikeAllowance(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label
        ) : MaasPro()

        data class ShowBikeAllowanceHistory(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label
        ) : MaasPro()
    }

    /**
     * Every ride-sharing action is a WithOperator; every subclass derives brandId from a required
     * serviceId.
     */
    sealed class RideSharing : Action(), WithOperator {

        /**
         * destinationPlace is required, so a trip is always created toward a known place.
         */
        data class CreateTrip(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val serviceId: String,
            val destinationPlace: Poi
        ) : RideSharing() {
            /**
             * Narrowed to String because serviceId is non-null.
             */
            override val brandId: String get() = serviceId
        }

        /**
         * Books a seat in a ride-share ad: [bookingId] holds "from|to", the ids of the places the
         * rider gets in and out, and [ridesharingId] the ad.
         */
        data class BookTrip(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val bookingId: String,
            val serviceId: String,
            val ridesharingId: String,
            val ridesharingUser: String? = null,
            val kind: String? = null
        ) : RideSharing() {
            override val brandId: String get() = serviceId
            /**
             * Text before the first '|', or the whole string when there is no '|'. "12|34" gives
             * "12".
             */
            val placeFromId: String get() = bookingId.substringBefore('|')
            /**
             * Text after the first '|', or bookingId itself when there is no '|'. "12|34" gives
             * "34", "12" gives "12" (both ends the same), and "12|34|56" gives "34|56".
             */
            val placeToId: String get() = bookingId.substringAfter('|', bookingId)
            /**
             * Another name for ridesharingId.
             */
            val ridesharingAdId: String get() = ridesharingId
        }

        /**
         * Parses bookingId exactly as BookTrip does.
         */
        data class ShowTrip(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val bookingId: String,
            val serviceId: String,
            val ridesharingId: String
        ) : RideSharing() {
            override val brandId: String get() = serviceId
            /**
             * The same rule as BookTrip.placeFromId: "7|9" gives "7".
             */
            val placeFromId: String get() = bookingId.substringBefore('|')
            /**
             * The same rule as BookTrip.placeToId: "7|9" gives "9", and with no '|' the whole
             * bookingId.
             */
            val placeToId: String get() = bookingId.substringAfter('|', bookingId)
            val ridesharingAdId: String get() = ridesharingId
        }
    }

    /**
     * Ticketing actions carry no operator or tagging interfaces; their data says which products to
     * offer.
     */
    sealed class Ticketing : Action() {

        /**
         * Carries no filter, so the purchase opens without a preselection.
         */
        data class BuyTicket(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label
        ) : Ticketing()

        /**
         * One origin-destination pair inside one subnetwork, with the names kept next to the ids.
         * filterKey says how the pair filters the products.
         */
        data class BuyTicketOD(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val filterKey: String,
            val subNetworkId: String,
            val departureAreaId: String,
            val departureAreaName: String,
            val arrivalAreaId: String,
            val arrivalAreaName: String
        ) : Ticketing()

        /**
         * filterValues may be empty; filterKey names what the values filter.
         */
        data class BuyTicketWithFilter(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val filterKey: String,
            val filterValues: List<String>
        ) : Ticketing()

        /**
         * Several pairs at once, plus the subnetworks they belong to.
         */
        data class BuyTickets(
            override val type: Type,
            override val enabled: Boolean,
            override val label: Label,
            val ods: List<OD>,
            val subNetworkIds: List<String>
        ) : Ticketing() {
            /**
             * The same fields as BuyTicketOD without filterKey.
             */
            data class OD(
                val subNetworkId: String,
                val departureAreaId: String,
                val departureAreaName: String,
                val arrivalAreaId: String,
                val arrivalAreaName: String
            )
        }
    }
}
