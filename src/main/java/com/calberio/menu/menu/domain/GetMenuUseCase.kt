/*
 * Builds the side menu as a flow of MenuItem lists. Item ids come from the local data source, or
 * from a built-in fallback list when it has none. transform turns each id into a Card or Default
 * item and rejects entries whose features are off or whose identifier belongs to another network.
 * invoke merges these fixed lists with the current user and the unread notification count,
 * rebuilding the list when either changes.
 */
package com.calberio.menu.menu.domain

import android.content.Context
import com.calberio.core.domain.BuildParameterResolver
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.instantbase.notifcations.GetUnreadNotificationCountFlowUseCase
import com.calberio.features.Authentication
import com.calberio.features.Feature
import com.calberio.features.hasFeature
import com.calberio.log.Timber
import com.calberio.menu.R
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuItem
import com.calberio.model.menu.OverrideType
import com.calberio.repository.menu.MenuItemsResponse
import com.calberio.repository.menu.MenuLocalDataSource
import com.`is`.android.sharedextensions.getIdentifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

class GetMenuUseCase(
    private val context: Context,
    private val handler: MenuItemHandler,
    private val dataSource: MenuLocalDataSource,
    private val networkManager: AppNetworkManager,
    private val user: GetUserUseCase?,
    private val getNotificationCount: GetUnreadNotificationCountFlowUseCase?,
) {

    /**
     * An item that throws in transform (null or unknown id, foreign network suffix, unresolvable
     * label) is logged and skipped. Indexes still follow the raw list, so dropping the second of
     * three cards leaves ids Card-0 and Card-2.
     */
    operator fun invoke(menuVersion: Int): Flow<List<MenuItem>> {
        val dto = dataSource.getMenuItems() ?: getDefaultItems()

        val primary = flowOf(dto.primaryItems.mapIndexedNotNull { index, it ->
            try {
                transform(it, menuVersion, index, Type.Card)
            } catch (e: Exception) {
                Timber.i(e)
                null
            }
        })

        val secondary = flowOf(dto.secondaryItems.mapIndexedNotNull { index, it ->
            try {
                transform(it, menuVersion, index, Type.Default)
            } catch (e: Exception) {
                Timber.i(e)
                null
            }
        })

        // Without the optional use cases, the count stays 0 and the user stays null, so the result
        // always takes the logged-out branch.
        val numberOfUnreadNotifications = getNotificationCount?.invoke(false) ?: flowOf(0)
        val userInfo = user?.invoke() ?: flowOf(null)

        // combine emits only once all four flows have emitted. primary and secondary emit a single
        // time, so later lists come from user or count changes. Both branches put a Header first
        // and wrap the primary items in one CardGroup, with the secondary items following
        // unwrapped.
        return combine(primary, secondary, userInfo, numberOfUnreadNotifications) { primaryItems, secondaryItems, userInfo, numberOfUnread ->
            if (userInfo == null) {
                listOf(MenuItem.Header(), MenuItem.CardGroup(items = primaryItems)) + secondaryItems
            } else {
                val newPrimary = primaryItems.map {
                    when {
                        // Only the placeholder made from a NOT_LOGGED_USER identifier has this id.
                        // It becomes LOGGED_USER_<network id> when that constant exists and plain
                        // LOGGED_USER otherwise, and its target uses the
                        // menu_configuration_version resource instead of menuVersion.
                        it.id.contains("card_user_id") -> {
                            val menuIdentifier = try {
                                MenuIdentifier.valueOf("LOGGED_USER_${networkManager.id}")
                            } catch (e: Exception) {
                                MenuIdentifier.LOGGED_USER
                            }
                            MenuItem.UserCard(
                                id = it.id,
                                menuIdentifier = menuIdentifier,
                                target = menuIdentifier.getTarget(
                                    context,
                                    context.resources.getInteger(R.integer.menu_configuration_version),
                                    handler,
                                    null
                                ),
                                user = userInfo
                            )
                        }
                        it is MenuItem.Card -> {
                            when (it.menuIdentifier) {
                                // The unread count travels in the ride-sharing card's target
                                // position.
                                MenuIdentifier.RIDE_SHARING -> it.copy(
                                    target = it.target.copy(position = numberOfUnread),
                                )
                                else -> it
                            }
                        }
                        else -> it
                    }
                }
                listOf<MenuItem>(MenuItem.Header(), MenuItem.CardGroup(items = newPrimary)) + secondaryItems
            }
        }
    }

    /**
     * Failures throw and invoke catches them; null is returned only when a linked feature is
     * disabled.
     */
    fun transform(item: MenuItemsResponse.ItemResponse, menuVersion: Int, index: Int, type: Type): MenuItem? {
        val menuIdentifier = item.id!!.run(MenuIdentifier::valueOf)

        if (!canBeShowed(menuIdentifier.linkedFeatures())) {
            Timber.w(IllegalStateException("Feature missing for MenuItem : $menuIdentifier"))
            return null
        }

        checkSpecificType(menuIdentifier)

        // The fixed id lets invoke find the user placeholder later; other items get ids such as
        // Card-2 or Default-0.
        val id = if (menuIdentifier.name.contains("NOT_LOGGED_USER")) "card_user_id" else "$type-$index"

        return type.run {
            val override = getOverrideType(item)
            when (type) {
                Type.Card -> {
                    MenuItem.Card(
                        id = id,
                        menuIdentifier = menuIdentifier,
                        target = menuIdentifier.getTarget(context, menuVersion, handler, override),
                        overrideType = override,
                    )
                }
                Type.Default -> MenuItem.Default(
                    id = id,
                    menuIdentifier = menuIdentifier,
                    target = menuIdentifier.getTarget(context, menuVersion, handler, override),
                    overrideType = override,
                )
            }
        }
    }

    /**
     * Ride sharing and plan depend on build parameters, while favorites, settings and contact are
     * always added, in this order.
     */
    private fun getDefaultItems(): MenuItemsResponse {
        val list = mutableListOf<MenuItemsResponse.ItemResponse>()
        if (BuildParameterResolver.hasRidesharing(context)) list.add(MenuItemsResponse.ItemResponse(id = "RIDE_SHARING"))

        list.add(MenuItemsResponse.ItemResponse(id = "FAVORITES"))

        if (BuildParameterResolver.hasNetworkPlan(context)) list.add(MenuItemsResponse.ItemResponse(id = "PLAN"))

        list.add(MenuItemsResponse.ItemResponse(id = "SETTINGS"))
        list.add(MenuItemsResponse.ItemResponse(id = "CONTACT"))

        return MenuItemsResponse(list)
    }

    /**
     * A numeric last segment names the only network allowed to show the item. TICKETING_46 passes
     * only when networkManager.id is 46, while RIDE_SHARING yields no number and always passes.
     */
    private fun checkSpecificType(menuIdentifier: MenuIdentifier) {
        val id = menuIdentifier.name.split('_').last().toIntOrNull()
        if (id != null && id != networkManager.id) {
            throw IllegalStateException("Application ${networkManager.id} cannot handle menu items of $id")
        }
    }

    /**
     * A web label wins over an app label, so at most one is set. If a resource name is unknown,
     * the !! throws and invoke drops the item.
     */
    private fun getOverrideType(item: MenuItemsResponse.ItemResponse): OverrideType? {
        item.webUrlRes?.let { return OverrideType(webLabel = context.getIdentifier(it)!!.run(context::getString)) }
        item.appUrlRes?.let { return OverrideType(appLabel = context.getIdentifier(it)!!.run(context::getString)) }
        return null
    }

    /**
     * Authentication is never checked here, so login-only items still appear when logged out. A
     * null or empty list shows the item, and any other disabled feature hides it.
     */
    private fun canBeShowed(features: List<Feature.FeatureInfo>?): Boolean {
        if (features == null) return true

        features.forEach {
            if (it !is Authentication && !hasFeature(context, it, false)) {
                return false
            }
        }

        return true
    }

    /**
     * invoke wraps Card items in the CardGroup and appends Default items after it.
     */
    enum class Type { Card, Default }
}
