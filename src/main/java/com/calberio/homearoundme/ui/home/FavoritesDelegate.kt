/*
 * The favourite actions the home and around-me screens offer on what they show: a point of
 * interest, an address or a local place picked on the map, and a bike-sharing station; each add
 * or delete answers with a Result of Unit.
 */
package com.calberio.homearoundme.ui.home

import android.location.Address
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.homearoundme.model.PointOfInterest
import com.calberio.homearoundme.data.model.aroundme.list.proximity.BikeSharingStation
import com.calberio.homearoundme.data.model.aroundme.local.DetailViewInfoLocal
import com.calberio.model.core.data.network.AppNetwork

interface FavoritesDelegate {
    suspend fun isPoiFavorite(poiId: String): Boolean
    suspend fun addToFavorites(poi: PointOfInterest): Result<Unit>
    suspend fun deletePointOfInterest(id: String): Result<Unit>
    suspend fun addToFavorites(local: DetailViewInfoLocal, name: String?): Result<Unit>
    suspend fun addToFavorites(address: Address, defaultName: String?, name: String?): Result<Unit>
    suspend fun deleteLocalPlace(id: String): Result<Unit>
    suspend fun addToFavorites(bikeSharingStation: BikeSharingStation): Result<Unit>
    suspend fun deleteBikeSharingStation(id: String, brand: AppNetwork.Operator?): Result<Unit>
}
