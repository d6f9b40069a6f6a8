/*
 * Adapts the generic modular bottom-sheet binding to the view set that the around-me detail
 * provider expects, mapping each bound view to its role by hand. The card view is used twice, as
 * both the root view and the description layout, and the type label fills the subtitle slot.
 * The detail sheet itself (AroundMeDetailBottomSheetFragment), nested in the home screen's bottom
 * sheet: the host hands it the picked item (showDetail), its view model loads the item's detail,
 * and the sheet shows the card (mode badge or operator logo, mode, name, distance, address,
 * description, information blocks), what the item's detail view provider adds (lines, departures,
 * address), the favourite star of the items that can be starred, a button per server action the
 * item carries (main, secondary, then information), and a loading bar meanwhile.
 */
package com.calberio.homearoundme.ui.aroundme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.databinding.BottomSheetDetailModularBinding
import com.calberio.core.databinding.DetailSecondaryButtonLayoutBinding
import com.calberio.core.ui.DetailViewInfo
import com.calberio.core.ui.DetailViewInfoDefault
import com.calberio.core.ui.inflate
import com.calberio.core.util.dialog.PaulAlerts
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.favorites.FavoritesPointOfMobilityRepository
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProvider
import com.calberio.feature.interop.homearoundme.AroundMeDetailViewProviderViewBinding
import com.calberio.feature.interop.homearoundme.model.AroundMeItem
import com.calberio.feature.interop.homearoundme.model.FavoriteResult
import com.calberio.feature.interop.homearoundme.model.PointOfInterest
import com.calberio.feature.interop.homearoundme.model.PointOfSale
import com.calberio.feature.interop.homearoundme.model.ProximityItem
import com.calberio.feature.interop.homearoundme.model.RideSharingAd
import com.calberio.feature.interop.homearoundme.model.RideSharingStation
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.feature.interop.homearoundme.model.StopPoint
import com.calberio.feature.interop.homearoundme.model.StopPointWithSchedules
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeSharingStation
import com.calberio.homearoundme.ui.aroundme.adapter.AroundMeDataBindingAdapters.setIconFromIconColorAndOperator
import com.calberio.homearoundme.ui.aroundme.aroundmedetailviewproviders.setFavorite
import com.calberio.instantbase.actions.labelRes
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.place.Place
import com.ncapdevi.fragnav.NavigationFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Private extension, so only code in this file can build the provider binding from the
 * bottom-sheet binding.
 */
private fun BottomSheetDetailModularBinding.toAroundMeDetailViewProviderViewBinding(): AroundMeDetailViewProviderViewBinding {
    return AroundMeDetailViewProviderViewBinding(
        rootView = cardView,
        parent = constraintLayout,
        progressBarLoading = progress,
        stopAreaIcon = icon,
        stopAreaDetailMoreInfoClick = moreInfoClickZone,
        stopAreaTitle = title,
        stopAreaSubtitle = type,
        headerDivider = headerDivider,
        stopAreaExternalLinkButton = moreInfoButton,
        distanceTextView = distance,
        favoriteImageButton = addAsFavoriteButton,
        stopAreaAddress = address,
        stopAreaAddressCopy = copyAddress,
        stopAreaBlockDescription = description,
        flowLayoutBlocks = flowLayoutBlocks,
        stopAreaDetailLineDetailRecycler = lineDetailRecycler,
        flowLayoutLines = flowLayoutLines,
        secondaryButtonsDivider = secondaryButtonsDivider,
        secondaryButtonsLayout = secondaryButtonsLayout,
        descriptionLayout = cardView
    )
}

class AroundMeDetailBottomSheetFragment : NavigationFragment(drivesNavigation = false) {

    val viewModel: AroundMeDetailBottomSheetViewModel by viewModel()
    private val pointOfMobilityRepository: FavoritesPointOfMobilityRepository by inject()
    private val paulAlerts: PaulAlerts by inject()

