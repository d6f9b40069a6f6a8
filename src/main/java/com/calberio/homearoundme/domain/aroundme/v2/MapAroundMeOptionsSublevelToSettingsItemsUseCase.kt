/*
 * Streams the stored sub-filters of one proximity category and maps each emission to settings
 * rows. The first row is an "enable all" switch whose state sums up every filter. It is followed
 * by one switch per displayable filter. For each filter the operator brand, the parsed type and
 * the mode are resolved and then combined to pick the title, the stable id and the left visual.
 * Toggling the first row reports the category, while toggling any other row reports its raw
 * DbMapFilters entry.
 */
package com.calberio.homearoundme.domain.aroundme.v2

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat
import com.dropbox.android.external.store4.StoreRequest
import com.dropbox.android.external.store4.StoreResponse
import com.calberio.core.data.transport.getCapitalizedModeName
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.type.getColorRes
import com.calberio.homearoundme.data.type.getIconRes
import com.calberio.homearoundme.data.type.getNameRes
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.feature.homearoundme.v2.MapFilter
import com.calberio.repository.aroundme.v2.AroundMeV2Repository
import com.calberio.repository.aroundme.v2.database.DbMapFilters
import com.`is`.android.sharedextensions.mapData
import kotlinx.coroutines.flow.Flow
import com.calberio.core.R as commonR

class MapAroundMeOptionsSublevelToSettingsItemsUseCase(
    private val context: Context,
    private val resources: Resources,
    private val mRepository: AroundMeV2Repository,
    private val networkManager: AppNetworkManager
) {
    /**
     * Each call returns a new flow, and the callbacks are captured inside the rows built for every
     * emission.
     */
    operator fun invoke(
        category: ProximityFilters.Category,
        onToggleWholeCategory: (SettingsItem, ProximityFilters.Category) -> Unit,
        onClick: (SettingsItem, DbMapFilters) -> Unit
    ): Flow<StoreResponse<List<SettingsItem>>> {
        // The category name is the store key; with refresh false, a cached value is not followed
        // by a fresh fetch.
        return mRepository.rawSubLevel.stream(
            StoreRequest.cached(
                key = category.name,
                refresh = false
            )
        ).mapData { filters ->
            val enablementState = when {
                // An empty list satisfies all(), so no filters counts as Enabled.
                filters.all { it.enabled } -> MapFilter.FilterState.Enabled
                // Some filters enabled and some disabled gives PartiallyDisabled, which still
                // shows the "enable all" switch as on.
                filters.any { it.enabled } -> MapFilter.FilterState.PartiallyDisabled
                else -> MapFilter.FilterState.Disabled
            }
            // The fixed stable id keeps this row distinct from the per-filter rows, whose ids come
            // from modes, operators or type names.
            val enableAllButton = SettingsItem.Switch(
                id = "enable-all",
                title = resources.getString(R.string.proximity_v3_trip_options_enable_all),
                checked = enablementState != MapFilter.FilterState.Disabled,
                action = { item, _ -> onToggleWholeCategory.invoke(item, category) }
            )

            buildList {
                add(enableAllButton)
                // Filters that are not displayable get no row, but they still count toward the
                // state computed above.
                addAll(
                    filters.filter { it.displayable }
                        .mapIndexed { index, it ->
                            // This is null when the network has no brand under that operator key,
                            // and then no logo or operator title is used.
                            val operator = networkManager.network.brands[it.operator]
                            // A type string that Type.from cannot handle gives null rather than
                            // failing the whole list. The empty selector maps mean the parsed type
                            // carries no selection data.
                            val appType = runCatching {
                                it.type?.let { type ->
                                    ProximityFilters.Type.from(
                                        type = type,
                                        stopSelectionTypesAndSubTypes = emptyMap(),
                                        lineSelectionTypesAndSubTypes = emptyMap(),
                                        operatorBySelector = emptyMap()
                                    )
                                }
                            }.getOrNull()
                            // The filter's own mode wins; when it has none, only the park,
                            // park-and-ride, bike-park, secure bike park and bike-sharing types
                            // map to a mode.
                            val appMode = Modes.fromEnumNullable(it.mode)
                                ?: when (appType) {
                                    is ProximityFilters.Type.BikePark -> Modes.BIKEPARK
                                    is ProximityFilters.Type.BikeRentalAgency -> null
                                    is ProximityFilters.Type.BikeSharingStation -> Modes.BIKESHARINGSTATION
                                    is ProximityFilters.Type.CarSharingStation -> null
                                    is ProximityFilters.Type.ChargingStation -> null
                                    is ProximityFilters.Type.DisruptionPlace -> null
                                    is ProximityFilters.Type.FreeFloatingVehicle -> null
                                    is ProximityFilters.Type.KickScooterStation -> null
                                    is ProximityFilters.Type.Park -> Modes.PARK
                                    is ProximityFilters.Type.ParkAndRide -> Modes.PARKANDRIDE
                                    is ProximityFilters.Type.PointOfInterest -> null
                                    is ProximityFilters.Type.PointOfSale -> null
                                    is ProximityFilters.Type.RideSharingAd -> null
                                    is ProximityFilters.Type.RideSharingPark -> null
                                    is ProximityFilters.Type.RideSharingStation -> null
                                    is ProximityFilters.Type.SecureBikePark -> Modes.SECUREBIKEPARK
                                    is ProximityFilters.Type.StopArea -> null
                                    is ProximityFilters.Type.StopPoint -> null
                                    is ProximityFilters.Type.TodZone -> null
                                    null -> null
                                }
                            // Precedence runs operator name, then mode name, then type name. For
                            // example, a filter with a known brand and mode BIKESHARINGSTATION is
                            // titled with the brand name.
                            val title = when {
                                operator != null -> operator.name
                                appMode != null -> appMode.getCapitalizedModeName(resources)
                                appType != null -> resources.getString(appType.getNameRes())
                                else -> ""
                            } ?: ""
                            // The id falls back in order through mode name, raw operator key, the
                            // type's class simple name, and finally the row's position among the
                            // displayable filters.
                            val stableId = appMode?.name
                                ?: it.operator
                                ?: appType?.let { type -> type::class.simpleName }
                                ?: "filter-$index"
                            // When the operator has a logo URL, the logo is shown and both the
                            // mode badge and the type icon are dropped. Otherwise the mode and the
                            // type icon are used. A type with no colour is tinted black and drawn
                            // on a transparent background.
                            SettingsItem.Switch(
                                id = stableId,
                                title = title,
                                checked = it.enabled,
                                enabled = true,
                                action = { item, value ->
                                    onClick(item, it)
                                },
                                modeIcon = appMode?.takeIf { operator?.logoUrl == null },
                                iconUrl = operator?.logoUrl,
                                icon = appType?.let { type ->
                                    SettingsItem.Icon(
                                        icon = type.getIconRes(),
                                        iconTint = type.getColorRes()
                                            ?: com.calberio.design.R.color.black,
                                        background = commonR.drawable.ic_mode_circle_border,
                                        backgroundTint = type.getColorRes()
                                            ?: android.R.color.transparent,
                                        drawable = getDrawableCircle(
                                            context = context,
                                            iconRes = type.getIconRes(),
                                            colorInt = ContextCompat.getColor(
                                                context,
                                                type.getColorRes()
                                                    ?: com.calberio.design.R.color.black
                                            )
                                        )
                                    )
                                }.takeIf { operator?.logoUrl == null }
                            )
                        }
                )
            }
        }
    }
}
