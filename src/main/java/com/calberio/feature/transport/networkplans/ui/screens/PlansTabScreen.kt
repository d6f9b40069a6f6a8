/*
 * Renders one tab of the network plans screen as a scrolling list of cards, driven entirely by the
 * PlansTabState passed in. PlansTabScreen picks what to show from the state, getTabPlans narrows
 * the data to the current tab or its open group, and each entry is routed to GroupItemRow,
 * PlanItemRow or NoResultView. Both row kinds build their subtitle and delegate layout to ItemRow.
 * Clicks are not handled here: they are passed up through the two callbacks, so opening a group
 * only changes what is shown once the caller supplies a new state.
 */
package com.calberio.feature.transport.networkplans.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.calberio.core.R as CoreR
import com.calberio.core.util.fileSize
import com.calberio.design.compose.util.spacings
import com.calberio.feature.transport.R
import com.calberio.feature.transport.networkplans.domain.NetworkPlan
import com.calberio.feature.transport.networkplans.ui.state.PlansTabState
import com.calberio.feature.transport.networkplans.ui.tabs.NetworkPlansTab
import com.`is`.android.sharedextensions.asTimestampToDate
import com.`is`.android.sharedextensions.monthYear
import com.`is`.android.sharedextensions.setNullIfBlank

import java.util.Locale

import kotlinx.collections.immutable.persistentListOf

/**
 * The same state object serves every tab; the tab argument selects which entry of the state's
 * plans map is listed.
 */
@Composable
fun PlansTabScreen(
    tab: NetworkPlansTab,
    plansTabState: PlansTabState,
    onGroupItemClick: (NetworkPlan.GroupItem) -> Unit,
    modifier: Modifier = Modifier,
    onPlanItemClick: (NetworkPlan.PlanItem) -> Unit,
) {
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            horizontal = MaterialTheme.spacings.medium,
            vertical = MaterialTheme.spacings.medium,
        ),
        verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.small),
    ) {
        // Loading and Error each emit a single keyed item, while Data emits one item per plan.
        when (plansTabState) {
            is PlansTabState.Data -> {
                val plansList = getTabPlans(plansTabState, tab)
                // Lazy list keys must be unique, so the index is appended to every key; two plans
                // sharing a label or two unnamed groups still get distinct keys, such as
                // "GroupItem 0" and "GroupItem 3".
                itemsIndexed(
                    items = plansList,
                    key = { index, item ->
                        when (item) {
                            is NetworkPlan.GroupItem -> (item.name ?: "GroupItem") + " $index"
                            is NetworkPlan.NoResult -> "No Result $index"
                            is NetworkPlan.PlanItem -> item.plan.label + " $index"
                        }
                    },
                ) { index, networkPlan ->
                    val modifier = Modifier
                        .fillMaxWidth()
                        .run {
                            // Only the last item gets extra bottom padding. In ItemRow this
                            // modifier is applied to the row inside the card, so the space appears
                            // inside the card, below the last row's content.
                            if (index == plansList.lastIndex) {
                                this.padding(
                                    start = 0.dp,
                                    top = 0.dp,
                                    end = 0.dp,
                                    bottom = MaterialTheme.spacings.small,
                                )
                            } else this
                        }
                    when (networkPlan) {
                        is NetworkPlan.GroupItem -> GroupItemRow(
                            item = networkPlan,
                            modifier = modifier,
                            onClick = onGroupItemClick,
                        )

                        is NetworkPlan.PlanItem -> PlanItemRow(
                            item = networkPlan,
                            modifier = modifier,
                            onClick = onPlanItemClick,
                        )

                        is NetworkPlan.NoResult -> NoResultView()
                    }
                }
            }

            PlansTabState.Loading -> item(key = "loading") { LoadingView() }
            // An error shows the same view as a tab with no plans, so the two cases look identical
            // on screen.
            PlansTabState.Error -> item(key = "error") { NoResultView() }
        }
    }
}

// When the open group belongs to this tab, its maps are shown instead of the tab's plans.
private fun getTabPlans(
    plansTabState: PlansTabState.Data,
    tab: NetworkPlansTab,
): List<NetworkPlan> {
    val openGroupItem = plansTabState.openGroupItem
    // A tab with no entry in the map yields an empty list, and LazyColumn then draws nothing
    // rather than a NoResult view.
    val maps = plansTabState.plans.getOrDefault(tab, persistentListOf())
    // The open group is matched with contains, which uses equals. A group that is open but absent
    // from this tab's list leaves the tab's own plans on screen.
    return if (openGroupItem != null && maps.contains(openGroupItem)) {
        openGroupItem.maps
    } else maps
}

