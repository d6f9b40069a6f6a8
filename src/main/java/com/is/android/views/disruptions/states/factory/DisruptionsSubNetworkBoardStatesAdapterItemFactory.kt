/*
 * Builds the rows for a board grouped by sub-networks, appending to one list in display order. An
 * optional favourites block comes first, with one row per favourite line holding the disruptions
 * that contain its id. Then, when the raw sub-network response is present, a summary header counts
 * disrupted sub-networks against all of them for the chosen period. One row per disrupted
 * sub-network follows.
 */
package com.`is`.android.views.disruptions.states.factory

import android.content.Context
import android.graphics.drawable.LayerDrawable

import com.calberio.core.R as CoreR
import com.calberio.design.R
import com.`is`.android.domain.SubNetworksLinesDisruptionsRawResponse
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.favorites.FavoritesFactory
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.sharedextensions.getCompatDrawable
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesAdapterInterface
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesFavLineDisruptionsAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSectionAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSubNetworkDisruptionAdapterItem
import com.`is`.android.views.disruptions.states.model.DisruptionsStatesSubNetworkSectionAdapterItem

class DisruptionsSubNetworkBoardStatesAdapterItemFactory {
    fun getAdapterItems(
        subNetworksLinesDisruptionsRaw: SubNetworksLinesDisruptionsRawResponse?,
        favLines: List<IFavoriteLine<Any>>?,
        favLinesDisruptions: List<LinesDisruption>?,
        disruptionFilterCurrent: Boolean,
        context: Context,
    ): List<DisruptionsStatesAdapterInterface> {
        val adapterItems = mutableListOf<DisruptionsStatesAdapterInterface>()
        // A null or empty favLines skips the whole favourites block, header included.
        if (!favLines.isNullOrEmpty()) {
            adapterItems.add(
                DisruptionsStatesSectionAdapterItem(
                    icon = LayerDrawable(arrayOf(context.getCompatDrawable(R.drawable.ic_traffic_fav))),
                    title = context.getString(CoreR.string.favorite_lines)
                )
            )

            favLines.forEach {line ->
                adapterItems.add(
                    DisruptionsStatesFavLineDisruptionsAdapterItem(
                        lineDisruptions = favLinesDisruptions?.filter {
                            it.containsLineId(line.id)
                        },
                        currentPeriod = disruptionFilterCurrent,
                        favorite = false,
                        line = FavoritesFactory.favoriteLineToLine(line),
                    )
                )
            }
        }
        // With no response only the favourites, if any, are returned; an empty list results when
        // both are missing.
        if (subNetworksLinesDisruptionsRaw != null) {
            adapterItems.add(
                DisruptionsStatesSubNetworkSectionAdapterItem(
                    subNetworksWithDisruptionCount = subNetworksLinesDisruptionsRaw.getSubNetworksWithDisruptionCount(disruptionFilterCurrent),
                    subNetworkTotalCount = subNetworksLinesDisruptionsRaw.subNetworks.size,
                )
            )

            // Rows follow the order getSubNetworksWithDisruption returns, filtered by the same
            // period flag as the count above.
            subNetworksLinesDisruptionsRaw.getSubNetworksWithDisruption(disruptionFilterCurrent).forEach {
                adapterItems.add(DisruptionsStatesSubNetworkDisruptionAdapterItem(it))
            }
        }
        return adapterItems
    }
}
