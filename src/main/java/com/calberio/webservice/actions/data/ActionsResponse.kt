/*
 * Turns webservice action responses into domain Action objects. toPlaceTypeAction maps each
 * response's elementType to an Action.Type and hands it, with shared context values, to toAction.
 * toAction checks the label key against a fixed list and then picks a concrete Action from the
 * actionType string. Ticket purchases are built from the response's products by the private
 * helpers toBuyTicketOD, toBuyTicketWithFilter and toBuyTickets; toBuyAllTickets merges the
 * products of every ticket response into one action. A failing conversion is logged through
 * Timber.parser and the element is dropped, so one bad entry never empties the whole list.
 */
package com.calberio.webservice.actions.data

import com.calberio.log.Timber
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.action.TaggingInfo
import com.calberio.model.core.data.place.Place
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.transport.Direction

/**
 * Builds a single PRIMARY, enabled, unlabelled BuyTickets action from the products of every
 * response whose actionType is "BuyTicket"; other responses are ignored. Returns null when no such
 * product exists, and also when none of the collected products carries a subNetworkId, since
 * toBuyTickets then returns null.
 */
fun List<ActionResponse>.toBuyAllTickets(): Action.Ticketing.BuyTickets? {
    // distinct relies on the products' equals, so a product listed by two ticket responses is
    // counted once, e.g. responses with [A, B] and [B] give [A, B].
    val products = this
        .filter { it.actionType == "BuyTicket" }
        .flatMap { it.products }
        .distinct()
    // toBuyTickets still runs on an empty list; takeIf then discards its result, so an empty
    // product list always gives null.
    return products.toBuyTickets(Action.Type.PRIMARY, true, null)
        .takeIf { products.size > 0 }
}

/**
 * The context parameters have no fixed meaning and are reused per action type: date becomes a
 * plate number for station views and the serviceId of a virtual on-demand search, taggingInfo
 * becomes vehicleTypeId or options, and id becomes a booking, vehicle, offer or document URL. Many
 * branches apply !! to the value they need, so a caller that leaves it null gets a
 * NullPointerException, and an unknown label key throws an IllegalStateException;
 * toPlaceTypeAction catches both.
 */
