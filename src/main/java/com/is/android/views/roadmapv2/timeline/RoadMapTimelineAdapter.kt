/*
 * The roadmap timeline's list: the rows that TimelineAdapterItemFactory builds for the journey
 * shown (a critical disruption with a button that searches again avoiding it, departure, one row per step, arrival, footers), each drawn by the view holder of its
 * kind (a bike or car step with its roads' sections, the fare footer whose information the screen
 * opens, a public transport step with its stops on the way and its disruptions, a bike-sharing
 * station with its bikes and stands...). Every holder gets the screen's listener and the timeline's states; a real-time update of
 * the 30-s schedule refresh is handed to the row of its step.
 */
package com.`is`.android.views.roadmapv2.timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.feature.interop.transport.DisruptionPatternAndroidViewFactory
import com.calberio.instantbase.model.roadmapv2.timeline.TimelineAdapterItem
import com.calberio.instantbase.model.trip.results.PricingInformation
import com.calberio.instantbase.model.trip.results.step.ExtendedInfoStep
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.Step
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.journey.data.model.JourneySchedulesResponse
import com.calberio.sdktagmanager.SDKTagManager
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.`is`.android.R
import com.`is`.android.domain.trip.results.step.BikeParkStep
import com.`is`.android.domain.trip.results.step.BikeSharingStationStep
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleInformationStep
import com.`is`.android.domain.trip.results.step.FreeFloatingVehicleStep
import com.`is`.android.domain.trip.results.step.KickScooterStationStep
import com.`is`.android.domain.trip.results.step.ParkStep
import com.`is`.android.domain.trip.results.step.SecureBikeParkStep
import com.`is`.android.domain.trip.results.step.PTStep
import com.`is`.android.domain.trip.results.step.ViaStep
import com.`is`.android.domain.trip.results.step.WaitingStep
import com.`is`.android.domain.trip.results.step.WalkStep
import com.`is`.android.domain.trip.results.step.RideHailingStep
import com.`is`.android.domain.trip.results.step.RideSharingStep
import com.`is`.android.domain.trip.results.step.TODStep
import com.`is`.android.domain.trip.results.step.VtcStep
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineCo2AdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.footer.TimelineCarPriceAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.header.TimelineAvoidDisruptionAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineArrivalAdapterItem
import com.`is`.android.views.roadmapv2.timeline.model.other.TimelineDepartureAdapterItem
import com.`is`.android.views.roadmapv2.timeline.view.footers.car.TimelineFooterCarPriceHolder
import com.`is`.android.views.roadmapv2.timeline.view.footers.co2.TimelineFooterCo2Holder
import com.`is`.android.views.roadmapv2.timeline.view.footers.price.TimelinePriceAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.arrival.TimelineArrivalViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.arrival.privatebike.TimelinePrivateBikeArrivalViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.basic.TimelineBasicStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.bikepark.TimelineBikeParkStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.bikesharingstation.TimelineBikeSharingStationStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.departure.TimelineDepartureViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.extendedinfo.TimelineExtendedInfoStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.freefloatingvehicle.TimelineFreeFloatingVehicleViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.kickscooterstation.TimelineKickScooterStationStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.parking.TimelineParkingViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport.TimelinePublicTransportStepAdapterDelegate
import com.`is`.android.views.roadmapv2.timeline.view.steps.publictransport.TimelinePublicTransportStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.securebikepark.TimelineSecureBikeParkViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.via.TimelineViaStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.waiting.TimelineWaitingViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.walk.TimelineWalkStepViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.ridehailing.TimelineRideHailingViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.ridesharing.TimelineRideSharingViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.tod.TimelineTODViewHolder
import com.`is`.android.views.roadmapv2.timeline.view.steps.vtc.TimelineVtcViewHolder
import com.calberio.core.feature.maas.MaasRepository
import org.koin.android.ext.android.get
import com.ncapdevi.fragnav.NavigationFragment
import kotlin.math.roundToInt

/**
 * Turns each TimelineAdapterItem into a row by handing it to the first added delegate that claims
 * it. The delegates share one TimelineStates and the screen's listener, and all views come from
 * the hosting fragment and the given view model. Rows are replaced as a whole through submit.
 * Real-time schedules are held aside per step and laid over public transport rows after their
 * normal binding, so the shared footer, step and header holders never need to know about the 30-s
 * refresh.
 */
