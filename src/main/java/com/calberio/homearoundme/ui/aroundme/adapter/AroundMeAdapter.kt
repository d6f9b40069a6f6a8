/*
 * Builds the RecyclerView adapter for the around-me bottom-sheet list, where each kind of nearby
 * item gets its own view-binding delegate: the category strip, bike, scooter and car stations,
 * parks, stops, zones, points of interest and the footer. aroundMeAdapter hands every list to an
 * AsyncListDifferDelegationAdapter, which diffs it with AroundMeDiffCallback on a background
 * thread and sends each item to the first delegate whose item type it matches. Each delegate
 * inflates its layout and sets the row click listener once per view holder, then fills the views
 * in its bind block every time the row is rebound. Stop and ride-sharing rows hold a nested lines
 * list, and all of them share one recycled view pool passed in by the caller.
 */
package com.calberio.homearoundme.ui.aroundme.adapter

import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import coil.load
import coil.transform.CircleCropTransformation

import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegateViewBinding
import com.calberio.core.data.transport.getCapitalizedModeName
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.data.transport.getFreeFloatingTypeNameRes
import com.calberio.core.data.transport.getModeName
import com.calberio.feature.interop.homearoundme.model.ListItem
import com.calberio.feature.interop.homearoundme.model.PointOfInterest
import com.calberio.feature.interop.homearoundme.model.PointOfSale
import com.calberio.feature.interop.homearoundme.model.RideSharingAd
import com.calberio.feature.interop.homearoundme.model.RideSharingStation
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.feature.interop.homearoundme.model.StopPoint
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.aroundme.list.category.CategoryItem
import com.calberio.homearoundme.data.model.aroundme.list.footer.FooterItem
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikePark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeRentalAgency
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.CarSharingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.ChargingStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.FreeFloatingVehicle
import com.calberio.homearoundme.data.model.aroundme.list.proximity.KickScooterStation
import com.calberio.homearoundme.data.model.aroundme.list.proximity.Park
import com.calberio.homearoundme.data.model.aroundme.list.proximity.ParkAndRide
import com.calberio.homearoundme.data.model.aroundme.list.proximity.RideSharingPark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.SecureBikePark
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.DisruptionPlace
import com.calberio.homearoundme.data.model.aroundme.list.proximity.zone.TodZone
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemBikeParkBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemBikeRentalAgencyBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemBikeSharingStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCarSharingStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemCategoryRecyclerViewBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemChargingStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemFreeFloatingBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemKickscooterStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemLineStopAreaBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemMoreInfosBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemParkAndRideBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemParkBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemPointOfInterestBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemPointOfSaleBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemRideSharingAdBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemRideSharingParkBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemRideSharingStationBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemSecureBikeParkBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemStopPointBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemZoneDisruptionBinding
import com.calberio.homearoundme.databinding.AroundMeBottomSheetItemZoneTodBinding
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.applyColorAndBranding
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.distance
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.modeName
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.setBrandNameOrOperatorNameOrDataName
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.setIconFromIconColorAndOperator
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.typeName
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.transport.Modes
import com.`is`.android.sharedextensions.getCompatColor

/**
 * Assembles the delegates in the order the delegation adapter checks them, so an item that matched
 * two delegate types would go to the earlier one. The same onItemClicked is passed to every row
 * delegate, so the caller tells rows apart by the ListItem subtype it receives. viewPool goes only
 * to the three delegates with a nested lines list, so line views can be recycled between stop
 * areas, stop points and ride-sharing stations. The category adapter is built once here and shared
 * by every category row.
 */
