/*
 * Renders one menu entry in Compose by dispatching on the MenuItem subtype to a matching
 * composable, then may draw a divider after it depending on the following item. Every click
 * callback hands the original item back to onMenuItemClicked. Card groups recurse into MenuElement
 * for each child, forwarding the same settings. Callers must pass the item that follows in the
 * same list so divider choices are correct.
 */
package com.calberio.menu.menu.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.calberio.core.R
import com.calberio.core.domain.BuildParameterResolver
import com.calberio.design.compose.util.stringResource
import com.calberio.model.authentication.data.user.UserInfo
import com.calberio.model.menu.MenuItem

@Composable
fun MenuElement(
	item: MenuItem,
	nextItem: MenuItem?,
	divideBetweenItems: Boolean,
	showArrow: Boolean,
	requestedCardHeight: Dp,
	sideMargin: Dp,
	modifier: Modifier = Modifier,
	onMenuItemClicked: (MenuItem) -> Unit = {},
) {
	// Each branch wraps its click so the outer item is reported; for SourceOfPayment that is the
	// wrapper, not its internal card. The UserHeader branch takes a name only from
	// UserInfo.Default and otherwise falls back to the register string, yet counts any non-null
	// user as logged in.
	when (item) {
		is MenuItem.Header -> if (item.appearAsToolbar) {
			MenuHeaderToolbar(
				logoUrl = item.overrideLogoUrl,
				modifier = modifier,
			)
		} else {
			// The expanded header adds status bar padding plus a further 48dp on top, while the
			// toolbar variant takes the caller's modifier as is.
			MenuHeader(
				logoUrl = item.overrideLogoUrl,
				modifier = modifier.composed { statusBarsPadding() }.padding(top = 48.dp),
			)
		}

		is MenuItem.Card -> MenuCard(
			title = stringResource(item.target.title),
			iconResId = item.target.imageResId?.active,
			notificationCount = if (BuildParameterResolver.displayDetailedNotificationCount(LocalContext.current)) {
				// The target's count is forwarded only when the build parameter enables detailed
				// counts for this context.
				item.target.notificationCount
			} else {
				// With detailed counts disabled, 0 is passed whatever the target's real count is.
				0
			},
			modifier = modifier.requiredHeight(requestedCardHeight),
			arrowTrailingIcon = showArrow,
		) { onMenuItemClicked(item) }


		is MenuItem.CardSecondary -> MenuCardSecondary(
			text = stringResource(item.cardText),
			secondaryText = item.cardSubtext?.let { stringResource(it) },
			icon = item.icon,
			modifier = modifier,
			isLoading = item.loading
		) { onMenuItemClicked(item) }

		is MenuItem.SourceOfPayment -> MenuCardSecondary(
			text = stringResource(item.internal.cardText),
			secondaryText = item.internal.cardSubtext?.let { stringResource(it) },
			icon = item.internal.icon,
			modifier = modifier,
			isLoading = item.internal.loading
		) { onMenuItemClicked(item) }


		is MenuItem.CardWithButton -> MenuCardWithButton(
			text = stringResource(item.cardText),
			buttonText = item.buttonText?.let { stringResource(it) },
			modifier = modifier.padding(8.dp),
		) { onMenuItemClicked(item) }

		is MenuItem.CategoryHeader -> MenuCategoryHeader(
			text = stringResource(item.title),
			icon = item.icon,
			showButton = item.icon != null,
			modifier = modifier.padding(
				start = sideMargin,
				end = sideMargin,
				top = 16.dp,
				bottom = 0.dp
			),
		) { onMenuItemClicked(item) }

		is MenuItem.CardGroup -> {
			// The group ignores the caller's modifier and applies its own side margin and vertical
			// padding, so outer sizing does not reach it.
			Card(
				modifier = Modifier
					.padding(horizontal = sideMargin, vertical = 16.dp)
					.wrapContentHeight(),
				elevation = 2.dp,
			) {
				Column(
					Modifier,
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start
				) {

					// Each child gets its successor within the group and null for the last one, so
					// dividers never join a group's last child to whatever follows the group.
					item.items.forEachIndexed { index, menuItem ->
						MenuElement(
							item = menuItem,
							nextItem = item.items.getOrNull(index + 1),
							divideBetweenItems = divideBetweenItems,
							showArrow = showArrow,
							requestedCardHeight = requestedCardHeight,
							sideMargin = sideMargin,
							modifier = Modifier,
							onMenuItemClicked = onMenuItemClicked
						)
					}
				}
			}
		}

		is MenuItem.Default -> MenuEntry(
			text = stringResource(item.target.title),
			modifier = modifier
				.clickable { onMenuItemClicked(item) }
				.padding(horizontal = 24.dp),
		)

		is MenuItem.UserHeader -> MenuUserHeader(
			text = (item.user as? UserInfo.Default)?.fullName
				?: stringResource(R.string.nav_register),
			hasLoggedInActions = item.user != null,
			modifier = modifier,
		) { onMenuItemClicked(item) }


		is MenuItem.UserCard -> UserMenuCard(
			info = item.user,
			modifier = modifier,
		) { onMenuItemClicked(item) }
	}


	if (divideBetweenItems) {
		// Matching uses exact runtime classes, so a subclass of one of these types would not
		// count.
		val contains = listOf(
			MenuItem.Card::class,
			MenuItem.CardWithButton::class,
			MenuItem.CardSecondary::class,
			MenuItem.UserCard::class
		)
		// A Card followed by a CardSecondary draws a full-width divider, while a Card followed by
		// a CategoryHeader, or by null at the end of the list, draws none.
		if (contains.contains(item::class) && nextItem != null && contains.contains(nextItem::class)) {
			Divider()
		}
		if (item is MenuItem.Default && nextItem is MenuItem.Default) {
			// Consecutive Default rows get a divider inset by 24dp, matching the entry's padding,
			// drawn at 20% alpha in the onPrimary color.
			Divider(
				modifier = Modifier
					.padding(horizontal = 24.dp)
					.alpha(0.2f), color = MaterialTheme.colors.onPrimary
			)
		}

	}
}