    private var _binding: BottomSheetDetailModularBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        BottomSheetDetailModularBinding.inflate(inflater, container, false).also { _binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.isLoading.observe(viewLifecycleOwner) { binding.progress.isVisible = it }
        viewModel.itemMoreDetail.observe(viewLifecycleOwner) { event ->
            event.peekContent().let(::showItem)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /** Opens the detail of [item], picked on the map or in the list. */
    fun showDetail(item: AroundMeItem) = viewModel.getMoreDetail(item)

    private fun showItem(item: ProximityItem) {
        val info = item.detailInfo
        binding.data = info.asDefault()
        binding.executePendingBindings()
        binding.icon.setIconFromIconColorAndOperator(info.iconRes, info.colorRes, item.brand)
        binding.flowLayoutBlocks.removeAllViews()
        info.info.inflate(binding.flowLayoutBlocks, layoutInflater)

        val views = binding.toAroundMeDetailViewProviderViewBinding()
        views.flowLayoutLines.removeAllViews()
        views.addAsAFavoriteButton.isVisible = item is ProximityItem.Favorite
        if (item is BikeSharingStation) {
            views.setFavorite(
                isEnabled = item.isAFavorite,
                onAddClick = { addToFavorites(item) },
                onDeleteClick = { pointOfMobilityRepository.deleteBikeSharingStation(item.id) },
                paulAlerts = paulAlerts,
                lifecycleScope = viewLifecycleOwner.lifecycleScope,
            )
        }
        binding.secondaryButtonsLayout.removeAllViews()
        (item as? ProximityItem.Actions)?.run { listOfNotNull(primaryAction) + secondaryActions + listOfNotNull(infoAction) }
            ?.forEach { binding.secondaryButtonsLayout.addView(actionButton(it)) }
        val providers = viewModel.modularComponents
        when (item) {
            is StopArea -> providers.stopArea.show(views, item)
            is StopPointWithSchedules -> providers.stopPointWithSchedules.show(views, item)
            is StopPoint -> providers.stopPoint.show(views, item)
            is RideSharingStation -> providers.rideSharingStation.show(views, item)
            is RideSharingAd -> providers.rideSharingAd.show(views, item)
            is PointOfInterest -> providers.pointOfInterest.show(views, item)
            is PointOfSale -> providers.pointOfSale.show(views, item)
            else -> Unit
        }
    }

    /** The button that runs [action] from this sheet, labelled with the action's text. */
    private fun actionButton(action: Action): View =
        DetailSecondaryButtonLayoutBinding.inflate(layoutInflater, binding.secondaryButtonsLayout, false).root.apply {
            setText(action.labelRes)
            isEnabled = action.enabled
            setOnClickListener { action.onClickEventFromType(this@AroundMeDetailBottomSheetFragment, MixPanelViewContext.AROUND_DETAIL) }
        }

    private fun <T> AroundMeDetailViewProvider<T>.show(views: AroundMeDetailViewProviderViewBinding, item: T) =
        add(requireActivity(), this@AroundMeDetailBottomSheetFragment, views, item,
            onAddAsFavorite = { Result.Error(UnsupportedOperationException("No favourite of this kind")) },
            onRemoveFromFavorites = { Result.Error(UnsupportedOperationException("No favourite of this kind")) })

    /** The station saved as the user's favourite under its operator. */
    private suspend fun addToFavorites(station: BikeSharingStation): Result<FavoriteResult> =
        when (val added = pointOfMobilityRepository.addBikeSharingStation(
            Place.BikeSharingStation(
                id = station.id, gisTypeId = null, latLng = station.latLng, distance = station.distance,
                name = station.name, description = station.description, operatorId = station.brand?.id,
                bikes = station.bikes, stands = station.stands, capacity = station.capacity, ebikes = station.eBikes,
                mechanicalBikes = station.mechanicalBikes, actions = emptyList(), status = station.status, fare = station.fare
            )
        )) {
            is Result.Success -> Result.Success(FavoriteResult())
            is Result.Error -> added
        }
}

/** The card's fields as the sheet's binding reads them. */
private fun DetailViewInfo.asDefault(): DetailViewInfoDefault = this as? DetailViewInfoDefault
    ?: DetailViewInfoDefault(iconRes, colorRes, mode, iconBrandUrl, title, subTitle, distance, description, info)
