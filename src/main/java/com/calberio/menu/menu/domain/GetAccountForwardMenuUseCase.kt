/*
 * Turns the stored version-2 menu into a flow of display items, rebuilt whenever the user or
 * maasPro state emits. Each group yields an optional category header plus its converted items. A
 * maasPro header, if there is one, goes first, and runs of consecutive card items are merged into
 * CardGroup entries.
 */
package com.calberio.menu.menu.domain

import android.content.Context
import com.calberio.feature.interop.auth.GetUserUseCase
import com.calberio.feature.interop.maaspro.MaasProMenuItemBuilder
import com.calberio.feature.interop.maaspro.MaasProState
import com.calberio.log.Timber
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.core.data.type.StringResource
import com.calberio.model.menu.MenuIdentifier
import com.calberio.model.menu.MenuItem
import com.calberio.repository.menu.MenuItemsResponse
import com.calberio.repository.menu.MenuItemsResponseV2
import com.calberio.repository.menu.MenuLocalDataSource
import com.`is`.android.sharedextensions.getIdentifier
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import java.util.Locale

internal class GetAccountForwardMenuUseCase(
    private val dataSource: MenuLocalDataSource,
    private val getUser: GetUserUseCase?,
    val getMenu: GetMenuUseCase,
    val maasProMenuBuilder: MaasProMenuItemBuilder?
) {
    /**
     * menuVersion is only forwarded to transform; the stored layout is always read as version 2
     * here.
     */
    suspend operator fun invoke(context: Context, menuVersion: Int): Flow<List<MenuItem>> {

        // The menu is read once per call on IO; with no stored menu the flow emits a single empty
        // list.
        val menuItems = withContext(Dispatchers.IO) { dataSource.getV2MenuItems() }
            ?: return flowOf(emptyList())

        // combine waits until both sources have emitted; an absent use case or builder contributes
        // a single null, so the menu still emits.
        return combine(
            getUser?.invoke() ?: flowOf(null),
            maasProMenuBuilder?.stateFlow() ?: flowOf(null)
        ) { user, maasProState ->

            var menuEntriesIndexCount = 0

            // Ids containing NOT_LOGGED_USER become a user header and MAAS_PRO_USER_MOBILITY ids
            // go to the builder. Other items get the next card index from menuEntriesIndexCount,
            // which restarts at 0 on each emission.
            fun MenuItemsResponse.ItemResponse.menuBuilderItem(): List<MenuItem> {
                // A null or unknown id throws here; the caller catches it, logs it and drops the
                // item.
                val identifier = MenuIdentifier.valueOf(this.id!!)
                return when {
                    identifier.name.contains("NOT_LOGGED_USER") -> {
                        listOf(MenuItem.UserHeader("Card-User-Header", user))
                    }
                    identifier.name.contains("MAAS_PRO_USER_MOBILITY") -> {
                        maasProMenuBuilder?.menuBuilder(this, context, maasProState, MenuTargets.maasUserSwitchProfile) ?:
                        emptyList()
                    }
                    else -> listOfNotNull(getMenu.transform(this, menuVersion, menuEntriesIndexCount++, GetMenuUseCase.Type.Card))
                }
            }

            fun MenuItemsResponseV2.ResponseGroup.menuEntriesBuilder(): List<MenuItem> {
                // A header is built only when groupId, uppercased with the default locale, names a
                // MenuHeaders constant. The info icon appears when either message text exists.
                return listOfNotNull(
                    this.groupId?.let { groupId ->
                        runCatching { MenuHeaders.valueOf(groupId.uppercase(Locale.getDefault())) }.getOrNull()?.let { menuHeaders ->
                            val hasMessage = messageDescription != null || messageTitle != null
                            MenuItem.CategoryHeader(
                                groupId,
                                StringResource(menuHeaders.getTitleResource()),
                                if (hasMessage) com.calberio.core.R.drawable.ic_icon_infos else null,
                                messageTitle?.let { context.getIdentifier(it) },
                                messageDescription?.let { context.getIdentifier(it) }
                            )
                        }
                    },
                    *items.mapNotNull { item ->
                        try {
                            item.menuBuilderItem()
                        } catch (e : Exception) {
                            Timber.parser(MenuItemsResponse.ItemResponse::class.simpleName ?: "Unknown", item, Exception(e as Throwable))
                            null
                        }
                    }.flatten().toTypedArray()
                )
            }

            val menuEntries = menuItems.items.map { it.menuEntriesBuilder() }.flatten()
            val maasProMenuItem = maasProMenuBuilder?.header(context).run { this }
            // A null header is dropped by listOfNotNull; otherwise it goes before all entries.
            val allItems = listOfNotNull(maasProMenuItem, *menuEntries.toTypedArray())

            // group menu items
            allItems.fold(mutableListOf<MenuItem>()) { acc, item ->
                if (item::class in listOf(MenuItem.Card::class, MenuItem.CardSecondary::class, MenuItem.CardWithButton::class, MenuItem.SourceOfPayment::class)) {
                    // Card-like items extend a trailing CardGroup or start a new one, and anything
                    // else ends the run. So Header, Card a, Card b, CategoryHeader, Card c becomes
                    // Header, CardGroup(a, b), CategoryHeader, CardGroup(c).
                    when (val last = acc.lastOrNull()) {
                        is MenuItem.CardGroup -> { acc.removeAt(acc.lastIndex); acc.add(last.copy(items = last.items + item)) }
                        else -> acc.add(MenuItem.CardGroup(items = listOf(item)))
                    }
                } else
                    acc.add(item)
                acc
            }
        }.flowOn(Dispatchers.Default)
    }

    /**
     * Only forwards to the builder's onMenuShown; it does nothing without a builder.
     */
    fun reloadSops() {
        maasProMenuBuilder?.onMenuShown()
    }

}
