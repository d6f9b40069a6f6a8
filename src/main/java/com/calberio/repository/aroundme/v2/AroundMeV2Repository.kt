/*
 * The around-me map options and the user's choices among them. The category filters come from the
 * network's layout (its around-me filters); each category is split into sub-filters (a mode of its
 * stops, an operator of its vehicles, or its place type), stored in the options database the first
 * time they are met, switched on. The styles and layers are those the app configures; the
 * operator layers are the network's operators that have service zones. mapOptions follows the
 * database, so every switch written here reaches its readers; rawSubLevel gives one category's
 * stored sub-filters.
 */
package com.calberio.repository.aroundme.v2

import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.feature.homearoundme.v2.MapFilter
import com.calberio.model.feature.homearoundme.v2.MapLayer
import com.calberio.model.feature.homearoundme.v2.MapOptions
import com.calberio.model.feature.homearoundme.v2.MapStyle
import com.calberio.repository.aroundme.v2.database.AroundMeV2Dao
import com.calberio.repository.aroundme.v2.database.DbMapFilters
import com.calberio.repository.aroundme.v2.database.DbMapSetting
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.dropbox.android.external.store4.get
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import org.mobilenativefoundation.store.store5.Fetcher
import org.mobilenativefoundation.store.store5.SourceOfTruth
import org.mobilenativefoundation.store.store5.Store
import org.mobilenativefoundation.store.store5.StoreBuilder
import com.calberio.repository.proximity.data.model.ProximityConfigContext
import com.dropbox.android.external.store4.Fetcher as Fetcher4
import com.dropbox.android.external.store4.SourceOfTruth as SourceOfTruth4
import com.dropbox.android.external.store4.Store as Store4
import com.dropbox.android.external.store4.StoreBuilder as StoreBuilder4