fun ActionResponse.toAction(
    type: Action.Type,
    parentId: String? = null,
    id: String? = null,
    externalId: String? = null,
    brandId: String? = null,
    poi: Poi? = null,
    destinationPoi: Poi? = null,
    date: String? = null,
    taggingInfo: TaggingInfo? = null,
    stopArea: Place.StopArea.StopAreaAction? = null,
    linkParameters: LinkParameters? = null,
    allowIgnoringLabel: Boolean = false,
    engineType: String? = null,
    askUserForSop: Boolean = false,
    quoteId: String? = null,
    vehicleName: String? = null,
    price: Int? = null,
    lineDirection: Direction.DirectionType? = null,
    ids: List<String>? = null,
    isArrival: Boolean = false,
): Action? {
    // A null labelKey never matches the list, so it passes only when allowIgnoringLabel is true.
    val knownLabelKey = isKnownLabelKey(labelKey)
    if (allowIgnoringLabel || knownLabelKey) {
        // This local shadows the response's nullable enabled flag; a missing flag means disabled.
        val enabled = enabled ?: false
        return when (actionType) {
            "BuyTicket" -> when (products.count { it.subNetworkId != null }) {
                // The count covers only products that carry a subNetworkId. Zero gives a plain
                // BuyTicket with no product data, even when products without a sub-network exist.
                // Exactly one tries the origin/destination form first and falls back to a filter.
                // Two or more give BuyTickets. For example, three products where only one has a
                // subNetworkId take the single-sub-network branch.
                0 -> Action.Ticketing.BuyTicket(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey)
                )

                // A single sub-network: prefer an origin/destination ticket, otherwise filter by sub-network
                1 -> products.toBuyTicketOD(type, enabled, labelKey)
                    ?: products.toBuyTicketWithFilter(type, enabled, labelKey)

                else -> products.toBuyTickets(type, enabled, labelKey)
            }

            "RideHailingFormAction" ->
                Action.Maas.RideHailingForm(
                    label = Action.Label(labelKey),
                    type = type,
                    enabled = enabled,
                    null,
                    null,
                    null
                )

            "RideSharingFormAction" ->
                Action.Maas.RideSharingForm(
                    label = Action.Label(labelKey),
                    type = type,
                    enabled = enabled,
                    null,
                    null,
                    null
                )

            "SpecifyRideHailingAddress" ->
                Action.Maas.SpecifyRidehailingAddress(
                    label = Action.Label(labelKey),
                    type = type,
                    enabled = enabled,
                    serviceId = brandId,
                    poi = poi,
                    destinationPoi = destinationPoi,
                    date = date
                )

            "SearchRideSharingTripAction",
            "GoToLocationAction" ->
                Action.Core.GoToLocation(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    poi = poi!!,
                    taggingInfo = taggingInfo,
                    serviceId = brandId
                )

            "GoFromLocationAction" ->
                Action.Core.GoFromLocation(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    poi = poi!!,
                    taggingInfo = taggingInfo,
                    serviceId = brandId
                )

            "CarSharingMapAction" ->
                Action.Core.CarSharingStationMapDetailedView(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    stationId = externalId ?: parentId!!,
                    serviceId = brandId!!,
                    poi = poi,
                    plateNumber = date,
                    vehicleTypeId = taggingInfo
                )

            "UnlinkProvider" ->
                Action.Maas.UnlinkProvider(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!,
                    actionTagging = taggingInfo
                )

            "LinkProvider" ->
                Action.Maas.LinkProvider(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!,
                    authUrl = linkParameters?.authUrl,
                    redirectUrl = linkParameters?.redirectUrl,
                    signupEndUrl = linkParameters?.signupEndUrl,
                    verifierCode = linkParameters?.verifierCode,
                    authFlow = linkParameters?.authFlow,
                    authScheme = linkParameters?.authScheme,
                    isExternalCall = linkParameters?.isExternal,
                    interruptionUrl = linkParameters?.interruptionUrl
                )

            "ActivateProvider" ->
                Action.Maas.ActivateProvider(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!
                )

            "WebExternalDisplayAction" ->
                if (this.internalLink == true) {
                    // An internal link must carry an Android mobile link; if it is missing, the !!
                    // throws, whereas the external branch below falls back to uri.
                    val deeplinkUrl = this.mobileLink?.android!!
                    Action.Core.Deeplink(
                        type = type,
                        enabled = enabled,
                        label = Action.Label(labelKey),
                        deeplinkUrl = deeplinkUrl
                    )
                } else
                    Action.Core.WebExternalDisplay(
                        type = type,
                        enabled = enabled,
                        label = Action.Label(labelKey),
                        url = this.mobileLink?.android ?: this.uri!!,
                        taggingInfos = taggingInfo,
                        serviceId = brandId,
                    )

            "DetailsFormAction" ->
                Action.Maas.MspDetails(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!
                )

            "CarStationDetailedViewAction" ->
                Action.Core.CarStationDetailedView(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    stationId = parentId!!,
                    serviceId = brandId!!,
                    poi = poi,
                    plateNumber = date,
                    vehicleTypeId = taggingInfo
                )

            "KickscooterStationDetailedView" ->
                Action.Core.KickScooterStationDetailedView(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    stationId = parentId!!,
                    serviceId = brandId!!,
                    poi = poi,
                    options = taggingInfo
                )

            "BikeStationDetailedViewAction" ->
                Action.Core.BikeStationDetailedView(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    stationId = parentId!!,
                    serviceId = brandId!!,
                    poi = poi,
                    options = taggingInfo
                )

            "MaasLockWebserviceAction" ->
                Action.Maas.LockWebservice(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    bookingId = id!!,
                    serviceId = brandId!!
                )

            "MaasLockWithCodeWebserviceAction" ->
                Action.Maas.LockWithCodeWebservice(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!,
                    vehicleName = vehicleName
                )

            "MaasUsageWebserviceAction" ->
                Action.Maas.UsageWebservice(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    bookingId = id!!,
                    serviceId = brandId!!,
                    poi = poi,
                    taggingInfo = taggingInfo,
                    askUserForSop = askUserForSop
                )

            "UnlockQrCodeAction" ->
                Action.Maas.UsageWithQrCode(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    poi = poi,
                    actionTagging = taggingInfo
                )

            "MaasUsageWithCodeWebserviceAction" ->
                Action.Maas.UsageWithCodeWebservice(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!,
                    askUserForSop = askUserForSop,
                    vehicleName = vehicleName
                )

            "MaasUsageWithQuoteWebserviceAction" ->
                Action.Maas.UsageWebservice(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    bookingId = id!!,
                    serviceId = brandId!!,
                    poi = poi,
                    taggingInfo = taggingInfo,
                    askUserForSop = askUserForSop,
                    isQuote = true
                )

            "MaasReturnWebserviceAction" ->
                Action.Maas.ReturnWebservice(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    bookingId = id!!,
                    serviceId = brandId!!
                )

            "MaasReturnWithCodeWebserviceAction" ->
                Action.Maas.ReturnWithCodeWebservice(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!
                )

            "CreateRideSharingTripAction" ->
                Action.RideSharing.CreateTrip(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = parentId!!,
                    destinationPlace = poi!!
                )

            "CancelBookingAction" ->
                Action.Maas.CancelBooking(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!,
                    bookingId = id!!
                )

            "BookRideSharingTripAction" ->
                Action.RideSharing.BookTrip(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    bookingId = poi?.id!!,
                    serviceId = parentId!!,
                    ridesharingId = id!!
                )

            "ShowRideSharingTripAction" ->
                Action.RideSharing.ShowTrip(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    bookingId = poi?.id!!,
                    serviceId = parentId!!,
                    ridesharingId = id!!
                )

            "DownloadInvoice" ->
                Action.Maas.DownloadInvoice(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!,
                    documentUrl = id!!
                )

            "BookThisCarAction" ->
                Action.Maas.BookThisCar(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    serviceId = brandId!!,
                    vehicleId = id!!,
                    stationId = parentId,
                    poi = poi,
                    taggingInfo = taggingInfo,
                    engineType = engineType,
                    quoteId = quoteId,
                    vehicleName = vehicleName,
                    price = price
                )

            "DisplayBookingsAction" ->
                Action.Maas.DisplayBookings(
                    label = Action.Label(labelKey),
                    type = type,
                    enabled = enabled
                )

            "CarSharingFormAction" ->
                Action.Maas.CarSharingForm(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    poi = poi,
                    taggingInfo = taggingInfo
                )

            "Call" ->
                Action.Core.ContactMsp(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    phoneNumber = phoneNumber,
                    serviceId = brandId
                )

            "OpenTimeTablesAction" -> Action.Core.OpenTimeSheets(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey),
                stopArea = stopArea!!,
                lines = ids
            )

            "SelectSchedulesAction" -> Action.Core.SelectSchedules(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey)
            )

            "ChargingStationDetailedViewAction" -> Action.Core.ChargingStationDetailedView(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey),
                serviceId = parentId!!,
                poi = poi,
                plateNumber = date
            )

            "ServicesManagementViewAction" -> Action.Maas.MspServiceManagement(
                serviceId = brandId!!,
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey)
            )

            "OpenMapNavigationAction" -> Action.Core.OpenMapNavigation(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey),
                originPoi = poi,
                destinationPoi = destinationPoi,
            )

            "TodBookingEditAction" -> Action.Maas.TodBookingEditAction(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey),
                offerId = id!!,
                originPoi = poi,
                destinationPoi = destinationPoi,
                serviceId = parentId,
            )

            "RedirectResultTab" -> Action.Core.RedirectResultTab(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey),
                serviceId = mobileLink?.android,
            )

            "TodSearchAction" -> Action.Maas.TodSearch(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey),
                serviceId = parentId,
                originPoi = poi,
                destinationPoi = destinationPoi,
                date = date,
                isArrival = isArrival
            )

            "TodVirtualSearchAction" -> Action.Maas.VirtualTodSearch(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey),
                offerId = id,
                lineDirection = lineDirection,
                serviceId = date,
                originPoi = poi,
                destinationPoi = destinationPoi,
            )

            "TodReturnSearchAction" -> Action.Maas.TodSearchReturn(
                type = type,
                enabled = enabled,
                label = Action.Label(labelKey),
                serviceId = parentId,
                originPoi = poi,
                destinationPoi = destinationPoi
            )

            "OpenDialogAction" ->
                Action.Core.OpenDialogAction(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    popUpLabel = Action.Label(popUpLabelKey!!)
                )

            "WebViewDisplayAction" ->
                Action.Core.WebViewDisplay(
                    type = type,
                    enabled = enabled,
                    label = Action.Label(labelKey),
                    url = mobileLink?.android ?: uri!!,
                    serviceId = brandId
                )

            else -> {
                // An unrecognised actionType is only logged, tagged with the type or "Action",
                // together with a fresh exception so the log carries a stack trace. The function
                // then returns null instead of throwing, and the caller simply skips the element.
                Timber.parser(actionType ?: "Action", this, Exception().apply { fillInStackTrace() })
                return null
            }
        }
    }
    // Reached only when the label check fails, because every branch of the when returns. error
    // throws an IllegalStateException that names the rejected key.
    error("could not find a matching label for $labelKey")
}

