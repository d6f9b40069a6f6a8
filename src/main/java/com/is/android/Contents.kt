/*
 * Keeps one process-wide object that holds domain managers, Retrofit services and mutable trip and
 * location state shared by its callers. get() creates it on first use, and init() replaces it,
 * which drops all state held by the old object. Setting location updates currentPlace in place and
 * recomputes whether the position lies inside the current network's bounds. The legacy services
 * are built lazily from the user server address, on a client derived from the Koin OkHttpClient,
 * with an interceptor that adds the user's position to every request.
 */
package com.`is`.android

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.location.Location
import android.util.SparseArray
import androidx.core.util.Pair
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.instantbase.model.Place
import com.calberio.instantbase.model.locations.BikePark
import com.calberio.instantbase.model.mapper.JsonMapper
import com.calberio.instantbase.model.responses.JourneysReponse
import com.calberio.instantbase.model.trip.TripParameter
import com.calberio.instantbase.model.trip.results.step.PrivateBikeStep
import com.calberio.instantbase.model.trip.results.step.TimelineStandInterface
import com.calberio.log.Timber
import com.calberio.maps.google.ext.toModel
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.core.util.safeProceed
import com.`is`.android.data.local.InstantDatabaseHelper
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.remote.InstantCoreV2Service
import com.`is`.android.data.remote.InstantService
import com.`is`.android.data.remote.UserService
import com.`is`.android.domain.disruptions.LinesDisruptionManager
import com.`is`.android.domain.network.location.airport.AirportManager
import com.`is`.android.domain.network.location.bikesharingstation.BikeSharingStationManager
import com.`is`.android.domain.network.location.carsharingstation.CarSharingStationManager
import com.`is`.android.domain.network.location.line.LineManager
import com.`is`.android.domain.network.location.parks.ParkManager
import com.`is`.android.domain.network.location.stop.StopAreaManager
import com.`is`.android.domain.poi.POIManager
import com.`is`.android.domain.trip.lastsearch.LastTripSearchManager
import com.`is`.android.domain.user.datasource.UserManager
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.tools.Tools
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.koin.android.ext.android.getKoin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import kotlin.jvm.JvmStatic

/**
 * Don't use this class anymore as it is deprecated
 * @see Parameters
 * @see POIManager
 * @see InstantDatabaseHelper
 * @see LinesDisruptionManager
 * @see AppNetworkManager
 *
 * Use Koin to inject domain managers
 */
@Deprecated("Never use this class again")
class Contents : KoinComponent {

    private val context by inject<Context>()
    private val defaultSharedPref by inject<SharedPreferences>()

    /**
     * The getter is synchronized on this instance, and the helper is built once, on first access,
     * from the injected context.
     */
    @get:Synchronized
    val database: InstantDatabaseHelper by lazy { InstantDatabaseHelper(context) }
    /**
     * The lazy managers are constructed and owned by this instance, while the injected ones below
     * are resolved from Koin's definitions on first access.
     */
    val parkManager: ParkManager by lazy { ParkManager() }
    val poiManager: POIManager by lazy { POIManager() }
    val bikeSharingStationManager: BikeSharingStationManager by lazy { BikeSharingStationManager() }
    val carSharingStationManager: CarSharingStationManager by lazy { CarSharingStationManager() }
    val airportManager: AirportManager by lazy { AirportManager() }
    val lineManager: LineManager by inject()
    val lastTripSearchManager: LastTripSearchManager by inject()
    val userManager: UserManager by inject()
    val linesDisruptionManager: LinesDisruptionManager by inject()
    val appNetworkManager: AppNetworkManager by inject()
    val fusedLocationClient: FusedLocationClient by inject()
    val instantCoreService: InstantCoreService by inject()
    val instantCoreV2Service: InstantCoreV2Service by inject()
    private val coreService: InstantCoreService by inject()
    /**
     * Built on first access from the injected location client and core service.
     */
    val stopAreaManager: StopAreaManager by lazy { StopAreaManager(fusedLocationClient, coreService) }

    /**
     * Mutable selections live as long as this instance, and a new instance from init() starts with
     * all of them null.
     */
    var bikePark: BikePark? = null
    var stand: TimelineStandInterface? = null
    var privateBikeStep: PrivateBikeStep? = null
    var tripParameters: TripParameter? = null
    var rideSharingJourneySelected: JourneysReponse? = null
    private var publicOauthToken: String? = null

    @Deprecated("")
    var location: Location? = null
        set(location) {
            // A null location is ignored, so the previous location and currentPlace stay as they
            // were.
            if (location == null) return
            if (field == null) {
                field = Location("NULL")
            }
            field = location
            // The current place is always labelled with the mypos string resource, whatever its
            // coordinates.
            val str = context.resources.getString(com.calberio.core.R.string.mypos)
            val currentLocation = Place().apply {
                lat = location.latitude
                lon = location.longitude
                name = str
            }
            // An existing currentPlace is changed in place rather than replaced, so code holding
            // that same Place object sees the new coordinates.
            if (currentPlace != null) {
                currentPlace!!.lat = currentLocation.lat
                currentPlace!!.lon = currentLocation.lon
                currentPlace!!.name = str
            } else {
                currentPlace = currentLocation
            }
            // Uses the network that appNetworkManager holds when the location is set, so the flag
            // changes only when a new location arrives.
            inBounds = network.bounds.contains(currentLocation.position.toModel())
        }

