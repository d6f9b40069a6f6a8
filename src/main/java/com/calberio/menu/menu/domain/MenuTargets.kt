/*
 * The destinations of the side menu and the bottom bar, one MenuTarget per entry that getTarget
 * maps an identifier to. A screen that is part of this build is named by its class
 * (fragmentNavigation); a feature screen is reached by class name at click time
 * (fragmentRedirector), so the menu does not depend on the feature's module; a web page, a mail or
 * a phone call leaves the app through an Intent (navigation), its address read from the app's
 * resources when the entry is built. Entries that take menuVersion belong to both menu layouts:
 * the classic menu (version 1) draws their icon, the MaaS menu (version 2) lists them as text rows.
 */
package com.calberio.menu.menu.domain

import com.calberio.menu.menu.MenuFragment
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.calberio.feature.privacypolicy.ui.PrivacyHomeFragment
import com.calberio.features.Authentication
import com.calberio.features.InstantBase
import com.calberio.features.MaasPro
import com.calberio.features.getRawFragmentWithName
import com.calberio.menu.R
import com.calberio.menu.menu.licences.LicensesFragment
import com.calberio.model.core.data.journey.JourneyRequest
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.menu.ImageResource
import com.calberio.model.menu.MenuTarget
import com.calberio.onboarding.ui.OnBoardingFragment
import com.calberio.sdk.data.commons.getAppStoreIntent
import com.calberio.sdktagmanager.events.Events
import java.util.Locale
import org.koin.java.KoinJavaComponent
import kotlin.reflect.KClass

/**
 * Every entry is a getter or a function, so each read builds a fresh MenuTarget. A web, mail or
 * call entry reads its address through appContext() at that moment, and cgu reads
 * Locale.getDefault() then, so Koin must already hold a Context before any of them is read. On a
 * click, MenuViewModel tracks the target's tag unless the action is CONTACT; an entry built with
 * no tag is opened without being tracked.
 */
object MenuTargets {

    /* ---------- Transport ---------- */

    val home: MenuTarget
        get() = screen(R.string.menu_target_home, HOME_FRAGMENT, tabIcon(R.drawable.ic_menu_target_home), Events.HOME_BOTTOM)

    /** The route screen is handed a request, as every way into it is: an empty one, that its From and To fill. */
    val itinerary: MenuTarget
        get() = screen(R.string.menu_target_itinerary, getRawFragmentWithName(ROUTE_FRAGMENT).kotlin, tabIcon(R.drawable.ic_menu_target_itinerary),
            Events.AROUND_BOTTOM, bundleOf("$ROUTE_FRAGMENT.intent-param" to JourneyRequest()))

    /**
     * Reports the same tag, Events.HOUR_BOTTOM, as lines below, so both tabs are tracked under one
     * event.
     */
    val schedules: MenuTarget
        get() = screen(R.string.menu_target_schedules, SCHEDULES_FRAGMENT, tabIcon(R.drawable.ic_menu_target_schedules), Events.HOUR_BOTTOM)

    val lines: MenuTarget
        get() = screen(R.string.menu_target_lines, LINES_FRAGMENT, tabIcon(R.drawable.ic_menu_target_lines), Events.HOUR_BOTTOM)

    /**
     * trafficInfo and disruptions draw the same selectable tab icon; only their screen and tag
     * differ, TRAFIC_BOTTOM for this one and TRAFFIC_BURGER for disruptions.
     */
    val trafficInfo: MenuTarget
        get() = screen(R.string.menu_target_traffic_info, TRAFFIC_FRAGMENT, tabIcon(R.drawable.ic_menu_target_traffic), Events.TRAFIC_BOTTOM)

    val disruptions: MenuTarget
        get() = screen(R.string.menu_target_disruptions, DISRUPTIONS_FRAGMENT, tabIcon(R.drawable.ic_menu_target_traffic), Events.TRAFFIC_BURGER)

