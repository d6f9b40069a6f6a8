/*
 * Bundles one detail view provider for each kind of nearby item, from stops to ride sharing and
 * points of interest or sale, so a caller can pick the provider that matches the item it must
 * show.
 */
package com.calberio.feature.interop.homearoundme

import com.calberio.feature.interop.homearoundme.model.PointOfInterest
import com.calberio.feature.interop.homearoundme.model.PointOfSale
import com.calberio.feature.interop.homearoundme.model.RideSharingAd
import com.calberio.feature.interop.homearoundme.model.RideSharingStation
import com.calberio.feature.interop.homearoundme.model.StopArea
import com.calberio.feature.interop.homearoundme.model.StopPoint
import com.calberio.feature.interop.homearoundme.model.StopPointWithSchedules

/**
 * Each field is typed to its own model, so a provider cannot be stored under the wrong kind. None
 * has a default, so all seven must be supplied.
 */
data class AroundMeDetailViewProviderContainer(
    val stopArea: AroundMeDetailViewProvider<StopArea>,
    val stopPoint: AroundMeDetailViewProvider<StopPoint>,
    val stopPointWithSchedules: AroundMeDetailViewProvider<StopPointWithSchedules>,
    val rideSharingStation: AroundMeDetailViewProvider<RideSharingStation>,
    val rideSharingAd: AroundMeDetailViewProvider<RideSharingAd>,
    val pointOfInterest: AroundMeDetailViewProvider<PointOfInterest>,
    val pointOfSale: AroundMeDetailViewProvider<PointOfSale>,
)
