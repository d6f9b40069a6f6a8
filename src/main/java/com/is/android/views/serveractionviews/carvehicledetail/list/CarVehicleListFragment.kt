/*
 * Shows the car-sharing vehicles for one of three contexts (a search form, a place, or a place
 * with a POI), chosen by the fragment's arguments. The view model is built from that context; its
 * adapter providers become the recycler's delegates, and its station and list LiveData fill the
 * adapter and toggle the empty-list message. A header view from the view model is placed above the
 * pager through the same ToolbarOptions instance that hasToolbar titles. Tapping a vehicle logs a
 * Mixpanel event, then opens a detail fragment whose arguments depend on the context. The
 * companion factories write bundle keys that equal the names of the argument properties.
 */
package com.`is`.android.views.serveractionviews.carvehicledetail.list

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.R as CoreR
import com.calberio.core.data.actions.MixPanelViewContext
import com.calberio.core.util.CoreFragment
import com.calberio.core.util.adapters.DiffCallback
import com.calberio.core.utilities.result.getOrNull
import com.calberio.design.R as DesignR
import com.calberio.features.InstantBase
import com.calberio.instantbase.actions.labelRes
import com.calberio.instantbase.actions.onClickEventFromType
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.place.Poi
import com.calberio.model.core.data.serveractionsviews.CarVehicleContext
import com.calberio.model.core.data.serveractionsviews.ItemDetailContext
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarVehicleItem
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.fragment.argument
import com.calberio.sdk.tools.fragment.autoClearedValue
import com.calberio.sdktagmanager.events.Events
import com.`is`.android.R
import com.`is`.android.databinding.CarStationListFragmentBinding
import com.`is`.android.sharedextensions.bundleOf
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getThemeColor
import com.`is`.android.sharedextensions.getThemeColorStateList
import com.`is`.android.sharedextensions.navigationBarInsets
import com.`is`.android.sharedextensions.toIso8601String
import com.`is`.android.views.serveractionviews.commercialbranditemdetail.CommercialBrandItemDetailFragment
import com.ncapdevi.fragnav.ToolbarOptions
import com.rubensousa.decorator.LinearDividerDecoration
import com.rubensousa.decorator.LinearMarginDecoration
import kotlinx.coroutines.runBlocking
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

