/*
 * Stores the user's favorite places, lines and schedules in a local database and, when remote
 * favorites are allowed, mirrors each change to the remote data source. Reads go through three
 * Store instances that fetch remotely and expose database flows, and through older LiveData
 * methods built by createFavoriteLiveData, which runs a remote request or an offline block and
 * then emits database content. Every remote path is gated by canUseRemoteFavorites, which combines
 * the token repository, a preference flag, the sync state and the constructor switch. Place, line
 * and schedule order is kept as consecutive indexes from 0, written locally first and then sent
 * remotely.
 */
package com.`is`.android.favorites.repository

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.SourceOfTruth
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.log.Timber
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.data.commons.NoDataException
import com.calberio.sdk.data.commons.Resource
import com.calberio.sdk.managers.network.ISApiError
import com.calberio.sdk.result.parse
import com.calberio.sdk.result.parseError
import com.`is`.android.favorites.domain.ISLine
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.domain.schedule.ISSchedule
import com.`is`.android.favorites.repository.local.db.FavoritesDatabase
import com.`is`.android.favorites.repository.local.db.entity.FavoriteLine
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.db.entity.FavoriteSchedule
import com.`is`.android.favorites.repository.local.domain.IFavoriteLine
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoriteSchedule
import com.`is`.android.favorites.repository.remote.FavoriteRemoteDataSource
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.favorites.repository.remote.api.request.FavoriteUpdateRequest
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.util.UUID

/**
 * Implements FavoriteRepository and forwards the FavoriteSyncDelegate members to favoriteSync.
 * When the constructor flag canUseRemoteFavorites is false, canUseRemoteFavorites() always returns
 * false, so every operation stays local.
 */