class RoadMapTimelineAdapter(
    activity: FragmentActivity?,
    fragment: NavigationFragment,
    timelineListener: RoadmapV2TimelineListener,
    appNetworkManager: AppNetworkManager,
    sdkTagManager: SDKTagManager,
    composeViewModel: ComposeViewModel,
    onDownloadPdfClicked: (String?, String?) -> Unit,
    onPricingInformationClicked: (PricingInformation) -> Unit,
    patternAndroidViewFactory: DisruptionPatternAndroidViewFactory?,
) : ListDelegationAdapter<List<TimelineAdapterItem>>() {

    /**
     * Open or closed flags of the rows, keyed by adapter position. One instance is passed to every
     * holder and to the public transport and price delegates, so a row recycled and bound again at
     * the same position reads back what the user left it at. It is valid only for the current
     * rows, which is why submit clears it.
     */
    private val timelineStates = TimelineStates()
    /**
     * Latest real-time answer per step, filled by updateStepWithRealTime and read in
     * onBindViewHolder. A step present with a null value still counts as having an answer:
     * containsKey is tested, not the value, so the holder is told that no schedules were found.
     */
    private val realTimes = HashMap<Step, JourneySchedulesResponse?>()

    /**
     * The delegates are tried in the order they are added, and the first whose isForViewType
     * matches gets the row. Every specific step class must therefore come before the catch-all
     * Step delegate, and the private-bike arrival before the general arrival. Moving a delegate
     * below a broader one silently draws its items with the broader holder.
     */
    init {
        // Starts with an empty list so the item count is 0 and the departure lookup finds nothing
        // until the first submit.
        items = emptyList()
        delegatesManager
            .addDelegate(delegate<TimelineDepartureAdapterItem, TimelineDepartureViewHolder>(
                { TimelineDepartureViewHolder(it, composeViewModel) },
                { _, holder -> holder.bindItem(items?.firstNotNullOfOrNull { it as? Step }, timelineListener) }
            ))
            .addDelegate(delegate<TimelineAvoidDisruptionAdapterItem, RecyclerView.ViewHolder>(
                { object : RecyclerView.ViewHolder(LayoutInflater.from(it.context).inflate(R.layout.roadmap_v2_timeline_item_avoid_disruption, it, false)) {} },
                { _, holder -> holder.itemView.findViewById<View>(R.id.avoid_disruption_button).setOnClickListener { timelineListener.avoidDisruption() } }
            ))
            .addDelegate(TimelinePublicTransportStepAdapterDelegate(
                activity, fragment, timelineStates, timelineListener, appNetworkManager, sdkTagManager,
                patternAndroidViewFactory, composeViewModel
            ))
            .addDelegate(delegate<WalkStep, TimelineWalkStepViewHolder>(
                { TimelineWalkStepViewHolder(onDownloadPdfClicked, it, composeViewModel = composeViewModel) },
                { step, holder -> holder.bind(step, timelineStates, timelineListener, sdkTagManager) }
            ))
            .addDelegate(delegate<WaitingStep, TimelineWaitingViewHolder>(
                { TimelineWaitingViewHolder(it, composeViewModel) },
                { step, holder -> holder.bindView(fragment, step) }
            ))
            .addDelegate(delegate<ViaStep, TimelineViaStepViewHolder>(
                { TimelineViaStepViewHolder(it, composeViewModel) },
                { step, holder -> holder.bindView(fragment, step) }
            ))
            .addDelegate(delegate<TODStep, TimelineTODViewHolder>(
                { TimelineTODViewHolder(it, appNetworkManager, composeViewModel) },
                { step, holder -> holder.bindView(fragment, step, timelineStates, timelineListener, sdkTagManager) }
            ))
            .addDelegate(delegate<VtcStep, TimelineVtcViewHolder>(
                { TimelineVtcViewHolder(it, appNetworkManager, composeViewModel) },
                { step, holder -> holder.bindItem(step, fragment, timelineListener) }
            ))
            .addDelegate(delegate<RideHailingStep, TimelineRideHailingViewHolder>(
                { TimelineRideHailingViewHolder(it, appNetworkManager, fragment.get<MaasRepository>(), composeViewModel) },
                // no other start date than the step's own departure is known here
                { step, holder -> holder.bindItem(step, null, fragment, timelineListener) }
            ))
            .addDelegate(delegate<RideSharingStep, TimelineRideSharingViewHolder>(
                { TimelineRideSharingViewHolder(it, appNetworkManager, composeViewModel) },
                { step, holder -> holder.bindItem(step, fragment, timelineListener) }
            ))
            .addDelegate(delegate<ExtendedInfoStep, TimelineExtendedInfoStepViewHolder>(
                { TimelineExtendedInfoStepViewHolder(it, composeViewModel) },
                { step, holder -> holder.bind(step, timelineStates, timelineListener, sdkTagManager) }
            ))
            .addDelegate(delegate<BikeSharingStationStep, TimelineBikeSharingStationStepViewHolder>(
                { TimelineBikeSharingStationStepViewHolder(it, R.layout.roadmap_v2_timeline_item_bike_sharing_station, appNetworkManager, composeViewModel) },
                { step, holder -> holder.bindItem(step, fragment, timelineListener) }
            ))
            .addDelegate(delegate<FreeFloatingVehicleInformationStep, TimelineStandStepViewHolder>(
                { TimelineStandStepViewHolder(it, appNetworkManager, composeViewModel) },
                { step, holder -> holder.bindItem(step, fragment.requireActivity(), timelineListener) }
            ))
            .addDelegate(delegate<FreeFloatingVehicleStep, TimelineFreeFloatingVehicleViewHolder>(
                { TimelineFreeFloatingVehicleViewHolder(it, R.layout.roadmap_v2_timeline_item_free_floating_vehicle, appNetworkManager, composeViewModel) },
                { step, holder -> holder.bindItem(step, fragment, timelineStates, timelineListener) }
            ))
            .addDelegate(delegate<KickScooterStationStep, TimelineKickScooterStationStepViewHolder>(
                { TimelineKickScooterStationStepViewHolder(it, composeViewModel, appNetworkManager) },
                { step, holder -> holder.bindItem(step, fragment, timelineListener) }
            ))
            .addDelegate(delegate<ParkStep, TimelineParkingViewHolder>(
                { TimelineParkingViewHolder(it, R.layout.roadmap_v2_timeline_item_parking, composeViewModel, appNetworkManager) },
                { step, holder -> holder.bindItem(step, fragment, timelineListener) }
            ))
            .addDelegate(delegate<BikeParkStep, TimelineBikeParkStepViewHolder>(
                { TimelineBikeParkStepViewHolder(it, R.layout.roadmap_v2_timeline_item_bike_park, appNetworkManager, composeViewModel) },
                { step, holder -> holder.bindItem(step, fragment) }
            ))
            .addDelegate(delegate<SecureBikeParkStep, TimelineSecureBikeParkViewHolder>(
                { TimelineSecureBikeParkViewHolder(it, appNetworkManager, composeViewModel) },
                { step, holder -> holder.bindItem(step, fragment) }
            ))
            .addDelegate(delegate<Step, TimelineBasicStepViewHolder>(
                { TimelineWalkStepViewHolder(onDownloadPdfClicked, it, composeViewModel = composeViewModel) },
                { step, holder -> holder.bindItem(step, timelineStates, timelineListener, sdkTagManager) }
            ))
            .addDelegate(object : AbsListItemAdapterDelegate<TimelineArrivalAdapterItem, TimelineAdapterItem, TimelinePrivateBikeArrivalViewHolder>() {
                // the arrival of a ride on one's own bike, with the bike parks near it
                override fun isForViewType(item: TimelineAdapterItem, items: MutableList<TimelineAdapterItem>, position: Int) =
                    item is TimelineArrivalAdapterItem && item.lastStep is PrivateBikeStep
                // Built from the parent given by the RecyclerView, like every other holder here,
                // and bound to the listener only.
                override fun onCreateViewHolder(parent: ViewGroup) = TimelinePrivateBikeArrivalViewHolder(parent, composeViewModel)
                // The double-bang cannot fail here. isForViewType only accepted the item when
                // lastStep is a PrivateBikeStep, and an is-check on null is false. Binding for a
                // PrivateBikeStep is left to the holder.
                override fun onBindViewHolder(item: TimelineArrivalAdapterItem, holder: TimelinePrivateBikeArrivalViewHolder, payloads: MutableList<Any>) =
                    holder.bindItem(item.lastStep!!, timelineListener)
            })
            .addDelegate(delegate<TimelineArrivalAdapterItem, TimelineArrivalViewHolder>(
                { TimelineArrivalViewHolder(it, composeViewModel) },
                { item, holder -> item.lastStep?.let(holder::bindItem) }
            ))
            .addDelegate(TimelinePriceAdapterDelegate(timelineStates, timelineListener, onPricingInformationClicked, sdkTagManager, fragment))
            .addDelegate(delegate<TimelineCarPriceAdapterItem, TimelineFooterCarPriceHolder>(
                { TimelineFooterCarPriceHolder(it) },
                { item, holder -> holder.bind(timelineStates, timelineListener, item.carPriceInformation, sdkTagManager) }
            ))
            .addDelegate(delegate<TimelineCo2AdapterItem, TimelineFooterCo2Holder>(
                { TimelineFooterCo2Holder(it) },
                { item, holder ->
                    val co2 = grams(item.co2)
                    // Both values are strings in the item. grams rounds them, and anything
                    // unparsable or empty counts as 0: "12.6" gives 13, "abc" gives 0.
                    val carCo2 = grams(item.carCo2)
                    // The third figure is what the journey saves against the car, never below
                    // zero. With carCo2 "120" and co2 "12.6" it is 120 - 13 = 107. If the journey
                    // emits more than the car, say co2 "150" and carCo2 "120", it is clamped from
                    // -30 to 0.
                    holder.bind(timelineStates, timelineListener, co2, carCo2, (carCo2 - co2).coerceAtLeast(0), sdkTagManager)
                }
            ))
    }

    /**
     * Runs for every bind, including the notifyItemChanged that updateStepWithRealTime triggers.
     * Calling super first lets the delegate draw the row normally, and only then are the stored
     * schedules laid over it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        super.onBindViewHolder(holder, position, payloads)
        // Headers, footers, departure and arrival rows are not Steps, so they end with a null step
        // and are skipped.
        val step = items?.getOrNull(position) as? Step
        // Needs all three conditions. The holder type limits real time to public transport rows,
        // and containsKey keeps rows with no answer yet from being handed a null they would read
        // as "no schedules".
        if (holder is TimelinePublicTransportStepViewHolder && step != null && realTimes.containsKey(step)) {
            holder.bindRealTime(realTimes[step])
        }
    }

    /** Shows a new journey's rows; what was opened in the previous one's rows is forgotten. */
    fun submit(rows: List<TimelineAdapterItem>) {
        // The states are keyed by position, not by item. Kept across journeys, a box or list
        // opened at position 5 of the old journey would open whatever row now sits at position 5.
        timelineStates.clear()
        // Schedules of the previous journey's steps would otherwise stay in the map and still be
        // laid over rows whose steps compare equal.
        realTimes.clear()
        // Replacing the whole list leaves no stable identity to diff against, so every row is
        // rebound from scratch.
        items = rows
        notifyDataSetChanged()
    }

    /** The real-time schedules found for [step], shown on its row. */
    fun updateStepWithRealTime(step: Step, schedules: JourneySchedulesResponse?) {
        // Stored even when the step is not among the current rows. It is then never shown and is
        // dropped by the next submit.
        realTimes[step] = schedules
        // indexOf compares with the step's equals, the same comparison that the map lookup in
        // onBindViewHolder relies on. A step not on screen gives -1, as does a null list.
        val index = items?.indexOf(step) ?: -1
        // Only the step's own row is rebound, through onBindViewHolder above. The rest of the list
        // and its open states stay untouched.
        if (index >= 0) notifyItemChanged(index)
    }

    private fun grams(value: String): Int = value.toDoubleOrNull()?.roundToInt() ?: 0

    /**
     * Builds a delegate from a create and a bind lambda. The type is reified so that isForViewType
     * can test it at run time, and the lambdas are crossinline because they are called from inside
     * the anonymous object's methods rather than in the inline body. Payloads are ignored, so
     * every bind through these delegates is a full bind.
     */
    private inline fun <reified I : TimelineAdapterItem, VH : RecyclerView.ViewHolder> delegate(
        crossinline create: (ViewGroup) -> VH,
        crossinline bind: (I, VH) -> Unit,
    ) = object : AbsListItemAdapterDelegate<I, TimelineAdapterItem, VH>() {
        // A subtype match. Step matches every step class, and TimelineArrivalAdapterItem matches
        // every arrival, so only the order of addition decides which delegate wins.
        override fun isForViewType(item: TimelineAdapterItem, items: MutableList<TimelineAdapterItem>, position: Int) = item is I
        // Called once per new holder for the parent RecyclerView. The created holder is reused for
        // later items of the same type.
        override fun onCreateViewHolder(parent: ViewGroup): VH = create(parent)
        override fun onBindViewHolder(item: I, holder: VH, payloads: MutableList<Any>) = bind(item, holder)
    }
}