/**
 * Picks the first product that has a sub-network and a complete departure and arrival. Any later
 * products are ignored. Returns null when no product qualifies, which lets toAction fall back to
 * toBuyTicketWithFilter.
 */
private fun List<ActionResponse.Product>.toBuyTicketOD(
    type: Action.Type,
    enabled: Boolean,
    labelKey: String?,
) = this
    .firstOrNull {
        // All five fields are tested, unlike toBuyTickets, which checks the sub-network separately
        // from the four area fields.
        it.subNetworkId != null && it.arrivalId != null && it.arrivalName != null && it.departureId != null && it.departureName != null
    }
    ?.run {
        // Each !! below refers to a field that the predicate above has already checked as
        // non-null.
        Action.Ticketing.BuyTicketOD(
            type = type,
            enabled = enabled,
            label = Action.Label(labelKey),
            filterKey = "subNetworkId",
            subNetworkId = subNetworkId!!,
            departureAreaId = departureId!!,
            departureAreaName = departureName!!,
            arrivalAreaId = arrivalId!!,
            arrivalAreaName = arrivalName!!
        )
    }

/**
 * Sorts products that have a subNetworkId into full origin/destination entries, when all four area
 * fields are present, or bare sub-network ids otherwise. Products without a subNetworkId are
 * skipped. Example: P1 (sub-network "A", full areas), P2 (sub-network "B", no arrival) and P3 (no
 * sub-network) give ods = [OD of A] and subNetworkIds = ["B"]. Duplicate ids are kept. Returns
 * null when both lists end up empty.
 */