    /**
     * This and the next four screens pass no tag, so screen() stores null and a click on them
     * navigates without tracking.
     */
    val rideSharing: MenuTarget
        get() = screen(R.string.menu_target_ride_sharing, RIDESHARING_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    val createTrip: MenuTarget
        get() = screen(R.string.menu_target_create_trip, CREATE_TRIP_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    val transportOnDemand: MenuTarget
        get() = screen(R.string.menu_target_transport_on_demand, TOD_SEARCH_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    /**
     * Opens the on-demand line search, a different screen from the plain on-demand search of
     * transportOnDemand.
     */
    val tadTpmrBooking: MenuTarget
        get() = screen(R.string.menu_target_tad_tpmr_booking, TOD_SEARCH_LINE_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    val bookings: MenuTarget
        get() = screen(R.string.menu_target_bookings, BOOKINGS_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    /**
     * versionIcon picks the icon: menuVersion 1 gives an Image of ic_menu_target_favorites,
     * menuVersion 2 gives null and the row is text only. The tag FAVORITES_BURGER is kept in both
     * layouts.
     */
    fun favorites(menuVersion: Int): MenuTarget =
        screen(R.string.menu_target_favorites, FAVORITES_FRAGMENT, versionIcon(menuVersion, R.drawable.ic_menu_target_favorites), Events.FAVORITES_BURGER)

    /**
     * A web page tracked as LOCAL_PLAN instead of web()'s default OPEN_ACTION.
     */
    fun plan(menuVersion: Int): MenuTarget =
        web(R.string.menu_target_plan, R.string.menu_target_plan_url, versionIcon(menuVersion, R.drawable.ic_menu_target_entry), Events.LOCAL_PLAN)

    /**
     * Reached by class name when clicked, so SERVICES_FRAGMENT is only looked up then; tracked as
     * MENU_SERVICES.
     */
    fun linkedServices(menuVersion: Int): MenuTarget =
        screen(R.string.menu_target_linked_services, SERVICES_FRAGMENT, versionIcon(menuVersion, R.drawable.ic_menu_target_entry), Events.MENU_SERVICES)

    /* ---------- Ticketing ---------- */

    val ticketing: MenuTarget
        get() = screen(R.string.menu_target_ticketing, ETICKETING_HOME_FRAGMENT, tabIcon(R.drawable.ic_menu_target_ticketing), Events.TICKETING_BOTTOM)

    /**
     * Unlike ticketing above, the ticketing sub-entries take a plain image with no selected form,
     * and none of them has a tag.
     */
    val ticketingBuy: MenuTarget
        get() = screen(R.string.menu_target_ticketing_buy, BUY_TICKETS_FRAGMENT, image(R.drawable.ic_menu_target_ticketing))

    val ticketingUse: MenuTarget
        get() = screen(R.string.menu_target_ticketing_use, ONGOING_TICKETS_FRAGMENT, image(R.drawable.ic_menu_target_ticketing))

    val ticketingProfiles: MenuTarget
        get() = screen(R.string.menu_target_ticketing_profiles, TICKETING_PROFILES_FRAGMENT, image(R.drawable.ic_menu_target_ticketing))

    val ticketingEvidences: MenuTarget
        get() = screen(R.string.menu_target_ticketing_evidences, EVIDENCES_LIST_FRAGMENT, image(R.drawable.ic_menu_target_ticketing))

    val ticketingSubNetwork: MenuTarget
        get() = screen(R.string.menu_target_ticketing_sub_network, PORTFOLIO_CONTAINER_FRAGMENT, image(R.drawable.ic_menu_target_ticketing))

    /**
     * The address comes from menu_target_ticketing_sms_url and is read again each time this getter
     * runs.
     */
    val ticketingSms: MenuTarget
        get() = web(R.string.menu_target_ticketing_sms, R.string.menu_target_ticketing_sms_url, image(R.drawable.ic_menu_target_ticketing))

    /**
     * ticketingExternal and externalTicketing below read the same address resource and differ only
     * in their title.
     */
    val ticketingExternal: MenuTarget
        get() = web(R.string.menu_target_ticketing_external, R.string.menu_target_external_ticketing_url, image(R.drawable.ic_menu_target_ticketing))

    val externalTicketing: MenuTarget
        get() = web(R.string.menu_target_external_ticketing, R.string.menu_target_external_ticketing_url, image(R.drawable.ic_menu_target_ticketing))

    val paymentCreditCard: MenuTarget
        get() = screen(R.string.menu_target_payment_credit_card, CREDIT_CARD_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    /* ---------- Account ---------- */

    val registeredUser: MenuTarget
        get() = screen(R.string.menu_target_registered_user, USER_PROFILE_FRAGMENT, image(R.drawable.ic_account_circle), Events.MENU_ACCOUNT)

    /** The logged-out user card: opens the feature's login screen. */
    fun getUnregisteredUser(context: Context): MenuTarget =
        MenuTarget(
            title = StringResource(R.string.menu_target_unregistered_user),
            imageResId = image(R.drawable.ic_account_circle),
            tag = Events.MENU_LOGIN.value,
            fragmentRedirector = { Authentication.getMainClass(context).java },
        )

    /**
     * Takes the screen name from the Authentication feature's own constant; the other account
     * screens below use names declared at the end of this object.
     */
    val userInformations: MenuTarget
        get() = screen(R.string.menu_target_user_informations, Authentication.EDIT_USER_FRAGMENT, image(R.drawable.ic_account_circle))

    val userPhone: MenuTarget
        get() = screen(R.string.menu_target_user_phone, UPDATE_PHONE_FRAGMENT, image(R.drawable.ic_account_circle))

    val userPassword: MenuTarget
        get() = screen(R.string.menu_target_user_password, UPDATE_PASSWORD_FRAGMENT, image(R.drawable.ic_account_circle))

    val userDocuments: MenuTarget
        get() = screen(R.string.menu_target_user_documents, USER_DOCUMENTS_FRAGMENT, image(R.drawable.ic_account_circle))

    /**
     * notifications and notificationsLegacy share one title but open different screens: the
     * notifications feature's screen, or the ride-sharing one.
     */
    val notifications: MenuTarget
        get() = screen(R.string.menu_target_notifications, InstantBase.Notifications.NOTIFICATIONS_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    val notificationsLegacy: MenuTarget
        get() = screen(R.string.menu_target_notifications, RIDESHARING_NOTIFICATIONS_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    /**
     * Opens the same screen as favorites, but always with an image icon, whatever the menu
     * version, and with no tag.
     */
    val trips: MenuTarget
        get() = screen(R.string.menu_target_trips, FAVORITES_FRAGMENT, image(R.drawable.ic_menu_target_favorites))

    /**
     * The MaaS Pro screens are named by constants of the MaasPro feature object and looked up when
     * clicked.
     */
    val maasUserSwitchProfile: MenuTarget
        get() = screen(R.string.menu_target_maas_switch_profile, MaasPro.ConfigurationFragment.CLASS_NAME, image(R.drawable.ic_account_circle))

    val expenseList: MenuTarget
        get() = screen(R.string.menu_target_expenses, MaasPro.EXPENSES_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    /* ---------- App ---------- */

    val menu: MenuTarget
        get() = MenuTarget(
            title = StringResource(R.string.menu_target_menu),
            imageResId = tabIcon(R.drawable.ic_menu_target_menu),
            tag = Events.MENU_BOTTOM.value,
            fragmentNavigation = MenuTarget.FragmentNavigation(MenuFragment::class),
        )

    /**
     * settings and languages open the same settings screen; only settings is tracked
     * (MENU_OPTIONS) and has an icon that depends on the menu version.
     */
    fun settings(menuVersion: Int): MenuTarget =
        screen(R.string.menu_target_settings, InstantBase.Settings.SETTINGS_FRAGMENT, versionIcon(menuVersion, R.drawable.ic_menu_target_settings), Events.MENU_OPTIONS)

    val languages: MenuTarget
        get() = screen(R.string.menu_target_languages, InstantBase.Settings.SETTINGS_FRAGMENT, image(R.drawable.ic_menu_target_settings))

    val accessibilitySettings: MenuTarget
        get() = screen(R.string.menu_target_accessibility_settings, InstantBase.Settings.ACCESSIBILITY_SETTINGS_FRAGMENT, image(R.drawable.ic_menu_target_settings))

    /**
     * This and the next three screens are classes of this build, so the KClass overload of
     * screen() puts them in fragmentNavigation with a null bundle and MenuFragment navigates to
     * them directly.
     */
    val onBoarding: MenuTarget
        get() = screen(R.string.menu_target_onboarding, OnBoardingFragment::class, image(R.drawable.ic_menu_target_entry))

    val licenses: MenuTarget
        get() = screen(R.string.menu_target_licenses, LicensesFragment::class, image(R.drawable.ic_menu_target_entry))

    /**
     * The same LicensesFragment as licenses, under another title.
     */
    val openSourceLibraries: MenuTarget
        get() = screen(R.string.menu_item_open_source_libraries, LicensesFragment::class, image(R.drawable.ic_menu_target_entry))

    /**
     * The privacy settings screen inside the app, unlike privacy and privacyPolicy below, which
     * open a web page.
     */
    val privacyPolicyManage: MenuTarget
        get() = screen(R.string.menu_target_privacy_policy_manage, PrivacyHomeFragment::class, image(R.drawable.ic_menu_target_entry))

    /**
     * Tracked under web()'s default tag, OPEN_ACTION, as is every web page here that names no tag.
     */
    val report: MenuTarget
        get() = web(R.string.menu_target_report, R.string.menu_target_report_url, image(R.drawable.ic_menu_target_entry))

    /**
     * Tracked as LINKS_BURGER; its icon follows the menu version as favorites does.
     */
    fun usefulLinks(menuVersion: Int): MenuTarget =
        screen(R.string.menu_target_useful_links, InstantBase.USEFUL_LINKS_FRAGMENT, versionIcon(menuVersion, R.drawable.ic_menu_target_entry), Events.LINKS_BURGER)

    /* ---------- Information pages (web) ---------- */

    /** The terms of use page, in the app's language (the address takes the language code). */
    val cgu: MenuTarget
        get() = MenuTarget(
            title = StringResource(R.string.menu_target_cgu),
            imageResId = image(R.drawable.ic_menu_target_entry),
            action = MenuTarget.Action.NAVIGATE_EXTERNAL,
            tag = Events.OPEN_ACTION.value,
            navigation = MenuTarget.IntentNavigation(
                viewIntent(appContext().getString(R.string.url_disclamer, Locale.getDefault().language))
            ),
        )

    /**
     * The web pages from here to timeSheet differ only in title and address resource; each builds
     * its ACTION_VIEW intent when read.
     */
    val cgvu: MenuTarget
        get() = web(R.string.menu_target_cgvu, R.string.cgvu_url, image(R.drawable.ic_menu_target_entry))

    /**
     * privacy and privacyPolicy open the same url_privacy_policy address under two titles.
     */
    val privacy: MenuTarget
        get() = web(R.string.menu_target_privacy, R.string.url_privacy_policy, image(R.drawable.ic_menu_target_entry))

    val privacyPolicy: MenuTarget
        get() = web(R.string.menu_target_privacy_policy, R.string.url_privacy_policy, image(R.drawable.ic_menu_target_entry))

    val news: MenuTarget
        get() = web(R.string.menu_target_news, R.string.menu_target_news_url, image(R.drawable.ic_menu_target_entry))

    val newsletters: MenuTarget
        get() = web(R.string.menu_target_newsletters, R.string.menu_target_newsletters_url, image(R.drawable.ic_menu_target_entry))

    val events: MenuTarget
        get() = web(R.string.menu_events, R.string.menu_target_events_url, image(R.drawable.ic_menu_target_entry))

    val partners: MenuTarget
        get() = web(R.string.menu_target_partners, R.string.menu_target_partners_url, image(R.drawable.ic_menu_target_entry))

    val assistance: MenuTarget
        get() = web(R.string.menu_target_assistance, R.string.menu_target_assistance_url, image(R.drawable.ic_menu_target_entry))

    val bike: MenuTarget
        get() = web(R.string.menu_target_bike, R.string.menu_target_bike_url, image(R.drawable.ic_menu_target_entry))

    /** The other-modes screen, which titles itself with the menu's car-sharing item. */
    val carSharing: MenuTarget
        get() = screen(R.string.menu_target_car_sharing, OTHER_MODES_FRAGMENT, image(R.drawable.ic_menu_target_entry))

    val equipmentsAccessibility: MenuTarget
        get() = web(R.string.menu_target_equipments_accessibility, R.string.menu_target_equipments_accessibility_url, image(R.drawable.ic_menu_target_entry))

    val incivilityReport: MenuTarget
        get() = web(R.string.menu_target_incivility_report, R.string.menu_target_incivility_report_url, image(R.drawable.ic_menu_target_entry))

    val timeSheet: MenuTarget
        get() = web(R.string.menu_target_timesheet, R.string.menu_target_timesheet_url, image(R.drawable.ic_menu_target_entry))

    /**
     * Its icon follows the menu version like favorites, but it keeps web()'s default OPEN_ACTION
     * tag.
     */
    fun feedback(menuVersion: Int): MenuTarget =
        web(R.string.menu_target_feedback, R.string.menu_target_feedback_url, versionIcon(menuVersion, R.drawable.ic_menu_target_entry))

    /** The network's other app in the store; its package name is a resource. */
    val externalStore: MenuTarget
        get() = MenuTarget(
            title = StringResource(R.string.menu_target_external_store),
            imageResId = image(R.drawable.ic_menu_target_entry),
            action = MenuTarget.Action.NAVIGATE_EXTERNAL,
            tag = Events.OPEN_ACTION.value,
            navigation = MenuTarget.IntentNavigation(
                appContext().getString(R.string.menu_target_external_store_package).getAppStoreIntent()
            ),
        )

    /* ---------- Contact ---------- */

    /** A mail to the network's contact address. Contact actions are not tracked. */
    fun contact(menuVersion: Int): MenuTarget =
        MenuTarget(
            title = StringResource(R.string.menu_target_contact),
            imageResId = versionIcon(menuVersion, R.drawable.ic_email_black_24dp),
            action = MenuTarget.Action.CONTACT,
            tag = Events.MENU_CONTACT.value,
            navigation = MenuTarget.IntentNavigation(
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + appContext().getString(R.string.menu_target_contact_email)))
            ),
        )

    /** A call to the support line. */
    val hotline: MenuTarget
        get() = MenuTarget(
            title = StringResource(R.string.menu_target_hotline),
            imageResId = image(R.drawable.ic_menu_target_entry),
            action = MenuTarget.Action.CONTACT,
            navigation = MenuTarget.IntentNavigation(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + appContext().getString(R.string.support_phone_number)))
            ),
        )

    /* ---------- Builders ---------- */

    private fun screen(@StringRes title: Int, fragment: KClass<out Fragment>, icon: ImageResource?, tag: Events? = null, bundle: Bundle? = null) =
        MenuTarget(
            title = StringResource(title),
            imageResId = icon,
            tag = tag?.value,
            fragmentNavigation = MenuTarget.FragmentNavigation(fragment, bundle),
        )

    /** A feature screen reached by class name when the entry is opened. */
    private fun screen(@StringRes title: Int, className: String, icon: ImageResource?, tag: Events? = null) =
        MenuTarget(
            title = StringResource(title),
            imageResId = icon,
            tag = tag?.value,
            fragmentRedirector = { getRawFragmentWithName(className) },
        )

    /**
     * The address string is read and parsed when the getter runs, not at click. Uri.parse does not
     * check the address, so one that no app can open only shows up when MenuFragment calls
     * startActivity, which catches ActivityNotFoundException and logs it. The action
     * NAVIGATE_EXTERNAL, not CONTACT, keeps these entries tracked.
     */
    private fun web(@StringRes title: Int, @StringRes url: Int, icon: ImageResource?, tag: Events = Events.OPEN_ACTION) =
        MenuTarget(
            title = StringResource(title),
            imageResId = icon,
            action = MenuTarget.Action.NAVIGATE_EXTERNAL,
            tag = tag.value,
            navigation = MenuTarget.IntentNavigation(viewIntent(appContext().getString(url))),
        )

    /**
     * Android chooses the receiving app from the URI's scheme, for example a browser for an https
     * address.
     */
    private fun viewIntent(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /**
     * A single drawable for side-menu rows; tabIcon adds the selected form for bottom bar entries.
     */
    private fun image(@DrawableRes resId: Int) = ImageResource.Image(resId)

    /** Bottom bar entries: the selected form marks the current tab. */
    private fun tabIcon(@DrawableRes resId: Int) = ImageResource.Selectable(resId, R.drawable.ic_menu_target_selected)

    /** The classic menu (version 1) draws the icon; the MaaS menu lists the entry as text. */
    private fun versionIcon(menuVersion: Int, @DrawableRes resId: Int): ImageResource? =
        if (menuVersion <= 1) ImageResource.Image(resId) else null

    /**
     * Looks the Context up in Koin's global container on every call, so each web or contact getter
     * costs one lookup and fails if Koin has not been started with a Context.
     */
    private fun appContext(): Context = KoinJavaComponent.get(Context::class.java)

    /**
     * The names below are fully qualified class names that the compiler does not check: a moved or
     * renamed class only breaks when its entry is opened, because the string overload of screen()
     * looks the name up inside fragmentRedirector at click time.
     */
    private const val HOME_FRAGMENT = "com.calberio.homearoundme.ui.home.HomeFragment"
    /**
     * Used twice by itinerary: it is looked up when the getter runs rather than at click, and it
     * prefixes the bundle key "<this name>.intent-param", so changing it also changes the key the
     * request is passed under.
     */
    private const val ROUTE_FRAGMENT = "com.calberio.route.ui.RouteFragment"
    private const val SCHEDULES_FRAGMENT = "com.is.android.views.schedules.SchedulesTabFragment"
    private const val LINES_FRAGMENT = "com.is.android.views.schedules.lines.v2.LinesFragment"
    private const val TRAFFIC_FRAGMENT = "com.is.android.views.disruptions.GeneralNetworkTrafficTabFragment"
    private const val DISRUPTIONS_FRAGMENT = "com.is.android.views.disruptions.DisruptionsFragment"
    /**
     * Shared by favorites and trips.
     */
    private const val FAVORITES_FRAGMENT = "com.is.android.views.schedules.favoritesv2.FavoriteNextDeparturesV2Fragment"
    private const val RIDESHARING_FRAGMENT = "com.is.android.views.ridesharing.RidesharingFragment"
    private const val OTHER_MODES_FRAGMENT = "com.is.android.views.othermodes.OtherModesTabFragment"
    private const val CREATE_TRIP_FRAGMENT = "com.calberio.ridesharing.ui.ads.CreateAdMenuFragment"
    private const val RIDESHARING_NOTIFICATIONS_FRAGMENT = "com.calberio.ridesharing.ui.notifications.NotificationsFragment"
    private const val TOD_SEARCH_FRAGMENT = "com.calberio.tod.ui.search.TodSearchFragment"
    private const val TOD_SEARCH_LINE_FRAGMENT = "com.calberio.tod.ui.searchline.TodSearchLineFragment"
    /**
     * Back bookings and linkedServices respectively.
     */
    private const val BOOKINGS_FRAGMENT = "com.calberio.maas.booking.ui.BookingsFragment"
    private const val SERVICES_FRAGMENT = "com.calberio.maas.ui.services.ServicesFragment"
    /**
     * These seven names back ticketing and its buy, use, profile, evidence, sub-network and
     * credit-card entries.
     */
    private const val ETICKETING_HOME_FRAGMENT = "com.calberio.android.eticketing.ui.home.EticketingHomeFragment"
    private const val BUY_TICKETS_FRAGMENT = "com.calberio.android.eticketing.ui.buys.BuyTicketsFragment"
    private const val ONGOING_TICKETS_FRAGMENT = "com.calberio.android.eticketing.ui.ongoing.OngoingTicketsFragment"
    private const val TICKETING_PROFILES_FRAGMENT = "com.calberio.android.eticketing.ui.profile.ChooseTicketingProfileFragment"
    private const val EVIDENCES_LIST_FRAGMENT = "com.calberio.android.eticketing.ui.evidences.EvidencesListFragment"
    private const val PORTFOLIO_CONTAINER_FRAGMENT = "com.calberio.android.eticketing.ui.home.PortfolioContainerFragment"
    private const val CREDIT_CARD_FRAGMENT = "com.calberio.android.eticketing.ui.cards.UserCreditCardFragment"
    /**
     * The account screens opened by registeredUser, userPhone, userPassword and userDocuments; the
     * edit-user screen comes from Authentication instead.
     */
    private const val USER_PROFILE_FRAGMENT = "com.calberio.authentication.ui.profile.display.UserProfileTabFragment"
    private const val UPDATE_PHONE_FRAGMENT = "com.calberio.authentication.ui.profile.phone.UpdatePhoneFragment"
    private const val UPDATE_PASSWORD_FRAGMENT = "com.calberio.authentication.ui.profile.password.UpdatePasswordFragment"
    private const val USER_DOCUMENTS_FRAGMENT = "com.calberio.authentication.ui.profile.documents.UserProfileDocumentsFragment"
}
