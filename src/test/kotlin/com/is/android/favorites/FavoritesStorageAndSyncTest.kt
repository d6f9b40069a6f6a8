/*
 * Wires DefaultFavoriteRepository and DefaultFavoriteSyncDelegate to one in-memory Room database,
 * one preferences file and one FavoriteRemoteDataSource on the StubServer. Token and alerting
 * objects give fixed answers. The first two tests read the outcome both from the Room DAO and from
 * the server's own list through the remote source, so local storage and the account are checked
 * separately. The last test only parses one account entry through the app's JSON converter.
 */
package com.`is`.android.favorites

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.instantbase.alerting.AlertingManagerInterop
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.token.AppToken
import com.calberio.model.core.data.token.UserToken
import com.calberio.repository.StubServer
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.dropbox.android.external.store4.fresh
import com.`is`.android.favorites.domain.ISAddress
import com.`is`.android.favorites.domain.ISPlace
import com.`is`.android.favorites.repository.DefaultFavoriteRepository
import com.`is`.android.favorites.repository.DefaultFavoriteSyncDelegate
import com.`is`.android.favorites.repository.local.db.FavoritesDatabase
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.remote.FavoriteRemoteDataSource
import com.`is`.android.favorites.repository.remote.FavoritesService
import com.`is`.android.favorites.repository.remote.api.request.FavoritePlaceRequest
import com.`is`.android.favorites.repository.remote.api.request.sync.FavoriteSyncPreferences
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Favourite places kept in Room while the account is not synced (a duplicate is refused),
 * then merged into the signed-in account of the stub server, after which a new place goes to the
 * server first and the Store reads the account's list.
 */
@RunWith(RobolectricTestRunner::class)
class FavoritesStorageAndSyncTest {

    private val server = StubServer()
    private lateinit var db: FavoritesDatabase

    /**
     * Both stores always fetch a token, so the repository and sync delegate see a signed-in user
     * with an app token.
     */
    private val signedIn = object : TokenRepository {
        override val userToken: Store<String, Option<UserToken>> = StoreBuilder.from(
            Fetcher.of { _: String -> Option.Some(UserToken("access", "Bearer", "refresh")) as Option<UserToken> }
        ).build()
        override val publicToken: Store<Unit, AppToken> = StoreBuilder.from(
            Fetcher.of { _: Unit -> AppToken("public", "Bearer") }
        ).build()
    }

    /**
     * Subscriber creation always succeeds with a fixed id, so the sync does not fail at this step.
     */
    private val alerting = object : AlertingManagerInterop {
        override suspend fun createSubscriber(): Result<String> = Result.Success("subscriber")
    }

    @After
    fun stop() {
        server.close()
        // The JSON parsing test never calls connect, so db may be unset when this runs.
        if (::db.isInitialized) db.close()
    }

    private fun place(id: String, type: ISPlace.Type, icon: FavoritePlace.Icon, name: String, lat: Double, lon: Double) =
        FavoritePlaceRequest().apply {
            setId(id)
            setType(type)
            setPicto(icon)
            setLabel(name)
            setAddress(ISAddress().apply { setName(name); setLat(lat); setLon(lon); setCity("Valmont") })
        }

