/*
 * Keeps on-demand journeys dated today or tomorrow that are not cancelled, shows them in the home
 * list, then starts a live lookup for each; with none kept, their header and rows are removed
 * instead.
 */
package com.`is`.android.views.home.bottomsheet

import com.`is`.android.sharedextensions.isToday
import com.`is`.android.sharedextensions.isTomorrow
import com.`is`.android.tools.date.DateTools
import com.`is`.android.views.home.bottomsheet.adapter.UserJourneyTod
import com.`is`.android.views.home.bottomsheet.adapter.UserJourneyTodHeader

internal suspend fun HomeBottomSheetViewModel.getTodUserJourneys(list: List<UserJourneyTod>) {
    val userJourneyTodTodayOrTomorrow = list.filter {
        // The parsed date is checked for null, and a journey whose date does not parse is dropped.
        val date = DateTools.getDate(it.date, "yyyy-MM-dd'T'HH:mm:ssZ")
        return@filter date != null && (date.isToday || date.isTomorrow) && it.isNotCancelled
    }

    if (userJourneyTodTodayOrTomorrow.isEmpty()) {
        updateHomeItemList { itemList ->
            itemList.removeAll { it is UserJourneyTodHeader || it is UserJourneyTod }
        }
        return
    }

    setTodUserJourneyItems(userJourneyTodTodayOrTomorrow)
    // Live lookups start only after the items are set, one per kept journey.
    userJourneyTodTodayOrTomorrow.forEach {
        applicationContext.getLiveUserJourney(it)
    }
}
