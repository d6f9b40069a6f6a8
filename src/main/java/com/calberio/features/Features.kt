/*
 * The app's optional features. Each names the class of its Koin modules: a feature whose code is
 * not in the app (MaaS Pro, ride sharing, AR around me, SMS tickets ...) names a class that does
 * not exist, so hasFeature answers false for it. Sub-features of the home screen are on unless
 * their preference turns them off.
 */
package com.calberio.features

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.place.Poi
import com.ncapdevi.fragnav.NavController
import kotlin.coroutines.cancellation.CancellationException
import kotlin.coroutines.resume
import com.ncapdevi.fragnav.NavigationFragment
import org.koin.core.context.GlobalContext
import kotlin.reflect.KClass
import kotlinx.coroutines.suspendCancellableCoroutine

object Authentication : Feature.FeatureInfo {
    override val name: String = "authentication"
    override val koinModule: String = "com.calberio.authentication.koin.AuthenticationServiceModuleKt"
    override val preferenceName: String? = null

    const val MAIN_FRAGMENT = "com.calberio.authentication.ui.openid.main.OpenIdMainFragment"
    const val EDIT_USER_FRAGMENT = "com.calberio.authentication.ui.profile.edit.EditUserProfileFragment"

    /** The login screen, the entry point of the feature. */
    @JvmStatic
    fun getMainClass(context: Context): KClass<out Fragment> = getRawFragmentWithName(MAIN_FRAGMENT).kotlin

    /** The profile edition screen and its arguments. */
    @JvmStatic
    fun getEditUserFragment(context: Context): Pair<Fragment, Bundle?> =
        getRawFragmentWithName(EDIT_USER_FRAGMENT).getDeclaredConstructor().newInstance() to null
}

object PrivacyPolicy : Feature.FeatureInfo {
    override val name: String = "privacy_policy"
    override val koinModule: String = "com.calberio.feature.privacypolicy.koin.PrivacyPolicyModuleKt"
    override val preferenceName: String? = null

    /** The consent screen shown at start. */
    object PrivacyCheckFragment {
        const val CLASS_NAME = "com.calberio.feature.privacypolicy.ui.PrivacyCheckFragment"

        fun newInstance(): Fragment = getRawFragmentWithName(CLASS_NAME).getDeclaredConstructor().newInstance()
    }
}

object OnBoarding : Feature.FeatureInfo {
    override val name: String = "onboarding"
    override val koinModule: String = "com.calberio.onboarding.koin.OnBoardingModuleKt"
    override val preferenceName: String? = null
}

object Route : Feature.FeatureInfo {
    override val name: String = "route"
    override val koinModule: String = "com.calberio.route.koin.RouteModuleKt"
    override val preferenceName: String? = null

    /** Opens the itinerary search from [from] to [to]. */
    fun startRoute(
        navigator: NavigateToTripSearchFragmentUseCase,
        navController: NavController,
        from: Poi,
        to: Poi
    ) = navigator(navController, from, to)

    /** Same, from a screen of the app, with the navigator the program provides. */
    fun startRoute(fragment: NavigationFragment, from: Poi, to: Poi) =
        startRoute(GlobalContext.get().get(), fragment.findNavController(), from, to)
}

object Search : Feature.FeatureInfo {
    override val name: String = "search"
    override val koinModule: String = "com.calberio.search.koin.SearchModuleKt"
    override val preferenceName: String? = null

    /** What the place search is opened for. */
    enum class SearchMode {
        SEARCH,
        SEARCH_AROUNDME,
        ORIGIN,
        DESTINATION,
        VIA,
        BOTH,
        ADD_FAVORITE
    }

    const val SEARCH_ACTIVITY = "com.calberio.search.ui.SearchActivity"

    /** Result code with which the search screen returns a place. */
    const val RESULT_PLACE = 200

    /** Told by the search screen of the place picked in its list, of both ends of a trip, or that the user left. */
    interface SearchListener {
        fun onPoiSelected(poi: Poi)
        fun onFromToSelected(fromTo: Pair<Poi, Poi>)
        fun onSearchCancelled()
    }

    /** The listener of the search screen open at the moment (set by [getPoi]). */
    var searchListener: SearchListener? = null

