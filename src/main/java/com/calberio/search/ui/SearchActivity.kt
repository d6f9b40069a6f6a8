/*
 * Runs a place-picking screen with two modes: a text search list fed by SearchViewModel, and a map
 * fed by SearchMapViewModel. The view model's showMap state switches between them, sliding the
 * list off the screen and back with constraint transitions. onCreate reads the launch extras,
 * inflates the binding, builds the adapter and wires the listeners before registerUI observes both
 * view models, because the observers and listeners all use binding and adapter. A chosen place
 * leaves either as a result intent, when launched from a result contract, or through the view
 * model and the Search.searchListener callbacks. Long presses open bottom-sheet menus whose
 * actions add, rename, edit or delete favorites and delete recent items.
 */
@file:OptIn(org.koin.core.annotation.KoinInternalApi::class)

package com.calberio.search.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.DecelerateInterpolator
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.transition.AutoTransition
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.snackbar.Snackbar
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenu
import com.calberio.core.util.CoreActivity
import com.calberio.core.util.adapters.scrollToTopWhenItemsChanges
import com.calberio.core.util.location.FusedLocationClient
import com.calberio.core.util.location.PermissionBehavior
import com.calberio.core.util.location.RegisterLocationPermission
import com.calberio.core.util.location.RequestLocation
import com.calberio.core.util.location.checkLocationPermission
import com.calberio.core.util.transitions.transitionListener
import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.result.Result
import com.calberio.feature.interop.favorites.EditFavoritesDestinationContract
import com.calberio.features.Search
import com.calberio.maps.SupportMapFragment
import com.calberio.sdk.data.commons.TooManyFavorites
import com.calberio.sdk.result.Event
import com.calberio.sdk.result.observeEvent
import com.calberio.sdk.tools.KeyboardTools
import com.calberio.sdk.tools.setBottomScrollingInsets
import com.calberio.sdktagmanager.events.BatchEvents
import com.calberio.sdktagmanager.events.Events
import com.calberio.search.R
import com.calberio.search.data.place.model.SearchItem
import com.calberio.search.databinding.SearchActivityBinding
import com.calberio.search.domain.GetSearchItemMenus.SearchItemMenusAction
import com.calberio.search.domain.GetSearchItemMenus.SearchItemMenusAction.ADD_FAV
import com.calberio.search.domain.GetSearchItemMenus.SearchItemMenusAction.DELETE_FAV
import com.calberio.search.domain.GetSearchItemMenus.SearchItemMenusAction.DELETE_RECENT
import com.calberio.search.domain.GetSearchItemMenus.SearchItemMenusAction.EDIT_FAV
import com.calberio.search.domain.GetSearchItemMenus.SearchItemMenusAction.REFRESH_FAV
import com.calberio.search.domain.GetSearchItemMenus.SearchItemMenusAction.RENAME_FAV
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.sharedextensions.dp2px
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.gone
import com.`is`.android.sharedextensions.visible
import com.ncapdevi.fragnav.tools.NestedFragmentBuilder
import dev.chrisbanes.insetter.applyInsetter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoinScope
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import com.calberio.core.R as CoreR
import com.calberio.design.R as DesignR

/**
 * Search screen: a list of results to pick a place from, and a map to pick a place on.
 */