fun aroundMeAdapter(
    onCategoryClicked: (ProximityFilters.Category?) -> Unit,
    onItemClicked: (item: ListItem) -> Unit,
    viewPool: RecyclerView.RecycledViewPool
) = AsyncListDifferDelegationAdapter(
    AroundMeDiffCallback,
    categoryDelegate(aroundMeCategoryAdapter(onCategoryClicked)),
    bikeDelegate(onItemClicked),
    bikeRentalAgencyDelegate(onItemClicked),
    secureBikePark(onItemClicked),
    bikeSharingDelegate(onItemClicked),
    kickscooterStationDelegate(onItemClicked),
    carSharingDelegateV2(onItemClicked),
    stopAreaDelegate(onItemClicked, viewPool),
    stopPointDelegate(onItemClicked, viewPool),
    moreInfoDelegate(onItemClicked),
    parkAndRideDelegate(onItemClicked),
    parkDelegate(onItemClicked),
    chargingStationDelegate(onItemClicked),
    pointOfSaleDelegate(onItemClicked),
    freeFloatingDelegate(onItemClicked),
    rideSharingStationDelegate(onItemClicked, viewPool),
    rideSharingParkDelegate(onItemClicked),
    rideSharingAdDelegate(onItemClicked),
    todZoneDelegate(onItemClicked),
    disruptionPlaceDelegate(onItemClicked),
    pointOfInterestDelegate(onItemClicked)
)

/**
 * Renders one CategoryItem as a horizontal strip backed by the shared category adapter. Code in
 * the block runs once per view holder and code in bind runs on every rebind, which is why the
 * padding setup and the adapter assignment are split between them.
 */
private fun categoryDelegate(
    categoryAdapter: AsyncListDifferDelegationAdapter<CategoryItem.Mode>
) = adapterDelegateViewBinding<CategoryItem, ListItem, AroundMeBottomSheetItemCategoryRecyclerViewBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemCategoryRecyclerViewBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.categoryRecyclerView.post {
            // With more than five categories, pad both sides by half of a fifth of the list width
            val padding = if ((binding.categoryRecyclerView.adapter?.itemCount ?: 0) > 5) {
                (binding.categoryRecyclerView.width / 5) / 2
            } else 0

            // For example, a list 1000 px wide holding seven categories gets 1000 / 5 / 2 = 100 px
            // on each side. With five or fewer categories, or before any adapter is attached, the
            // padding stays 0. The width is read inside post so it is taken once the view is
            // attached rather than at inflation time, when it would still be 0. Scrolling back to
            // position 0 after re-padding keeps the first category in view.
            binding.categoryRecyclerView.apply {
                setPadding(padding, 0, padding, 0)
                smoothScrollToPosition(0)
            }
        }
        bind {
            // The items are handed to the shared adapter before it is attached. The null check
            // attaches the adapter only on the first bind of a holder, so later binds only push
            // new items through the differ and do not reset the RecyclerView. Because
            // categoryAdapter is a single instance, every category row shows the most recently
            // bound items.
            categoryAdapter.setItems(item.items)
            if (binding.categoryRecyclerView.adapter == null) {
                binding.categoryRecyclerView.apply {
                    adapter = categoryAdapter
                    // Fixed size lets the strip skip relayout of itself when its items change.
                    // Turning off nested scrolling keeps horizontal flings in the strip from
                    // driving the bottom sheet's own scrolling.
                    setHasFixedSize(true)
                    isNestedScrollingEnabled = false
                }
            }
        }
    }
)

/**
 * Bike park row. The click listener reads item at click time, so it always reports the item bound
 * at that moment, not the one bound when the holder was created.
 */
private fun bikeDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<BikePark, ListItem, AroundMeBottomSheetItemBikeParkBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemBikeParkBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            // Every delegate ends up setting icon, title and distance. The distance is shown as
            // whole metres followed by " m", for example 250 becomes "250 m".
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)

            binding.title.text = item.name
            binding.distance.text = "${item.distance} m"

            // A capacity of -1 means unknown and hides the label. The quantity string below is
            // still built from the raw value, so the hidden text can read -1.
            binding.capacity.isVisible = item.capacity != -1
            binding.capacity.text =
                context.resources.getQuantityString(R.plurals.around_me_capacity_stand, item.capacity, item.capacity)
        }
    }
)

/**
 * Bike rental agency row. It has the same layout rules as the bike park row, except the title
 * comes from the brand.
 */
