/*
 * Alerts on a line of a journey the user keeps as a favourite: the roadmap subscribes the device
 * to the line's traffic disruptions (enableTD) through the app's alerting manager, creating the
 * device's subscriber first when there is none. Network planned operations (enableNPO) have no
 * subscription of their own: they come with the line's.
 */
package com.`is`.android.views.roadmapv2

import com.calberio.feature.interop.instantbase.alerting.AlertingManagerInterop
import com.calberio.instantbase.model.line.Line
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import org.koin.core.context.GlobalContext

suspend fun FavoritesManager.addAlertingOnFavoriteLine(line: Line, enableNPO: Boolean, enableTD: Boolean) {
    if (!enableTD && !enableNPO) return
    val alerting = GlobalContext.get().getOrNull<AlertingManagerInterop>() as? AlertingManager ?: return
    alerting.getSubscriptionsOrAddSubscriber()
    alerting.addSubscriptionsForLine(line)
}