    /**
     * Opens the place search for [mode] and waits for the place the user picks (in the list: told
     * through [searchListener]; on the map: the screen's result); [poi] (the other end of the trip,
     * when known) and [extras] are passed to the search. When the user leaves the
     * search without a place, the waiting coroutine is cancelled.
     */
    suspend fun getPoi(context: Context, mode: SearchMode, poi: Poi?, extras: Bundle? = null): Poi {
        val activity = context.findComponentActivity() ?: throw CancellationException("No activity to search from")
        return suspendCancellableCoroutine { cont ->
            lateinit var launcher: ActivityResultLauncher<Intent>
            lateinit var listener: SearchListener
            launcher = activity.activityResultRegistry.register(
                "search-${mode.name}-${System.nanoTime()}",
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                launcher.unregister()
                if (searchListener === listener) searchListener = null
                val picked = result.data?.takeIf { result.resultCode == RESULT_PLACE }?.toPoi()
                if (picked != null) cont.resume(picked) else cont.cancel()
            }
            listener = object : SearchListener {
                override fun onPoiSelected(poi: Poi) {
                    if (searchListener === this) searchListener = null
                    if (cont.isActive) cont.resume(poi)
                }
                override fun onFromToSelected(fromTo: Pair<Poi, Poi>) {}
                override fun onSearchCancelled() {}
            }
            searchListener = listener
            cont.invokeOnCancellation {
                launcher.unregister()
                if (searchListener === listener) searchListener = null
            }
            launcher.launch(
                Intent(activity, getActivityWithName(SEARCH_ACTIVITY))
                    .putExtra("intent-from-contract", true)
                    .putExtra("intent-search-mode", mode.name)
                    .apply { extras?.let(::putExtras) }
                    .apply {
                        poi?.let {
                            putExtra("intent-context-name", it.name)
                            putExtra("intent-context-latitude", it.latLng.latitude)
                            putExtra("intent-context-longitude", it.latLng.longitude)
                            putExtra(if (mode == SearchMode.ORIGIN) "intent-destination-poi" else "intent-origin-poi", it)
                        }
                    }
            )
        }
    }

    /**
     * Asks for the ends of a trip. With [stopPoi], [from] is the destination already chosen and only
     * the origin is asked; otherwise the destination is asked, then the origin unless the user's
     * position is known ([userPosition]), in which case the origin is left null.
     */
    suspend fun getFromToPoi(activity: FragmentActivity, userPosition: LatLng?, stopPoi: Boolean, from: Poi?): Pair<Poi?, Poi> {
        if (stopPoi && from != null) return getPoi(activity, SearchMode.ORIGIN, from) to from
        val destination = getPoi(activity, SearchMode.DESTINATION, from)
        val origin = if (userPosition == null) getPoi(activity, SearchMode.ORIGIN, destination) else null
        return origin to destination
    }

    private fun Intent.toPoi(): Poi? {
        val name = getStringExtra("name") ?: return null
        if (!hasExtra("latitude") || !hasExtra("longitude")) return null
        return Poi(
            name = name,
            city = getStringExtra("city"),
            postalCode = getStringExtra("postalCode"),
            address = getStringExtra("address"),
            latLng = LatLng(getDoubleExtra("latitude", 0.0), getDoubleExtra("longitude", 0.0)),
            id = getStringExtra("id"),
            type = getStringExtra("type") ?: Poi.TYPE_ADDRESS,
        )
    }

    private tailrec fun Context.findComponentActivity(): ComponentActivity? = when (this) {
        is ComponentActivity -> this
        is ContextWrapper -> baseContext.findComponentActivity()
        else -> null
    }
}

object HomeAroundMe : Feature.FeatureInfo {
    override val name: String = "home_around_me"
    override val koinModule: String = "com.calberio.homearoundme.koin.HomeModuleKt"
    override val preferenceName: String? = null

    object ProximityV2 : Feature.FeatureInfo {
        override val name: String = "home_around_me_proximity_v2"
        override val koinModule: String = HomeAroundMe.koinModule
        override val preferenceName: String = "feature_home_proximity_v2"
    }

    object FavoritePlaces : Feature.FeatureInfo {
        override val name: String = "home_around_me_favorite_places"
        override val koinModule: String = HomeAroundMe.koinModule
        override val preferenceName: String = "feature_home_favorite_places"
    }

    object MapCluster : Feature.FeatureInfo {
        override val name: String = "home_around_me_map_cluster"
        override val koinModule: String = HomeAroundMe.koinModule
        override val preferenceName: String = "feature_home_map_cluster"
    }

    /** The home screen while it is shown: other parts hand it a place to show in detail. */
    var homeListener: HomeFeatureInterface? = null

