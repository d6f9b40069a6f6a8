/*
 * Registers the Koin bindings for bike itinerary search and guidance feedback. The remote data
 * source, repository, search use case and navigation wrapper are singletons, so they all share one
 * itinerary cache and one current itinerary. Feedback managers are factories and are rebuilt on
 * each injection. The notification manager needs a `Class` and a channel id registered under the
 * `MAIN_ACTIVITY_CLASS` and `NOTIFICATION_CHANNEL_ID` qualifiers, and Koin fails when these are
 * not defined.
 */
package com.`is`.android.nornetor

import com.`is`.android.nornetor.data.itinerary.ItineraryRemoteDataSource
import com.`is`.android.nornetor.data.itinerary.ItineraryRepository
import com.`is`.android.nornetor.domain.BikeGuidingSearchItineraryUseCase
import com.`is`.android.nornetor.domain.NavigationManagerWrapper
import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.NavigationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.notification.NotificationFeedbackManager
import com.`is`.android.nornetor.domain.feedback.tts.VoiceFeedbackManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

const val NOTIFICATION_CHANNEL_ID = "guidingNotificationChannelId"
const val DEEP_LINK_JOURNEY_ARGS = "deepLinkJourneyArgs"
const val JOURNEY_ARGS_WERE_SPLIT = "journeyArgsWereSplit"

const val MAIN_ACTIVITY_CLASS = "mainActivityClass"

val nornetorModule = module {
    // Must stay a single, because a second instance would have its own empty cache and
    // `currentItinerary`.
    single { ItineraryRemoteDataSource(androidContext()) }
    single { ItineraryRepository(get()) }
    single { BikeGuidingSearchItineraryUseCase(get()) }
    single {
        NavigationManagerWrapper(androidContext(), get(), get())
    }
    factory<INavigationFeedbackManager> { NavigationFeedbackManager(get()) }
    // Builds a fresh voice manager and a fresh notification manager each time this list is
    // resolved.
    factory<List<INavigationFeedbackManager>> {
        listOf(
            VoiceFeedbackManager(androidContext()),
            NotificationFeedbackManager(
                context = androidContext(),
                activityClass = get<Class<*>>(named(MAIN_ACTIVITY_CLASS)),
                channelId = get(named(NOTIFICATION_CHANNEL_ID))
            )
        )
    }
}