private fun bikeRentalAgencyDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<BikeRentalAgency, ListItem, AroundMeBottomSheetItemBikeRentalAgencyBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemBikeRentalAgencyBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)

            // Prefers the brand name when a brand is set and falls back to the item's own name.
            binding.title.text = item.brand?.name ?: item.name
            binding.distance.text = "${item.distance} m"

            binding.capacity.isVisible = item.capacity != -1
            binding.capacity.text =
                context.resources.getQuantityString(R.plurals.around_me_capacity_stand, item.capacity, item.capacity)
        }
    }
)

/**
 * Secure bike park row, showing how many secured stands it has.
 */
private fun secureBikePark(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<SecureBikePark, ListItem, AroundMeBottomSheetItemSecureBikeParkBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemSecureBikeParkBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)

            binding.title.text = item.brand?.name ?: item.name

            binding.secureBikeStands.text =
                context.resources.getQuantityString(
                    com.calberio.core.R.plurals.secure_bikes_secured_count,
                    item.secureBikeStands,
                    item.secureBikeStands
                )
            // Only a strictly positive count is shown. Both 0 and any negative value hide the
            // line, unlike the -1 sentinel checks in the other rows.
            binding.secureBikeStands.isVisible = item.secureBikeStands > 0
            binding.distance.text = "${item.distance} m"
        }
    }
)

/**
 * Bike-sharing station row, showing live counts of bikes and free stands.
 */
private fun bikeSharingDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<BikeSharingStation, ListItem, AroundMeBottomSheetItemBikeSharingStationBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemBikeSharingStationBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)

            binding.title.text = item.brand?.name ?: item.name

            // Uses the localized mode name when getModeName returns a resource and capitalizes it.
            // When it returns null, the enum's own toString is capitalized instead, so the
            // description is never left empty.
            binding.description.text =
                Modes.BIKESHARINGSTATION.getModeName()?.let { context.getString(it) }?.capitalize()
                    ?: Modes.BIKESHARINGSTATION.toString().capitalize()
            binding.distance.text = "${item.distance} m"

            // The counts are hidden when the status equals "OFFLINE" exactly, since contentEquals
            // is case-sensitive. They are also hidden when the count is the -1 unknown sentinel.
            // Bikes and stands are checked separately, so an online station with unknown stands
            // still shows its bike count.
            binding.bikes.isVisible = !item.status.contentEquals("OFFLINE") && item.bikes != -1
            binding.bikes.text =
                context.resources.getQuantityString(R.plurals.around_me_capacity_bike, item.bikes, item.bikes)

            binding.stands.isVisible = !item.status.contentEquals("OFFLINE") && item.stands != -1
            binding.stands.text =
                context.resources.getQuantityString(R.plurals.around_me_capacity_stand, item.stands, item.stands)
        }
    }
)

/**
 * Kick-scooter station row, showing available scooters and free docks.
 */
private fun kickscooterStationDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<KickScooterStation, ListItem, AroundMeBottomSheetItemKickscooterStationBinding>(
    { layoutInflater, root ->
        AroundMeBottomSheetItemKickscooterStationBinding.inflate(
            layoutInflater,
            root,
            false
        )
    }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)

            binding.title.text = item.brand?.name ?: item.name

            binding.distance.text = "${item.distance} m"

            // Vehicles and docks are hidden independently, each when its own value is -1. A value
            // of 0 stays visible and is shown through the plural resource.
            binding.kickscooters.isVisible = item.vehicles != -1
            binding.kickscooters.text =
                context.resources.getQuantityString(
                    R.plurals.around_me_capacity_kickscooter,
                    item.vehicles,
                    item.vehicles
                )

            binding.stands.isVisible = item.availableDocks != -1
            binding.stands.text =
                context.resources.getQuantityString(
                    R.plurals.around_me_capacity_stand,
                    item.availableDocks,
                    item.availableDocks
                )
        }
    }
)

/**
 * Car-sharing station row, showing the number of vehicles there.
 */
