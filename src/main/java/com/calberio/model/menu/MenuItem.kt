/*
 * One row of the side menu. GetMenuUseCase and GetAccountForwardMenuUseCase build the list, with a
 * Header first and runs of cards wrapped in a CardGroup; MenuElement draws each subtype and hands
 * the clicked item back. Card and Default carry the identifier and target a click opens; the user
 * rows carry the signed-in user, or null when nobody is logged in.
 */
package com.calberio.model.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.core.data.type.StringResource

sealed class MenuItem {

    abstract val id: String

    data class Header(
        val hasUser: Boolean = false,
        val appearAsToolbar: Boolean = false,
        val overrideLogoUrl: String? = null,
        override val id: String = "Header",
    ) : MenuItem()

    data class UserHeader(
        override val id: String,
        val user: UserInfo?,
    ) : MenuItem()

    data class CategoryHeader(
        override val id: String,
        val title: StringResource,
        @DrawableRes val icon: Int? = null,
        @StringRes val messageTitle: Int? = null,
        @StringRes val messageDescription: Int? = null,
    ) : MenuItem()

    data class CardGroup(
        val items: List<MenuItem>,
        override val id: String = "CardGroup",
    ) : MenuItem()

    data class Card(
        override val id: String,
        val menuIdentifier: MenuIdentifier,
        val target: MenuTarget,
        val overrideType: OverrideType? = null,
    ) : MenuItem()

    data class Default(
        override val id: String,
        val menuIdentifier: MenuIdentifier,
        val target: MenuTarget,
        val overrideType: OverrideType? = null,
    ) : MenuItem()

    data class UserCard(
        override val id: String,
        val menuIdentifier: MenuIdentifier,
        val target: MenuTarget,
        val user: UserInfo,
    ) : MenuItem()

    data class CardSecondary(
        override val id: String,
        val cardText: StringResource,
        val cardSubtext: StringResource? = null,
        @DrawableRes val icon: Int? = null,
        val loading: Boolean = false,
    ) : MenuItem()

    data class SourceOfPayment(
        override val id: String,
        val internal: CardSecondary,
    ) : MenuItem()

    data class CardWithButton(
        override val id: String,
        val cardText: StringResource,
        val buttonText: StringResource? = null,
    ) : MenuItem()
}