internal class CarVehicleListFragment :
    CoreFragment<CarStationListFragmentBinding, CarVehicleDetailViewModel>() {

    /**
     * Required argument: the view model is built from it, and its subtype picks the navigation
     * branch in onCarVehicleAdapterClick.
     */
    private val currentContext by argument<CarVehicleContext>()
    private val callContext by argument<String?>()
    private val date by argument<String?>()

    /**
     * Passed to Koin as a constructor parameter, so the arguments must already be set when the
     * view model is first accessed.
     */
    override val viewModel: CarVehicleDetailViewModel by viewModel {
        parametersOf(currentContext)
    }

    /**
     * One shared instance: hasToolbar sets its title and registerUI sets its abovePagerView, then
     * hands the same object to updateNavComponent.
     */
    private var toolbarOptions = ToolbarOptions()
    /**
     * Each provider from viewModel.adapters receives a click lambda that captures this fragment's
     * context, callContext and date, so every delegate navigates the same way.
     */
    private var carAdapterVehicle by autoClearedValue {
        val diffCallback = DiffCallback<CarVehicleItem>()
        AsyncListDifferDelegationAdapter<CarVehicleItem>(
            diffCallback,
            *viewModel.adapters.map { provider ->
                provider.provide { carVehicle ->
                    onCarVehicleAdapterClick(carVehicle, currentContext, callContext, date)
                }
            }.toTypedArray()
        )
    }

    /**
     * When the view model has no brand name, the generic search-result title is shown instead.
     */
    override fun hasToolbar(): ToolbarOptions? {
        toolbarOptions.apply {
            title = viewModel.brandName
                ?: getString(CoreR.string.maas_search_result_title)
        }
        return toolbarOptions
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout {
        // The binding is stored before the root is returned, because onViewCreated and registerUI
        // read it.
        return CarStationListFragmentBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = carAdapterVehicle
        // This divider is drawn after the last row as well, so the list ends with a line.
        binding.recyclerView.addItemDecoration(
            LinearDividerDecoration.create(
                color = requireContext().getColor(DesignR.color.grey_divider),
                size = requireContext().dp2px(1),
                addAfterLastPosition = true
            )
        )
        // A boolean resource picks the layout: a 16 dp margin around items, or an extra 1 dp
        // grey_500 divider.
        if(resources.getBoolean(R.bool.car_sharing_list_vehicle_v2)) {
            binding.recyclerView.addItemDecoration(
                LinearMarginDecoration.create(
                    view.context.dp2px(16)
                )
            )
        } else {
            binding.recyclerView.addItemDecoration(
                LinearDividerDecoration.create(
                    view.context.getCompatColor(DesignR.color.grey_500),
                    view.context.dp2px(1)
                )
            )
        }
    }

    override fun CarVehicleDetailViewModel.registerUI() {
        this.carVehicles
        // Every header event replaces the view above the pager and pushes the updated toolbar
        // options again.
        getHeaderView(LayoutInflater.from(requireContext()), lifecycleScope, callContext, date).observeEvent(viewLifecycleOwner) { headerView ->
            toolbarOptions.abovePagerView = headerView
            updateNavComponent(toolbarOptions)
        }
        // An empty vehicle list shows the error message. Only the first PRIMARY action becomes the
        // button, and if there is none the button is left unchanged.
        station.observe(viewLifecycleOwner) { stationItem ->
            binding.errorMessage.isVisible = stationItem.vehicles.isEmpty()
            carAdapterVehicle.setItems(stationItem.vehicles)
            stationItem.actions.find { it.type == Action.Type.PRIMARY }?.let(::setPrimaryAction)
        }
        // This feeds the same adapter as the station observer, so whichever source emits last
        // decides what is shown.
        list.observe(viewLifecycleOwner) { vehicles ->
            binding.errorMessage.isVisible = vehicles.isEmpty()
            carAdapterVehicle.setItems(vehicles)
        }
        binding.recyclerView.navigationBarInsets()
    }

    private fun onCarVehicleAdapterClick(
        carVehicleItem: CarVehicleItem,
        currentContext: CarVehicleContext,
        callContext: String?,
        date: String?
    ) {
        // The event is tracked before navigation, so it is logged for every tap whatever the
        // context.
        viewModel.sdkTagManager.track {
            mixpanel(Events.CARSHARING_CARS.value)
        }
        findNavController().navigate(
            when (currentContext) {
                is CarVehicleContext.Form -> {
                    // Header dates are fetched synchronously, missing ones fall back to null
                    val (start, end) = runBlocking {
                        viewModel.getHeaderDates()
                    }.getOrNull() ?: (null to null)
                    CommercialBrandItemDetailFragment.newCarFormInstance(
                        carVehicleItem.id,
                        callContext,
                        date,
                        start?.toIso8601String(),
                        end?.toIso8601String()
                    )
                }
                is CarVehicleContext.Place -> {
                    // In the Place context only the place and vehicle ids are passed, without
                    // callContext or date; PlacePoi adds both.
                    CommercialBrandItemDetailFragment.newInstance(
                        currentContext.placeItemId,
                        carVehicleItem.id,
                        ItemDetailContext.Place.Vehicle.CAR
                    )
                }

                is CarVehicleContext.PlacePoi -> {
                    CommercialBrandItemDetailFragment.newInstance(
                        currentContext.placeItemId,
                        carVehicleItem.id,
                        ItemDetailContext.Place.Vehicle.CAR,
                        callContext,
                        date
                    )
                }
            }
        )
    }

    private fun setPrimaryAction(primaryAction: Action) {
        val button = binding.primaryActionButton
        viewLifecyclePost(button) { button.run {
            visibility = View.VISIBLE
            isEnabled = primaryAction.enabled
            setText(primaryAction.labelRes)
            backgroundTintList = context.getThemeColorStateList(DesignR.attr.networkPrimaryColor)
            // Actions that leave the app get an exit icon after the label. Otherwise the icon is
            // cleared, so an earlier exit icon does not stay on the button.
            if (primaryAction.willLeaveApp) {
                setIconResource(DesignR.drawable.ic_exit_app_black_24dp)
                iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
            } else {
                icon = null
            }
            // The click is handled by the action's own type, with the AROUND view context for
            // tracking.
            setOnClickListener {
                primaryAction.onClickEventFromType(
                    this@CarVehicleListFragment,
                    MixPanelViewContext.AROUND
                )
            }

            // Colored outline shadows exist only from API 28, so older devices keep the default
            // elevation and shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                elevation = this@CarVehicleListFragment.dp2px(10).toFloat()
                outlineAmbientShadowColor = context.getThemeColor(DesignR.attr.networkPrimaryColor)
                outlineSpotShadowColor = context.getThemeColor(DesignR.attr.networkPrimaryColor)
            }
        } }
    }

    companion object {
        val constructors = InstantBase.CarVehicleList

        /**
         * Form context: the list comes from a search, so there is no place id, and callContext and
         * date may be null.
         */
        fun newInstance(
            callContext: String?,
            date: String?
        ): CarVehicleListFragment = CarVehicleListFragment().apply {
            arguments = bundleOf(
                "currentContext" to CarVehicleContext.Form,
                "callContext" to callContext,
                "date" to date
            )
        }

        /**
         * Only the place and brand ids are stored, so callContext and date are absent from the
         * bundle.
         */
        fun newInstancePlace(
            placeId: String,
            brandId: String,
        ): CarVehicleListFragment = CarVehicleListFragment().apply {
            arguments = bundleOf(
                "currentContext" to CarVehicleContext.Place(
                    placeId,
                    brandId
                )
            )
        }

        /**
         * Unlike the form factory, date is non-null here; it is stored alongside the POI-based
         * context.
         */
        fun newInstance(
            poi: Poi,
            placeItemId: String,
            callContext: String?,
            date: String,
            brandId: String
        ): CarVehicleListFragment = CarVehicleListFragment().apply {
            arguments = bundleOf(
                "currentContext" to CarVehicleContext.PlacePoi(
                    poi = poi,
                    placeItemId = placeItemId,
                    brandId = brandId
                ),
                "callContext" to callContext,
                "date" to date
            )
        }
    }

}
