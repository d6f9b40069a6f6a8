/*
 * The cars of a car-sharing vehicle list when no MaaS module hands its own: for a station (opened
 * from a place, with or without its poi) the station read again with its cars and actions, the
 * brand's name as title and a header with the station's name and address; for the search form the
 * cars of the stations around the network's centre, within its extent, and a header with the date
 * of the search. The search's dates (start, end) are the form's date and none.
 */
package com.`is`.android.views.serveractionviews.carvehicledetail.list

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.calberio.core.feature.maas.CarVehicleDetailInterface
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.getOrNull
import com.calberio.maps.SphericalUtil
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.core.data.serveractionsviews.CarVehicleContext
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarStationItem
import com.calberio.model.core.data.serveractionsviews.carstationdetail.CarVehicleItem
import com.calberio.sdk.result.Event
import com.`is`.android.R
import com.`is`.android.domain.usecases.GetProximityCarStationCarVehiclesUseCase
import com.`is`.android.domain.usecases.GetProximityCarStationUseCase
import com.`is`.android.sharedextensions.toDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.text.DateFormat
import java.util.Date

/**
 * Serves the cars of a car-sharing list from the network. load starts one read in the scope it is
 * given: for a place context it reads the station by its id into station, and for the search form
 * it reads the cars around the network's position into list. getHeaderView builds the list's
 * header. For the form the header is built at once from the date it is given, and for a station it
 * is rebuilt from each station value. getHeaderView also keeps the parsed date, which
 * getHeaderDates returns, so a date only comes back after getHeaderView has run.
 */
class CarVehicleDetailDefault(
    private val args: CarVehicleContext,
    private val getProximityCarStationCarVehiclesUseCase: GetProximityCarStationCarVehiclesUseCase,
    private val getProximityCarStationUseCase: GetProximityCarStationUseCase,
    private val appNetworkManager: AppNetworkManager
) : CarVehicleDetailInterface {

    /**
     * Both place contexts look the brand up by id in the current network, so an unknown id gives
     * null, as the form does.
     */
    override val brandName: String?
        get() = when (args) {
            is CarVehicleContext.Place -> appNetworkManager.network.brands[args.brandId]?.name
            is CarVehicleContext.PlacePoi -> appNetworkManager.network.brands[args.brandId]?.name
            CarVehicleContext.Form -> null
        }

    private val _station = MutableLiveData<CarStationItem>()
    override val station: LiveData<CarStationItem> = _station

    private val _list = MutableLiveData<List<CarVehicleItem>>()
    override val list: LiveData<List<CarVehicleItem>> = _list

    /**
     * Set only by getHeaderView; it stays null until then, and also when the given date is null or
     * fails to parse.
     */
    private var searchDate: Date? = null

    /**
     * Each call launches a new read, and the when covers each context with no else branch.
     */
    override fun load(scope: CoroutineScope) {
        scope.launch {
            when (args) {
                is CarVehicleContext.Place -> readStation(args.placeItemId)
                is CarVehicleContext.PlacePoi -> readStation(args.placeItemId)
                CarVehicleContext.Form -> {
                    val network = appNetworkManager.network
                    // The extent is the distance between the bounds' south-west and north-east
                    // corners, cut to an Int.
                    val extent = SphericalUtil.computeDistanceBetween(network.bounds.southwest, network.bounds.northeast).toInt()
                    // coerceAtLeast(1) keeps the distance at 1 or more, so bounds shrunk to a
                    // single point still send 1. A failed read shows an empty list rather than an
                    // error.
                    _list.value = getProximityCarStationCarVehiclesUseCase(network.position, extent.coerceAtLeast(1)).getOrNull().orEmpty()
                }
            }
        }
    }

    /**
     * On success the station is published, and its vehicles are the ones the list shows. On
     * failure station stays unset and list is emptied instead.
     */
    private suspend fun readStation(stationId: String) {
        when (val result = getProximityCarStationUseCase(stationId)) {
            is Result.Success -> _station.value = result.data
            is Result.Error -> _list.value = emptyList()
        }
    }

    override fun getHeaderView(inflater: LayoutInflater, scope: CoroutineScope, callContext: String?, date: String?): LiveData<Event<View>> {
        // If toDate throws, runCatching turns that into a null date instead of a crash.
        searchDate = date?.let { runCatching { it.toDate() }.getOrNull() }
        fun header(title: String, subtitle: String?): Event<View> {
            val view = inflater.inflate(R.layout.actionviews_list_header, null, false)
            view.findViewById<TextView>(R.id.header_title).text = title
            view.findViewById<TextView>(R.id.header_subtitle).apply {
                text = subtitle
                // A null or blank subtitle hides its line, so the title stands alone.
                visibility = if (subtitle.isNullOrBlank()) View.GONE else View.VISIBLE
            }
            return Event(view)
        }
        // For the form the header is emitted once. For a station a header is built per station
        // value, so none appears until a read succeeds.
        return if (args == CarVehicleContext.Form) {
            MutableLiveData(
                header(
                    inflater.context.getString(R.string.actionviews_car_search_header),
                    searchDate?.let { DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(it) }
                )
            )
        } else {
            station.map { header(it.name, it.address) }
        }
    }

    /**
     * The end date is always null; the start is whatever the last getHeaderView call kept.
     */
    override suspend fun getHeaderDates(): Result<Pair<Date?, Date?>> = Result.Success(searchDate to null)
}
