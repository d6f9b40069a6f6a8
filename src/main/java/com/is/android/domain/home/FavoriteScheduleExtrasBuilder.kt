/*
 * Adds the favourite's line short name and stop area name as tracking extras under the LINE and
 * STOP keys; either may be null when the favourite lacks that part.
 */
package com.`is`.android.domain.home

import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.trackbuilder.ExtrasBuilder
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule

internal class FavoriteScheduleExtrasBuilder(private val favorite: IFavoriteSchedule<Any>) :
    (ExtrasBuilder) -> Unit {
    override fun invoke(builder: ExtrasBuilder) {
        builder.extra(Events.LINE.value to favorite.line?.getsName())
        builder.extra(Events.STOP.value to favorite.stopArea?.name)
    }
}
