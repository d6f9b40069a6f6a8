/*
 * Routes each server-sent action to the handler registered for its exact class, and records
 * analytics for actions the user triggers. The constructor merges every repository's
 * class-to-handler map into one lookup table. The fragment overload of startAction packs
 * navigation dependencies into a NavigationBundle and passes them to the bundle overload, which
 * dispatches to the handler. tagAction is separate from dispatch: it builds two tag lists, one for
 * Mixpanel and one for batch. Along the way it may send batch events through tagBatch, and at the
 * end it may send one combined event through the tag manager.
 */
package com.calberio.instantbase.actions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.instantbase.actions.handlers.ActionHandler
import com.calberio.instantbase.actions.repositories.ActionRepository
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.action.WithOperator
import com.calberio.model.core.data.action.WithTaggingInfo
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.BIEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.tags.BaseTag
import com.calberio.sdktagmanager.tags.BooleanTag
import com.calberio.sdktagmanager.tags.ISTag
import com.ncapdevi.fragnav.NavigationFragment
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the tag manager and a merged handler table; the table is built once at construction and
 * never changes afterwards.
 */
class ServerActionRepository(
    private val tagManager: SDKTagManager,
    repositories: List<ActionRepository<Action, ActionHandler<Action>>>
) {
    /**
     * The maps are merged left to right with map plus, so a later map wins on the same key. If the
     * first and third repositories both register a handler for one action class, the third
     * repository's handler is the one used.
     */
    private val repositoriesMap: Map<KClass<out Action>, ActionHandler<Action>> =
        repositories.map { it.actionHandlersMap }.fold(emptyMap()) { acc, map ->
            acc + map
        }

    /**
     * Convenience overload that gathers navigation dependencies from a fragment and delegates to
     * the NavigationBundle overload with the same remaining arguments.
     */
    fun startAction(
        action: Action,
        coroutineScope: CoroutineScope,
        fragment: NavigationFragment,
        callContext: String? = null,
        loader: MutableLiveData<Boolean>? = null,
        successBlock: (suspend () -> Unit)? = null
    ) {
        // requireActivity and requireContext throw when the fragment is not attached, so this must
        // be called while it is attached. The safe casts pass null for location permission or QR
        // code scanning when the fragment does not implement those interfaces.
        startAction(
            action,
            coroutineScope,
            NavigationBundle(
                fragment.lifecycleScope,
                fragment.findNavController(),
                fragment.findBottomSheetFlowController(),
                fragment.requireActivity(),
                fragment.requireContext(),
                fragment as? RegisterLocationPermission,
                fragment as? RegisterMaasQrCodeScan,
                fragment
            ),
            callContext,
            loader,
            successBlock
        )
    }

    /**
     * Looks up the handler by the action's runtime class and lets that handler do the work;
     * callContext, loader and successBlock are passed through untouched.
     */
    fun startAction(
        action: Action,
        coroutineScope: CoroutineScope,
        navigation: NavigationBundle,
        callContext: String? = null,
        loader: MutableLiveData<Boolean>? = null,
        successBlock: (suspend () -> Unit)? = null
    ) {
        // The lookup is by exact KClass, not by type hierarchy. A subclass whose own class was
        // never registered gets null here, and then nothing happens.
        val actionHandler = repositoriesMap[action::class]
        // Failures of the handler are swallowed
        runCatching {
            // With a null handler the safe call skips handle entirely, so an unregistered action
            // is a silent no-op.
            actionHandler?.handle(action, coroutineScope, navigation, callContext, loader, successBlock)
        }
    }

    /**
     * Sends a START_JOURNEY BI event, used only from tagAction. It fires only when the context is
     * ROAD_MAP and metadata is present.
     */
    private fun tagBi(
        context: MixPanelViewContext?,
        metadata: List<BaseTag>?
    ) {
        // Both conditions are required: ROAD_MAP with null metadata sends nothing, and any other
        // context sends nothing even when metadata is given.
        if (context == MixPanelViewContext.ROAD_MAP && metadata != null) {
            tagManager.track(BIEvents.START_JOURNEY.value) {
                setTags(metadata)
                bi {}
            }
        }
    }

    /**
     * Track valid for action
     * @param metadata Extra data to pass
     * @param context Context of action for help server to disambiguate some action trigger by many context (buy wo quit book detail)
     * @param action Action triggered
     */
    fun tagAction(
        action: Action,
        context: MixPanelViewContext?,
        metadata: List<BaseTag>? = null
    ) {
        // Specific BI client
        tagBi(context, metadata)

        // GENERIC DATAS //
        // Extra mixpanel tags
        val mixpanelTags = mutableListOf<ISTag<*>>()
        // Metadatas batch
        val batchMetadata = mutableListOf<ISTag<*>>()

        // Type of actions
        val type = when (action.type) {
            // The when on action.type is exhaustive over the three priorities, so adding a new
            // Type value stops this from compiling until it is mapped here.
            Action.Type.PRIMARY ->
                Events.TYPE_PRIMARY
            Action.Type.SECONDARY ->
                Events.TYPE_SECONDARY
            Action.Type.TERTIARY ->
                Events.TYPE_TERTIARY
        }
        // The priority type goes into both lists, so every tagging path carries it whether or not
        // a final event is sent.
        mixpanelTags.add(BaseTag(Events.TYPE.value, type.value))
        batchMetadata.add(BaseTag(Events.TYPE.value, type.value))

        // Brand id of the operator
        (action as? WithOperator)?.brandId?.let {
            mixpanelTags.add(BaseTag(Events.MSP.value, it))
            batchMetadata.add(BaseTag(Events.MSP.value, it))
        }

        // Start tagging info
        if (action is WithTaggingInfo) {
            val taggingInfo = action as WithTaggingInfo
            taggingInfo.taggingInfo?.geo?.let {
                // Coordinates are joined with a comma and no space, for example latitude 48.85 and
                // longitude 2.35 become "48.85,2.35".
                batchMetadata.add(BaseTag(Events.GEO.value, "${it.latitude},${it.longitude}"))
            }
            taggingInfo.taggingInfo?.mode?.let {
                batchMetadata.add(BaseTag(Events.MODE.value, it))
            }
            taggingInfo.taggingInfo?.isFreeFloatingVehicle?.let {
                // The Boolean becomes the text "true" or "false".
                batchMetadata.add(BaseTag(Events.FREE_FLOATING.value, it.toString()))
            }
        }

        // Start tagging screen context
        context?.let {
            // The same screen context is stored under different keys: CONTEXT in the Mixpanel list
            // and RI_FROM in the batch list.
            val ctx = when (context) {
                MixPanelViewContext.SERVICES -> Events.SERVICES
                MixPanelViewContext.AROUND -> Events.CONTEXT_AROUND
                MixPanelViewContext.AROUND_DETAIL -> Events.CONTEXT_AROUND_DETAIL
                MixPanelViewContext.BOOK_DETAIL -> Events.CONTEXT_BOOK_DETAIL
                MixPanelViewContext.BUY -> Events.BUY
                MixPanelViewContext.ROAD_MAP -> Events.CONTEXT_ROAD_MAP
                MixPanelViewContext.FORM_DETAIL -> Events.CONTEXT_FORM_DETAIL
            }
            mixpanelTags.add(BaseTag(Events.CONTEXT.value, ctx.value))
            batchMetadata.add(BaseTag(Events.RI_FROM.value, ctx.value))
        }

        // LOGIC DECLARATION //
        // BI Tag
        var eventTag: Events? = null

        // WEB ACTIONS //
        // Start tagging logic webview
        if (action is Action.Core.WebViewDisplay) {
            mixpanelTags.add(BooleanTag(Events.EXTERNAL.value, false))
            mixpanelTags.add(BaseTag(Events.URL.value, action.uri))
            eventTag = Events.OPEN_ACTION
        } else if (action is Action.Core.WebExternalDisplay) { // Start tagging logic external browser
            val labelRes = action.getLabelRes()
            when (labelRes) {
                // The FAQ label sends no batch event, but it still falls through to the EXTERNAL
                // and URL tags and the OPEN_ACTION event below.
                R.string.action_see_faq -> {}
                R.string.action_contact_msp -> {
                    // For contact, the MODE tag is set to the URL event value before the batch
                    // event is sent.
                    batchMetadata.add(BaseTag(Events.MODE.value, Events.URL.value))
                    // tagBatch sends right away with the list as built so far, so anything added
                    // after this call is not part of this event.
                    tagBatch(Events.CONTACT_ACTION, batchMetadata)
                }
                R.string.action_more_info -> tagBatch(Events.MORE_INFORMATION_ACTION, batchMetadata)
                R.string.action_about_msp -> tagBatch(Events.MORE_INFORMATION_ACTION, batchMetadata)
            }
            mixpanelTags.add(BooleanTag(Events.EXTERNAL.value, true))
            mixpanelTags.add(BaseTag(Events.URL.value, action.uri))
            eventTag = Events.OPEN_ACTION
        }
        // START MAAS ACTIONS //
        else if (action is Action.Core.CarStationDetailedView) { // Start tagging station of car sharing
            eventTag = Events.LIST_ACTION
        } else if (action is Action.Core.KickScooterStationDetailedView) { // Start tagging station of kick
            eventTag = Events.LIST_ACTION
        } else if (action is Action.Core.BikeStationDetailedView) { // Start tagging station of bike
            eventTag = Events.LIST_ACTION
        } else if (action is Action.Core.CarSharingStationMapDetailedView) { // Start tagging station map of car sharing
            // The car sharing map view sends only a batch event and leaves eventTag null.
            tagBatch(Events.VEHICLE_LIST, batchMetadata)
        } else if (action is Action.Maas.CarSharingForm) { // Start search car sharing
            eventTag = Events.FORM_ACTION
        } else if (action is Action.Maas.RideSharingForm) { // Start search ride sharing
            eventTag = Events.FORM_ACTION
        } else if (action is Action.Maas.RideHailingForm) { // Start search ride hailing
            eventTag = Events.FORM_ACTION
        } else if (action is Action.Maas.BookThisCar) { // Start book car sharing
            // Booking a car sends both a batch event and, at the end, a combined event under the
            // same BOOK_ACTION name.
            tagBatch(Events.BOOK_ACTION, batchMetadata)
            eventTag = Events.BOOK_ACTION
        } else if (action is Action.Core.GoToLocation) { // Start go to location
            // Go-to and go-from add a fixed AROUNDME context to the batch list, next to any
            // RI_FROM context already added above.
            batchMetadata.add(BaseTag(Events.CONTEXT.value, Events.AROUNDME.value))
            tagBatch(Events.GO_ACTION, batchMetadata)
        } else if (action is Action.Core.GoFromLocation) { // Start from location
            batchMetadata.add(BaseTag(Events.CONTEXT.value, Events.AROUNDME.value))
            tagBatch(Events.FROM_ACTION, batchMetadata)
        } else if (action is Action.Maas.MaasUsageTaxiWebservice) { // Start usage ride hailing
            eventTag = Events.BOOK_ACTION
        } else if (action is Action.Maas.CancelBooking) { // Start cancel a booking
            tagBatch(Events.CANCEL_ACTION, batchMetadata)
            eventTag = Events.CANCEL_ACTION
        } else if (action is Action.Maas.UsageWithQrCode ||
            action is Action.Maas.UsageWithCodeWebservice ||
            action is Action.Maas.UsageWebservice
        ) { // Start unlock vehicle
            eventTag = Events.UNLOCK_ACTION
        } else if (action is Action.Core.ContactMsp) { // Start call msp
            // The batch event is CALL_ACTION, while the final combined event is CONTACT_ACTION.
            tagBatch(Events.CALL_ACTION, batchMetadata)
            eventTag = Events.CONTACT_ACTION
        } else if (action is Action.Core.OpenTimeSheets) { // Start open time sheets
            action.lineNumbers?.let {
                // joinToString uses its default ", " separator, so lines ["1", "2"] become "1, 2".
                mixpanelTags.add(BaseTag("line", it.joinToString { line -> line }))
            }
            eventTag = Events.SCHEDULES_ACTION
        } else if (action is Action.Maas.LinkProvider) { // Start link provider
            // Only an authScheme of exactly "basic" maps to TYPE_BASIC; any other value, including
            // null, maps to TYPE_WEBVIEW.
            val type = if (action.authScheme == "basic") Events.TYPE_BASIC else Events.TYPE_WEBVIEW
            mixpanelTags.add(BaseTag(Events.MSP_TYPE.value, type.value))
            batchMetadata.add(BaseTag(Events.MSP.value, action.brandId))
            tagBatch(Events.LINK_ACTION, batchMetadata)
            eventTag = Events.LINK_ACTION
        } else if (action is Action.Maas.UnlinkProvider) { // Start unlink provider
            // Only the mode is read from the unlink action's tagging info here.
            action.taggingInfo?.mode?.let {
                batchMetadata.add(BaseTag(Events.MODE.value, it))
            }
            tagBatch(Events.MENU_SERVICES_LOGOUT, batchMetadata)
            eventTag = Events.MENU_SERVICES_LOGOUT
        } else if (action is Action.Maas.MspServiceManagement) { // Start Pay service
            // A null brandId is sent as an empty string, so the MSP key is always present for this
            // event.
            batchMetadata.add(BaseTag(Events.MSP.value, action.brandId.orEmpty()))
            tagBatch(Events.PAY_SERVICE, batchMetadata)
        } else { // START VOID ACTIONS //
            // Listed action types are tagged on purpose or ignored on purpose. Any action type not
            // listed anywhere in this method reaches the else branch and throws
            // NoWhenBranchMatchedException.
            when (action) {
                // ACTION RIDE SHARING
                is Action.RideSharing.CreateTrip,
                is Action.RideSharing.ShowTrip,
                is Action.RideSharing.BookTrip,

                // ACTION MAAS
                is Action.Maas.ActivateProvider,
                is Action.Maas.SpecifyRidehailingAddress,
                is Action.Maas.LockWebservice,
                is Action.Maas.ReturnWebservice,
                is Action.Maas.LockWithCodeWebservice,
                is Action.Maas.ReturnWithCodeWebservice,
                is Action.Maas.QrCodeVehiclesWebService,
                is Action.Maas.DisplayBookings,
                is Action.Maas.MspDetails,
                is Action.Maas.DownloadInvoice,

                // ACTION MAASPRO
                is Action.MaasPro.AddExpense,
                is Action.MaasPro.ModifyBikeAllowance,
                is Action.MaasPro.ShowBikeAllowanceHistory,

                //ACTION CHARGING
                is Action.Core.ChargingStationDetailedView,

                //ACTION TICKETING
                is Action.Ticketing.BuyTicket,
                is Action.Ticketing.BuyTicketOD,
                is Action.Ticketing.BuyTicketWithFilter,
                is Action.Ticketing.BuyTickets,

                // ACTION CORE
                is Action.Core.SelectSchedules,
                is Action.Core.Deeplink,
                is Action.Core.OpenMapNavigation -> {
                    // Every type in the comma-separated list above shares this body, so ride
                    // sharing, ticketing, MaasPro and the other listed actions all send
                    // OPEN_EXTERNAL_GUIDANCE with a ROADMAP context. It is not limited to
                    // OpenMapNavigation.
                    batchMetadata.add(BaseTag(Events.CONTEXT.value, Events.ROADMAP.value))
                    tagBatch(Events.OPEN_EXTERNAL_GUIDANCE, batchMetadata)
                }

                is Action.Core.OpenDialogAction,
                is Action.Core.RedirectResultTab,

                //TOD
                is Action.Maas.TodSearch,
                is Action.Maas.TodSearchReturn,
                is Action.Maas.TodBookingEditAction,
                is Action.Maas.VirtualTodSearch -> {}

                // LAST ACTIONS
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // END //
        eventTag?.let {
            // One event carries the Mixpanel tag list as Mixpanel extras and the batchMetadata
            // list as batch tags.
            tagManager.track(it.value) {
                mixpanel {
                    setExtras(mixpanelTags)
                }
                batch {
                    setTags(batchMetadata)
                }
            }
        }
    }

    /**
     * Custom tag method for custom log MAAS
     * @param event Event name
     * @param properties Metadata
     */
    private fun tagBatch(
        event: Events,
        properties: List<ISTag<*>>
    ) {
        // The event name is given only to the batch destination, so this sends a batch-only event
        // with no Mixpanel part.
        tagManager.track {
            batch(event.value) {
                setTags(properties)
            }
        }
    }
}