private fun List<ActionResponse.Product>.toBuyTickets(
    type: Action.Type,
    enabled: Boolean,
    labelKey: String?,
): Action.Ticketing.BuyTickets? {
    // Both lists are filled in product order, so the built action keeps the order of the response.
    val ods = mutableListOf<Action.Ticketing.BuyTickets.OD>()
    val subNetworkIds = mutableListOf<String>()
    this.forEach { product ->
        product.subNetworkId?.let { subNetworkId ->
            if (product.departureId != null && product.departureName != null && product.arrivalId != null && product.arrivalName != null)
                ods.add(
                    Action.Ticketing.BuyTickets.OD(
                        subNetworkId = subNetworkId,
                        departureAreaId = product.departureId,
                        departureAreaName = product.departureName,
                        arrivalAreaId = product.arrivalId,
                        arrivalAreaName = product.arrivalName
                    )
                )
            else subNetworkIds.add(subNetworkId)
        }
    }
    // Returns an action if either list has content; an OD entry alone is enough even when
    // subNetworkIds stays empty.
    if (ods.isNotEmpty() || subNetworkIds.isNotEmpty())
        return Action.Ticketing.BuyTickets(
            type = type,
            enabled = enabled,
            label = Action.Label(labelKey),
            ods = ods,
            subNetworkIds = subNetworkIds
        )
    // Reached for an empty list or when no product has a subNetworkId; toBuyAllTickets and the
    // multi-sub-network branch of toAction then get null.
    return null
}

/**
 * Filters tickets on the "subNetworkId" key, with the non-null sub-network ids of the products as
 * values. Through toAction this runs only when exactly one product has a subNetworkId and
 * toBuyTicketOD found nothing, so filterValues then holds exactly one id.
 */
private fun List<ActionResponse.Product>.toBuyTicketWithFilter(
    type: Action.Type,
    enabled: Boolean,
    labelKey: String?,
) = Action.Ticketing.BuyTicketWithFilter(
    type = type,
    enabled = enabled,
    label = Action.Label(labelKey),
    filterKey = "subNetworkId",
    filterValues = this.mapNotNull { product ->
        val filterValue: String? = try {
            // Reading the property is wrapped so that an exception is logged and that product's
            // value is left out rather than failing the whole action.
            product.subNetworkId
        } catch (e: Exception) {
            // The log tag is the Product class's simple name, or "Unknown" when Kotlin reflection
            // yields no name.
            Timber.parser(ActionResponse.Product::class.simpleName ?: "Unknown", product, Exception(e))
            null
        }
        filterValue
    }
)

/**
 * Lists the label keys that toAction accepts without allowIgnoringLabel. Matching is exact and
 * case-sensitive, so the lower-case ridesharing keys must come in exactly that form, and a null
 * key never matches. A new server label must be added here, otherwise toAction throws for it. The
 * list is rebuilt on each call.
 */
