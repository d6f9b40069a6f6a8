/*
 * Builds the bottom bar from locally stored menu entries. Each entry is parsed to a
 * MenuIdentifier, checked against this application's id, given an optional URL override from
 * string resources and resolved to a navigation target. Entries that fail any step are logged and
 * dropped. Kept entries are visible only when their linked features allow it, and the result is
 * capped at five.
 */
package com.calberio.menu.bottommenu.domain

import android.content.Context
import com.calberio.features.Authentication
import com.calberio.features.Feature
import com.calberio.features.hasFeature
import com.calberio.log.Timber
import com.calberio.menu.bottommenu.data.model.BottomMenuItem
import com.calberio.menu.menu.domain.getTarget
import com.calberio.menu.menu.domain.linkedFeatures
import com.calberio.menu.menu.domain.MenuItemHandler
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.OverrideType
import com.calberio.repository.bottommenu.BottomMenuItemsResponse
import com.calberio.repository.bottommenu.BottomMenuLocalDataSource
import com.`is`.android.sharedextensions.getIdentifier

class GetBottomBarUseCase(
    private val context: Context,
    private val handler: MenuItemHandler,
    private val dataSource: BottomMenuLocalDataSource,
    private val networkManager: AppNetworkManager
) {

    operator fun invoke(): List<BottomMenuItem> {
        val bottomMenuResponse = dataSource.getMenuItems()
        val cards = buildList {
            // Ids use the position in the response, not in the result, so if the second entry is
            // dropped the ids are Card-0, Card-2.
            bottomMenuResponse?.items?.forEachIndexed { index, response ->
                try {
                    // A null id or a name outside the enum throws here and lands in the catch
                    // below, which skips only this entry.
                    val menuIdentifier = MenuIdentifier.valueOf(response.id!!)
                    checkSpecificType(menuIdentifier)

                    val overrideType = getOverrideType(response)
                    val target = menuIdentifier.getTarget(
                        context = context,
                        menuVersion = 1,
                        handler = handler,
                        overrideType = overrideType
                    )
                    val fragment = target.fragmentNavigation?.fragment
                    // Only entries that resolve to a fragment or a fragment redirector are kept;
                    // any other entry is raised as an error and logged like a parse failure.
                    if (fragment != null || target.fragmentRedirector != null) {
                        add(
                            BottomMenuItem.Default(
                                "Card-$index",
                                menuIdentifier,
                                target,
                                canBeShowed(menuIdentifier.linkedFeatures()),
                                overrideType = overrideType
                            )
                        )
                    } else {
                        error("Menu Item should have a fragment as a destination")
                    }
                } catch (thr: Exception) {
                    Timber.parser(BottomMenuItemsResponse.ItemResponse::class.simpleName.orEmpty(), response, thr)
                }
            }
        }

        // Having more than five entries only logs a warning; take then drops everything past the
        // fifth.
        if (cards.size > 5) {
            Timber.w(IllegalStateException("BottomSheet cannot contain more than 5 items, have ${cards.size}"))
        }

        // Keep at most 5 items
        return cards.take(5)
    }

    /**
     *  Verify that a menuIdentifier ending with an application id belongs to this application
     */
    private fun checkSpecificType(menuIdentifier: MenuIdentifier) {
        // If the last underscore-separated part of the name is numeric, it must equal
        // networkManager.id: for X_42 that part is 42, while a name ending in letters skips the
        // check.
        val specificType = menuIdentifier.name.split('_').last().toIntOrNull()
        specificType?.let {
            check(it == networkManager.id) { "Application ${networkManager.id} cannot handle menu items of $specificType" }
        }
    }

    /**
     * webUrlRes wins over appUrlRes, which is read only when webUrlRes is null; an unknown
     * resource name makes the !! throw, which drops the entry in invoke.
     */
    private fun getOverrideType(item: BottomMenuItemsResponse.ItemResponse): OverrideType? = item.webUrlRes
        ?.let { idRes ->
            val identifier = context.getIdentifier(idRes)!!
            val string = context.getString(identifier)
            OverrideType(webUrl = string)
        }
        ?: item.appUrlRes
            ?.let { idRes ->
                val identifier = context.getIdentifier(idRes)!!
                val string = context.getString(identifier)
                OverrideType(appUrl = string)
            }

    /**
     * Null features means visible; Authentication features never hide an item, and every other
     * feature must pass hasFeature.
     */
    private fun canBeShowed(features: List<Feature.FeatureInfo>?): Boolean =
        features?.all { it is Authentication || context.hasFeature(it, false) } ?: true
}