    /** The repository on an in-memory database and the stub's account, with its sync and remote source. */
    private fun connect(): Triple<DefaultFavoriteRepository, DefaultFavoriteSyncDelegate, FavoriteRemoteDataSource> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Being in memory, each test starts with an empty store; main-thread queries are allowed
        // because the test reads the DAO directly from its own thread.
        db = Room.inMemoryDatabaseBuilder(context, FavoritesDatabase::class.java).allowMainThreadQueries().build()
        // Every request carries Basic credentials of the stub's account, the account the places
        // are synced into.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder()
                .header("Authorization", Credentials.basic("alex.martin@valmont.example", "valmont2025")).build())
        }.build()
        // Retrofit requires the base URL to end with a slash, as this path does.
        val service = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .client(client).build().create(FavoritesService::class.java)
        val remote = FavoriteRemoteDataSource(service, 1)
        val prefs = context.getSharedPreferences("favorites-test", Context.MODE_PRIVATE)
        // The sync delegate shares the database, remote source, tokens and preferences with the
        // repository built next, so what the sync writes is what the repository later sees.
        val sync = DefaultFavoriteSyncDelegate(db, remote, signedIn, alerting, prefs)
        return Triple(DefaultFavoriteRepository(db, remote, signedIn, prefs, sync, true), sync, remote)
    }

    @Test
    fun placesStayLocalUntilSyncedThenGoToTheAccount() = runBlocking {
        val (repository, sync, remote) = connect()

        // Not synced yet: both places are kept on the device only, the newest first.
        assertTrue(repository.addFavoritePlaceAsync(place("SA01", ISPlace.Type.STOP_AREA, FavoritePlace.Icon.STAR, "Gare Centrale", 45.76, 4.84)).isSuccess)
        assertTrue(repository.addFavoritePlaceAsync(place("home", ISPlace.Type.ADDRESS, FavoritePlace.Icon.HOME, "Maison", 45.77, 4.83)).isSuccess)
        val duplicate = repository.addFavoritePlaceAsync(place("home2", ISPlace.Type.ADDRESS, FavoritePlace.Icon.HOME, "Autre maison", 45.70, 4.80))
        // The second HOME place is refused with code 409, while the first one stays stored.
        assertEquals(409, (duplicate as Result.Error).code)
        // Read straight from the DAO: the later addition, Maison, comes first.
        assertEquals(listOf("Maison", "Gare Centrale"), db.favoritePlaceDao().fetchAll().map { it.label })
        // The account on the server is still empty before the sync.
        assertEquals(0, remote.getFavoritePlaces().body()!!.size)

        // The sync merges them into the account; from then on the server is written first.
        assertTrue(sync.syncFavorites(FavoriteSyncPreferences(TripPlanner())).isSuccess)
        // After the sync this addition goes to the account, which lists it first, ahead of the two
        // merged places.
        assertTrue(repository.addFavoritePlaceAsync(place("SA05", ISPlace.Type.STOP_AREA, FavoritePlace.Icon.STAR, "Université", 45.753, 4.848)).isSuccess)

        val account = remote.getFavoritePlaces().body()!!
        assertEquals(listOf("Université", "Maison", "Gare Centrale"), account.map { it.label })
        // fresh bypasses the Store's cache and fetches, so the list compared is the account's, in
        // the same favoriteId order.
        val stored = repository.getFavoritePlaces().fresh(Unit)
        assertEquals(account.map { it.favoriteId }, stored.map { it.favoriteId })
        // The stop area place keeps its typed data: its stop area's name is read back, not only
        // its label.
        assertEquals("Gare Centrale", (stored.last() as FavoritePlace).data.stopArea.name)
    }

    /** Once synced, a place moved up the list (by its account id) goes up in the account too. */
    @Test
    fun aSyncedPlaceMovedUpGoesUpInTheAccount() = runBlocking {
        val (repository, sync, remote) = connect()
        repository.addFavoritePlaceAsync(place("SA01", ISPlace.Type.STOP_AREA, FavoritePlace.Icon.STAR, "Gare Centrale", 45.76, 4.84))
        repository.addFavoritePlaceAsync(place("home", ISPlace.Type.ADDRESS, FavoritePlace.Icon.HOME, "Maison", 45.77, 4.83))
        // Order after the sync: Maison, then Gare Centrale, the newest first.
        assertTrue(sync.syncFavorites(FavoriteSyncPreferences(TripPlanner())).isSuccess)

        val last = remote.getFavoritePlaces().body()!!.last()
        // Moving the last entry, Gare Centrale, by -1 swaps it with Maison, the one above it.
        assertTrue(repository.updateFavoritePlaceOrderAsync(last.favoriteId, -1).isSuccess)
        assertEquals(listOf("Gare Centrale", "Maison"), remote.getFavoritePlaces().body()!!.map { it.label })
    }

    /**
     * An account's place whose address comes before its label and whose icon this version does not
     * know is still read, under its own label and address.
     */
    @Test
    fun anAccountPlaceWithAnUnknownIconIsReadWithItsLabel() {
        // Parsed with the app's converter; address precedes label, and picto is BIKE, not among
        // the icons used above.
        val place = createJsonConverterFactory().fromJson(
            """{"favoriteId":"FP1","id":"A1","type":"ADDRESS","address":{"name":"1 rue des Lilas"},"label":"Gym","picto":"BIKE"}""",
            FavoritePlace::class.java
        )
        assertEquals("Gym", place.label)
        // addressName comes from the nested address object's name.
        assertEquals("1 rue des Lilas", place.addressName)
    }
}
