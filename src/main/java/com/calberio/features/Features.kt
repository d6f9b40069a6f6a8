/*
 * The app's optional features. Each names the class of its Koin modules: a feature whose code is
 * not in the app (MaaS Pro, ride sharing, AR around me, SMS tickets ...) names a class that does
 * not exist, so hasFeature answers false for it. Sub-features of the home screen are on unless
 * their preference turns them off.
 */
package com.calberio.features

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calberio.features.domain.NavigateToTripSearchFragmentUseCase
import com.calberio.model.core.data.place.Poi
import com.ncapdevi.fragnav.NavController
import com.ncapdevi.fragnav.NavigationFragment
import org.koin.core.context.GlobalContext
import kotlin.reflect.KClass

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
    override val koinModule: String = "com.calberio.onboarding.koin.OnBoardingModuleKtKt"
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
    override val koinModule: String = "com.calberio.search.koin.SearchModuleKtKt"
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
}

object HomeAroundMe : Feature.FeatureInfo {
    override val name: String = "home_around_me"
    override val koinModule: String = "com.calberio.homearoundme.koin.HomeModuleKtKt"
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