class SearchActivity : CoreActivity(),
    RegisterLocationPermission {
    /**
     * The injected client's lastPosition moves the map camera to the user and supplies the "my
     * position" origin when the screen closes.
     */
    override val locationClient: FusedLocationClient by inject()

    private val viewModel: SearchViewModel by viewModel()
    /**
     * This object is also passed to getMapAsync, so it receives the map and runs the
     * whenMapIsReady blocks used below.
     */
    internal val mapViewModel: SearchMapViewModel by viewModel()
    /**
     * Created with the activity as context. The searchList observer smooth-scrolls it back to
     * position 0 after every new list.
     */
    private val layoutManager = SearchLayoutManager(this)
    /**
     * Set in onCreate before onViewCreated and both registerUI calls run, since all of them read
     * it.
     */
    private lateinit var binding: SearchActivityBinding
    private lateinit var keyboardWatcher: KeyboardTools
    /**
     * Assigned in onCreate before onViewCreated hands it to the recycler view. Reading it earlier
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: AsyncListDifferDelegationAdapter<SearchItem>
    /**
     * Null means the toolbar title and icon are hidden. onCreate maps an extra value of 0 to null.
     */
    private var titleRes: Int? = null
    /**
     * When true, validating a place on the map returns a result intent and finishes, instead of
     * passing the place to the view model.
     */
    private var isFromResultContract = false
    /**
     * When true, pressing back while the map is shown cancels the search and leaves, rather than
     * returning to the list.
     */
    private var requiresExactLocation = false
    /**
     * Kept so each new "not precise enough" toast cancels the previous one, and onDestroy can
     * cancel one still showing.
     */
    private var addressToast: Toast? = null

    /**
     * These launchers are registered as property initializers, while the activity is being
     * constructed. The Activity Result API requires registration before the activity starts, so
     * they cannot be moved into a later callback.
     */
    override var locationPermissionResultLauncher: ActivityResultLauncher<Array<String>> = registerLocationPermission(this)
    override var settingsPermissionResultLauncher: ActivityResultLauncher<Intent> = registerSettingsPermission(this)
    override var settingsLocationResultLauncher: ActivityResultLauncher<IntentSenderRequest> = registerSettingsLocation(this)
    /**
     * Both flows start at Event(false). The collectors in onViewCreated act only on true, so the
     * initial value triggers nothing.
     */
    override val locationUsability = MutableStateFlow(Event(false))
    override val locateUser = MutableStateFlow(Event(false))

    /**
     * Registered at construction for the same reason as the launchers above. Whatever the
     * edit-favorite destination returns, the view model is told that favorites changed, so the
     * list reloads.
     */
    private val updateFavoriteContract =
        registerForActivityResult(getKoinScope().get<EditFavoritesDestinationContract>()) {
            viewModel.favoritesChanged()
        }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before the layout is built, because onViewCreated uses titleRes. A
        // missing boolean reads as false, and a missing title reads as 0, which becomes null. For
        // example, launching without "intent-title-res" hides the title and icon and gives the
        // field a 40dp start margin.
        intent.extras?.let { args ->
            isFromResultContract = args.getBoolean("intent-from-contract")
            requiresExactLocation = args.getBoolean("intent-requires-exact-location")
            titleRes = args.getInt("intent-title-res", 0).takeIf { it != 0 }
        }
        binding = SearchActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pads the search container by the status bar height and gives the list bottom insets, so
        // neither draws under the system bars.
        setInsetListeners()
        // Must run before onViewCreated, which attaches the adapter to the recycler view.
        adapter = getSearchAdapter()
        onViewCreated()
        // Kotlin picks between the two registerUI overloads by argument type. Each one observes
        // one view model.
        registerUI(viewModel)
        registerUI(mapViewModel)
    }

    private fun setInsetListeners() {
        with(binding) {
            searchContainer.applyInsetter {
                type(statusBars = true) { padding(top = true) }
            }
            searchRecyclerView.setBottomScrollingInsets()
        }
    }

    @SuppressLint("ResourceType")
    private fun onViewCreated() = binding.apply {
        // Inside binding.apply, bare names resolve to the binding's views, so this@SearchActivity
        // is written wherever the activity itself is meant.
        keyboardWatcher = KeyboardTools(this@SearchActivity)
        setToolbarTitle(titleRes)
        searchCardView.backgroundTintList =
            this@SearchActivity.getCompatColorList(DesignR.color.search_field_background_color)
        searchBackground.setBackgroundResource(CoreR.drawable.toolbar_gradient_background)

        // setup recyclerview
        searchRecyclerView.layoutManager = layoutManager
        searchRecyclerView.adapter = adapter
        // Opens the keyboard on the empty field so typing can start at once. The showMap observer
        // hides it again in map mode.
        keyboardWatcher.showKeyboard(searchEditText)
        // Keeps the list at the top when its items change. The following line turns off change
        // animations so items updated in place do not cross-fade; its cast throws if the item
        // animator is not a SimpleItemAnimator.
        searchRecyclerView.adapter?.scrollToTopWhenItemsChanges(searchRecyclerView)
        (searchRecyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // setup listeners
        backButton.setOnClickListener {
            // On a screen started in map mode, while the list is showing, back returns to the map.
            // In every other case onBackPressed decides.
            if (viewModel.startInMapMode && !viewModel.mapShowed) viewModel.showMap()
            else onBackPressed()
        }
        clearButton.setOnClickListener {
            viewModel.onClearButtonClick()
        }

        errorRetryButton.setOnClickListener {
            viewModel.onResetButtonClick()
        }

        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // While the map is shown, the field holds the address written by the
                // geoLocalizedText observer. That text is therefore neither sent as a query nor
                // allowed to show the clear button.
                if (viewModel.mapShowed.not()) {
                    // A null text is sent as an empty string, so the view model always receives a
                    // non-null CharSequence.
                    viewModel.onTextChanged(text ?: "")
                    clearButton.isVisible = text.isNullOrEmpty().not()
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        searchEditText.setOnClickListener {
            // In map mode the field is not focusable (see setReadOnly), so a click is the way back
            // to the list from it.
            if (viewModel.mapShowed) {
                viewModel.hideMap()
            }
        }

        locateMe.setOnClickListener {
            // ASK_PERMISSION is the behaviour handed to the permission check along with the
            // registered launchers.
            val requestLocation = RequestLocation(
                locationPermissionResultLauncher = locationPermissionResultLauncher,
                settingsPermissionResultLauncher = settingsPermissionResultLauncher,
                permissionBehavior = PermissionBehavior.ASK_PERMISSION
            )
            // The user is located immediately only when the check returns true. When it returns
            // false, nothing more happens in this handler.
            if (checkLocationPermission(requestLocation, {})) {
                locateUser(this@SearchActivity)
            }
        }
        validatePlace.setOnClickListener {
            // The validate event is tracked on every tap, even when no map address is set yet.
            viewModel.sdkTagManager.track {
                batch(BatchEvents.VALIDATE_PLACE)
                mixpanel(Events.VALIDATE_PLACE)
            }
            // With no map address the tap does nothing beyond tracking.
            mapViewModel.mapAddress?.let { item ->
                if (isFromResultContract) {
                    // The place is flattened into individual extras. The caller reads them under
                    // these exact keys, latitude and longitude included.
                    val poi = item.toPoi()
                    val intent = Intent().apply {
                        putExtra("name", poi.name)
                        putExtra("city", poi.city)
                        putExtra("postalCode", poi.postalCode)
                        putExtra("type", poi.type)
                        putExtra("address", poi.address)
                        putExtra("latitude", poi.latLng.latitude)
                        putExtra("longitude", poi.latLng.longitude)
                        putExtra("id", poi.id)
                    }
                    // The result code is 200, so the receiving side must check for that value.
                    setResult(Search.RESULT_PLACE, intent)
                    finish()
                } else {
                    // This takes the same path as tapping a list item. The button then shows
                    // loading until the map view model's isLoading observer updates it.
                    viewModel.onSearchItemClick(item)
                    validatePlace.loading = true
                }
            }
        }
        // setup map
        val fragmentBuilder = NestedFragmentBuilder(supportFragmentManager)
        (fragmentBuilder.fragment(getKoinScope().get<Fragment>(named("SupportMapFragmentStringQualifier")), R.id.map) as SupportMapFragment)
            .getMapAsync(mapViewModel)
        // The lines above fetch the map fragment from Koin by its string qualifier and place it at
        // R.id.map; that cast throws if a different type is registered. getMapAsync hands the map
        // to mapViewModel, and build commits the nested fragment.
        fragmentBuilder.build()
        lifecycleScope.launchWhenStarted {
            // The heights are read inside the callback, when the map is ready. Read before layout
            // they would be 0.
            mapViewModel.whenMapIsReady { map ->
                // keep the map's center clear of the search bar and the validate button
                map.setPadding(0, searchBackground.height, 0, validatePlace.height)
            }
        }
        lifecycleScope.launchWhenStarted {
            // When locationUsability emits true, the user is located just as if the check in the
            // locate-me handler had passed.
            locationUsability.collect { event ->
                if (event.contentIfNotHandled == true) {
                    locateUser(this@SearchActivity)
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            // When locateUser emits true and a last position is known, the camera animates there
            // once the map is ready. With no last position, nothing happens.
            locateUser.collect { event ->
                if (event.contentIfNotHandled == true) {
                    locationClient.lastPosition?.let { position ->
                        mapViewModel.whenMapIsReady { map -> map.animateCamera(position) }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back returns from the map to the list only when all three conditions hold. Otherwise the
        // listener hears that the search was cancelled, then the screen leaves. For example, with
        // requiresExactLocation set and the map showing, back cancels and closes.
        if (viewModel.mapShowed && !requiresExactLocation && !viewModel.startInMapMode) {
            viewModel.hideMap()
        } else {
            Search.searchListener?.onSearchCancelled()
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cancels a pending address toast so it is not left on screen after the activity is gone.
        addressToast?.cancel()
        super.onDestroy()
    }

    /**
     * Shows the given title and the icon next to the search field, or hides both when [titleRes]
     * is null, and adjusts the search field's start margin accordingly.
     */
    @SuppressLint("RestrictedApi")
    private fun setToolbarTitle(@StringRes titleRes: Int?) {
        // The title and the icon always share the same visibility.
        binding.toolbarTitle.isVisible = titleRes != null
        binding.icon.isVisible = titleRes != null
        titleRes?.let {
            binding.toolbarTitle.setText(titleRes)
            with(binding.searchEditText) {
                // With a title, the field starts 8dp from its start constraint. Assigning
                // layoutParams back to the view makes the new margin take effect in the next
                // layout.
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = this@SearchActivity.dp2px(8)
                }
            }
        } ?: run {
            // Without a title, the field's start margin is 40dp.
            with(binding.searchEditText) {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    marginStart = this@SearchActivity.dp2px(40)
                }
            }
        }
    }

    /**
     * Builds the [AsyncListDifferDelegationAdapter] used by the [SearchActivity]'s recyclerview,
     * using [searchAdapter].
     */
    private fun getSearchAdapter(): AsyncListDifferDelegationAdapter<SearchItem> = searchAdapter(
        context = this,
        positionListener = {
            viewModel.onSearchItemClick(it)
        },
        longPressListener = { item ->
            BottomSheetMenu.show(this, viewModel.getSearchMenus.getRecentItemMenu(item, this) {
                // Recent-item and favorite long presses build different menus from getSearchMenus.
                // Both send the chosen action, with the pressed item, to onItemInteraction.
                onItemInteraction(item, it)
            })
        },
        longPressFavListener = { item ->
            BottomSheetMenu.show(this, viewModel.getSearchMenus.getDeleteFavoriteItemMenu(item, this) {
                onItemInteraction(item, it)
            })
        }
    )

    /**
     * Triggered when an interaction with a [SearchItem.Place] has been realized (e.g: a deletion)
     * from the in-list contextual menus. The provided [SearchItemMenusAction] is handled
     * according to its type.
     */
    private fun onItemInteraction(place: SearchItem.Place, interaction: SearchItemMenusAction) {
        // The when covers every action the menus can return. Each branch acts on the pressed place
        // alone.
        when (interaction) {
            // closeOnSuccess is false, so a successful add refreshes the favorites instead of
            // closing the screen.
            ADD_FAV -> askFavoriteNameDialog(place, false)
            DELETE_RECENT -> viewModel.deleteRecentItem(place)
            REFRESH_FAV -> viewModel.favoritesChanged()
            EDIT_FAV -> {
                (place.context as? SearchItem.Place.Context.Favorite)?.let {
                    // The favorite's id is passed to the edit destination. When it returns,
                    // updateFavoriteContract's callback reloads the favorites.
                    updateFavoriteContract.launch(it.id)
                }
            }
            RENAME_FAV -> {
                (place.context as? SearchItem.Place.Context.Favorite)?.let {
                    // The current favorite's name becomes the dialog's initial text, and the
                    // result goes through updateFavoritePlace rather than addFavoritePlace.
                    askFavoriteNameDialog(place, false, it)
                }
            }
            DELETE_FAV -> {
                viewModel.deleteFavoriteItem(place)
                // The toast is shown right after the delete call, without waiting for any outcome
                // from the view model.
                Toast.makeText(this, CoreR.string.favorite_deleted, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Observes the search state and events of [viewModel] and updates the UI accordingly.
     */
    private fun registerUI(viewModel: SearchViewModel) {
        viewModel.run {
            // Each new list goes to the adapter, which diffs it asynchronously. A SearchScroller
            // targeting position 0 then smooth-scrolls to the top of the results.
            searchList.observe(this@SearchActivity) { list ->
                adapter.setItems(list)
                layoutManager.run {
                    val smoothScroller = SearchScroller(this@SearchActivity).apply {
                        targetPosition = 0
                    }
                    startSmoothScroll(smoothScroller)
                }
            }
            sameOriginDestinationError.observe(this@SearchActivity) { hasSameOriginDestination ->
                binding.searchRecyclerView.isVisible = !hasSameOriginDestination
                // The list and the error layout are always toggled together and in opposite
                // directions, so only one of them is visible.
                binding.errorLayout.isVisible = hasSameOriginDestination
            }
            // After the hint or the text changes, the accessibility delegate is set again so
            // spoken feedback follows the new content.
            searchEditTextResHint.observe(this@SearchActivity) {
                binding.searchEditText.setHint(it)
                updateTextEditAccessibility()
            }
            searchEditText.observe(this@SearchActivity) {
                binding.searchEditText.setText(it)
                updateTextEditAccessibility()
            }
            isLoading.observe(this@SearchActivity) { isLoading ->
                binding.run {
                    progress.isVisible = isLoading
                }
            }
            // The chosen place is stored on the view model as its origin, and the listener
            // receives it as a POI. The destination observer below does the same for the
            // destination.
            originEvent.observeEvent(this@SearchActivity) {
                setOrigin(it)
                Search.searchListener?.onPoiSelected(it.toPoi())
            }

            destinationEvent.observeEvent(this@SearchActivity) {
                setDestination(it)
                Search.searchListener?.onPoiSelected(it.toPoi())
            }

            // Switching to origin mode first updates the mode, then plays the card animation that
            // slides the search card out and back in.
            animateToOrigin.observeEvent(this@SearchActivity) {
                updateSearchMode(CurrentSearchMode.ORIGIN)
                animateDestinationChange()
            }

            showMap.observe(this@SearchActivity) {
                // Each value pairs whether the map is shown with an optional position for the
                // camera. The field is cleared and its read-only state set before either branch
                // runs.
                val (showMap, item) = it
                binding.searchEditText.setText(null)
                binding.searchEditText.setReadOnly(showMap)
                if (showMap) {
                    // Entering map mode sets the "search on map" title, hides the keyboard and the
                    // clear button, and drops focus and selection from the field.
                    setToolbarTitle(R.string.search_on_map)
                    keyboardWatcher.hideKeyboard(binding.searchEditText)
                    binding.clearButton.isVisible = false
                    binding.searchEditText.clearFocus()
                    binding.searchEditText.setTextIsSelectable(false)
                    // move the list below the screen to reveal the map
                    with(binding) {
                        val rootView = rootView
                        val constraintSet = ConstraintSet().apply {
                            clone(rootView)
                            // Clearing both of the list's vertical constraints and pinning its top
                            // to the parent's bottom places the whole list just below the screen.
                            // AutoTransition animates the move over 300ms, with all its parts
                            // running together.
                            clear(searchRecyclerView.id, ConstraintSet.TOP)
                            clear(searchRecyclerView.id, ConstraintSet.BOTTOM)
                            connect(searchRecyclerView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
                        }
                        TransitionManager.beginDelayedTransition(rootView, AutoTransition().apply {
                            duration = 300
                            ordering = TransitionSet.ORDERING_TOGETHER
                        })
                        constraintSet.applyTo(rootView)
                    }
                } else {
                    // Leaving map mode removes the title and icon, makes the field selectable
                    // again, focuses it and reopens the keyboard.
                    setToolbarTitle(null)
                    binding.searchEditText.setTextIsSelectable(true)
                    binding.searchEditText.requestFocus()
                    keyboardWatcher.showKeyboard(binding.searchEditText)
                    // bring the list back below the search bar
                    with(binding) {
                        val rootView = rootView
                        val constraintSet = ConstraintSet().apply {
                            clone(rootView)
                            // The list is attached again between the search background's bottom
                            // and the parent's bottom. ORDERING_SEQUENTIAL runs AutoTransition's
                            // fade-out, bounds change and fade-in one after another over the
                            // 300ms.
                            connect(searchRecyclerView.id, ConstraintSet.TOP, R.id.searchBackground, ConstraintSet.BOTTOM, 0)
                            connect(searchRecyclerView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
                        }
                        TransitionManager.beginDelayedTransition(rootView, AutoTransition().apply {
                            duration = 300
                            ordering = TransitionSet.ORDERING_SEQUENTIAL
                        })
                        constraintSet.applyTo(rootView)
                    }
                }
                // The map view model learns the new mode only after the layout change has started.
                mapViewModel.onMapStateChanged(showMap)
                item?.let { position ->
                    lifecycleScope.launch {
                        // When a position comes with the event, a coroutine waits for the map and
                        // then animates the camera to it.
                        mapViewModel.whenMapIsReady { map -> map.animateCamera(position) }
                    }
                }
            }

            errorEvent.observeEvent(this@SearchActivity) {
                // The snackbar's text is forced to white through withTextColor.
                Snackbar.make(binding.rootView, it, Snackbar.LENGTH_LONG)
                    .withTextColor(Color.WHITE).show()
            }

            closeViewEvent.observeEvent(this@SearchActivity) {
                // The user's last position, labelled with the "my position" string, stands in as
                // origin when the view model holds none. It is null when no position is known.
                val fromPos = locationClient.lastPosition?.let { position ->
                    SearchItem.UserPosition(
                        position,
                        getString(CoreR.string.mypos)
                    )
                }

                // A pair exists only when both an origin (the stored one or the user position) and
                // a destination exist. For example, no stored origin, a known position and a set
                // destination give (user position, destination). Without a destination the pair is
                // null.
                val fromTo = (viewModel.origin ?: fromPos)?.let { origin ->
                    viewModel.destination?.let { destination ->
                        Pair(origin.toPoi(), destination.toPoi())
                    }
                }

                // The listener is called only when the pair exists, but finish runs in every case.
                fromTo?.let {
                    Search.searchListener?.onFromToSelected(fromTo)
                }

                finish()
            }

            // HOME and WORK favorites are saved under their fixed names without asking, and the
            // screen closes on success. Any other type opens the naming dialog, also closing on
            // success.
            requestFavoriteNameDialog.observeEvent(this@SearchActivity) { poi ->
                when (viewModel.favoriteType) {
                    FavoritePlace.Icon.HOME -> {
                        addFavoritePlace(place = poi, name = getString(CoreR.string.home), true)
                    }

                    FavoritePlace.Icon.WORK -> {
                        addFavoritePlace(place = poi, name = getString(CoreR.string.work), true)
                    }

                    else -> askFavoriteNameDialog(place = poi, true)
                }
            }
        }
    }

    private fun updateTextEditAccessibility() {
        // The delegate is replaced on every hint or text change. Its node info is built each time
        // accessibility asks for it.
        binding.searchEditText.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The field's current text is announced. When it is empty, the instruction for
                // departure or arrival is announced instead.
                var content = binding.searchEditText.text.toString()
                if (content.isEmpty()) {
                    // For any other mode the method returns early, leaving the node info as the
                    // default implementation set it.
                    content = when (viewModel.currentSearchMode) {
                        CurrentSearchMode.ORIGIN -> getString(R.string.search_instruction_departure)
                        CurrentSearchMode.DESTINATION -> getString(R.string.search_instruction_arrival)
                        else -> return
                    }
                }
                info.text = content
            }
        })
    }

    /**
     * Observes the map state of [mapViewModel] and updates the UI accordingly.
     */
    private fun registerUI(mapViewModel: SearchMapViewModel) {
        mapViewModel.run {
            // Map loading is shown only while the map is visible. It drives both the progress bar
            // and the validate button's loading state, including the loading turned on by a
            // validate tap.
            isLoading().observe(this@SearchActivity) { isLoading ->
                if (viewModel.mapShowed) {
                    binding.run {
                        progress.isVisible = isLoading
                        validatePlace.loading = isLoading
                    }
                }
            }

            geoLocalizedText.observe(this@SearchActivity) { address ->
                if (viewModel.mapShowed) {
                    // Writing the address triggers the field's TextWatcher. Because the map is
                    // shown at that moment, the watcher does not send it as a query.
                    binding.searchEditText.setText(address)
                }
            }
            validateButtonEnabled.observe(this@SearchActivity) { enableButton ->
                binding.validatePlace.isEnabled = enableButton
            }
            addressNotPreciseEnough.observeEvent(this@SearchActivity) {
                // The previous toast is cancelled first, so repeated imprecise addresses replace
                // one another instead of queuing.
                addressToast?.cancel()
                addressToast = Toast.makeText(this@SearchActivity, CoreR.string.search_address_not_specific_enough, Toast.LENGTH_SHORT).apply { show() }
            }
        }
    }

    /**
     * Hides the search field and slides the search card out with a [ChangeBounds] transition,
     * then brings it back with [showSearchContainer] once the transition ends.
     */
    private fun animateDestinationChange() {
        with(binding) {
            // keep the container's current height while its content moves
            searchContainer.layoutParams = searchContainer.layoutParams.apply {
                // Fixing the container at its measured height stops it from resizing while the
                // card slides out of it.
                height = searchContainer.measuredHeight
            }
            // The field fades out over 150ms. Only when that ends is the card moved, so the two
            // animations run one after the other.
            searchEditText.gone(true, duration = 150, endAction = {
                val container = searchContainer
                val transition = TransitionSet().apply {
                    interpolator = DecelerateInterpolator()
                    addTransition(ChangeBounds())
                }

                val transitionListener = transitionListener(onTransitionEnd = {
                    showSearchContainer(binding)
                })

                val constraintState = ConstraintSet().apply {
                    clone(container)
                    // Clearing the card's top constraint and pinning its bottom to the parent's
                    // top moves the card entirely above the container. ChangeBounds animates this
                    // over 200ms with a decelerating interpolator.
                    clear(R.id.searchCardView, ConstraintSet.TOP)
                    connect(R.id.searchCardView, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                }
                TransitionManager.beginDelayedTransition(container, transition.apply {
                    duration = 200
                    // The listener is added only when transitionListener returns one. Its end
                    // callback calls showSearchContainer, which reverses the move.
                    transitionListener?.let { addListener(it) }
                })
                constraintState.applyTo(container)
            })
        }
    }

    /**
     * Applies a [ChangeBounds] transition to bring back the search card below the toolbar title,
     * and shows the search field again after a 100ms delay, then gives it the focus.
     */
    private fun showSearchContainer(binding: SearchActivityBinding) {
        // The field is focused only after its fade-in ends, so the focus lands on a visible field.
        binding.searchEditText.visible(true, duration = 200, 100) {
            binding.searchEditText.requestFocus()
        }
        val container = binding.searchContainer
        val transition = TransitionSet().apply {
            interpolator = DecelerateInterpolator()
            addTransition(ChangeBounds())
        }

        val constraintState = ConstraintSet().apply {
            clone(container)
            // This undoes animateDestinationChange: the bottom constraint is cleared and the
            // card's top is attached below the toolbar title. It animates over the same 200ms with
            // a decelerating interpolator.
            clear(R.id.searchCardView, ConstraintSet.BOTTOM)
            connect(R.id.searchCardView, ConstraintSet.TOP, R.id.toolbarTitle, ConstraintSet.BOTTOM, 0)
        }
        TransitionManager.beginDelayedTransition(container, transition.apply {
            duration = 200
        })
        constraintState.applyTo(container)
    }

    private fun Snackbar.withTextColor(@ColorInt color: Int): Snackbar {
        // The snackbar's message view is found by the Material library's id. The same snackbar is
        // returned so the call can be chained before show.
        view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).setTextColor(color)
        return this
    }

    private fun EditText.setReadOnly(isReadOnly: Boolean) {
        // Removing both kinds of focusability stops the field from taking focus by touch or by
        // navigation. Passing false restores both.
        isFocusable = !isReadOnly
        isFocusableInTouchMode = !isReadOnly
    }

    /**
     * Runs in lifecycleScope, so the dialog coroutine is cancelled when the activity is destroyed.
     */
    private fun askFavoriteNameDialog(place: SearchItem.Place, closeOnSuccess: Boolean, fav: SearchItem.Place.Context.Favorite? = null): Job =
        lifecycleScope.launch {
            // The dialog starts from the existing favorite's name when renaming, and otherwise
            // from the place's own name (given as the address, which the dialog shows when no
            // name is given).
            when (val result = viewModel.getFavoriteNameUseCase(this@SearchActivity, fav?.name, place.name, place.city, place.postalCode)) {
                is Result.Success -> {
                    // A confirmed dialog is tracked with the choice "ok", and an error result
                    // further down with "cancel", under the same event names.
                    viewModel.sdkTagManager.track {
                        setTags(buildTags {
                            extra("choice" to "ok")
                        })
                        mixpanel(Events.FAVORITES_SET_NAME)
                        batch(BatchEvents.FAVORITES_SET_NAME)
                    }
                    // An absent or blank answer becomes null. For example, "   " gives null, so
                    // the favorite is saved without a custom name.
                    val name = result
                        .data
                        .orNull()
                        ?.takeIf(String::isNotBlank)
                    // Renaming keeps the favorite's id and updates it in place. Otherwise a new
                    // favorite is added.
                    if (fav != null) {
                        updateFavoritePlace(fav.id, place, name, closeOnSuccess)
                    } else {
                        addFavoritePlace(place, name, closeOnSuccess)
                    }
                }

                is Result.Error -> {
                    viewModel.sdkTagManager.track {
                        setTags(buildTags {
                            extra("choice" to "cancel")
                        })
                        mixpanel(Events.FAVORITES_SET_NAME)
                        batch(BatchEvents.FAVORITES_SET_NAME)
                    }
                }
            }
        }

    private fun addFavoritePlace(place: SearchItem.Place, name: String?, closeOnSuccess: Boolean): Job =
        lifecycleScope.launch {
            // When the view model has no favorite type, the new favorite uses the STAR icon.
            val result = viewModel.addFavoritePlace(place, viewModel.favoriteType ?: FavoritePlace.Icon.STAR, name)

            // The quick path, a toast with the "updated" text, is taken only when the view model
            // holds a favoriteId and the add succeeded. Every other outcome goes to
            // showInformationDialog.
            if (viewModel.favoriteId != null && result is Result.Success) {
                when (closeOnSuccess) {
                    true -> finish()
                    false -> viewModel.favoritesChanged()
                }
                Toast.makeText(this@SearchActivity, CoreR.string.favorite_updated, Toast.LENGTH_SHORT).show()
            } else {
                // Gets both results with no favoriteId and errors, and shows a dialog to match.
                showInformationDialog(result, closeOnSuccess)
            }
        }

    private fun updateFavoritePlace(id: String, place: SearchItem.Place, name: String?, closeOnSuccess: Boolean): Job =
        lifecycleScope.launch {
            val result = viewModel.updateFavoritePlace(id, place, name)

            // Shared by both success paths below: it closes the screen, or reloads the favorites
            // when the screen stays open.
            fun onSuccess() {
                when (closeOnSuccess) {
                    true -> finish()
                    false -> viewModel.favoritesChanged()
                }
            }

            when (result) {
                is Result.Success -> {
                    // When the resource flag is on, onSuccess runs from the alert's callback. When
                    // it is off, onSuccess runs at once and a "renamed" toast is shown.
                    if (resources.getBoolean(CoreR.bool.favorite_save_show_alert)) viewModel.paulAlerts.showAddToFavoritesSuccess(
                        context = this@SearchActivity,
                        title = getString(CoreR.string.favorite_renamed),
                        message = getString(CoreR.string.dialog_favorite_place_success_message),
                    ) {
                        onSuccess()
                    } else {
                        onSuccess()
                        Toast.makeText(this@SearchActivity, CoreR.string.favorite_renamed, Toast.LENGTH_SHORT).show()
                    }
                }

                is Result.Error -> {
                    // An update error gets the same error dialog as a failed add.
                    showInformationDialog(result, closeOnSuccess)
                }
            }
        }

    private fun showInformationDialog(result: Result<Unit>, closeOnSuccess: Boolean) {
        // On success, the screen closes or the favorites reload from the alert's callback. On
        // error, the callback is empty, so the screen stays open.
        when (result) {
            is Result.Success -> viewModel.paulAlerts.showAddToFavoritesSuccess(
                context = this@SearchActivity,
                title = getString(CoreR.string.dialog_favorite_place_success_title),
                message = getString(CoreR.string.dialog_favorite_place_success_message),
            ) {
                // closeOnSuccess is true for favorites named from requestFavoriteNameDialog, and
                // false for those added from the list menus.
                when (closeOnSuccess) {
                    true -> finish()
                    false -> viewModel.favoritesChanged()
                }
            }

            is Result.Error -> viewModel.paulAlerts.showAddToFavoritesError(
                context = this@SearchActivity,
                title = getString(CoreR.string.dialog_favorite_place_error_title),
                message = getString(
                    when (result.exception) {
                        is TooManyFavorites -> CoreR.string.dialog_favorite_place_error_message
                        else -> CoreR.string.error_generic
                    },
                ),
            ) {}
        }
    }
}
