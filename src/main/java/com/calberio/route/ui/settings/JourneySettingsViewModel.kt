/*
 * Builds the journey settings screen as one list of settings rows and keeps it in step with what
 * the user changes. On start it reads the saved trip planner once, then combines three flows: rows
 * built from the cached layout options, the names of enabled transit passes, and mode rows loaded
 * from configuration. The combined result is published through `list`. Each row carries callbacks
 * that write the change either to SharedPreferences or to the in-memory trip planner saved through
 * TripPreferences, then replace that row by id. Clicks that need another screen are exposed as
 * Event LiveData. `tripPlanner` must be set before any row callback runs, and the init coroutine
 * sets it before building any row.
 */
package com.calberio.route.ui.settings

import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import com.dropbox.android.external.store4.StoreRequest
import com.calberio.core.R
import com.calberio.core.data.transport.getCapitalizedModeName
import com.calberio.core.utilities.result.Result
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.core.utilities.uicomponents.data.SettingsJourneyModeOptions
import com.calberio.feature.interop.auth.ResetUserPasses
import com.calberio.feature.interop.route.subscriptions.FetchTransitPasses
import com.calberio.model.core.data.journey.Profile
import com.calberio.model.core.data.journey.TripPlanner
import com.calberio.model.core.data.network.AppNetwork.Layouts.ItineraryOption
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.route.transitpass.TransitPassSet
import com.calberio.repository.core.data.token.TokenRepository
import com.calberio.repository.core.data.transport.trippreferences.TripPreferences
import com.calberio.repository.core.layouts.data.LayoutsRepository
import com.calberio.route.domain.FetchJourneyOptionsUseCase
import com.calberio.route.domain.GetSettingsModesTripOptionsUseCase
import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.calberio.sdk.result.Event
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.UserPropertyAction
import com.calberio.sdktagmanager.events.Events
import com.calberio.sdktagmanager.events.MixpanelUserProperties
import com.`is`.android.sharedextensions.keepOnlyData
import com.`is`.android.sharedextensions.onlyEmitData
import com.`is`.android.sharedextensions.replace
import com.`is`.android.sharedextensions.setNullIfBlank
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.*

