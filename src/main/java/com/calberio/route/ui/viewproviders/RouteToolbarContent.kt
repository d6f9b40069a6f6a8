/*
 * Draws the route search toolbar: a from/to header with an optional via and a swap button, then a
 * row with a date button and options and refresh buttons. Each LiveData input is observed as
 * Compose state, so the header and buttons recompose whenever a value is posted. A single progress
 * fraction drives the header and derives two alpha values, one for the swap button and a later one
 * for the button row. All clicks are forwarded to the RouteToolbarActions callbacks.
 */
package com.calberio.route.ui.viewproviders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.calberio.design.R
import com.calberio.core.R as BaseR
import com.calberio.design.compose.route.RouteDateButton
import com.calberio.design.compose.route.RouteHeaderActionButton
import com.calberio.design.compose.route.RouteHeaderFromTo
import com.calberio.design.compose.route.RouteHeaderSwapButton
import com.calberio.design.compose.util.instantColors
import com.calberio.design.compose.utils.generateFloatAlphaState
import com.calberio.feature.interop.route.RouteSelectedDate
import com.calberio.feature.interop.route.RouteToolbarActions
import com.calberio.feature.interop.route.ViaItem

/**
 * Only reads selectedDate here, even though it is passed as MutableLiveData; the toolbar never
 * writes a date itself.
 */
@Suppress("FunctionName")
@Composable
internal fun RouteToolbarContent(
    progress: LiveData<Float>,
    from: LiveData<String>,
    to: LiveData<String>,
    via: LiveData<ViaItem?>,
    actions: RouteToolbarActions,
    selectedDate: MutableLiveData<RouteSelectedDate>
) {
    // Until progress emits, the fraction is 0f, so the header and both alpha values start from the
    // zero-progress state.
    val progressFraction by progress.observeAsState(initial = 0f)
    val buttonSize = dimensionResource(id = R.dimen.route_toolbar_button_size)
    // The header border later calls copy(alpha = 0.1f), which replaces this alpha rather than
    // scaling it, so that border ends up at 0.1, not 0.075.
    val borderColor = MaterialTheme.instantColors.toolbarForeground.copy(alpha = 0.75f)
    val shape = MaterialTheme.shapes.medium
    val fromToViewBackground = colorResource(id = R.color.search_field_background_color)
    val actionSize = dimensionResource(id = BaseR.dimen.toolbar_items_stroke_width)
    Column(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Box {
            // These locals shadow the LiveData parameters; from and to read as empty strings and
            // via as null until their sources emit.
            val from by from.observeAsState("")
            val to by to.observeAsState("")
            val via by via.observeAsState()
            // A via without any item is treated as no via at all
            val selectedVia = remember(via) {
                // Keyed on via, so the check is redone only when a new via value arrives; a via
                // whose listSize is 0 becomes null, which hides it in the header and brings back
                // the swap button.
                via?.takeIf { it.listSize != 0 }
            }
            RouteHeaderFromTo(
                from = from,
                to = to,
                borderColor = borderColor.copy(alpha = 0.1f),
                borderWidth = actionSize,
                alphaProgress = progressFraction,
                modifier = Modifier.padding(end = 8.dp),
                item = selectedVia,
                backgroundColor = fromToViewBackground,
                onFromClick = actions::onFromClick,
                onToClick = actions::onToClick,
                onViaClick = actions::onViaClick
            ) {
                // The trailing lambda of RouteHeaderFromTo always asks the actions to remove the
                // via at index 0.
                actions.removeVia(0)
            }
            // Derives the swap button alpha from progressFraction using only the 0.25 to 0.4 part
            // of the range.
            val alpha by generateFloatAlphaState(
                value = progressFraction,
                from = 0.25f,
                to = 0.4f,
                label = "swap_alpha"
            )
            // Swapping is only offered while no via is selected
            if (selectedVia == null) {
                // Aligned to the end of the Box so it overlays the header's right edge, which the
                // header's 8dp end padding partly leaves clear; swapFromTo gets null.
                RouteHeaderSwapButton(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .alpha(alpha)
                        .border(1.dp, borderColor, CircleShape)
                        .background(MaterialTheme.instantColors.networkGradientEnd, CircleShape),
                    contentDescription = stringResource(id = BaseR.string.swap_route_from_to_fields),
                    onClick = { actions.swapFromTo(null) }
                )
            }
        }
        // Uses a later interval, 0.55 to 0.75, so the button row's alpha changes after the swap
        // button's; this val is outside the Box scope and does not clash with the earlier alpha.
        val alpha by generateFloatAlphaState(
            value = progressFraction,
            from = 0.55f,
            to = 0.75f,
            label = "swap_date"
        )
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.padding(end = 8.dp)
        ) {
            // One shared modifier gives all three buttons the same height, alpha and border; the
            // date button adds weight(1f) to take the leftover width, while the two action buttons
            // get a square size.
            val buttonModifier = Modifier
                .height(buttonSize)
                .alpha(alpha)
                .border(width = 1.dp, borderColor, shape = shape)
            // Date is null until selectedDate emits, and RouteDateButton receives it as nullable.
            val date by selectedDate.observeAsState()
            RouteDateButton(
                date = date,
                modifier = buttonModifier.weight(1f),
                onClick = actions::onDateClick
            )
            RouteHeaderActionButton(
                painter = painterResource(id = R.drawable.ic_route_option),
                contentDescription = stringResource(id = BaseR.string.settings),
                modifier = buttonModifier.width(buttonSize),
                onClick = actions::onOptionsClick
            )
            RouteHeaderActionButton(
                painter = painterResource(id = R.drawable.ic_route_refresh),
                contentDescription = stringResource(id = BaseR.string.refresh),
                modifier = buttonModifier.width(buttonSize),
                onClick = actions::onReloadClick
            )
        }
    }
}
