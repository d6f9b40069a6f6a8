/*
 * Turns one MapFilter into a settings row. The row's header is an operator logo, a coloured
 * category icon or a transport mode, its subtitle lists the filterable types and operators, and
 * the filter's state sets the switch. If any type is filterable, the result is a switch with a
 * clickable value; otherwise it is a plain switch. Both callbacks receive the tapped item along
 * with the filter itself.
 */
package com.calberio.homearoundme.domain.aroundme.v2

import android.content.Context
import androidx.core.content.ContextCompat
import com.calberio.core.R
import com.calberio.core.data.transport.getDrawableCircle
import com.calberio.core.utilities.option.Option
import com.calberio.core.utilities.option.none
import com.calberio.core.utilities.option.orNull
import com.calberio.core.utilities.option.some
import com.calberio.core.utilities.uicomponents.data.SettingsItem
import com.calberio.homearoundme.data.category.getColorResAndIconRes
import com.calberio.homearoundme.data.category.getCorrespondingMode
import com.calberio.homearoundme.data.category.getNameRes
import com.calberio.homearoundme.data.type.getNameRes
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.feature.homearoundme.v2.MapFilter

// The operator is "hidden" when the filters hold one non-filterable type with exactly one operator.
private fun findHiddenOperator(filters: ProximityFilters): Option<AppNetwork.Operator> {
    // Both conditions must hold: a single type that is filterable, or several types, yields none.
    return if (filters.types.size == 1 && !filters.types.first().filterable) {
        val operators = filters.types.first().operators().keys
        // For example, a type whose operators are {A} yields A, while {A, B} yields none.
        if (operators.size == 1) operators.first().some() else none()
    } else {
        none()
    }
}

fun MapFilter.toSettingsItem(
    context: Context,
    onItemClicked: (SettingsItem, MapFilter) -> Unit,
    onItemCategoryClicked: (SettingsItem, MapFilter) -> Unit
): SettingsItem {
    val hiddenOperator = findHiddenOperator(filters).orNull()
    // The mode is looked up only when there is no hidden operator, so an operator logo always
    // takes precedence over a mode badge.
    val mode = if (hiddenOperator == null) getCorrespondingMode(filters.category) else null

    val leftLogoUrl: String?
    val leftIcon: SettingsItem.Icon?

    when {
        // The three branches are exclusive: a hidden operator gives a logo URL, a category with no
        // mode gives a built icon, and a category with a mode gets neither, because the row shows
        // the mode instead.
        hiddenOperator != null -> {
            leftIcon = null
            leftLogoUrl = hiddenOperator.logoUrl
        }

        mode == null -> {
            leftLogoUrl = null
            val (colorRes, iconId) = getColorResAndIconRes(filters.category)

            // The tinted circle is drawn only when the category has a colour; with no colour, or
            // when the helper returns null, the plain icon drawable is used.
            val drawable = (if (colorRes != null) {
                getDrawableCircle(
                    context = context,
                    iconRes = iconId,
                    colorInt = ContextCompat.getColor(context, colorRes)
                )
            } else null) ?: ContextCompat.getDrawable(context, iconId)

            leftIcon = SettingsItem.Icon(
                icon = iconId,
                iconTint = colorRes,
                background = R.drawable.ic_mode_circle,
                backgroundTint = colorRes,
                drawable = drawable
            )
        }

        else -> {
            leftLogoUrl = null
            leftIcon = null
        }
    }

    // Non-filterable types affect neither the subtitle nor the choice of row kind.
    val filterableTypes = filters.types.filter { it.filterable }

    val operatorsNames =
        filterableTypes.flatMap { it.operators().keys }.map { it.name }.takeIf { it.isNotEmpty() }
    // Only types without operators add their own name, since a type that has operators is listed
    // through its operators' names. For example, a park type with no operators plus a type with
    // operators X and Y gives "Park, X, Y", types first.
    val typesNames = filterableTypes.filter { it.operators().isEmpty() }
        .map { context.getString(it.getNameRes()) }.takeIf { it.isNotEmpty() }
    // With a hidden operator the subtitle is empty, and the isNotBlank check below turns it into
    // null.
    val subtitle = if (hiddenOperator == null) (typesNames.orEmpty() + operatorsNames.orEmpty())
        .joinToString() else ""
    val title = hiddenOperator?.name ?: context.getString(getNameRes(filters.category))

    // A hidden operator implies a single non-filterable type, hence no filterable types, so the
    // logo URL is only ever needed by the plain Switch branch, which is the only one that receives
    // it.
    return if (filterableTypes.isNotEmpty()) {
        // Both Enabled and PartiallyDisabled show the switch as on.
        SettingsItem.SwitchValue(
            id = filters.category.name,
            icon = leftIcon,
            modeIcon = mode,
            title = title,
            enabled = true,
            checked = state != MapFilter.FilterState.Disabled,
            valueDescription = subtitle.takeIf { it.isNotBlank() },
            switchAction = { s, _ -> onItemClicked.invoke(s, this) },
            clickAction = { item ->
                onItemCategoryClicked.invoke(item, this)
            }
        )
    } else {
        SettingsItem.Switch(
            id = filters.category.name,
            icon = leftIcon,
            iconUrl = leftLogoUrl,
            modeIcon = mode,
            title = title,
            checked = state != MapFilter.FilterState.Disabled,
            enabled = true,
            valueDescription = subtitle.takeIf { it.isNotBlank() },
            action = { s, _ -> onItemClicked.invoke(s, this) }
        )
    }
}
