/*
 * Shows wallet contracts as a horizontally swipeable row of cards, one ContractCard per page. The
 * 64dp side padding lets neighbouring cards show at the edges. Each page looks up its contract by
 * index and passes clicks to the caller.
 */
package com.calberio.android.eticketing.components

import android.content.res.Resources
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.calberio.android.eticketing.data.contract.WalletContractItem
import com.calberio.design.compose.ui.InstantTheme
import kotlinx.collections.immutable.ImmutableList

@ExperimentalPagerApi
@Composable
fun ContractsPager(
    contracts: ImmutableList<WalletContractItem>,
    resources: Resources,
    modifier: Modifier = Modifier,
    singlePage: Boolean = false,
    onContractClick: (WalletContractItem) -> Unit,
) {
    val pagerState = rememberPagerState()

    // With singlePage set there is always exactly one page. For example, three contracts show only
    // the first, and an empty list still gives one page.
    val count = if (singlePage) 1 else contracts.size

    HorizontalPager(
        count = count,
        state = pagerState,
        modifier = modifier
            .wrapContentHeight()
            .fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 64.dp),
        verticalAlignment = Alignment.Top
    ) { page ->

        val contract = contracts.getOrNull(page)

        // The contract can be null here, for example when singlePage is set on an empty list, and
        // it is passed to ContractCard as is.
        ContractCard(
            contract = contract,
            resources = resources,
            onClick = onContractClick,
        )
    }
}

@Preview
@Composable
fun ContractsPagerPreview() {

    // The preview renders only the theme wrapper, with no pager inside it.
    InstantTheme {
    }
}