@Composable
private fun GroupItemRow(
    item: NetworkPlan.GroupItem,
    modifier: Modifier = Modifier,
    onClick: (NetworkPlan.GroupItem) -> Unit,
) {
    // A group with a null name gets an empty title, which keeps the card but leaves the title line
    // blank.
    ItemRow(
        modifier = modifier,
        title = item.name.orEmpty(),
        subTitle = pluralStringResource(
            R.plurals.network_plans_count,
            item.maps.size,
            item.maps.size,
        ),
        startIconRes = null,
        endIconRes = CoreR.drawable.ic_widget_arrow,
        onClick = { onClick(item) },
    )
}

@Composable
private fun PlanItemRow(
    item: NetworkPlan.PlanItem,
    modifier: Modifier = Modifier,
    onClick: (NetworkPlan.PlanItem) -> Unit,
) {
    val context = LocalContext.current
    // Everything after the last dot is used, so "plans/metro.pdf" gives "pdf", shown as "PDF". A
    // URL without a dot yields the whole URL, because split always returns at least one element.
    val fileExtension = item.plan.url.split(".").lastOrNull()
    // Multiplies by 1 000 and truncates, so 2.5 becomes 2500 and 0.0004 becomes 0. A null sizeInMb
    // stays null.
    val sizeInBytes = item.plan.sizeInMb?.times(other = 1_000)?.toInt()
    val readableFileSize = fileSize(sizeInBytes, context)
    val modificationDate =
        item.plan.lastModifiedAt?.asTimestampToDate()?.monthYear()

    // Null parts are dropped before joining, so a plan with all three parts reads like "PDF -
    // <size> - <month year>", and one with only an extension reads "PDF" with no separator.
    val subTitle = listOfNotNull(
        fileExtension?.uppercase(Locale.getDefault()),
        readableFileSize.setNullIfBlank(),
        modificationDate.setNullIfBlank(),
    ).joinToString(" - ")
    ItemRow(
        modifier = modifier,
        title = item.plan.label,
        subTitle = subTitle,
        startIconRes = R.drawable.ic_plan,
        endIconRes = null,
        onClick = remember(item, onClick) { { onClick(item) } },
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ItemRow(
    title: String,
    subTitle: String,
    modifier: Modifier = Modifier,
    startIconRes: Int? = null,
    endIconRes: Int? = null,
    onClick: () -> Unit,
) {
    // The card itself takes the click, so the whole card is the touch target, not just the icons
    // or text.
    Card(
        onClick = onClick,
    ) {
        // The caller's modifier goes on the Row, followed by the small inner padding, so
        // fillMaxWidth from the list sizes the content inside the card.
        Row(
            modifier = modifier
                .padding(MaterialTheme.spacings.small),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.small),
        ) {
            // Group rows pass null here, so only plan rows show the leading plan icon.
            startIconRes?.let {
                Icon(
                    painter = painterResource(id = startIconRes),
                    contentDescription = null,
                    tint = MaterialTheme.colors.primary,
                )
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacings.small),
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.body1.copy(fontWeight = FontWeight.SemiBold),
                )
                Text(
                    text = subTitle,
                    style = MaterialTheme.typography.body2,
                )
            }
            // The weighted spacer takes the remaining width and pushes the trailing arrow to the
            // far edge. This works because callers pass fillMaxWidth; the spacer is added only
            // when an end icon exists.
            endIconRes?.let {
                Spacer(modifier = Modifier.weight(1f))
                Icon(
                    painter = painterResource(id = endIconRes),
                    contentDescription = null,
                    tint = MaterialTheme.colors.primary,
                )
            }
        }
    }
}

/**
 * Renders NoResultView with no inputs, independent of any state.
 */
@Composable
private fun NoResultPreview() = NoResultView()

@Composable
private fun NoResultView() {
    // Fills the available space and centers the icon and message both ways.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(painter = painterResource(id = CoreR.drawable.ic_no_connection), contentDescription = null, tint = Color.Black)
        Spacer(modifier = Modifier.height(MaterialTheme.spacings.medium))
        Text(text = stringResource(id = R.string.no_available_plans), textAlign = TextAlign.Center)
    }
}

/**
 * Renders LoadingView with no inputs.
 */
@Composable
private fun LoadingPreview() = LoadingView()

@Composable
private fun LoadingView() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The indicator's own align(Center) overrides the Box's TopStart default, so the spinner
        // is centered.
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}