    interface HomeFeatureInterface {
        fun showDetail(position: LatLng, id: String, type: DetailType, brand: AppNetwork.Operator)

        /** The kinds of place the home screen can show in detail from outside. */
        enum class DetailType { BikeSharingStation }
    }
}

object Eticketing : Feature.FeatureInfo {
    override val name: String = "eticketing"
    override val koinModule: String = "com.calberio.android.eticketing.koin.ETicketingModuleKt"
    override val preferenceName: String? = null
}

object Ticketing {
    object ExternalTicketing : Feature.FeatureInfo {
        override val name: String = "external_ticketing"
        override val koinModule: String = "com.calberio.externalticketing.koin.ExternalTicketingModules"
        override val preferenceName: String? = null
    }
}

object SmsEticketing : Feature.FeatureInfo {
    override val name: String = "sms_eticketing"
    override val koinModule: String = "com.calberio.smseticketing.koin.SmsEticketingModules"
    override val preferenceName: String? = null
}

object Recognizer : Feature.FeatureInfo {
    override val name: String = "recognizer"
    override val koinModule: String = "com.calberio.feature.recognizer.koin.RecognizerModule"
    override val preferenceName: String? = null
}

object Ridesharing : Feature.FeatureInfo {
    override val name: String = "ridesharing"
    override val koinModule: String = "com.calberio.ridesharing.koin.RidesharingModules"
    override val preferenceName: String? = null
}

object ArAroundMe : Feature.FeatureInfo {
    override val name: String = "ar_around_me"
    override val koinModule: String = "com.calberio.araroundme.koin.ArAroundMeModules"
    override val preferenceName: String? = null

    object TrackerHomeFragment {
        const val CLASS_NAME = "com.calberio.araroundme.ui.TrackerHomeFragment"

        fun newInstance(): Fragment = getRawFragmentWithName(CLASS_NAME).getDeclaredConstructor().newInstance()
    }
}

object MaasPro : Feature.FeatureInfo {
    override val name: String = "maas_pro"
    override val koinModule: String = "com.calberio.maaspro.koin.MaasProModules"
    override val preferenceName: String? = null

    /** The expenses screens, in a bottom sheet, for the partners the expense may be declared to. */
    const val EXPENSES_FRAGMENT = "com.calberio.maaspro.ui.expenses.ExpensesFragment"
    const val INTENT_POSSIBLE_PARTNERS = "possible_partners"

    fun expensesFlow(possiblePartners: List<String>) = com.calberio.navigation.bottomsheet.BottomSheetFlow(
        EXPENSES_FRAGMENT,
        bundleOf(INTENT_POSSIBLE_PARTNERS to ArrayList(possiblePartners))
    )

    /** The company configuration screen shown at start for MaaS Pro users. */
    object ConfigurationFragment {
        const val CLASS_NAME = "com.calberio.maaspro.ui.ConfigurationFragment"
        const val INTENT_DID_SHOW_LOGIN = "did_show_login"
        const val INTENT_FROM_MENU = "from_menu"

        fun newInstance(didShowLogin: Boolean, fromMenu: Boolean): Fragment =
            getRawFragmentWithName(CLASS_NAME).getDeclaredConstructor().newInstance().apply {
                arguments = bundleOf(INTENT_DID_SHOW_LOGIN to didShowLogin, INTENT_FROM_MENU to fromMenu)
            }
    }
}

object Settings : Feature.FeatureInfo {
    override val name: String = "settings"
    override val koinModule: String = "com.calberio.route.koin.RouteModuleKt"
    override val preferenceName: String? = null

    const val JOURNEY_SETTINGS_FRAGMENT = "com.calberio.route.ui.settings.JourneySettingsFragment"

    /**
     * Opens the journey settings over [navController]'s current screen and returns once the user
     * has left them (their screen is gone); returns at once when the app has no such screen.
     */
    suspend fun changeSettings(navController: NavController) {
        val fragment = getFragmentWithFullName(JOURNEY_SETTINGS_FRAGMENT)?.getDeclaredConstructor()?.newInstance() ?: return
        suspendCancellableCoroutine { cont ->
            fragment.lifecycle.addObserver(object : androidx.lifecycle.LifecycleEventObserver {
                override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: androidx.lifecycle.Lifecycle.Event) {
                    if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
                        source.lifecycle.removeObserver(this)
                        if (cont.isActive) cont.resume(Unit)
                    }
                }
            })
            navController.navigate(fragment)
        }
    }
}
