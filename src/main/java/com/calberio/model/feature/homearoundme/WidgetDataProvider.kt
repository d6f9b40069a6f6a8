/*
 * Fills one card of the home screen: provides names the card (the layout's homeWidgets type) and
 * invoke streams its section, null while the card has nothing to show.
 */
package com.calberio.model.feature.homearoundme

import com.calberio.model.core.data.layouts.HomePanelsV2
import kotlinx.coroutines.flow.Flow

interface WidgetDataProvider {
    val provides: HomePanelsV2

    operator fun invoke(): Flow<Section?>
}
