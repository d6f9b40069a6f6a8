/*
 * Holds one line's disruptions as two lists of rows, current and future, along with the selected
 * tab, an optional social feed and the line's X account info, and exposes them all as LiveData.
 * Rows reach the two lists by one of two paths. fetchDisruptions streams the line from the
 * repository and splits the response. setDisruptions and setPrefetchedDisruptions take groups the
 * caller already has. A MediatorLiveData combines both lists with the selected tab and rebuilds
 * the visible list whenever any of the three changes. Every write goes through postValue, so
 * callers may write from any thread, but values read back right away may still be stale.
 */
package com.`is`.android.views.disruptions.linedisruptionsv2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dropbox.android.external.store4.StoreRequest
import com.calberio.core.domain.OpenBrowserUseCase
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.result.branch
import com.calberio.core.utilities.result.getOrNull
import com.calberio.instantbase.model.line.Line
import com.calberio.log.Timber
import com.calberio.model.core.data.transport.Disruption
import com.calberio.model.core.data.transport.LineMobilityFacility
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.transport.XLineInfos
import com.calberio.repository.core.data.line.LineRepository
import com.calberio.sdktagmanager.SDKTagManager
import com.`is`.android.domain.disruptions.LinesDisruption
import com.`is`.android.domain.disruptions.LinesDisruptionManager
import com.`is`.android.sharedextensions.onEachData
import com.`is`.android.sharedextensions.setNullIfBlank
import com.`is`.android.views.disruptions.linedisruptionsv2.adapterdelegates.LineDisruptionItem
import com.`is`.android.views.disruptions.linedisruptionsv2.domain.ExtractDisruptionsFromResponse
import com.`is`.android.views.disruptions.linedisruptionsv2.domain.MapDisruptionsToListItem

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LineDisruptionsViewModel(
    isTwitterFeedEnabled: Boolean,
    xLineInfos: XLineInfos?,
    val sdkTagManager: SDKTagManager,
    private val lineId: String?,
    private val linesDisruptionManager: LinesDisruptionManager,
    private val lineRepository: LineRepository,
    private val extractDisruptionsFromResponse: ExtractDisruptionsFromResponse,
    private val mapDisruptionsToListItem: MapDisruptionsToListItem,
    val openBrowserUseCase: OpenBrowserUseCase,
) : ViewModel() {
    /**
     * Keeps the running collection started by fetchDisruptions, so that a new fetch can cancel the
     * previous one and only one stream writes to the lists at a time.
     */
    private var disruptionFetchingJob: Job? = null

    /**
     * Only loadTwitterFeed fills this, and only when init started it; otherwise it never gets a
     * value.
     */
    private val _twitterFeed = MutableLiveData<Result<String>>()
    val twitterFeed: LiveData<Result<String>> = _twitterFeed

    /**
     * Each successful emission posts Success(Unit), and a failed one posts an Error carrying its
     * exception, so observers can stop a loading state either way.
     */
    private val _lineDisruptionsFetched = MutableLiveData<Result<Unit>>()
    val lineDisruptionsFetched: LiveData<Result<Unit>> = _lineDisruptionsFetched

    /**
     * Disruptions grouped by a period.
     */
    private val _futureDisruptions = MutableLiveData<List<LineDisruptionItem>>()

    /**
     * Current disruptions already mapped to list rows; the future counterpart above keeps its
     * period groups.
     */
    private val _currentDisruptions = MutableLiveData<List<LineDisruptionItem>>()

    /**
     * Starts on Current, so the mediator shows the current list (empty until filled) as soon as it
     * becomes active.
     */
    private val _activeDisruption = MutableLiveData(ActiveDisruption.Current)

    /**
     * Flat list of all future disruptions, regardless of periods.
     */
    private val _futureData = MutableLiveData<List<LinesDisruption>>()
    /**
     * Only fetchDisruptions updates this and currentData; the prefetched path leaves both
     * unchanged.
     */
    val futureData: LiveData<List<LinesDisruption>> = _futureData

    private val _currentData = MutableLiveData<List<LinesDisruption>>()
    val currentData: LiveData<List<LinesDisruption>> = _currentData

    /**
     * Seeded from the constructor; a fetch replaces it only when the fetched line carries its own
     * value.
     */
    private val _xLineInfos = MutableLiveData<XLineInfos>(xLineInfos)
    val xLineInfos: LiveData<XLineInfos> = _xLineInfos

    private val _lineDisruptions =
        object : MediatorLiveData<List<LineDisruptionItem>>() {
            // Each source passes in its fresh value and reads the other two from their current
            // values, so a change to any one of them recomputes the whole visible list.
            init {
                addSource(_futureDisruptions) { emitDisruptions(it, _currentDisruptions.value, _activeDisruption.value) }
                addSource(_currentDisruptions) { emitDisruptions(_futureDisruptions.value, it, _activeDisruption.value) }
                addSource(_activeDisruption) { emitDisruptions(_futureDisruptions.value, _currentDisruptions.value, it) }
            }

            // Picks the rows for the selected tab. Future with no rows gives a single Empty
            // placeholder, while Current with no rows gives an empty list. The Twitter and X tabs
            // get an empty list, presumably because their content is shown elsewhere.
            private fun emitDisruptions(
                futures: List<LineDisruptionItem>?,
                currents: List<LineDisruptionItem>?,
                activeDisruption: ActiveDisruption?,
            ) {
                val data =
                    when (activeDisruption) {
                        ActiveDisruption.Current -> currents.orEmpty()
                        ActiveDisruption.Future -> futures.orEmpty().ifEmpty { listOf(LineDisruptionItem.Empty) }
                        ActiveDisruption.Twitter, ActiveDisruption.X -> emptyList()
                        null -> emptyList()
                    }
                // Posts nothing only while the tab is null. With a tab set, even an empty list is
                // posted so that the previous tab's rows are cleared.
                activeDisruption?.let { postValue(data) }
            }
        }
    val lineDisruptions: LiveData<List<LineDisruptionItem>> = _lineDisruptions

    /**
     * Starts the feed at construction, at most once, and only for a known line with the feature
     * enabled.
     */
    init {
        if (isTwitterFeedEnabled && lineId != null) {
            loadTwitterFeed(lineId)
        }
    }

    /**
     * Returns the last applied value; a tab just posted through postValue is not visible here
     * until the main thread applies it.
     */
    val activeTab: ActiveDisruption?
        get() = _activeDisruption.value

    enum class ActiveDisruption {
        Current,
        Future,
        Twitter,
        X,
    }

    /**
     * Unlike setActiveDisruptions, this can select any tab, including Twitter and X.
     */
    fun setActiveTab(tab: ActiveDisruption) = _activeDisruption.postValue(tab)

    /**
     * StoreRequest.fresh asks the store to skip its cache and fetch again. Only responses carrying
     * data are posted, so loading and error responses leave the feed untouched. The collection
     * lives as long as viewModelScope.
     */
    private fun loadTwitterFeed(id: String) {
        lineRepository.getTwitterFeed()
            .stream(StoreRequest.fresh(id))
            .onEach { response ->
                response.dataOrNull()?.let { _twitterFeed.postValue(it) }
            }
            .launchIn(viewModelScope)
    }

    /**
     * Maps the flag onto Current or Future only.
     */
    fun setActiveDisruptions(current: Boolean) {
        _activeDisruption.postValue(if (current) ActiveDisruption.Current else ActiveDisruption.Future)
    }

    /**
     * Flattens all groups into a single list of current disruptions.
     */
    private fun setCurrentDisruptionSet(disruptions: List<ResolvedDisruptionGroup>) {
        // Group boundaries are dropped; for example, groups of 2 and 3 disruptions become one list
        // of 5 rows mapped by simple.
        _currentDisruptions.postValue(
            mapDisruptionsToListItem.simple(disruptions.map { it.disruptions }.flatten()),
        )
        // Switching the tab together with the data means that pushing a set also shows it.
        _activeDisruption.postValue(ActiveDisruption.Current)
    }

    private fun setFutureDisruptionSet(disruptions: List<ResolvedDisruptionGroup>) {
        // Keeps the period groups, so grouped can build headed sections from them.
        _futureDisruptions.postValue(mapDisruptionsToListItem.grouped(disruptions))
        _activeDisruption.postValue(ActiveDisruption.Future)
    }

    fun setDisruptions(
        disruptions: List<ResolvedDisruptionGroup>,
        isCurrentDisruptionSet: Boolean,
    ) {
        // Routes the set to one list and selects the matching tab.
        when (isCurrentDisruptionSet) {
            true -> setCurrentDisruptionSet(disruptions)
            false -> setFutureDisruptionSet(disruptions)
        }
    }

    /**
     * Same as [setDisruptions], but converts [LinesDisruption]s into a single group with a blank id first.
     */
    fun setPrefetchedDisruptions(
        disruptions: List<LinesDisruption>,
        isCurrentDisruptionSet: Boolean,
    ) {
        // Rebuilds each LinesDisruption as a transport Disruption. Null strings become empty
        // strings, and the message becomes a list of zero or one items.
        val deduplicatedDisruptions =
            disruptions.map {
                Disruption(
                    category = it.category,
                    criticity = it.criticity,
                    id = it.id,
                    operatorid = it.operatorid.orEmpty(),
                    title = it.title.orEmpty(),
                    issued = it.issued.orEmpty(),
                    updateDate = it.updateDate,
                    startValidity = it.startValidity.orEmpty(),
                    endValidity = it.endValidity.orEmpty(),
                    lines =
                        it.lines.mapNotNull { line ->
                            try {
                                with(line) {
                                    // The non-null assertions on mode and hasVehicleMonitoring
                                    // throw when a value is null; the catch below then drops only
                                    // that line, and the disruption keeps its other lines. Blank
                                    // or null colours fall back to "000000" for the background and
                                    // "FFFFFF" for the text.
                                    com.calberio.model.core.data.transport.Line(
                                        operatorId = operatorid.orEmpty(),
                                        id = id,
                                        sName = sname,
                                        lName = lname,
                                        imageTimestamp = imageTimestamp,
                                        imageName = imageName,
                                        mode = Modes.fromEnumNullable(mode)!!,
                                        color = coloururl.setNullIfBlank() ?: "000000",
                                        textColor = textcoloururl.setNullIfBlank() ?: "FFFFFF",
                                        favoriteModes = favoriteModes.orEmpty(),
                                        codes = emptyList(),
                                        scheduleSearchModes = scheduleSearchModes.orEmpty(),
                                        hasVehicleMonitoring = hasVehicleMonitoring!!,
                                        mobilityFacility =
                                            mobilityfacility?.run {
                                                // A missing facility becomes one whose fields are
                                                // all null, so the field itself is never null.
                                                LineMobilityFacility(
                                                    audioInformation = audioinformation,
                                                    visualInformation = visualinformation,
                                                    suitableForWheelChairs = suitableforwheelchairs,
                                                    bikeOnBoard = bikeOnBoard,
                                                )
                                            } ?: LineMobilityFacility(
                                                audioInformation = null,
                                                visualInformation = null,
                                                suitableForWheelChairs = null,
                                                bikeOnBoard = null,
                                            ),
                                        scholar = this.scholar,
                                        hasTwitter = hasTwitter,
                                        xLineInfos =
                                            runCatching {
                                                // Both xUrl and xAccount must be present. If either
                                                // is null, the assertion throws inside runCatching
                                                // and xLineInfos becomes null, but the line is still
                                                // kept.
                                                XLineInfos(
                                                    xUrl = line.xUrl!!,
                                                    xAccount = line.xAccount!!,
                                                )
                                            }.getOrNull(),
                                    )
                                }
                            } catch (e: Exception) {
                                // Logs the source line and the wrapped exception, then returns
                                // null so that mapNotNull removes the line.
                                Timber.parser(Line::class.simpleName ?: "Unknown", line, Exception(e))
                                null
                            }
                        },
                    url = it.url,
                    message = listOfNotNull(it.message),
                )
            }
        // Wraps everything in one group with a blank id, so the future path yields a single
        // section.
        val disruption = ResolvedDisruptionGroup("", deduplicatedDisruptions)
        setDisruptions(listOf(disruption), isCurrentDisruptionSet)
    }

    /**
     * Does nothing when lineId is null. Each call cancels the earlier job before starting a new
     * one. StoreRequest.cached serves cached data and goes to the source when forceRefresh is
     * true. Unlike setDisruptions, a fetch never changes the selected tab.
     */
    fun fetchDisruptions(forceRefresh: Boolean) {
        lineId?.let {
            disruptionFetchingJob?.cancel()
            disruptionFetchingJob =
                lineRepository.getLine().stream(StoreRequest.cached(lineId, forceRefresh))
                    .onEachData { result ->
                        result.branch(
                            success = {
                                val xLineInfos = extractDisruptionsFromResponse(result)
                                result.getOrNull()?.lines?.firstOrNull()?.xLineInfos?.let {
                                    // Only the first line's value is used; if it is absent, the
                                    // seeded or earlier value stays.
                                    _xLineInfos.postValue(it)
                                }
                                _futureDisruptions.postValue(xLineInfos.futures)
                                _currentDisruptions.postValue(xLineInfos.currents)
                                _futureData.postValue(
                                    xLineInfos.futures
                                        .filterIsInstance<LineDisruptionItem.Disruption>()
                                        .map { it.inner },
                                )
                                _currentData.postValue(
                                    xLineInfos.currents
                                        .filterIsInstance<LineDisruptionItem.Disruption>()
                                        .map { it.inner },
                                )
                                _lineDisruptionsFetched.postValue(
                                    if (result is Result.Error) result else Result.Success(Unit),
                                )
                            },
                            failure = {
                                _lineDisruptionsFetched.postValue(Result.Error(it.exception))
                            },
                        )
                    }.launchIn(viewModelScope)
        }
    }
}
