/*
 * Renders one journey information row with Compose inside a view holder of the result list. The
 * theme is collected from the ComposeViewModel's flow, starting from its current theme so the
 * first composition already has a value. The holder's JourneyItem.Information is then converted
 * into the InformationItem that the shared layout expects.
 */
package com.calberio.route.ui.result

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewBindingViewHolder
import com.calberio.design.compose.route.JourneyInformationItemLayout
import com.calberio.design.compose.ui.ComposeViewModel
import com.calberio.design.compose.ui.InstantTheme
import com.calberio.feature.interop.route.JourneyInformation
import com.calberio.route.data.journey.model.JourneyItem
import com.calberio.route.data.journey.model.toJourneyInfoItem
import com.calberio.route.databinding.ResultItemInformationBinding

@Composable
internal fun InformationDelegateContent(composeViewModel: ComposeViewModel, viewHolder: AdapterDelegateViewBindingViewHolder<JourneyItem.Information, ResultItemInformationBinding>) {
    // Each later theme emission recomposes the row, so theme changes apply without rebinding the
    // holder.
    val theme by composeViewModel.themeFlow.collectAsState(composeViewModel.theme)
    InstantTheme(theme, composeViewModel.themeDelegate) {
        val item: JourneyInformation.InformationItem = viewHolder.item.toJourneyInfoItem()

        JourneyInformationItemLayout(
            item = item,
            horizontalPadding = 16.dp,
            modifier = Modifier.padding(vertical = 16.dp)
        )
    }
}