private fun carSharingDelegateV2(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<CarSharingStation, ListItem, AroundMeBottomSheetItemCarSharingStationBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemCarSharingStationBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)

            binding.title.text = item.brand?.name ?: item.name
            binding.description.text =
                Modes.CARSHARINGSTATION.getModeName()?.let { context.getString(it) }?.capitalize()
                    ?: Modes.CARSHARINGSTATION.toString().capitalize()

            binding.distance.text = "${item.distance} m"

            // A count of 0 hides the vehicle line, so an empty station shows no count at all
            // rather than zero.
            binding.vehicleCount.isVisible = item.vehicleCount > 0
            binding.vehicleCount.text = context.resources.getQuantityString(
                com.calberio.core.R.plurals.vehicles_count,
                item.vehicleCount,
                item.vehicleCount
            )
        }
    }
)

/**
 * Park row, showing free places when availability is known and total places otherwise.
 */
private fun parkDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<Park, ListItem, AroundMeBottomSheetItemParkBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemParkBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)

            binding.title.text = item.name
            binding.distance.text = "${item.distance} m"

            // Exactly one of the two labels is visible: places when isAvailable is true,
            // totalPlaces when it is false. For example, availableParks 12 and capacity 200 show
            // the 12 free places when available and the 200 total otherwise. Both texts are always
            // set, so flipping the flag needs no other change.
            binding.places.isVisible = item.isAvailable
            binding.totalPlaces.isGone = item.isAvailable

            binding.places.text =
                context.resources.getQuantityString(R.plurals.around_me_capacity_stand, item.availableParks, item.availableParks)
            binding.totalPlaces.text =
                context.resources.getQuantityString(R.plurals.around_me_capacity_stand, item.capacity, item.capacity)
        }
    }
)

/**
 * Charging station row, with the station count coloured to show availability.
 */
private fun chargingStationDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<ChargingStation, ListItem, AroundMeBottomSheetItemChargingStationBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemChargingStationBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)

            binding.title.text = item.brand?.name ?: item.name
            binding.distance.text = "${item.distance} m"

            // An availability of -1 means real-time data is missing, so the count falls back to
            // the total capacity. For example, availability -1 with capacity 4 shows 4, while
            // availability 0 shows 0 whatever the capacity is.
            val stationCount = item.availability.takeIf { it != -1 } ?: item.capacity

            binding.nbStation.text = context.resources.getQuantityString(
                com.calberio.core.R.plurals.proximity_chargingstation_indicator_available_station_value,
                stationCount,
                stationCount
            )

            // A count of exactly 0 is shown in red and anything else in green. The capacity
            // fallback above therefore also shows green whenever capacity is non-zero.
            binding.nbStation.setTextColor(
                context.getCompatColor(
                    if (stationCount == 0) com.calberio.design.R.color.real_time_red
                    else com.calberio.design.R.color.real_time_green
                )
            )
        }
    }
)

/**
 * Park-and-ride row. It uses the same free-or-total places switch as the park row and adds a fixed
 * park-and-ride description.
 */
private fun parkAndRideDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<ParkAndRide, ListItem, AroundMeBottomSheetItemParkAndRideBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemParkAndRideBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)
            binding.title.text = item.name
            binding.distance.text = "${item.distance} m"
            binding.description.text = context.resources.getString(com.calberio.core.R.string.mode_park_and_ride)

            binding.places.isVisible = item.isAvailable
            binding.totalPlaces.isGone = item.isAvailable

            binding.places.text =
                context.resources.getQuantityString(R.plurals.around_me_capacity_stand, item.availableParks, item.availableParks)
            binding.totalPlaces.text =
                context.resources.getQuantityString(R.plurals.around_me_capacity_stand, item.capacity, item.capacity)
        }
    }
)

/**
 * Point-of-sale row, which shows only the icon, name and distance.
 */
private fun pointOfSaleDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<PointOfSale, ListItem, AroundMeBottomSheetItemPointOfSaleBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemPointOfSaleBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)
            binding.title.text = item.name
            binding.distance.text = "${item.distance} m"
        }
    }
)

/**
 * Free-floating vehicle row. Unlike the other rows, it fills its views through the
 * AroundMeDataBindingAdapters helpers instead of setting text directly.
 */
