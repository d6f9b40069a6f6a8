/*
 * Exposes the user's favorite points of interest as Store4 stores that read straight from DAO
 * flows, and changes them through the same DAO. Both stores have a fetcher and a writer that do
 * nothing, so every value comes from the DAO reader and updates reach observers through that flow
 * once a DAO write lands. The add, delete and move methods each make one DAO call and turn any
 * thrown error into an error Result rather than letting it propagate.
 */
package com.`is`.android.favorites.repository

import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.SourceOfTruth
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.favorites.FavoritePointOfInterestRepository
import com.calberio.model.core.data.place.Place
import com.`is`.android.favorites.repository.local.db.dao.FavoritePointOfInterestDao
import com.`is`.android.favorites.repository.local.db.entity.PointOfInterestEntity
import com.`is`.android.favorites.repository.local.db.entity.toPlace
import kotlinx.coroutines.flow.map

internal class DefaultFavoritePointOfInterestRepository(private val pointOfInterestDao: FavoritePointOfInterestDao) :
    FavoritePointOfInterestRepository {

    /**
     * Keyed by POI id, with the in-memory cache disabled so each read comes from the DAO flow.
     */
    override val favorite: Store<String, Result<Place.PointOfInterest>> =
        StoreBuilder.from(
            fetcher = Fetcher.of { _: String -> },
            sourceOfTruth = SourceOfTruth.of(
                reader = { key: String ->
                    pointOfInterestDao.getAsFlow(key).map {
                        // A missing row, for example after a delete, reaches observers as an error
                        // Result rather than ending the flow.
                        if (it == null) Result.error(Exception("No such POI")) else Result.Success(it.toPlace())
                    }
                },
                writer = { _: String, _: Unit -> }
            )
        ).disableCache().build()

    /**
     * A single Unit key holds the whole list, with each entity converted to a Place.
     */
    override val favorites: Store<Unit, List<Place.PointOfInterest>> =
        StoreBuilder.from(
            fetcher = Fetcher.of { _: Unit -> },
            sourceOfTruth = SourceOfTruth.of(
                reader = { _: Unit -> pointOfInterestDao.getAsFlow().map { entities -> entities.map(PointOfInterestEntity::toPlace) } },
                writer = { _: Unit, _: Unit -> }
            )
        ).build()

    override suspend fun addFavorite(item: Place.PointOfInterest): Result<Unit> {
        // The current count becomes the new item's order, so with three favorites stored (orders 0
        // to 2) the new one gets 3 and lands last.
        val order = pointOfInterestDao.count()
        return try {
            val entity = PointOfInterestEntity(
                poiId = item.id,
                name = item.name,
                description = item.description,
                address = item.address,
                latLng = item.latLng,
                subCategoryId = item.subCategory.id.name,
                subCategoryLabel = item.subCategory.label,
                categoryId = item.category.id.name,
                categoryLabel = item.category.label,
                customOrder = order
            )
            pointOfInterestDao.add(entity)
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.error(throwable)
        }
    }

    override suspend fun deleteFavorite(itemId: String): Result<Unit> {
        return try {
            // Removal and any reordering of the remaining items are left to this one DAO call.
            pointOfInterestDao.deleteAndReorder(itemId)
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.error(throwable)
        }
    }

    override suspend fun moveFavorite(itemId: String, desiredOrder: Int): Result<Unit> {
        return try {
            // The target position is passed through unchecked, so the DAO decides how out-of-range
            // values are handled.
            pointOfInterestDao.moveToOrder(itemId, desiredOrder)
            Result.success(Unit)
        } catch (throwable: Throwable) {
            Result.error(throwable)
        }
    }
}