internal class DefaultFavoriteRepository(
    val localDataSource: FavoritesDatabase,
    val remoteDataSource: FavoriteRemoteDataSource,
    private val tokenRepository: TokenRepository,
    private val prefs: SharedPreferences,
    private val favoriteSync: FavoriteSyncDelegate,
    private val canUseRemoteFavorites: Boolean,
) : FavoriteRepository, FavoriteSyncDelegate by favoriteSync {

    companion object {
        const val lastFavoriteUpdateKey = "lastFavoriteUpdateTimestamp"
    }

    /**
     * Store keyed by Unit that holds the whole list of favorite places. When remote use is not
     * allowed, the fetcher throws NoDataException, so the fetch ends as an error while readers
     * keep seeing the database flow. Fetched lists go to updateData, and readers get the DAO flow
     * cast to the interface list type.
     */
    private val favoritePlaces = StoreBuilder.from(
        fetcher = Fetcher.of { _: Unit ->
            if (canUseRemoteFavorites()) {
                // parse wraps the response in a Result, and getOrNull gives null on an error. The
                // !! then throws, so a failed remote call counts as a fetch error, not as an empty
                // list.
                remoteDataSource.getFavoritePlaces()
                    .parse()
                    .getOrNull()!!
            } else {
                throw NoDataException()
            }
        },
        sourceOfTruth = SourceOfTruth.of(
            reader = { localDataSource.favoritePlaceDao().fetchAllFlow() as Flow<List<IFavoritePlace<Any>>> },
            writer = { _: Unit, localPlaces: List<FavoritePlace> ->
                localDataSource.favoritePlaceDao().updateData(localPlaces)
            },
            delete = null,
            deleteAll = null
        )
    ).build()

    /**
     * Store keyed by POI id. The fetcher downloads the full remote place list and picks the entry
     * whose linkedPoiId matches. With disableCache, every read goes to fetchByPoiId. Because the
     * writer does nothing, the value readers see always comes from the database.
     */
    private val favoritePoi = StoreBuilder.from(
        fetcher = Fetcher.of { poiId: String ->
            if (canUseRemoteFavorites()) {
                remoteDataSource.getFavoritePlaces()
                    .parse()
                    .getOrNull()
                    ?.firstOrNull { it.linkedPoiId == poiId }!!
            } else {
                throw NoDataException()
            }
        },
        sourceOfTruth = SourceOfTruth.of(
            reader = { poiId ->
                localDataSource.favoritePlaceDao().fetchByPoiId(poiId)
            },
            // Fetched places are not written back for single POI lookups
            writer = { _: String, _: FavoritePlace -> },
            delete = null,
            deleteAll = null
        )
    ).disableCache().build()

    /**
     * Store for the full schedule list. The writer calls deleteAll before insertAll, so schedules
     * that are missing from the remote list also disappear locally. The deleteAll hook clears the
     * table when the store clears all keys.
     */
    private val schedules = StoreBuilder.from(
        fetcher = Fetcher.of { _: Unit ->
            if (canUseRemoteFavorites()) {
                remoteDataSource.getFavoriteSchedules()
                    .parse()
                    .getOrNull()!!
            } else {
                throw NoDataException()
            }
        },
        sourceOfTruth = SourceOfTruth.of(
            reader = { localDataSource.favoriteScheduleDao().fetchAllFlow() as Flow<List<IFavoriteSchedule<Any>>> },
            writer = { _: Unit, localSchedules: List<FavoriteSchedule> ->
                localDataSource.favoriteScheduleDao().deleteAll()
                localDataSource.favoriteScheduleDao().insertAll(localSchedules)
            },
            delete = null,
            deleteAll = {
                localDataSource.favoriteScheduleDao().deleteAll()
            }
        )
    ).build()

    // Remote favorites need a connected user and either a pending sync after update or no sync needed
    suspend fun canUseRemoteFavorites(editFavorite: Boolean = false): Boolean {
        // A missing key reads as false. In that case remote use also requires isSyncNeeded() to be
        // false.
        val shouldSyncAfterUpdatePref = prefs.getBoolean("FavoritesShouldSyncAfterUpdatePref", false)
        // Example: with a connected user, the flag false and isSyncNeeded() true, the result is
        // false. If the flag is true, evaluation goes on to useRemote.
        return if (tokenRepository.hasConnectedUser() &&
            (shouldSyncAfterUpdatePref || !isSyncNeeded())
        ) {
            // Here the bare canUseRemoteFavorites is the constructor Boolean, not this method.
            // useRemote receives editFavorite, so write paths can be judged apart from reads.
            useRemote(editFavorite) && canUseRemoteFavorites
        } else {
            false
        }
    }

    @Deprecated("Use suspend fun addFavoritePlaceAsync instead")
    override fun addFavoritePlace(request: FavoritePlaceRequest): LiveData<Resource<IFavoritePlace<Nothing>>> {
        // Online, the remote add runs and the returned body is inserted locally. Offline, a
        // duplicate yields a 409 error resource; otherwise the place is put first and null means
        // nothing is emitted. With no loadDbBlock, the LiveData emits only error cases.
        return createFavoriteLiveData<IFavoritePlace<*>, FavoritePlace>(
            requestBlock = { remoteDataSource.addFavoritePlace(request) },
            responseBlock = { localDataSource.favoritePlaceDao().insert(it) },
            offlineBlock = {
                if (existingFavorite(request)) {
                    Resource.error(ISApiError(409, "", "Favorite already exists"), null)
                } else {
                    addFavoriteAtFirstOrder(request)
                    null
                }
            },
            editFavorite = true
        ) as LiveData<Resource<IFavoritePlace<Nothing>>>
    }

    override suspend fun addFavoritePlaceAsync(request: FavoritePlaceRequest): Result<IFavoritePlace<*>> {
        // Unlike the LiveData version, the duplicate check runs before the remote or offline
        // branch, so duplicates are rejected in both modes with code 409.
        return withFavoriteContext(Dispatchers.IO) {
            if (existingFavorite(request)) {
                Result.Error(Exception("Favorite already exists"), 409)
            } else if (!canUseRemoteFavorites(true)) {
                addFavoriteAtFirstOrder(request)
                Result.Success(request.toFavoritePlace(request.id))
            } else {
                val response = remoteDataSource.addFavoritePlace(request)
                if (response.isSuccessful) {
                    localDataSource.favoritePlaceDao().insert(response.body())
                    // The success value is rebuilt from the request, not taken from the response
                    // body.
                    Result.Success(request.toFavoritePlace(request.id))
                } else {
                    Result.Error(Exception())
                }
            }
        }
    }

    /**
     * Puts a new place at the top and renumbers the rest. Example: existing ids [a, b] and new id
     * n give [n, a, b]. Orders become 0, 1 and 2, and they are sent remotely when allowed.
     * fetchAll runs before the insert, so n appears only once in the list. A place id that already
     * keys a favourite (home and work at one place, a favourite pointed at another place since)
     * gives the new one a key of its own, so that the insert replaces none.
     */
    private suspend fun addFavoriteAtFirstOrder(request: FavoritePlaceRequest) {
        val favIds = localDataSource.favoritePlaceDao().fetchAll().map { it.favoriteId }
            .toMutableList()
        val favoriteId = request.id.takeIf { localDataSource.favoritePlaceDao().exists(it) == 0 } ?: UUID.randomUUID().toString()
        favIds.add(0, favoriteId)
        // This is set before toFavoritePlace is called, so the conversion sees order 0.
        request.order = 0
        localDataSource.favoritePlaceDao().insert(request.toFavoritePlace(favoriteId))
        updateFavoritePlaceOrderAsync(favIds)
    }

    /**
     * A place counts as a duplicate when the matching DAO count is above zero.
     */
    private fun existingFavorite(request: FavoritePlaceRequest): Boolean {
        val count = when (request.picto) {
            // HOME and WORK are matched by label or icon, which allows at most one of each. Every
            // other icon is matched by hasSamePoi on the request id.
            FavoritePlace.Icon.HOME, FavoritePlace.Icon.WORK -> localDataSource.favoritePlaceDao().countPlacesWithSameNameOrIcon(
                request.label,
                request.picto.toString()
            )
            else -> localDataSource.favoritePlaceDao().hasSamePoi(request.id)
        }
        return count > 0
    }

    override fun getFavoritePlaces(): Store<Unit, List<IFavoritePlace<Any>>> =
        favoritePlaces

    override fun getFavoritePoi(): Store<String, FavoritePlace> =
        favoritePoi

    override suspend fun favoriteStarPlacesCount(): Int {
        return localDataSource.favoritePlaceDao().countStarFavorites()
    }

    /**
     * Online, the remote list replaces the table through deleteAll followed by insertAll. In both
     * modes, the LiveData then mirrors fetchAllLive, so callers always end up with database rows.
     * A failed request emits an error before the database content.
     */
    @Deprecated("Use the flow version")
    override fun getFavoritePlacesLegacy(): LiveData<Resource<List<IFavoritePlace<Nothing>>>> = createFavoriteLiveData(
        requestBlock = {
            remoteDataSource.getFavoritePlaces()
        },
        responseBlock = { localFavorites ->
            localDataSource.favoritePlaceDao().deleteAll()
            localDataSource.favoritePlaceDao().insertAll(localFavorites)
        },
        loadDbBlock = { localDataSource.favoritePlaceDao().fetchAllLive() }
    ) as LiveData<Resource<List<IFavoritePlace<Nothing>>>>

    /**
     * Only loadDbBlock is given, so there is no remote call. The LiveData mirrors the row for
     * favoriteId, wrapped as success.
     */
    @Deprecated("Use the flow version")
    override fun getFavoritePlace(favoriteId: String): LiveData<Resource<IFavoritePlace<Nothing>>> =
        createFavoriteLiveData<FavoritePlace, Any>(
            loadDbBlock = { localDataSource.favoritePlaceDao().fetchByIdLive(favoriteId) }
        ) as LiveData<Resource<IFavoritePlace<Nothing>>>

    @Deprecated("Use the flow version")
    override fun getFavPlaces(): List<FavoritePlace> = localDataSource.favoritePlaceDao().fetchAll()

    /**
     * The local update runs inside requestBlock before the remote call, so the local change stays
     * even if the remote call fails. The row is then emitted from the database.
     */
    @Deprecated("Use the async version")
    override fun updateFavoritePlace(
        id: String,
        request: FavoritePlaceRequest
    ): LiveData<Resource<IFavoritePlace<Nothing>>> = createFavoriteLiveData(
        requestBlock = {
            localDataSource.favoritePlaceDao().update(request.toFavoritePlace(id))
            remoteDataSource.updateFavoritePlace(id, request)
        },
        offlineBlock = {
            localDataSource.favoritePlaceDao().update(request.toFavoritePlace(id))
            null
        },
        loadDbBlock = { localDataSource.favoritePlaceDao().fetchByIdLive(id) },
        editFavorite = true
    ) as LiveData<Resource<IFavoritePlace<Nothing>>>

    override suspend fun updateFavoritePlaceAsync(
        id: String,
        request: FavoritePlaceRequest
    ): Result<Unit> = withFavoriteContext(Dispatchers.IO) {
        // Any Throwable becomes Result.Error. That includes DAO failures and the parsed remote
        // error thrown below. The local update made first is not rolled back.
        try {
            localDataSource.favoritePlaceDao().update(request.toFavoritePlace(id))
            if (canUseRemoteFavorites(true)) {
                val response = remoteDataSource.updateFavoritePlace(id, request)
                if (response.isSuccessful) {
                    Result.Success(Unit)
                } else {
                    throw response.parseError().exception
                }
            } else {
                Result.Success(Unit)
            }
        } catch (e: Throwable) {
            Result.Error(e)
        }
    }

    /**
     * Moves one place by direction steps. Example: ids [a, b, c], id c and direction -1 give
     * currentIndex 2 and targetIndex 1, so the result is [a, c, b]. An unknown id or an
     * out-of-range target returns success without changing anything.
     */
    override suspend fun updateFavoritePlaceOrderAsync(id: String, direction: Int): Result<Unit> =
        withFavoriteContext(Dispatchers.IO) {
            val favIds = localDataSource.favoritePlaceDao().fetchAll().map { it.favoriteId }.toMutableList()
            val currentIndex = favIds.indexOf(id)
            val targetIndex = currentIndex + direction
            if (currentIndex == -1 || targetIndex !in favIds.indices) {
                Result.Success(Unit)
            } else {
                // removeAt runs first and the list shrinks by one, but add still accepts any
                // original index. Example: [a, b, c] with a and +2 gives [b, c] and then [b, c,
                // a].
                favIds.add(targetIndex, favIds.removeAt(currentIndex))
                val response = updateFavoritePlaceOrderAsync(favIds)
                if (response.isSuccessful) {
                    Result.Success(Unit)
                } else {
                    Result.Error(response.parseError().exception)
                }
            }
        }

    /**
     * Writes index positions as the order for each id, in list order, and collects the same pairs
     * into the request. The request is sent only when remote use is allowed.
     */
    private suspend fun updateFavoritePlaceOrderAsync(favIds: List<String>): Response<Unit> {
        val places = FavoriteUpdateRequest(places = ArrayList())
        localDataSource.favoritePlaceDao().let { dao ->
            favIds.forEachIndexed { index, favId ->
                dao.updateOrder(favId, index)
                places.places?.add(FavoriteUpdateRequest.FavoritePlaces(favId, index))
            }
        }

        return if (canUseRemoteFavorites(true)) {
            remoteDataSource.updateFavoriteOrder(places)
        } else {
            // This synthetic 200 response makes isSuccessful true for callers when the change was
            // only local.
            Response.success(Unit)!!
        }
    }

    /**
     * The LiveData form of the same reordering. Local orders are written inside requestBlock
     * before the remote call. With no loadDbBlock, only a failed response is emitted.
     */
    override fun updateFavoritePlaceOrder(favIds: List<String>): LiveData<Resource<Void>> =
        createFavoriteLiveData(
            requestBlock = {
                val places = FavoriteUpdateRequest(places = ArrayList())
                localDataSource.favoritePlaceDao().let { dao ->
                    favIds.forEachIndexed { index, favId ->
                        dao.updateOrder(favId, index)
                        places.places?.add(FavoriteUpdateRequest.FavoritePlaces(favId, index))
                    }
                }
                remoteDataSource.updateFavoriteOrder(places)
            },
            offlineBlock = {
                localDataSource.favoritePlaceDao().let { dao ->
                    favIds.forEachIndexed { index, favId ->
                        dao.updateOrder(favId, index)
                    }
                }
                null
            },
            editFavorite = true
        )

    /**
     * The remote response is not inspected, so the local row is removed in every case.
     */
    override suspend fun removeFavoritePlace(favoriteId: String) {
        withFavoriteContext(Dispatchers.IO) {
            if (canUseRemoteFavorites(true)) {
                remoteDataSource.deleteFavoritePlace(favoriteId)
            }
            val favoriteToDelete = localDataSource.favoritePlaceDao().fetchById(favoriteId)
            // The order is read before deleteById because the row is gone afterwards.
            // reorderAfterDeletion then closes the gap. If the row is missing, no reordering
            // happens.
            val oldFavoriteOrder = favoriteToDelete?.order
            localDataSource.favoritePlaceDao().deleteById(favoriteId)
            oldFavoriteOrder?.let { localDataSource.favoritePlaceDao().reorderAfterDeletion(it) }
        }
    }

    /**
     * Online, the local row is removed only after a successful response with a body. Unlike
     * removeFavoritePlace, it does not reorder the remaining places.
     */
    @Deprecated("use suspended version")
    override fun deleteFavoritePlace(favoriteId: String): LiveData<Resource<Void>> =
        createFavoriteLiveData<IFavoritePlace<*>, Unit>(
            requestBlock = { remoteDataSource.deleteFavoritePlace(favoriteId) },
            responseBlock = { localDataSource.favoritePlaceDao().deleteById(favoriteId) },
            offlineBlock = {
                localDataSource.favoritePlaceDao().deleteById(favoriteId)
                null
            },
            editFavorite = true
        ) as LiveData<Resource<Void>>

    /**
     * Runs synchronously on the caller's thread and never touches the remote source.
     */
    override fun deleteAllFavoritePlaces() {
        localDataSource.favoritePlaceDao().deleteAll()
    }

    /**
     * Same pattern as the legacy place list: a remote list replaces the table, then the LiveData
     * mirrors every database line.
     */
    override fun getFavoriteLines(): LiveData<Resource<List<IFavoriteLine<Nothing>>>> =
        createFavoriteLiveData(
            requestBlock = {
                remoteDataSource.getFavoriteLines()
            },
            responseBlock = { localFavoriteLines ->
                localDataSource.favoriteLineDao().deleteAll()
                localDataSource.favoriteLineDao().insertAll(localFavoriteLines)
            },
            loadDbBlock = { localDataSource.favoriteLineDao().fetchAllLive() }
        ) as LiveData<Resource<List<IFavoriteLine<Nothing>>>>

    /**
     * Offline, every existing line moves down by one in fetchAll order before the new line is
     * inserted. Example: [x, y] become orders 1 and 2. Online, the server body is inserted and no
     * renumbering happens.
     */
    override fun addFavoriteLine(request: FavoriteLineRequest<ISLine>): LiveData<Resource<IFavoriteLine<Nothing>>> =
        createFavoriteLiveData<IFavoriteLine<*>, FavoriteLine>(
            requestBlock = { remoteDataSource.addFavoriteLine(request) },
            responseBlock = { localDataSource.favoriteLineDao().insert(it) },
            offlineBlock = {
                localDataSource.favoriteLineDao().let { dao ->
                    dao.fetchAll().forEachIndexed { index, favoriteLine -> dao.updateOrderValue(favoriteLine.favoriteId, index + 1) }
                    dao.insert(request.toFavoriteLine(0))
                }
                null
            },
            editFavorite = true
        ) as LiveData<Resource<IFavoriteLine<Nothing>>>

    /**
     * There is no duplicate check here. Every non-successful remote response maps to a 409 error.
     */
    override suspend fun addFavoriteLineAsync(request: FavoriteLineRequest<ISLine>): Result<IFavoriteLine<*>> =
        withFavoriteContext(Dispatchers.IO) {
            if (!canUseRemoteFavorites(true)) {
                localDataSource.favoriteLineDao().let { dao ->
                    dao.fetchAll().forEachIndexed { index, favoriteLine -> dao.updateOrderValue(favoriteLine.favoriteId, index + 1) }
                    dao.insert(request.toFavoriteLine(0))
                }
                Result.Success(request.toFavoriteLine(favoriteId = request.id))
            } else {
                val response = remoteDataSource.addFavoriteLine(request)
                if (response.isSuccessful) {
                    localDataSource.favoriteLineDao().insert(response.body())
                    Result.Success(request.toFavoriteLine(favoriteId = request.id))
                } else {
                    Result.Error(Exception("Favorite already exists"), 409)
                }
            }
        }

    /**
     * Writes line orders as index positions, then sends them remotely, or writes them locally only
     * when offline.
     */
    override fun updateFavoriteLine(favIds: List<String>): LiveData<Resource<Void>> =
        createFavoriteLiveData(
            requestBlock = {
                val lines = FavoriteUpdateRequest(lines = ArrayList())
                localDataSource.favoriteLineDao().let { dao ->
                    favIds.forEachIndexed { index, favoriteId ->
                        dao.updateOrder(favoriteId, index)
                        lines.lines?.add(FavoriteUpdateRequest.FavoriteLines(favoriteId, index))
                    }
                }
                remoteDataSource.updateFavoriteOrder(lines)
            },
            offlineBlock = {
                localDataSource.favoriteLineDao().let { dao ->
                    favIds.forEachIndexed { index, line ->
                        dao.updateOrder(line, index)
                    }
                }
                null
            },
            editFavorite = true
        )

    /**
     * Online, the line is deleted locally only after a successful response with a body. A failed
     * response emits an error and keeps the row.
     */
    override fun deleteFavoriteLine(id: String): LiveData<Resource<Void>> =
        createFavoriteLiveData<IFavoriteLine<*>, Unit>(
            requestBlock = { remoteDataSource.deleteFavoriteLine(id) },
            responseBlock = { localDataSource.favoriteLineDao().deleteById(id) },
            offlineBlock = {
                localDataSource.favoriteLineDao().deleteById(id)
                null
            },
            editFavorite = true
        ) as LiveData<Resource<Void>>

    override suspend fun deleteFavoriteLineAsync(id: String): Result<Unit> =
        withFavoriteContext(Dispatchers.IO) {
            if (canUseRemoteFavorites(true)) {
                val response = remoteDataSource.deleteFavoriteLine(id)
                if (!response.isSuccessful) return@withFavoriteContext Result.Error(Exception(response.message()), response.code())
            }
            localDataSource.favoriteLineDao().deleteById(id)
            Result.Success(Unit)
        }

    override suspend fun deleteAllFavoriteLines() {
        localDataSource.favoriteLineDao().deleteAll()
    }

    override fun getSchedules(): Store<Unit, List<IFavoriteSchedule<Any>>> = schedules

    /**
     * Same pattern as the legacy place list, applied to schedules.
     */
    @Deprecated("Use the flow version")
    override fun getFavoriteSchedules(): LiveData<Resource<List<IFavoriteSchedule<Nothing>>>> =
        createFavoriteLiveData(
            requestBlock = {
                remoteDataSource.getFavoriteSchedules()
            },
            responseBlock = { localSchedules ->
                localDataSource.favoriteScheduleDao().deleteAll()
                localDataSource.favoriteScheduleDao().insertAll(localSchedules)
            },
            loadDbBlock = { localDataSource.favoriteScheduleDao().fetchAllLive() }
        ) as LiveData<Resource<List<IFavoriteSchedule<Nothing>>>>

    override suspend fun getFavoriteSchedulesAsync(): List<IFavoriteSchedule<ISSchedule>> =
        withFavoriteContext(Dispatchers.IO) {
            localDataSource.favoriteScheduleDao().fetchAll()
        }

    /**
     * Any Throwable from fetchAll wipes the whole schedule table and returns an empty list, so a
     * read failure never reaches the caller.
     */
    override fun getFavSchedules(): List<FavoriteSchedule> {
        return try {
            localDataSource.favoriteScheduleDao().fetchAll()
        } catch (t: Throwable) {
            localDataSource.favoriteScheduleDao().deleteAll()
            ArrayList()
        }
    }

    /**
     * Offline, existing schedules move down by one before the new one is inserted. The LiveData
     * then follows the row for favoriteId. distinctUntilChanged drops consecutive resources that
     * compare as equal.
     */
    override fun addFavoriteSchedule(favoriteSchedule: IFavoriteSchedule<*>): LiveData<Resource<IFavoriteSchedule<Nothing>>> =
        createFavoriteLiveData<FavoriteSchedule, FavoriteSchedule>(
            requestBlock = { remoteDataSource.addFavoriteSchedule(favoriteSchedule) },
            responseBlock = { schedule -> localDataSource.favoriteScheduleDao().insert(schedule) },
            offlineBlock = {
                localDataSource.favoriteScheduleDao().let { dao ->
                    dao.fetchAll().forEachIndexed { index, existingSchedule -> dao.updateOrderValue(existingSchedule.favoriteId, index + 1) }
                    dao.insert(favoriteSchedule.toFavoriteSchedule(0))
                }
                null
            },
            loadDbBlock = {
                localDataSource.favoriteScheduleDao().fetchByIdLive(favoriteSchedule.favoriteId)
            },
            editFavorite = true
        ).distinctUntilChanged() as LiveData<Resource<IFavoriteSchedule<Nothing>>>

    /**
     * Deletes either remotely or locally, never both. canUseRemoteFavorites is called without
     * editFavorite here, so useRemote receives false.
     */
    override suspend fun deleteSchedule(favoriteId: String) = withFavoriteContext(Dispatchers.IO) {
        if (canUseRemoteFavorites()) {
            remoteDataSource.deleteFavoriteSchedule(favoriteId)
        } else {
            localDataSource.favoriteScheduleDao().deleteById(favoriteId)
        }
    }

    /**
     * Online, the row is removed locally only after a successful response with a body. Offline, it
     * is removed directly.
     */
    @Deprecated("Use the suspend version")
    override fun deleteFavoriteSchedule(favoriteId: String): LiveData<Resource<Void>> =
        createFavoriteLiveData<IFavoriteSchedule<*>, Unit>(
            requestBlock = { remoteDataSource.deleteFavoriteSchedule(favoriteId) },
            responseBlock = { localDataSource.favoriteScheduleDao().deleteById(favoriteId) },
            offlineBlock = {
                localDataSource.favoriteScheduleDao().deleteById(favoriteId)
                null
            },
            editFavorite = true
        ) as LiveData<Resource<Void>>

    override fun deleteAllFavoriteSchedules() {
        localDataSource.favoriteScheduleDao().deleteAll()
    }

    /**
     * Writes schedule orders as index positions locally, then sends them, or keeps them local only
     * when offline.
     */
    override fun updateFavoriteSchedule(favIds: List<String>): LiveData<Resource<Void>> =
        createFavoriteLiveData(
            requestBlock = {
                val schedules = FavoriteUpdateRequest(schedules = ArrayList())
                localDataSource.favoriteScheduleDao().let { dao ->
                    favIds.forEachIndexed { index, favoriteId ->
                        dao.updateOrder(favoriteId, index)
                        schedules.schedules?.add(FavoriteUpdateRequest.FavoriteSchedules(favoriteId, index))
                    }
                }
                remoteDataSource.updateFavoriteOrder(schedules)
            },
            offlineBlock = {
                localDataSource.favoriteScheduleDao().let { dao ->
                    favIds.forEachIndexed { index, line ->
                        dao.updateOrder(line, index)
                    }
                }
                null
            },
            editFavorite = true
        )

    override fun getFavLines(): List<FavoriteLine> = localDataSource.favoriteLineDao().fetchAll()

    private fun <I, T> createFavoriteLiveData(
        requestBlock: (suspend () -> Response<T>)? = null,
        responseBlock: ((T) -> Unit)? = null,
        offlineBlock: (suspend () -> Resource<I>?)? = null,
        loadDbBlock: (() -> LiveData<I>?)? = null,
        editFavorite: Boolean = false
    ): LiveData<Resource<I>> =
        liveData(context = Dispatchers.IO, timeoutInMs = 10 * 1000) {
            // Remote call when allowed, local-only fallback otherwise, then expose the database content
            if (requestBlock != null && canUseRemoteFavorites(editFavorite)) {
                // The request runs on the builder's IO dispatcher.
                val response = requestBlock()
                if (response.isSuccessful) {
                    // A successful response with a null body skips responseBlock and emits
                    // nothing.
                    response.body()?.let { responseBlock?.invoke(it) }
                } else {
                    // Only the HTTP code and message are carried. Database content still follows
                    // when loadDbBlock is given.
                    emit(Resource.error(ISApiError(response.code(), "", response.message()), null))
                }
            } else {
                // This branch also runs when no requestBlock is given. A null result emits
                // nothing, which is how most offline blocks report success.
                offlineBlock?.invoke()?.let { emit(it) }
            }
            // Each database value is wrapped as success. A null source means nothing more is
            // emitted.
            loadDbBlock?.invoke()?.let { source ->
                emitSource(source.map { Resource.success(it) })
            }
        }

    /**
     * Runs block in the given context with a CoroutineScope receiver and returns its result.
     */
    private suspend fun <T> withFavoriteContext(
        context: CoroutineContext,
        block: suspend CoroutineScope.() -> T
    ): T = withContext(context) {
        block()
    }

    /**
     * Mutates the caller's entity in place and then writes it to the database. There is no remote
     * call.
     */
    override fun updateFavoritePlace(favoritePlace: FavoritePlace, newPlace: ISPlace) {
        Timber.d("UPDATE FAV PLACE ${newPlace.id}")
        favoritePlace.data.type = newPlace.type
        favoritePlace.data.id = newPlace.id
        favoritePlace.data.name = newPlace.name
        favoritePlace.data.lat = newPlace.lat
        favoritePlace.data.lon = newPlace.lon
        localDataSource.favoritePlaceDao().update(favoritePlace)
    }

    /**
     * Only the stopArea id, name and coordinates are copied. The place type is not copied, unlike
     * updateFavoritePlace. The entity is changed in place, then saved locally.
     */
    override fun updateFavoriteSchedule(
        favoriteSchedule: FavoriteSchedule,
        newPlace: ISPlace
    ) {
        Timber.d("UPDATE FAV SCHEDULE ${newPlace.id}")
        favoriteSchedule.stopArea.id = newPlace.id
        favoriteSchedule.stopArea.name = newPlace.name
        favoriteSchedule.stopArea.lat = newPlace.lat
        favoriteSchedule.stopArea.lon = newPlace.lon
        localDataSource.favoriteScheduleDao().update(favoriteSchedule)
    }
}
