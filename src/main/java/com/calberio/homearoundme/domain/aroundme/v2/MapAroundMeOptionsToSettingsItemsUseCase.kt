/*
 * Turns the around-me map options stream into a flat list of settings rows for an options screen.
 * Each emitted MapOptions is mapped into sections for filters, styles, layers and operator layers,
 * in that order, each with a header and checkable buttons that capture the caller's click
 * callbacks. A final pass, groupButtonsTogether, gathers the buttons of each group into one circle
 * list. Brand names, logos and mode icons come from the brands map, looked up by operator id.
 */
package com.calberio.homearoundme.domain.aroundme.v2

import android.content.Context
import org.mobilenativefoundation.store.store5.StoreReadResponse
import com.calberio.core.data.transport.getColorRes
import com.calberio.core.data.transport.getDrawable
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.homearoundme.R
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.feature.homearoundme.v2.MapFilter
import com.calberio.model.feature.homearoundme.v2.MapLayer
import com.calberio.model.feature.homearoundme.v2.MapOptions
import com.calberio.model.feature.homearoundme.v2.MapStyle
import com.`is`.android.sharedextensions.mapData
import com.`is`.android.sharedextensions.replace
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import okhttp3.internal.toImmutableList

class MapAroundMeOptionsToSettingsItemsUseCase(
    private val fetchAroundMeOptionsUseCase: FetchAroundMeOptionsUseCase
) {

    operator fun invoke(
        context : Context,
        brands : Map<String, AppNetwork.Operator>,
        onFilterClicked: (SettingsItem, MapFilter) -> Unit,
        onFilterCategoryClicked : (SettingsItem, MapFilter) -> Unit,
        onStyleClicked : (SettingsItem, MapStyle) -> Unit,
        onLayerClicked : (SettingsItem, MapLayer?, String?, Boolean) -> Unit,
        onOperatorLayerClicked : (SettingsItem, String) -> Unit
    )
    : Flow<StoreReadResponse<List<SettingsItem>>> {
        // Equal consecutive emissions from fetch are skipped before mapping, so the item list is
        // not rebuilt for an unchanged payload.
        return fetchAroundMeOptionsUseCase()
            .distinctUntilChanged()
            .mapData {
                // Only the data inside each StoreResponse is transformed; the callbacks are
                // captured into every button's onClicked.
                options : MapOptions -> options.toSettingsItemList(
                    context,
                    brands,
                    onFilterClicked,
                    onFilterCategoryClicked,
                    onStyleClicked,
                    onLayerClicked,
                    onOperatorLayerClicked
                )
            }
            .groupButtonsTogether()
    }

    /**
     * Builds the ungrouped rows: headers followed by loose CheckableCircleButtons. A section with
     * no buttons is left out entirely, header included.
     */
    private fun MapOptions.toSettingsItemList(
        context : Context,
        brands : Map<String, AppNetwork.Operator>,
        onFilterClicked: (SettingsItem, MapFilter) -> Unit,
        onFilterCategoryClicked : (SettingsItem, MapFilter) -> Unit,
        onStyleClicked : (SettingsItem, MapStyle) -> Unit,
        onLayerClicked : (SettingsItem, MapLayer?, String?, Boolean) -> Unit,
        onOperatorLayerClicked : (SettingsItem, String) -> Unit
    ) : List<SettingsItem>{
        // 1. Filters
        val filters = this
            .filters
            .map { filter ->
                filter.toSettingsItem(
                    context,
                    onFilterClicked,
                    onFilterCategoryClicked
                )
            }

        // 2. Styles
        val styles = this
            .styles
            .mapNotNull { styleSetting ->
                val header = runCatching { LayerCategories.valueOf(styleSetting.category) }
                    .getOrNull()
                    ?.let { settingCategory ->
                        SettingsItem.Header(settingCategory.titleRes.toString(), StringResource(settingCategory.titleRes))
                    }
                    ?: return@mapNotNull null

                // The style name becomes the button id and the style category becomes its groupId.
                // Grouping later gathers every style of one category under the header built above.
                val items = styleSetting
                    .styles
                    .map { layerOption ->
                        val type = StyleTypes.from(layerOption.style)
                        // A category with no styles yields null from takeIf, so mapNotNull drops
                        // both its header and its items.
                        SettingsItem.CheckableCircleButton(
                            id = layerOption.style.name,
                            groupId = styleSetting.category,
                            icon = SettingsItem.Icon(type.drawable, 0, 0, 0),
                            title = context.getString(type.description),
                            checked = layerOption.enabled,
                            null,
                            false,
                            clickAction = { onStyleClicked(it, layerOption.style) }
                        )
                    }

                (listOf(header) + items).takeIf { items.isNotEmpty() }
            }
            .flatten()

        // 3. Layers (operator-based + type-based), unknown categories are skipped
        val layers = layers
            .mapNotNull { layerSetting ->
                runCatching { LayerCategories.valueOf(layerSetting.category) }
                    .getOrNull()
                    ?.let { settingCategory ->
                        val header = settingCategory.titleRes
                            .let {
                                // The header id is the string form of the title resource id, so it
                                // stays the same across emissions.
                                SettingsItem.Header(settingCategory.titleRes.toString(),
                                    StringResource(settingCategory.titleRes)
                                )
                            }

                        // As with styles, a category that LayerCategories does not accept is caught
                        // by runCatching and skipped instead of failing the mapping.
                        val items = layerSetting
                            .types
                            .mapIndexed { index, layerOption ->
                                val type = layerOption.layer
                                    ?.let { type -> LayerTypes.from(type) }
                                // The title falls back from the layer type's description to the
                                // brand name for the option's operator, and then to an empty
                                // string. An operator-only option therefore shows the brand name
                                // and has no icon.
                                val description =  type
                                    ?.let { type -> context.getString(type.description) }
                                    ?:  brands[layerOption.operator]?.name ?: ""
                                // The id falls back in the same way. With neither a layer nor an
                                // operator, the option at index 2 gets the id "2".
                                val id = layerOption.layer?.name
                                    ?: layerOption.operator
                                    ?: index.toString()

                                // The layer-click callback receives both the layer and the
                                // operator, plus the layer's needUserLocation flag, which is false
                                // when there is no layer.
                                SettingsItem.CheckableCircleButton(
                                    id = id,
                                    groupId = layerSetting.category,
                                    icon = type
                                        ?.let { type ->
                                            SettingsItem.Icon(type.drawable, 0, 0, 0)
                                        },
                                    title = description,
                                    checked = layerOption.enabled,
                                    iconUrl = brands[layerOption.operator]?.logoUrl,
                                    false,
                                    clickAction = {
                                        onLayerClicked(it, layerOption.layer, layerOption.operator, layerOption.layer?.needUserLocation ?: false)
                                    }
                                )
                            }

                        (listOf(header) + items).takeIf { items.isNotEmpty() }
                    }
            }
            .flatten()

        // 4. Operator layers
        val operatorLayers = operatorLayers
            .let { layerOptions ->
                val header = SettingsItem.Header(
                    id = "operator-layers-header",
                    titleRes = StringResource(
                        stringRes = R.string.aroundme_options_operators_title
                    )
                )
                // Operator ids missing from brands give a button with no icon or logo and an empty
                // title. The icon uses the operator's first mode, tinted with that mode's colour.
                val items = layerOptions
                    .map { layerOption ->
                        SettingsItem.CheckableCircleButton(
                            id = "operator-layers-${layerOption.operatorId}",
                            groupId = "OPERATORS",
                            icon = brands[layerOption.operatorId]
                                ?.let { operator ->
                                    operator
                                        .modes
                                        ?.firstOrNull()
                                        ?.getDrawable()
                                        ?.let { icon ->
                                            SettingsItem.Icon(
                                                icon,
                                                com.calberio.design.R.color.white,
                                                operator
                                                    .modes
                                                    ?.firstOrNull()
                                                    ?.getColorRes()!!,
                                                0
                                            )
                                        }
                                },
                            title = brands[layerOption.operatorId]?.name ?: "",
                            checked = layerOption.enabled,
                            iconUrl = brands[layerOption.operatorId]?.logoUrl,
                            false,
                            clickAction = { onOperatorLayerClicked(it, layerOption.operatorId) }
                        )
                    }

                // listOfNotNull drops the header list when there are no items, so an empty
                // operator section flattens to an empty list.
                listOfNotNull(
                    listOf(header).takeIf {
                        items.isNotEmpty()
                    },
                    items
                )
                    .flatten()
            }

        // 5. Header for the filters
        val sportHeaders = SettingsItem.Header(R.string.proximity_v3_trip_options_enabled_modes.toString(), StringResource(R.string.proximity_v3_trip_options_enabled_modes))

        // This concatenation sets the display order. The enabled-modes header appears only when
        // there is at least one filter.
        return (sportHeaders.takeIf { filters.isNotEmpty() }?.let(::listOf) ?: emptyList()) +
            filters +
            styles +
            layers +
            operatorLayers
    }

    /**
     * Buttons are merged by groupId. Each circle list takes the position of the first button of
     * its group. Example: [Header A, Btn g1 x, Btn g1 y, Header B, Btn g2 z] becomes [Header A,
     * List g1 [x, y], Header B, List g2 [z]]. A style category and a layer category with the same
     * name share a groupId, so their buttons end up in the first list.
     */
    private fun Flow<StoreReadResponse<List<SettingsItem>>>.groupButtonsTogether() : Flow<StoreReadResponse<List<SettingsItem>>> = mapData { items ->
        var output = mutableListOf<SettingsItem>()
        // Items are processed strictly in order, so the position of each new circle list follows
        // the order built in toSettingsItemList.
        items
            .forEach { item ->
                if (item !is SettingsItem.CheckableCircleButton) {
                    // Headers and any other non-button rows pass through unchanged, keeping their
                    // place.
                    output.add(item)
                    // Only the current item is skipped here; the loop continues with the next one.
                    return@forEach
                }

                // Buttons of the same group are collected into one circle list
                val list = output.firstOrNull { other ->
                    other is SettingsItem.CheckableCircleList && other.groupId == item.groupId
                } as? SettingsItem.CheckableCircleList
                    ?: SettingsItem.CheckableCircleList(id = "circlelist-${item.groupId}", groupId = item.groupId, items = emptyList())
                        .also { output.add(it) }

                // The circle list is copied with the button appended, and the result of replace
                // becomes the new output. Rebuilding output this way keeps only one list per
                // groupId.
                output = output.replace(
                    list.copy(items = list.items + item)
                ) { other -> other is SettingsItem.CheckableCircleList && other.groupId == list.groupId }
                    .toMutableList()
            }

        // The final list is returned as an immutable copy of the working list.
        output.toImmutableList()
    }
}