class AroundMeV2Repository(
    private val layoutsRepository: LayoutsRepository,
    private val appNetworkManager: AppNetworkManager,
    private val dao: AroundMeV2Dao
) {
    /** The layout's filters last read, null until the first read. */
    private val proximities = MutableStateFlow<List<ProximityFilters>?>(null)

    val mapOptions: Store<ProximityConfigContext, MapOptions> = StoreBuilder.from(
        fetcher = Fetcher.of { _: ProximityConfigContext -> layoutFilters() },
        sourceOfTruth = SourceOfTruth.of(
            reader = { key: ProximityConfigContext ->
                combine(proximities, dao.observeFilters(), dao.observeSettings()) { filters, rows, settings ->
                    filters?.let { toMapOptions(key, it, rows, settings) }
                }
            },
            writer = { _: ProximityConfigContext, filters: List<ProximityFilters> ->
                dao.insertFilters(filters.flatMap { it.toDbMapFilters() })
                proximities.value = filters
            }
        )
    ).build()

    /** One category's stored sub-filters (key: the category's name). */
    val rawSubLevel: Store4<String, List<DbMapFilters>> = StoreBuilder4.from(
        fetcher = Fetcher4.of { category: String ->
            layoutFilters().filter { it.category.name == category }.flatMap { it.toDbMapFilters() }
        },
        sourceOfTruth = SourceOfTruth4.of(
            reader = { category: String -> dao.observeFilters(category).map { rows -> rows.takeIf { it.isNotEmpty() } } },
            writer = { _: String, rows: List<DbMapFilters> -> dao.insertFilters(rows) }
        )
    ).build()

    /** Shows or hides every sub-filter of the category [category]. */
    suspend fun setMapFilterState(category: String, enabled: Boolean) = dao.setCategoryEnabled(category, enabled)

    /** Shows or hides one sub-filter. */
    suspend fun setMapSubFilterState(filter: DbMapFilters, enabled: Boolean) = dao.setFilterEnabled(filter.id, enabled)

    /** Selects the style [style]; a style is only ever switched on, the others go off. */
    suspend fun setMapStyleState(style: String, enabled: Boolean) {
        if (enabled) dao.selectOnly(DbMapSetting.STYLE, style)
    }

    /** Shows or hides the layer [layer] (a map layer's name or an operator's id). */
    suspend fun setMapLayerState(layer: String, enabled: Boolean) =
        dao.saveSetting(DbMapSetting(DbMapSetting.LAYER, layer, enabled))

    suspend fun setOperatorLayerState(operatorId: String, enabled: Boolean) =
        dao.saveSetting(DbMapSetting(DbMapSetting.OPERATOR_LAYER, operatorId, enabled))

    private suspend fun layoutFilters(): List<ProximityFilters> =
        layoutsRepository.getLayouts().get(Unit).proximities

    private fun toMapOptions(
        key: ProximityConfigContext,
        filters: List<ProximityFilters>,
        rows: List<DbMapFilters>,
        settings: List<DbMapSetting>
    ): MapOptions {
        fun setting(kind: String, name: String) = settings.firstOrNull { it.kind == kind && it.name == name }?.enabled
        val styles = key.mapStyles.mapNotNull { name -> MapStyle.values().firstOrNull { it.name == name } }
        // The first style is the one in use until the user picks another.
        val selectedStyle = styles.firstOrNull { setting(DbMapSetting.STYLE, it.name) == true } ?: styles.firstOrNull()
        return MapOptions(
            filters = filters.map { filter ->
                val own = rows.filter { it.category == filter.category.name }
                MapFilter(
                    filters = filter,
                    state = when {
                        own.all { it.enabled } -> MapFilter.FilterState.Enabled
                        own.any { it.enabled } -> MapFilter.FilterState.PartiallyDisabled
                        else -> MapFilter.FilterState.Disabled
                    }
                )
            },
            styles = listOf(
                MapOptions.StyleSetting(STYLES, styles.map { MapOptions.StyleOption(it, it == selectedStyle) })
            ).filter { it.styles.isNotEmpty() },
            layers = listOf(
                MapOptions.LayerSetting(LAYERS, key.mapLayers.mapNotNull { name -> MapLayer.values().firstOrNull { it.name == name } }
                    .map { MapOptions.LayerOption(it, null, setting(DbMapSetting.LAYER, it.name) ?: false) })
            ).filter { it.types.isNotEmpty() },
            operatorLayers = appNetworkManager.network.brands.values.filter { it.hasServiceZones }.map {
                MapOptions.OperatorLayer(it.id, setting(DbMapSetting.OPERATOR_LAYER, it.id) ?: false)
            }
        )
    }

    companion object {
        /** The option categories of the styles and of the layers. */
        const val STYLES = "STYLES"
        const val LAYERS = "LAYERS"
    }
}

/** A type's name as the layout names it (ProximityFiltersTypes), e.g. BIKESHARINGSTATION. */
private val ProximityFilters.Type.typeName: String
    get() = this::class.simpleName.orEmpty().uppercase()

/**
 * The sub-filters of a category, all switched on: one per mode of its stops or lines, one per
 * operator (else per mode) of its free-floating vehicles, one for any other type. Only the
 * sub-filters of a type the user can narrow are offered in the sub-level.
 */
internal fun ProximityFilters.toDbMapFilters(): List<DbMapFilters> = types.flatMap { type ->
    val modes = when (type) {
        is ProximityFilters.Type.StopArea -> type.modes.keys
        is ProximityFilters.Type.StopPoint -> type.modes.keys
        is ProximityFilters.Type.FreeFloatingVehicle -> if (type.operators.isEmpty()) type.modes.keys else emptySet()
        else -> emptySet()
    }
    val operators = type.operators().keys
    fun row(mode: String?, operator: String?) = DbMapFilters(
        id = DbMapFilters.idOf(category.name, type.typeName, mode, operator),
        category = category.name,
        type = type.typeName,
        mode = mode,
        operator = operator,
        enabled = true,
        displayable = type.filterable
    )
    when {
        operators.isNotEmpty() -> operators.map { row(null, it.id) }
        modes.isNotEmpty() -> modes.map { row(it.name, null) }
        else -> listOf(row(null, null))
    }
}
