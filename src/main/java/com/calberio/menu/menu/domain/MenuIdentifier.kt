/*
 * Maps each menu identifier to the feature flags it needs before GetMenuUseCase.canBeShowed lets
 * the item appear. The when is an expression without an else branch, so adding a constant to
 * MenuIdentifier stops compilation until the constant is placed here. Entries are grouped only by
 * shared requirements.
 */
package com.calberio.menu.menu.domain

import com.calberio.features.Authentication
import com.calberio.features.Eticketing
import com.calberio.features.Feature
import com.calberio.features.HomeAroundMe
import com.calberio.features.Maas
import com.calberio.features.MaasPro
import com.calberio.features.OnBoarding
import com.calberio.features.PrivacyPolicy
import com.calberio.features.Recognizer
import com.calberio.features.Ridesharing
import com.calberio.features.SmsEticketing
import com.calberio.features.Ticketing
import com.calberio.model.menu.MenuIdentifier

fun MenuIdentifier.linkedFeatures(): List<Feature.FeatureInfo> = when(this) {
    MenuIdentifier.ON_BOARDING -> listOf(OnBoarding)
    // These need no feature flag. Identifiers ending in a number are filtered by checkSpecificType
    // instead, which compares the suffix with networkManager.id, so TICKETING_15 shows only where
    // that id is 15.
    MenuIdentifier.MENU, MenuIdentifier.SETTINGS, MenuIdentifier.SCHEDULES, MenuIdentifier.LINES, MenuIdentifier.TRAFFIC_INFO,
    MenuIdentifier.NEWS, MenuIdentifier.PLAN, MenuIdentifier.HOTLINE, MenuIdentifier.CONTACT, MenuIdentifier.LANGUAGES,
    MenuIdentifier.FEEDBACK, MenuIdentifier.EXTERNAL_STORE, MenuIdentifier.CGVU, MenuIdentifier.PRIVACY, MenuIdentifier.DISRUPTIONS,
    MenuIdentifier.NEWSLETTERS, MenuIdentifier.INCIVILITY_REPORT, MenuIdentifier.EVENTS, MenuIdentifier.TIMESHEET, MenuIdentifier.PARTNERS,
    MenuIdentifier.USEFUL_LINKS, MenuIdentifier.ASSISTANCE, MenuIdentifier.TRANSPORT_ON_DEMAND, MenuIdentifier.BIKE, MenuIdentifier.CAR_SHARING,
    MenuIdentifier.PRIVACY_POLICY, MenuIdentifier.TRIPS, MenuIdentifier.EQUIPMENTS_ACCESSIBILITY, MenuIdentifier.ACCESSIBILITY_SETTINGS,
    MenuIdentifier.OPEN_SOURCE_LIBRARIES, MenuIdentifier.CGU, MenuIdentifier.LICENSES,
    MenuIdentifier.FAVORITES, MenuIdentifier.LOGGED_USER, MenuIdentifier.NOT_LOGGED_USER,
    MenuIdentifier.CONTACT_43, MenuIdentifier.HOME_36, MenuIdentifier.NOTIFICATIONS_43, MenuIdentifier.TRIPS_43,
    MenuIdentifier.TICKETING_15, MenuIdentifier.TICKETING_46, MenuIdentifier.TICKETING_3, MenuIdentifier.TICKETING_39, MenuIdentifier.TICKETING_EXTERNAL
    -> emptyList()
    MenuIdentifier.EXTERNAL_TICKETING -> listOf(Ticketing.ExternalTicketing)
    MenuIdentifier.PRIVACY_POLICY_MANAGE -> listOf(PrivacyPolicy)
    // canBeShowed skips Authentication, so in effect only Ridesharing decides whether this item
    // shows. The same holds for every list below that pairs Authentication with another feature,
    // such as Maas or MaasPro.
    MenuIdentifier.NOTIFICATIONS_LEGACY -> listOf(Authentication, Ridesharing)
    // With Authentication alone, these always pass canBeShowed; this mapping does not check
    // whether a user is logged in.
    MenuIdentifier.NOTIFICATIONS, MenuIdentifier.CREATE_TRIP, MenuIdentifier.PAYMENT_CREDIT_CARD, MenuIdentifier.RIDE_SHARING,
    MenuIdentifier.USER_INFO, MenuIdentifier.USER_PHONE, MenuIdentifier.USER_DOCUMENTS, MenuIdentifier.USER_PASSWORD -> listOf(Authentication)
    MenuIdentifier.ITINERARY, MenuIdentifier.HOME -> listOf(HomeAroundMe)
    MenuIdentifier.BOOKINGS, MenuIdentifier.LINKED_SERVICES -> listOf(Authentication, Maas)
    MenuIdentifier.TAD_TPMR_BOOKING -> listOf(Authentication, Maas)
    MenuIdentifier.MAAS_PRO_EXPENSES, MenuIdentifier.MAAS_PRO_USER_MOBILITY -> listOf(Authentication, MaasPro)
    // Ticketing uses three flags: Eticketing for most entries, SmsEticketing for TICKETING_SMS and
    // Ticketing.ExternalTicketing for EXTERNAL_TICKETING. TICKETING_EXTERNAL, listed above, needs
    // none.
    MenuIdentifier.TICKETING, MenuIdentifier.TICKETING_USE -> listOf(Eticketing)
    MenuIdentifier.TICKETING_BUY, MenuIdentifier.TICKETING_PROFILES, MenuIdentifier.TICKETING_EVIDENCES -> listOf(Eticketing)
    MenuIdentifier.TICKETING_SMS -> listOf(SmsEticketing)
    MenuIdentifier.TICKETING_SUB_NETWORK -> listOf(Eticketing)
    MenuIdentifier.REPORT -> listOf(Recognizer)
}