    var currentPlace: Place? = null
        private set
    private var inBounds = false

    @Deprecated("")
    fun setLegacyLocation(location: com.calberio.location.model.Location?) {
        // Only latitude, longitude, altitude, time, elapsedRealtimeNanos, accuracy and bearing are
        // copied, and a null argument becomes null, which the setter ignores.
        this.location = location?.run {
            Location("DEFAULT").apply {
                latitude = this@run.latitude
                longitude = this@run.longitude
                altitude = this@run.altitude
                time = this@run.time
                elapsedRealtimeNanos = this@run.elapsedRealtimeNanos
                accuracy = this@run.accuracy
                bearing = this@run.bearing
            }
        }
    }

    val network: AppNetwork get() = appNetworkManager.network


    @Deprecated("")
    fun inBounds(): Boolean {
        return inBounds
    }


    @Deprecated("")
    fun isLocationNewer(interval: Long): Boolean {
        val location = this.location
        // With an interval of 60000 ms, a fix timed 30 s ago gives true, one timed 90 s ago gives
        // false, and no location gives false.
        return location != null && System.currentTimeMillis() - location.time <= interval
    }

    init {
        // Runs when the object is built, before any lazy service reads the user server address
        // through Parameters.
        Parameters.init(context)
    }

    fun clearTripParameters() {
        tripParameters = null
        // Clearing the trip also empties every cached last trip, whatever its type.
        lastTrips.clear()
    }

    fun hasTrip() = tripParameters != null

    /**
     * Keyed by the type number, with at most one pair per type, so saving again under the same
     * type replaces the earlier pair.
     */
    private val lastTrips = SparseArray<Pair<TripParameter, JourneysReponse>>()
    fun saveLastTrip(type: Int, tripParameter: TripParameter, journey: JourneysReponse) {
        lastTrips.put(type, Pair<TripParameter, JourneysReponse>(tripParameter, journey))
    }

    fun getLastTrip(type: Int, tripParameter: TripParameter): JourneysReponse? {
        val p = lastTrips.get(type)
        // The cached journey comes back only when the stored parameter equals the one given, so a
        // different parameter or an empty slot gives null.
        if (p?.first != null && p.first == tripParameter) {
            return p.second
        }
        return null
    }

    @Deprecated("Access to instantService via Contents is deprecated")
    val instantService: InstantService by lazy {
        // Each base URL is the user server address followed by a path ending in a slash, which
        // Retrofit needs for relative endpoint paths.
        createWebService(Parameters.getUserServerAddress(context) + "InstantCore/v1/")
    }

    @Deprecated("Access to instantService2 via Contents is deprecated")
    val instantServicev2: InstantService by lazy {
        createWebService(Parameters.getUserServerAddress(context) + "InstantCore/v2/")
    }

    @Deprecated("Access to instantService3 via Contents is deprecated")
    val instantServicev3: InstantService by lazy {
        createWebService(Parameters.getUserServerAddress(context) + "InstantCore/v3/")
    }

    @Deprecated("Access to userService via Contents is deprecated")
    val userService: UserService by lazy {
        createWebService(Parameters.getUserServerAddress(context) + "InstantUser/v1/")
    }

    fun darkColor(): Int {
        val hsv = FloatArray(3)
        Color.colorToHSV(context.getCompatColor(com.calberio.design.R.color.networkPrimaryColor), hsv)
        // Only the brightness value is scaled: a value of 1.0 becomes 0.8 while hue and saturation
        // stay the same, giving a shade 20% darker.
        hsv[2] *= 0.8f
        return Color.HSVToColor(hsv)
    }

    private inline fun <reified T> createWebService(url: String): T {
        // Needs the injected Context to be the Application, and the flipper interceptor is added
        // only when Koin has one registered under that name.
        val builder = (context as Application).getKoin().get<OkHttpClient>().newBuilder().apply {
            addInterceptor(requestInterceptorInstantServices)
            (context as Application).getKoin().getOrNull<Interceptor>(qualifier = named("flipper"))?.let(::addInterceptor)
        }
        Timber.d("${T::class.java} --> $url")
        return Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(JacksonConverterFactory.create(JsonMapper.mapper()))
                .client(builder.build())
                .build()
                .create(T::class.java)
    }

    // Appends the user's position to every request as the "userlatlon" query parameter
    private val requestInterceptorInstantServices = Interceptor { chain ->
        val request = chain.request()
        // Tools.positionForWs() is called for every request, so each call carries the position
        // known at that moment.
        val url = request.url.newBuilder()
            .addQueryParameter("userlatlon", Tools.positionForWs())
            .build()

        chain.safeProceed(request.newBuilder().url(url).build())
    }


    enum class UserRole {
        DRIVER,
        PASSENGER
    }

    companion object {
        private var instance: Contents? = null

        /**
         * Synchronized on the companion, so concurrent first calls make only one instance.
         */
        @JvmStatic
        @Synchronized
        fun get(): Contents = instance ?: Contents().also { instance = it }

        @JvmStatic
        @Synchronized
        fun init() {
            // Just recreate the instance
            if (instance != null) {
                instance = null
            }
            // Always builds a new instance, so managers, cached trips and location state start
            // fresh, while references to the old instance still point at it.
            instance = Contents()
        }
    }
}
