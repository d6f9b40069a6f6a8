/*
 * Resolves a menu identifier into the MenuTarget the menu opens for it, then optionally rewrites
 * that target so it leaves the app. Most identifiers map to a fixed MenuTargets entry. Some of
 * those entries take menuVersion or context, and a group of numbered identifiers is handed to the
 * MenuItemHandler instead. When an OverrideType is given, the resolved target is copied with an
 * external-navigation action and an Intent built from the override's web or app URL, so the
 * override always replaces whatever navigation the identifier produced.
 */
package com.calberio.menu.menu.domain

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuTarget
import com.calberio.model.menu.OverrideType
import com.calberio.sdk.data.commons.getAppStoreIntent
import com.calberio.sdktagmanager.events.Events

/**
 * A null overrideType returns the mapped target as is; context is read only by the handler
 * branches and NOT_LOGGED_USER, and menuVersion only by the branches that take it, such as
 * CONTACT, PLAN and SETTINGS.
 */
internal fun MenuIdentifier.getTarget(
    context: Context,
    menuVersion: Int,
    handler: MenuItemHandler,
    overrideType: OverrideType?
): MenuTarget {
    // This is a var because the override step below replaces it with a copy. The when has no else
    // and its value is used, so it must cover every MenuIdentifier, and adding a value without a
    // branch here fails to compile.
    var target = when (this) {
        MenuIdentifier.ACCESSIBILITY_SETTINGS -> MenuTargets.accessibilitySettings
        MenuIdentifier.ASSISTANCE -> MenuTargets.assistance
        MenuIdentifier.BIKE -> MenuTargets.bike
        MenuIdentifier.BOOKINGS -> MenuTargets.bookings
        MenuIdentifier.CAR_SHARING -> MenuTargets.carSharing
        MenuIdentifier.CGU -> MenuTargets.cgu
        MenuIdentifier.CGVU -> MenuTargets.cgvu
        MenuIdentifier.CONTACT -> MenuTargets.contact(menuVersion)
        // The handler resolves this identifier, and the !! requires it to return a target: a null
        // result throws NullPointerException here. The same holds for every other canHandleDisplay
        // branch below.
        MenuIdentifier.CONTACT_43 -> handler.canHandleDisplay(this, context)!!
        MenuIdentifier.CREATE_TRIP -> MenuTargets.createTrip
        MenuIdentifier.DISRUPTIONS -> MenuTargets.disruptions
        MenuIdentifier.EQUIPMENTS_ACCESSIBILITY -> MenuTargets.equipmentsAccessibility
        MenuIdentifier.EVENTS -> MenuTargets.events
        MenuIdentifier.EXTERNAL_STORE -> MenuTargets.externalStore
        MenuIdentifier.FAVORITES -> MenuTargets.favorites(menuVersion)
        MenuIdentifier.FEEDBACK -> MenuTargets.feedback(menuVersion)
        MenuIdentifier.HOME -> MenuTargets.home
        MenuIdentifier.HOME_36 -> handler.canHandleDisplay(this, context)!!
        MenuIdentifier.HOTLINE -> MenuTargets.hotline
        MenuIdentifier.INCIVILITY_REPORT -> MenuTargets.incivilityReport
        MenuIdentifier.ITINERARY -> MenuTargets.itinerary
        MenuIdentifier.LANGUAGES -> MenuTargets.languages
        MenuIdentifier.LICENSES -> MenuTargets.licenses
        MenuIdentifier.LINES -> MenuTargets.lines
        MenuIdentifier.LINKED_SERVICES -> MenuTargets.linkedServices(menuVersion)
        MenuIdentifier.LOGGED_USER -> MenuTargets.registeredUser
        MenuIdentifier.NEWS -> MenuTargets.news
        MenuIdentifier.NEWSLETTERS -> MenuTargets.newsletters
        MenuIdentifier.MENU -> MenuTargets.menu
        MenuIdentifier.NOTIFICATIONS -> MenuTargets.notifications
        MenuIdentifier.NOTIFICATIONS_LEGACY -> MenuTargets.notificationsLegacy
        MenuIdentifier.NOTIFICATIONS_43 -> handler.canHandleDisplay(this, context)!!
        MenuIdentifier.NOT_LOGGED_USER -> MenuTargets.getUnregisteredUser(context)
        MenuIdentifier.ON_BOARDING -> MenuTargets.onBoarding
        MenuIdentifier.OPEN_SOURCE_LIBRARIES -> MenuTargets.openSourceLibraries
        MenuIdentifier.PARTNERS -> MenuTargets.partners
        MenuIdentifier.PLAN -> MenuTargets.plan(menuVersion)
        MenuIdentifier.PRIVACY -> MenuTargets.privacy
        MenuIdentifier.PRIVACY_POLICY -> MenuTargets.privacyPolicy
        MenuIdentifier.PRIVACY_POLICY_MANAGE -> MenuTargets.privacyPolicyManage
        MenuIdentifier.REPORT -> MenuTargets.report
        MenuIdentifier.RIDE_SHARING -> MenuTargets.rideSharing
        MenuIdentifier.SCHEDULES -> MenuTargets.schedules
        MenuIdentifier.SETTINGS -> MenuTargets.settings(menuVersion)
        MenuIdentifier.TRAFFIC_INFO -> MenuTargets.trafficInfo
        MenuIdentifier.TRIPS -> MenuTargets.trips
        MenuIdentifier.TRIPS_43 -> handler.canHandleDisplay(this, context)!!
        MenuIdentifier.TICKETING -> MenuTargets.ticketing
        MenuIdentifier.TICKETING_3 -> handler.canHandleDisplay(this, context)!!
        MenuIdentifier.TICKETING_BUY -> MenuTargets.ticketingBuy
        MenuIdentifier.TICKETING_EVIDENCES -> MenuTargets.ticketingEvidences
        MenuIdentifier.TICKETING_EXTERNAL -> MenuTargets.ticketingExternal
        MenuIdentifier.TICKETING_PROFILES -> MenuTargets.ticketingProfiles
        MenuIdentifier.TICKETING_SMS -> MenuTargets.ticketingSms
        MenuIdentifier.TICKETING_SUB_NETWORK -> MenuTargets.ticketingSubNetwork
        MenuIdentifier.TICKETING_USE -> MenuTargets.ticketingUse
        // These three identifiers share one branch, all resolved by the handler with the same
        // non-null requirement.
        MenuIdentifier.TICKETING_39,
        MenuIdentifier.TICKETING_15,
        MenuIdentifier.TICKETING_46,
        -> handler.canHandleDisplay(this, context)!!
        MenuIdentifier.TIMESHEET -> MenuTargets.timeSheet
        MenuIdentifier.TRANSPORT_ON_DEMAND -> MenuTargets.transportOnDemand
        MenuIdentifier.USEFUL_LINKS -> MenuTargets.usefulLinks(menuVersion)
        MenuIdentifier.USER_PASSWORD -> MenuTargets.userPassword
        MenuIdentifier.USER_DOCUMENTS -> MenuTargets.userDocuments
        MenuIdentifier.PAYMENT_CREDIT_CARD -> MenuTargets.paymentCreditCard
        MenuIdentifier.MAAS_PRO_USER_MOBILITY -> MenuTargets.maasUserSwitchProfile
        MenuIdentifier.USER_INFO -> MenuTargets.userInformations
        MenuIdentifier.USER_PHONE -> MenuTargets.userPhone

        MenuIdentifier.MAAS_PRO_EXPENSES -> MenuTargets.expenseList
        MenuIdentifier.EXTERNAL_TICKETING -> MenuTargets.externalTicketing
        MenuIdentifier.TAD_TPMR_BOOKING -> MenuTargets.tadTpmrBooking
    }

    // The copy keeps components 1 to 4, 7 and 9 of the resolved target and forces the
    // external-navigation action. It keeps an existing tag and uses the OPEN_ACTION event value
    // only when the tag is null.
    if (overrideType != null) {
        // Read into a local so the null check in the when below smart-casts it before
        // getAppStoreIntent is called on it.
        val appUrl = overrideType.appUrl
        // The 8th and 10th properties are cleared when the target is overridden
        target = target.copy(
            target.component1(),
            target.component2(),
            target.component3(),
            target.component4(),
            action = MenuTarget.Action.NAVIGATE_EXTERNAL,
            tag = target.tag ?: Events.OPEN_ACTION.value,
            target.component7(),
            null,
            target.component9(),
            null,
            navigation = MenuTarget.IntentNavigation(
                when {
                    // The web URL takes precedence: an override with both a webUrl and an appUrl
                    // gets an ACTION_VIEW intent for the web address, and its appUrl is ignored.
                    overrideType.webUrl != null -> Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(overrideType.webUrl)
                    )
                    // Reached only when webUrl is null. If appUrl is null too, error() throws
                    // IllegalStateException, so every override must carry at least one of the two
                    // URLs.
                    appUrl != null -> appUrl.getAppStoreIntent()
                    else -> error("Type should have web or app url")
                },
            )
        )
    }
    // Either the mapped target unchanged or its externally navigating copy.
    return target
}