private fun freeFloatingDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<FreeFloatingVehicle, ListItem, AroundMeBottomSheetItemFreeFloatingBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemFreeFloatingBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            // The autonomy text is always set, but the battery group is visible only when
            // canShowAutonomy() is true.
            binding.autonomy.text = item.getAutonomy()
            binding.batteryGroup.isVisible = item.canShowAutonomy()

            binding.icon.setIconFromIconColorAndOperator(item.iconRes, item.colorRes, item.brand)
            // When the vehicle has no name its id is passed in its place, so the helper always has
            // a data name to fall back to after the brand and operator.
            binding.title.setBrandNameOrOperatorNameOrDataName(item.brand, item.name ?: item.id)
            binding.distance.distance(item.distance)
            // A mode with a specific free-floating type name shows that type. Otherwise the
            // description falls back to the generic mode name.
            item.mode.getFreeFloatingTypeNameRes()?.let { binding.description.typeName(it) }
                ?: run { binding.description.modeName(item.mode) }
        }
    }
)

/**
 * Ride-sharing station row, with a nested list of its lines.
 */
private fun rideSharingStationDelegate(
    onClickListener: (item: ListItem) -> Unit,
    viewPool: RecyclerView.RecycledViewPool
) = adapterDelegateViewBinding<RideSharingStation, ListItem, AroundMeBottomSheetItemRideSharingStationBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemRideSharingStationBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        val adapter = linesAdapter { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)
            binding.title.text = item.brand?.name ?: item.name
            binding.distance.text = "${item.distance} m"
            // The shared pool and the adapter are set again on every bind. The lines are then
            // replaced with the newly bound item's full list.
            binding.linesRecycler.setRecycledViewPool(viewPool)
            binding.linesRecycler.adapter = adapter
            adapter.setItems(item.lines)
        }
    }
)

/**
 * Ride-sharing park row, showing a capacity line when the capacity is known.
 */
private fun rideSharingParkDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<RideSharingPark, ListItem, AroundMeBottomSheetItemRideSharingParkBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemRideSharingParkBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)
            binding.title.text = item.brand?.name ?: item.name
            binding.distance.text = "${item.distance} m"

            // Taken as a whole, the condition shows the label only when capacity is non-null and
            // not -1.
            binding.places.isVisible = (item.capacity == null || item.capacity != -1) && item.capacity != null
            // Joins the localized capacity label and the number with ": ", for example "<label>:
            // 12". A null capacity would be written as "null", but in that case the label is
            // hidden.
            binding.places.text = listOf(
                context.getString(com.calberio.core.R.string.capacity),
                item.capacity
            ).joinToString(separator = ": ")
        }
    }
)

/**
 * Public transport stop area row, with an icon and description based on its mode and a nested list
 * of its lines.
 */
private fun stopAreaDelegate(
    onClickListener: (item: ListItem) -> Unit,
    viewPool: RecyclerView.RecycledViewPool
) = adapterDelegateViewBinding<StopArea, ListItem, AroundMeBottomSheetItemLineStopAreaBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemLineStopAreaBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        val adapter = linesAdapter { onClickListener(item) }
        bind {
            // The icon comes from the stop's mode rather than from an icon resource or colour as
            // in the station rows.
            binding.icon.setDrawableFor(item.mode)
            binding.title.text = item.name
            // Same fallback as in the other rows: the localized, capitalized mode name if
            // getModeName finds one, otherwise the capitalized enum name.
            binding.description.text =
                item.mode.getModeName()?.let { context.getString(it) }?.capitalize() ?: item.mode.toString()
                    .capitalize()
            binding.distance.text = "${item.distance} m"
            binding.linesRecycler.setRecycledViewPool(viewPool)
            binding.linesRecycler.adapter = adapter
            // Only filteredLines is shown, not every line serving the stop. The nested adapter is
            // the per-holder instance, and it shares its view pool with the other line lists.
            adapter.setItems(item.getFilteredLines())
        }
    }
)

/**
 * Stop point row, laid out like the stop area row but with no description.
 */
private fun stopPointDelegate(
    onClickListener: (item: ListItem) -> Unit,
    viewPool: RecyclerView.RecycledViewPool
) = adapterDelegateViewBinding<StopPoint, ListItem, AroundMeBottomSheetItemStopPointBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemStopPointBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        val adapter = linesAdapter { onClickListener(item) }
        bind {
            binding.title.text = item.name
            binding.icon.setDrawableFor(item.mode)
            binding.distance.text = "${item.distance} m"
            binding.linesRecycler.setRecycledViewPool(viewPool)
            binding.linesRecycler.adapter = adapter
            adapter.setItems(item.getFilteredLines())
        }
    }
)

