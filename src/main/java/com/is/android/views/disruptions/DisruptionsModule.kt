/*
 * Koin wiring for the traffic-info screens: the legacy disruption repository, shared by every
 * injection, and the disruption view model of the lists and the detail, built with the application
 * context and both disruption repositories; a sub-network's disruption screen (its view model, with
 * the use case reading the sub-networks board) and the line disruption list's view model, built with
 * the line's feed flag, X account and id.
 */
package com.`is`.android.views.disruptions

import com.calberio.model.core.data.transport.XLineInfos
import com.`is`.android.data.disruptions.boards.BoardsRepository
import com.`is`.android.domain.disruptions.boards.GetSubnetworkDisruptionsUseCase
import com.`is`.android.views.disruptions.linedisruptionsv2.DisruptionsV2ViewModel
import com.`is`.android.views.disruptions.linedisruptionsv2.LineDisruptionsViewModel
import com.`is`.android.views.disruptions.linedisruptionsv2.domain.ExtractDisruptionsFromResponse
import com.`is`.android.views.disruptions.linedisruptionsv2.domain.MapDisruptionsToListItem
import com.`is`.android.data.disruptions.DisruptionRepository
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val disruptionsModule = module {
    single { DisruptionRepository(get(), get()) }
    viewModel { DisruptionViewModel(androidContext(), get(), get()) }
    single { BoardsRepository(get(), get()) }
    factory { GetSubnetworkDisruptionsUseCase(get()) }
    viewModel { DisruptionsV2ViewModel(get(), get()) }
    factory { ExtractDisruptionsFromResponse(get()) }
    factory { MapDisruptionsToListItem() }
    viewModel { (isTwitterFeedEnabled: Boolean, xLineInfos: XLineInfos?, lineId: String?) ->
        LineDisruptionsViewModel(isTwitterFeedEnabled, xLineInfos, get(), lineId, get(), get(), get(), get(), get())
    }
}
