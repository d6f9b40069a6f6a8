/*
 * Builds the option lists for two bottom-sheet menus in the ticketing screens, one for the
 * portfolio and one for products. Each getter builds a new list on every call. Optional entries
 * are added only when a boolean resource enables them, and each list always ends with a fixed
 * entry. Each entry holds a lambda that runs only when the entry is tapped: it navigates through
 * the given NavController, records an analytics event through the tracker, or opens an external
 * link through showIntent, which stops a failed launch from throwing.
 */
package com.calberio.android.eticketing.ui.common

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

import com.calberio.android.eticketing.R
import com.calberio.android.eticketing.ui.faqs.InfoFragment
import com.calberio.android.eticketing.ui.faqs.InfoFragmentType
import com.calberio.android.eticketing.ui.histories.purchase.PurchaseHistoryFragment
import com.calberio.android.eticketing.ui.histories.validations.ValidationHistoryFragment
import com.calberio.core.ui.bottomsheetmenu.BottomSheetMenuItem
import com.calberio.core.util.configuration.LocaleHelper
import com.calberio.core.util.dialog.showLoginNeededAlert
import com.calberio.features.Authentication
import com.calberio.log.Timber
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.sdktagmanager.SDKTagManager
import com.calberio.sdktagmanager.events.Events
import com.ncapdevi.fragnav.NavController

class DefaultBottomSheetOptionsProvider(
    private val prefs: SharedPreferences,
    private val networkManager: AppNetworkManager,
    private val tracker: SDKTagManager
) : BottomSheetOptionsProvider {

    override fun getPortfolioItems(
        context: Context,
        isUserAuthenticated: Boolean,
        navController: NavController
    ): List<BottomSheetMenuItem> {
        // Items appear in the order they are added. The validations entry, when enabled, comes
        // before the travel guide, which is always present, so this list has one or two items.
        val items = mutableListOf<BottomSheetMenuItem>()

        if (context.resources.getBoolean(R.bool.eticketing_should_display_validations_history)) {
            items.add(
                BottomSheetMenuItem(
                    title = R.string.mTicket_tickets_in_use_your_validations,
                    interaction = {
                        navController.navigate(ValidationHistoryFragment())
                        tracker.track(Events.TICKETING_HISTORY_TRAVEL.value) {
                            mixpanel {}
                        }
                    }
                )
            )
        }

        items.add(
            BottomSheetMenuItem(
                title = R.string.mTicket_help_travel_guide_title,
                interaction = {
                    navController.navigate(InfoFragment.newInstance(InfoFragmentType.TRAVEL))
                }
            )
        )

        return items
    }

    override fun getProductsItems(
        context: Context,
        isUserAuthenticated: Boolean,
        navController: NavController
    ): List<BottomSheetMenuItem> {
        val items = mutableListOf<BottomSheetMenuItem>()

        if (context.resources.getBoolean(R.bool.eticketing_should_display_orders_history)) {
            items.add(
                BottomSheetMenuItem(
                    title = R.string.mTicket_orders_history_title,
                    interaction = {
                        if (isUserAuthenticated) {
                            navController.navigate(PurchaseHistoryFragment())
                            tracker.track(Events.TICKETING_HISTORY_ORDER.value) {
                                mixpanel { }
                            }
                        } else {
                            // A signed-out user sees the login alert instead. Its callback creates
                            // the authentication feature's main class by reflection, which needs a
                            // public no-argument constructor, and navigates to that instance.
                            context.showLoginNeededAlert({
                                navController.navigate(Authentication.getMainClass(context).java.newInstance())
                            })
                        }
                    }
                )
            )
        }

        items.add(
            BottomSheetMenuItem(
                title = R.string.mTicket_buy_tickets_terms_of_service_button,
                interaction = {
                    showIntent(
                        context, Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(LocaleHelper.formatLinkWithNetworkIdAndLang(R.string.cgv_link, networkManager.id, context.resources, prefs))
                        )
                    )
                }
            )
        )

        return items
    }

    private fun showIntent(context: Context, intent: Intent) {
        // Any launch failure, such as no installed app handling ACTION_VIEW, is logged and
        // swallowed, so tapping a menu entry never crashes.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Timber.e(e, "Failed to open $intent")
        }
    }
}