class JourneySettingsViewModel(
    private val resources: Resources,
    private val dispatcherProvider: CoroutinesDispatcherProvider,
    private val prefs: SharedPreferences,
    private val journeyModeOptions: GetSettingsModesTripOptionsUseCase,
    private val fetchOptions: FetchJourneyOptionsUseCase,
    private val workManager: WorkManager,
    private val tokenRepository: TokenRepository,
    val tagManager: SDKTagManager,
    private val fetchTransitPasses: FetchTransitPasses?,
    private val resetUserPasses: ResetUserPasses?,
    private val layoutsRepository: LayoutsRepository?,
    private val tripPreferences: TripPreferences,
) : ViewModel() {

    // The rows currently shown. The combined flow in init sets the whole list, and updateListItem
    // and the row callbacks replace single rows, always matched by item id.
    private val _list = MutableLiveData<List<SettingsItem>>()
    // In-memory copy of the saved trip planner. It is assigned at the start of the init coroutine
    // and replaced by updateTripPlanner and resetPreferences. Every setter and toggle copies from it, so it must be
    // initialised before any row callback fires.
    private lateinit var tripPlanner: TripPlanner

    val list: LiveData<List<SettingsItem>> get() = _list

    // Set when the walk speed row is clicked, carrying that row so the observer knows its current
    // value.
    private val _walkSpeedClicked = MutableLiveData<Event<SettingsItem.Value<Int>>>()
    val walkSpeedClicked: LiveData<Event<SettingsItem.Value<Int>>> get() = _walkSpeedClicked

    private val _bikeSpeedClicked = MutableLiveData<Event<SettingsItem.Value<Int>>>()
    val bikeSpeedClicked: LiveData<Event<SettingsItem.Value<Int>>> get() = _bikeSpeedClicked

    private val _criterionClicked = MutableLiveData<Event<SettingsItem.Value<Int>>>()
    val criterionClicked: LiveData<Event<SettingsItem.Value<Int>>> get() = _criterionClicked

    private val _modeOperatorClicked = MutableLiveData<Event<SettingsJourneyModeOptions.ModeOption>>()
    val modeOperatorClicked: LiveData<Event<SettingsJourneyModeOptions.ModeOption>> get() = _modeOperatorClicked

    // Carries the result of tokenRepository.isConnected() at the moment the subscriptions row was
    // clicked.
    private val _subscriptionsClicked = MutableLiveData<Event<Boolean>>()
    val subscriptionsClicked: LiveData<Event<Boolean>> get() = _subscriptionsClicked

    private val _subscriptionsExplanationsClicked = MutableLiveData<Event<Unit>>()
    val subscriptionsExplanationsClicked: LiveData<Event<Unit>> get() = _subscriptionsExplanationsClicked

    // Bike profiles collected by processBikeLevels from the layout options and exposed through
    // bikeLevels.
    private var bikeOptions: MutableList<Profile> = mutableListOf()

    init {
        viewModelScope.launch {
            // Only the first stored value is taken, and a default TripPlanner is used when the
            // flow ends without one. Later stored changes are not observed; the copy stays current
            // only through updateTripPlanner and resetPreferences.
            tripPlanner = tripPreferences.tripPlanner.firstOrNull() ?: TripPlanner()

            // Each source is seeded with an empty value because combine waits until every source
            // has emitted once. The missing-repository branches return flowOf(), which never
            // emits, so without these seeds the list would never be published.
            val subscriptions = listenForSubscriptions().onStart { emit("") }
            val settings = listenForSettings(tripPlanner).onStart { emit(emptyList()) }
            val journeyModes = listenForJourneyModes(tripPlanner).onStart { emit(emptyList()) }

            // Example: settings rows [header, subscription row], names "A, B" and two mode rows
            // give the header, the subscription row with description "A, B", then the two mode
            // rows. Mode rows from configuration always come last.
            combine(settings, subscriptions, journeyModes) { settingsItems, subscriptionNames, modeItems ->
                // Rows already shown keep the state the user gave them when another source emits.
                val shown = _list.value.orEmpty().associateBy { it.id }
                // Affiche les abonnements actifs dans l'élément des abonnements
                settingsItems.map { item ->
                    if (item is SettingsItem.IconValue && item.id == "subscription-information" && subscriptionNames.isNotEmpty())
                        // An empty name string keeps the default no-subscription description set
                        // in addSubscriptionInformation.
                        item.copy(description = subscriptionNames)
                    else if (item is SettingsItem.IconValue) item
                    else shown[item.id] ?: item
                } + modeItems.map { it.withCheckedOf(shown[it.id]) }
            }
                .distinctUntilChanged()
                .onEach { items ->
                    _list.value = items
                }.launchIn(this)
        }

    }

    // Boolean resource that picks the source of the mode rows. When true, fetchOptions supplies
    // them through listenForJourneyModes. When false, the layout's MODE option makes
    // listenForSettings build them. The two checks are opposite, so only one source ever adds mode
    // rows.
    private fun loadModeOptionsFromConfig() =
        resources.getBoolean(com.calberio.route.R.bool.load_journey_options_configuration)

    // Keeps the checked state of the row already shown with the same id and type.
    private fun SettingsItem.withCheckedOf(shown: SettingsItem?): SettingsItem = when {
        this is SettingsItem.Switch && shown is SettingsItem.Switch -> copy(checked = shown.checked)
        this is SettingsItem.SwitchValue && shown is SettingsItem.SwitchValue -> copy(checked = shown.checked)
        else -> this
    }

    // Writes the joined subscription names as a user property, replacing the previous value. Null
    // is sent as an empty string.
    private fun tagSubscriptions(subscriptions: String?) {
        tagManager.updateUserProperties(
            mapOf(
                MixpanelUserProperties.SUBSCRIPTIONS.value to (subscriptions ?: "")
            ), UserPropertyAction.REPLACE, block = {
                mixpanel { }
            })
    }

    // Recursive. It takes the names of enabled passes at this level, then appends the result of
    // each category in order. Example: items [A enabled, B disabled, C enabled with null name]
    // plus a category holding enabled D gives ["A", "D"]. A null set gives an empty list.
    private fun searchEnabled(
        passes: TransitPassSet?,
    ): List<String> =
        passes
            ?.items
            ?.filter { it.enabled }
            ?.mapNotNull { it.name }
            .orEmpty()
            .plus(passes?.categories?.map { category -> searchEnabled(category) }.orEmpty()
                .flatten())


    // When configuration loading is off, a single empty list is emitted, so this source adds no
    // rows.
    private fun listenForJourneyModes(tripPlanner: TripPlanner): Flow<List<SettingsItem>> =
        if (loadModeOptionsFromConfig())
            // Every entry's mode options become switch rows, flattened in the map's iteration
            // order; emptyMap() is the value handed to keepOnlyData.
            fetchOptions(tripPlanner.excludedModes)
                .keepOnlyData(emptyMap())
                .map { options ->
                    options.values.flatMap { it.getModesAndModeOperators() }
                }
        else flowOf(emptyList())

    // Without a FetchTransitPasses this returns flowOf(), so the "" seeded in init is the only
    // value the combine ever sees.
    private fun listenForSubscriptions(): Flow<String> =
        fetchTransitPasses?.invoke()?.keepOnlyData(Result.error(Exception()))
            ?.map { result ->
                val subscriptions = (result as? Result.Success)?.data.let { searchEnabled(it?.publicTransit) + searchEnabled(it?.msp) }.joinToString()
                // Tagging runs inside map, so it happens on every emission. That includes an empty
                // string when no pass is enabled or the result is not a Success.
                tagSubscriptions(subscriptions)
                subscriptions
            }
            ?: flowOf()


    // Reads the cached layouts without asking for a refresh, and rebuilds the rows only when the
    // layout value changes. Null layouts are dropped, and without a LayoutsRepository the flow
    // never emits.
    private fun listenForSettings(tripPlanner: TripPlanner): Flow<List<SettingsItem>> =
        layoutsRepository
            ?.layouts?.stream(StoreRequest.cached(Unit, refresh = false))
            ?.onlyEmitData(null)
            ?.distinctUntilChanged()
            ?.mapNotNull { items ->
                items?.let { layoutItems ->
                    processBikeLevels(layoutItems.itineraryOptions)
                    // Rows follow the order of itineraryOptions. The header is added before the
                    // first option whatever it is, so a layout with only VIA gives just the
                    // header, and an empty option list gives no rows.
                    val addTo = mutableListOf<SettingsItem>()
                    layoutItems.itineraryOptions.forEach {
                        if (addTo.isEmpty())
                            addTo.add(
                                SettingsItem.Header(
                                    id = "travel-options-title",
                                    titleRes = StringResource(R.string.traveloptions_profile_title)
                                )
                            )
                        when (it) {
                            ItineraryOption.BIKELEVEL -> {
                                // The bike, walk, walk-more and accessibility rows use the planner
                                // passed in when the flow was built, which is the value read in
                                // init.
                                addBikeLevel(addTo, tripPlanner.bikeProfile)
                            }
                            ItineraryOption.WALKSPEED -> {
                                addWalkSpeed(addTo, tripPlanner.walkProfile)
                            }
                            ItineraryOption.WALKDISTANCE -> {
                                addWalkDistance(addTo)
                            }
                            ItineraryOption.WALKMORE -> {
                                addWalkMore(addTo, tripPlanner.walkMore)
                            }
                            ItineraryOption.AVOIDTOLLS -> {
                                addAvoidTolls(addTo)
                            }
                            ItineraryOption.ACCESSIBILITY -> {
                                addAccessibility(addTo, tripPlanner.wheelchairAccessible)
                            }
                            ItineraryOption.CRITERION -> {
                                addCriterion(addTo)
                            }
                            ItineraryOption.SCHOLAR -> {
                                addAvoidScholar(addTo)
                            }
                            // These options add no row in this loop. VAE and VTT only feed
                            // processBikeLevels, and MODE is handled after the loop.
                            ItineraryOption.EVICT,
                            ItineraryOption.VIAWITHDURATION,
                            ItineraryOption.VIA,
                            ItineraryOption.AVOIDDISRUPTIONS,
                            ItineraryOption.MODE,
                            ItineraryOption.MULTIVIAWITHDURATION,
                            ItineraryOption.VAE, // Alimentés à part dans le formulaire de mode
                            ItineraryOption.VTT -> {
                                /* nothing */
                            }
                            ItineraryOption.TRANSITPASS -> {
                                // Adds the row whose description the combine in init replaces with
                                // the enabled pass names.
                                addSubscriptionInformation(addTo)
                            }
                        }
                    }
                    // Mode rows come from the layout only when it contains MODE and configuration
                    // loading is off. Otherwise listenForJourneyModes supplies them.
                    if (
                        layoutItems.itineraryOptions.contains(ItineraryOption.MODE)
                        && !loadModeOptionsFromConfig()
                    ) {
                        addJourneyModes(addTo, tripPlanner.excludedModes)
                    }
                    addTo
                }
            }
            ?: flowOf()


    // Returns the mutable backing list itself, so later processBikeLevels calls show through it.
    val bikeLevels: List<Profile> get() = bikeOptions

    // Adds profiles in option order: SLOW, NORMAL and FAST for BIKELEVEL, VAE for VAE and VTT for
    // VTT. All other options add nothing.
    private fun processBikeLevels(bikeLevels: List<ItineraryOption>) {
        bikeOptions.clear()
        bikeLevels.mapNotNull {
            when (it) {

                ItineraryOption.BIKELEVEL -> bikeOptions.addAll(
                    listOf(
                        Profile.SLOW,
                        Profile.NORMAL,
                        Profile.FAST
                    )
                )

                ItineraryOption.VAE -> bikeOptions.add(Profile.VAE)
                ItineraryOption.VTT -> bikeOptions.add(Profile.VTT)
                else -> null
            }
        }
    }

    // Maps every Profile value to its localized bike speed label.
    fun getBikeLevelName(bikeProfile: Profile): String =
        when (bikeProfile) {
            Profile.SLOW -> resources.getString(R.string.bike_speed_slow)
            Profile.NORMAL -> resources.getString(R.string.bike_speed_normal)
            Profile.FAST -> resources.getString(R.string.bike_speed_fast)
            Profile.VAE -> resources.getString(R.string.bike_speed_vae)
            Profile.VTT -> resources.getString(R.string.bike_speed_vtt)
        }

    // Finds the position of the value, as a string, in the values array and returns the label at
    // the same position. Both arrays must therefore match in length and order. Example: values
    // ["0","1","2"] and input 1 return descriptions[1].
    fun getWalkSpeedDescriptionFromIndex(walkSpeedValue: Int): String {
        val descriptions = resources.getStringArray(com.calberio.route.R.array.pref_walk_speed_types)
        val values = resources.getStringArray(com.calberio.route.R.array.pref_walk_speed_types_values)
        return descriptions.get(values.indexOf(walkSpeedValue.toString()))
    }

    // Only updates the shown row; nothing is persisted here. Returns without change when no
    // "criterion" row exists.
    fun setCriterion(criterionId: Int, criterionDescription: String) {
        val current = (list.value?.find {
            it.id == "criterion"
        } as? SettingsItem.Value<Int>) ?: return
        updateListItem(
            current.copy(
                value = criterionId,
                valueDescription = criterionDescription
            )
        )
    }

    fun setBikeSpeed(bikeProfile: Profile) {
        // Profile.id serves as the row value and as the index into Profile.values(), so each
        // profile's id must equal its ordinal for the same profile to be saved.
        val bikeSpeed = bikeProfile.id
        val desc = getBikeLevelName(bikeProfile)
        val current = (list.value?.find {
            it.id == "bike-speed"
        } as? SettingsItem.Value<Int>) ?: return
        // Returns before saving anything if there is no "bike-speed" row. Otherwise the planner is
        // saved first and the row updated after.
        updateTripPlanner(
            tripPlanner.copy(
                bikeProfile = Profile.values()[bikeSpeed]
            )
        )
        updateListItem(current.copy(value = bikeSpeed, valueDescription = desc))
    }

    // speedId indexes Profile.values(), so it must be a valid ordinal. The row's value and
    // description are taken from the caller unchanged.
    fun setWalkSpeed(speedId: Int, speedDescription: String) {
        val current = (list.value?.find {
            it.id == "walk-speed"
        } as? SettingsItem.Value<Int>) ?: return
        updateTripPlanner(
            tripPlanner.copy(
                walkProfile = Profile.values()[speedId]
            )
        )
        updateListItem(current.copy(value = speedId, valueDescription = speedDescription))
    }

    // Replaces the row that has the same id, and does nothing while the list is still null.
    private fun updateListItem(item: SettingsItem) {
        _list.value = _list.value?.replace(item) { it.id == item.id }
    }

    // Loads the worker class by its name at runtime and enqueues one run of it. Class.forName
    // throws if that class is not on the classpath.
    fun syncUserPreferences() {
        workManager.enqueue(
            OneTimeWorkRequest.from(
                Class.forName("com.calberio.menu.settings.journey.SaveUserPreferencesWorker") as Class<Worker>
            )
        )
    }


    // Builds two sections, public transport and then other modes, each under its own header. The
    // id prefixes keep row ids distinct when a mode could appear in both.
    private fun addJourneyModes(addTo: MutableList<SettingsItem>, excludedModes: List<Modes>) {

        val journeyModes = journeyModeOptions(excludedModes)
        addTo += SettingsItem.Header(
            id = "journey-modes-header", StringResource(R.string.settings_subtitle_public_transport)
        )
        addTo += journeyModes.publicModes.getModesAndModeOperators(idPrefix = "journey-modes-public-")
        addTo += SettingsItem.Header(
            id = "journey-other-modes-header",
            StringResource(R.string.settings_subtitle_other_modes)
        )
        addTo += journeyModes.otherModes.getModesAndModeOperators(idPrefix = "journey-modes-other-")
    }


    private fun addAccessibility(
        addTo: MutableList<SettingsItem>,
        wheelchairAccessible: Boolean,
    ) {
        // The toggle flips the row's current checked state, stores it as wheelchairAccessible in
        // the trip planner, then updates the row.
        val option: String = resources.getString(R.string.pref_wheelchair_title)
        val description: String? = resources.getString(R.string.pref_wheelchair)
        addTo += SettingsItem.Switch(
            id = "accessibility-switch",
            title = option,
            valueDescription = description,
            checked = wheelchairAccessible,
            action = { item, _ ->
                val value = !item.checked
                updateTripPlanner(tripPlanner.copy(wheelchairAccessible = value))
                updateListItem(item.copy(checked = value))
            }
        )
    }

    // The row value is the profile ordinal, and the same ordinal is used to look up the label
    // through the walk speed arrays.
    private fun addWalkSpeed(addTo: MutableList<SettingsItem>, walkProfile: Profile) {
        val option: String = resources.getString(R.string.pref_walk_speed)
        val walkSpeedValue: Int = walkProfile.ordinal
        val walkSpeedDescription: String? =
            getWalkSpeedDescriptionFromIndex(walkProfile.ordinal)

        addTo += SettingsItem.Value(
            id = "walk-speed",
            title = option,
            value = walkSpeedValue,
            valueDescription = walkSpeedDescription,
            action = { item -> _walkSpeedClicked.value = Event(item) })
    }

    private fun addWalkDistance(addTo: MutableList<SettingsItem>) {
        val title = resources.getString(R.string.planItinerary_options_walk_distance)
        // Stored under "pref_walk_distance", defaulting to a resource integer. The seek bar runs
        // from 50 to 10000 in steps of 50, and each change is written straight to prefs without
        // replacing the list row.
        val default = prefs.getInt(
            "pref_walk_distance",
            resources.getInteger(com.calberio.route.R.integer.default_walk_duration)
        )
        addTo += SettingsItem.SeekBar(
            id = "walk-distance",
            title = title,
            value = default,
            min = 50,
            max = 10000,
            stepper = 50,
            suffix = "m",

            trackingDone = {
                prefs.edit {
                    putInt("pref_walk_distance", it)
                }
            }
        )
    }

    // Same toggle pattern as accessibility, stored as walkMore in the trip planner.
    private fun addWalkMore(addTo: MutableList<SettingsItem>, walkMore: Boolean) {
        val option: String = resources.getString(R.string.pref_walk_more_title)
        val description: String? = resources.getString(R.string.pref_walk_more)
        addTo += SettingsItem.Switch(
            id = "walk-more-switch",
            title = option,
            valueDescription = description,
            checked = walkMore,
            action = { item, _ ->
                val value = !item.checked
                updateTripPlanner(tripPlanner.copy(walkMore = value))
                updateListItem(item.copy(checked = value))
            }
        )
    }

    // The ordinal is passed to valueOfIdOrNull, so the description is null when no profile has
    // that id.
    private fun addBikeLevel(addTo: MutableList<SettingsItem>, bikeProfile: Profile) {
        val option: String = resources.getString(R.string.pref_bike_speed)
        val bikeSpeedValue: Int = bikeProfile.ordinal
        val bikeSpeedDescription: String? =
            Profile.valueOfIdOrNull(bikeProfile.ordinal)?.let {
                getBikeLevelName(it)
            }

        addTo += SettingsItem.Value(
            id = "bike-speed",
            title = option,
            value = bikeSpeedValue,
            valueDescription = bikeSpeedDescription,
            action = { item -> _bikeSpeedClicked.value = Event(item) }
        )
    }

    // Reads the saved criterion. A blank value, or a read that throws because the key holds a
    // non-String, falls back to the default resource. The criterion's position in
    // pref_criterion_values becomes the row value and picks the label at the same index in
    // pref_criterion.
    private fun addCriterion(addTo: MutableList<SettingsItem>) {
        val allCriterion: Array<out String> =
            resources.getStringArray(com.calberio.route.R.array.pref_criterion_values)
        val criterion: String =
            runCatching {
                prefs.getString("pref_criterion", null).setNullIfBlank()
            }.getOrNull() ?: resources.getString(com.calberio.route.R.string.default_criterion)
        // Example: values ["a","b"] with saved "b" give index 1, then the label at index 1.
        val currentIndex = allCriterion.find { it == criterion }.let {
            allCriterion.indexOf(it)
        }
        val currentCriterion = resources.getStringArray(com.calberio.route.R.array.pref_criterion)[currentIndex]
        addTo += SettingsItem.Value(
            id = "criterion",
            title = resources.getString(R.string.criterion_title),
            valueDescription = currentCriterion,
            value = currentIndex,
            action = { _criterionClicked.value = Event(it) }
        )
    }

    // Toll avoidance lives only in SharedPreferences, not in the trip planner. The toggle writes
    // the flipped value, then replaces the row.
    private fun addAvoidTolls(addTo: MutableList<SettingsItem>) {
        val defaultCheckedValue = prefs.getBoolean("pref_avoid_tolls", false)
        val title = resources.getString(R.string.ad_tolls_avoid)
        addTo += SettingsItem.Switch(
            id = "avoid-tolls",
            title = title,
            checked = defaultCheckedValue,
            action = { item, _ ->
                val value = !item.checked
                prefs.edit {
                    putBoolean(
                        "pref_avoid_tolls",
                        value
                    )
                }
                _list.value = _list.value?.replace(item.copy(checked = value)) {
                    it.id == item.id
                }
            }
        )
    }

    private fun addAvoidScholar(addTo: MutableList<SettingsItem>) {
        // Used only when "pref_use_school_trip" has never been saved.
        val avoidScholarDefaultValue =
            resources.getBoolean(R.bool.pref_school_lines_general_value)
        val checked = prefs.getBoolean(
            "pref_use_school_trip",
            avoidScholarDefaultValue
        )

        addTo += SettingsItem.Switch(
            id = "avoid-scholar",
            title = resources.getString(R.string.settings_item_school_line),
            valueDescription = resources.getString(R.string.settings_item_school_description),
            checked = checked,
            action = { item, _ ->
                val value = !item.checked
                prefs.edit {
                    putBoolean(
                        "pref_use_school_trip",
                        value
                    )
                }
                _list.value = _list.value?.replace(item.copy(checked = value)) {
                    it.id == item.id
                }
            }
        )
    }

    // The description says no subscription is set up until init's combine replaces it with
    // non-empty pass names.
    private fun addSubscriptionInformation(addTo: MutableList<SettingsItem>) {
        val title = resources.getString(R.string.transitpass_my_subscriptions)
        val info = resources.getString(R.string.transitpass_no_subscription_setup)
        addTo += SettingsItem.IconValue(
            id = "subscription-information",
            title = title,
            description = info,
            icon = R.drawable.ic_info_outline_black_24dp,
            iconAction = {
                tagManager.track(Events.TRANSITPASS_SHOW_HELP.value, block = {
                    mixpanel { }
                })
                _subscriptionsExplanationsClicked.postValue(Event(Unit))
            },
            clickAction = {
                tagManager.track(Events.TRANSITPASS_OPEN.value, block = {
                    mixpanel { }
                })
                viewModelScope.launch {
                    // Posted from a coroutine so the event carries the login state checked at
                    // click time.
                    _subscriptionsClicked.postValue(Event(tokenRepository.isConnected()))
                }
            }
        )
    }

    // region Journey modes and operators
    private fun List<SettingsJourneyModeOptions.ModeOption>.getModesAndModeOperators(idPrefix: String = "") =
        map {
            // A mode becomes a plain switch when it has no operators and no sub-modes to show.
            // Example: no operators and displaySubMode false give a Switch. Any operator, or shown
            // non-empty sub-modes, give a SwitchValue.
            if (it.operators.isEmpty() && (!it.displaySubMode || it.submodes.isEmpty())) createSwitch(
                it,
                idPrefix
            )
            else createSwitchValue(it, idPrefix)
        }

    // Its id ends in "-switch-value" after the section prefix. Clicking the row body emits the
    // mode option through modeOperatorClicked.
    private fun createSwitchValue(
        modeOption: SettingsJourneyModeOptions.ModeOption,
        idPrefix: String = "",
    ) = SettingsItem.SwitchValue(
        id = "$idPrefix${modeOption.mode}-switch-value",
        modeIcon = modeOption.mode,
        title = modeOption.mode.getCapitalizedModeName(resources),
        enabled = modeOption.enabled,
        checked = modeOption.enabled,
        valueDescription = if (modeOption.operators.isNotEmpty()) {
            // Operator names take priority over sub-modes, joined with the default ", " separator.
            modeOption.operators.joinToString { op -> op.name }
        } else {
            // The mode itself is dropped from its sub-modes, so a mode listing itself and two
            // others shows only the two.
            modeOption.submodes.filter { it != modeOption.mode }.joinToString {
                it.getCapitalizedModeName(resources)
            }

        },
        switchAction = { item, _ ->
            val newValue = !item.checked
            if (updateModePref(modeOption.mode, newValue)) {
                _list.value = _list.value?.replace(item.copy(checked = newValue)) {
                    it.id == item.id
                }
            }

        },
        clickAction = {
            _modeOperatorClicked.value = Event(modeOption)
        }
    )

    // Same toggle as createSwitchValue, but with no description and no click handler.
    private fun createSwitch(
        modeOption: SettingsJourneyModeOptions.ModeOption,
        idPrefix: String = "",
    ) = SettingsItem.Switch(
        id = "$idPrefix${modeOption.mode}-switch",
        modeIcon = modeOption.mode,
        title = modeOption.mode.getCapitalizedModeName(resources),
        checked = modeOption.enabled,
        action = { item, _ ->
            val newValue = !item.checked
            if (updateModePref(modeOption.mode, newValue)) {
                _list.value = _list.value?.replace(item.copy(checked = newValue)) {
                    it.id == item.id
                }
            }
        }
    )

    // Enabling a mode removes one occurrence from excludedModes and disabling adds it. The planner
    // is then saved and true is always returned, so callers always update their row.
    private fun updateModePref(
        mode: Modes,
        value: Boolean,
    ): Boolean {
        val modes = tripPlanner.excludedModes.toMutableList()
        if (value) modes.remove(mode)
        else modes.add(mode)
        updateTripPlanner(tripPlanner.copy(excludedModes = modes))
        return true
    }

    // viewModelScope starts on the main dispatcher immediately, so when called from the main
    // thread the field is replaced before launch returns. Only the save may suspend.
    private fun updateTripPlanner(tripPlanner: TripPlanner) {
        viewModelScope.launch {
            this@JourneySettingsViewModel.tripPlanner = tripPlanner
            tripPreferences.setTripPlanner(tripPlanner)
        }
    }

    // Runs on the io dispatcher. It resets user passes when that dependency exists, removes the
    // stored keys and saves a default TripPlanner. Callers must be in a coroutine.
    suspend fun resetPreferences() {
        withContext(dispatcherProvider.io) {
            resetUserPasses?.invoke()
            prefs.edit {
                remove("pref_excluded_operators")
                remove("pref_walk_distance")
                remove("pref_criterion")
                remove("pref_avoid_tolls")
                remove("pref_use_school_trip")
            }

            tripPreferences.setTripPlanner(TripPlanner())
        }
        tripPlanner = TripPlanner()
    }
}
// endregion