private fun isKnownLabelKey(labelKey: String?) = listOf(
    "OPEN_EXTERNAL",
    "GO_THERE",
    "GO_FROM_LOCATION",
    "ABOUT_MSP",
    "BOOK_EXTERNAL",
    "BOOK_THIS_CAR",
    "MODIFY_FORM",
    "RAISE_AN_ISSUE",
    "UNLOCK_BIKE",
    "UNLOCK_KICKSCOOTER",
    "UNLOCK_CAR",
    "LOCK_CAR",
    "RETURN_CAR",
    "CANCEL_BOOKING",
    "REGISTER_WEBSITE",
    "SEE_BIKE_STATION_DETAIL",
    "SEE_KICKSCOOTER_STATION_DETAIL",
    "SEE_CAR_STATION_DETAIL",
    "SEE_CAR_SHARING_STATION_VEHICLES",
    "SEE_CAR_SHARINGSTATION_VEHICLES",
    "SEE_CAR_SHARINGSTATION_VEHICLE",
    "SEE_VEHICLES",
    "SEE_VEHICLE",
    "OPEN_WEBSITE",
    "BUY_TICKET",
    "BUY_TICKET_TP",
    "BUY_TICKET_VN",
    "OPEN_CARSHARING_FORM",
    "search_ridesharing_trip_to",
    "create_ridesharing_trip_to",
    "CONTACT_MSP",
    "CALL",
    "book_ridesharing_trip",
    "show_ridesharing_trip",
    "OPEN_TIME_SHEETS",
    "SHOW_CHARGING_STATION_DETAILS",
    "MORE_INFO",
    "UNLOCK_QRCODE",
    "UNLINK",
    "LINK",
    "ACTIVATE",
    "CGU",
    "DOWNLOAD_INVOICE",
    "SEARCH",
    "RENT_BIKE",
    "BOOKINGS",
    "SEE_FAQ",
    "LINK_REGISTER",
    "SERVICES_MANAGEMENT",
    "COMMUNAUTO_DESCRIPTION_UNLINKED",
    "MANAGE_SERVICES",
    "OPEN_MAP_NAVIGATION",
    "COMPUTE_PRICE",
    "LOGIN_ENTERPRISE",
    "ENTERPRISE_SUPPORT",
    "SERVICE_DESCRIPTION",
    "RETURN_TRIP",
    "REDIRECT_RESULT_TAB_TRANSPORT",
    "RIDESHARING_RESULT_ERRORS",
    "CGR"
).contains(labelKey)

/**
 * Converts every response in the list with the same context values. allowIgnoringLabel is not
 * forwarded, so it keeps its default of false, and a response with an unlisted label throws inside
 * toAction; that exception is caught below and the response dropped. The surviving actions keep
 * the input order.
 */
fun List<ActionResponse>.toPlaceTypeAction(
    parentId: String? = null,
    id: String? = null,
    externalId: String? = null,
    brandId: String? = null,
    poi: Poi? = null,
    destinationPoi: Poi? = null,
    date: String? = null,
    taggingInfo: TaggingInfo? = null,
    stopArea: Place.StopArea.StopAreaAction? = null,
    linkParameters: LinkParameters? = null,
    engineType: String? = null,
    askUserForSop: Boolean = false,
    quoteId: String? = null,
    vehicleName: String? = null,
    price: Int? = null,
    lineDirection: Direction.DirectionType? = null,
    ids: List<String>? = null,
    isArrival: Boolean = false,
): List<Action> {
    // mapNotNull removes three kinds of element: an unknown elementType, an actionType toAction
    // does not handle, and any exception caught below.
    return this.mapNotNull {
        try {
            // The server's INFO_ACTION maps to TERTIARY; any other or missing elementType yields
            // null and the response is skipped without being logged.
            val type = when (it.elementType) {
                "INFO_ACTION" -> Action.Type.TERTIARY
                "PRIMARY_ACTION" -> Action.Type.PRIMARY
                "SECONDARY_ACTION" -> Action.Type.SECONDARY
                else -> null
            }
            // With a null type the let block does not run, so the element yields null and toAction
            // is never called for it.
            type?.let { actionType ->
                it.toAction(
                    type = actionType,
                    parentId = parentId,
                    id = id,
                    externalId = externalId,
                    brandId = brandId,
                    poi = poi,
                    destinationPoi = destinationPoi,
                    date = date,
                    taggingInfo = taggingInfo,
                    stopArea = stopArea,
                    linkParameters = linkParameters,
                    engineType = engineType,
                    askUserForSop = askUserForSop,
                    quoteId = quoteId,
                    vehicleName = vehicleName,
                    price = price,
                    lineDirection = lineDirection,
                    ids = ids,
                    isArrival = isArrival
                )
            }
        } catch (e: Exception) {
            // Covers both the label error and any !! failure inside toAction. The failing response
            // is logged under the ActionResponse class name, wrapped in a new exception, and then
            // dropped, so the other actions still convert.
            Timber.parser(ActionResponse::class.simpleName ?: "Unknown", it, Exception(e))
            null
        }
    }
}