/**
 * Footer row. There is no bind block because nothing in it depends on the item, so its only
 * behaviour is reporting a click on the open-map button.
 */
private fun moreInfoDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<FooterItem.Info, ListItem, AroundMeBottomSheetItemMoreInfosBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemMoreInfosBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.openMap.setOnClickListener {
            onClickListener(item)
        }
    }
)

/**
 * Ride-sharing ad row, showing the departure and arrival cities of the ad.
 */
private fun rideSharingAdDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<RideSharingAd, ListItem, AroundMeBottomSheetItemRideSharingAdBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemRideSharingAdBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.distance.text = "${item.distance} m"
            binding.from.text = item.cityFrom
            binding.to.text = item.cityTo
            binding.title.text = item.name
            // The description is always the ride-sharing mode name, whatever the ad contains.
            binding.description.text = Modes.RIDESHARING.getCapitalizedModeName(binding.icon.context.resources)
            // Coil loads the ad image and crops it into a circle. If the request fails, the round
            // ride-sharing mode drawable is shown in its place. Loading happens on every bind, so
            // a recycled row gets its image replaced.
            binding.icon.load(item.imageUrl) {
                error(Modes.RIDESHARING.getDrawableCircle(binding.icon.context))
                transformations(CircleCropTransformation())
            }
        }
    }
)

/**
 * On-demand transport zone row. It sets no distance, unlike the other rows.
 */
private fun todZoneDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<TodZone, ListItem, AroundMeBottomSheetItemZoneTodBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemZoneTodBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            binding.icon.applyColorAndBranding(item.iconRes, item.colorRes, item.brand)
            binding.title.text = item.name
            // Uses the TOD mode name if getModeName finds a resource and falls back to the
            // capitalized enum name otherwise.
            binding.description.text =
                Modes.TOD.getModeName()?.let { context.getString(it) }?.capitalize() ?: Modes.TOD.toString()
                    .capitalize()
        }
    }
)

/**
 * Disruption place row, for roadworks near the user.
 */
private fun disruptionPlaceDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<DisruptionPlace, ListItem, AroundMeBottomSheetItemZoneDisruptionBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemZoneDisruptionBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            // The context here is the one that belongs to the icon view, and it is used for both
            // the drawable and the colour lookup.
            val context = binding.icon.context
            binding.title.text = item.title
            // The description is always the same construction label, whatever the disruption
            // contains.
            binding.description.setText(R.string.aroundme_construction)
            // The icon is always the roadwork glyph on a circle in the roadblock colour,
            // independent of the item.
            binding.icon.setImageDrawable(
                context.getDrawableCircle(
                    R.drawable.ic_roadwork,
                    ContextCompat.getColor(context, R.color.around_me_roadblock_color)
                )
            )
            binding.distance.text = "${item.distance} m"
        }
    }
)

/**
 * Point-of-interest row. Its icon is chosen from the sub-category id, and its description is the
 * category label.
 */
private fun pointOfInterestDelegate(
    onClickListener: (item: ListItem) -> Unit
) = adapterDelegateViewBinding<PointOfInterest, ListItem, AroundMeBottomSheetItemPointOfInterestBinding>(
    { layoutInflater, root -> AroundMeBottomSheetItemPointOfInterestBinding.inflate(layoutInflater, root, false) }
    ,
    block = {
        binding.cardView.setOnClickListener { onClickListener(item) }
        bind {
            // The drawable is looked up from the sub-category's id, so every point of interest in
            // a sub-category shares one icon.
            binding.icon.setImageDrawable(item.subCategory.id.getDrawableCircle(context))
            binding.title.text = item.name
            binding.description.text = item.category.label
            // A null category label hides the description, so a recycled row does not keep an old
            // label showing.
            binding.description.isVisible = item.category.label != null
            binding.distance.text = "${item.distance} m"
        }
    }
)
