/*
 * Registers the home screen's card data providers: each is bound as a WidgetDataProvider, so the
 * home screen collects them all with getAll and places each section by the card it provides. The
 * WidgetItemProvider picks the widget that draws each kind of card data. The saved and recent
 * roadmap cards open a journey through the route feature's GetJourneyTargetUseCase when one is
 * declared (the row's tap shows an error otherwise).
 */
package com.`is`.android.domain.home

import com.calberio.feature.interop.homearoundme.widgets.WidgetItemProvider
import com.calberio.feature.interop.instantbase.GetNewsFeedUseCase
import com.calberio.feature.interop.instantbase.favorites.GetFavoriteDestinationUseCase
import com.calberio.homearoundme.widgets.DefaultWidgetItemProvider
import com.calberio.model.feature.homearoundme.WidgetDataProvider
import com.`is`.android.domain.usecases.favoritejourney.DeleteFavoriteJourneyLocalUseCase
import com.`is`.android.domain.usecases.recentjourney.DeleteRecentJourneyLocalUseCase
import com.`is`.android.R
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.binds
import org.koin.dsl.module

val homeDomainModule = module {
    factory { DefaultWidgetItemProvider() } bind WidgetItemProvider::class
    factory { DefaultGetNewsFeedUseCase(get(), get(), get()) } binds arrayOf(GetNewsFeedUseCase::class, WidgetDataProvider::class)
    // A single: its refresh times per favourite outlive each collection of the card, as they must.
    single { GetFavoriteSchedulesUseCase(get(), get(), get(), get(), get()) } bind WidgetDataProvider::class
    factory { DeleteFavoriteJourneyLocalUseCase(get()) }
    factory { DeleteRecentJourneyLocalUseCase(get()) }
    factory { GetFavoriteRoadmapUseCase(get(), get(), getOrNull(), get(), get(), get(), get(), get()) } bind WidgetDataProvider::class
    factory { GetRecentRoadmapUseCase(get(), get(), getOrNull(), get(), get(), get(), get()) } bind WidgetDataProvider::class
    // The favourite places card: home and work only when the network offers those icons.
    factory {
        DefaultGetFavoriteDestinationUseCase(
            get(), get(), get(), get(), get(),
            androidContext().resources.getStringArray(R.array.favorites_modes_actives).toList(),
            get(), get()
        )
    } binds arrayOf(GetFavoriteDestinationUseCase::class, WidgetDataProvider::class)
}
