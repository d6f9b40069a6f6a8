/*
 * The network plans screen (the home's network map card opens it): one pager page per tab that
 * the network's layout names, the plan tabs listing the plan groups of their source (a tapped
 * group lists its plans, back closes it again) and the schematic tab drawing the bundled map. A
 * tapped plan is downloaded into the app's plans folder, unless it is there already, and opened
 * in the device's viewer; a plan that cannot be had is told in a message.
 */
package com.calberio.feature.transport.networkplans.ui

import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import com.calberio.core.utilities.result.branch
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.feature.transport.R
import com.calberio.feature.transport.networkplans.domain.DefaultDeleteAllPlansUseCase
import com.calberio.feature.transport.networkplans.domain.GetPlanDataUseCase
import com.calberio.feature.transport.networkplans.domain.NetworkPlan
import com.calberio.feature.transport.networkplans.ui.screens.NetworkSchematicScreen
import com.calberio.feature.transport.networkplans.ui.screens.PlansTabScreen
import com.calberio.feature.transport.networkplans.ui.tabs.NetworkPlansTab
import com.calberio.feature.transport.networkplans.ui.tabs.NetworkPlansTabViewModel
import com.calberio.log.Timber
import com.calberio.sdk.tools.files.FileShowHelper
import com.google.accompanist.pager.HorizontalPager
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class NetworkPlansTabFragment : ComposeFragment(titleRes = com.calberio.core.R.string.network_maps) {

    private val viewModel by viewModel<NetworkPlansTabViewModel>()

    private val getPlanData: GetPlanDataUseCase by inject()

    /** An open group is closed first; back leaves the screen once none is open. */
    override fun onBackPressed(): Boolean = !viewModel.closeGroupItem()

    @Composable
    override fun SetContent() {
        val pagerViewState by viewModel.pagerViewState.collectAsState()
        val plansState by viewModel.plansState.collectAsState()
        val tabs = pagerViewState.tabs.orEmpty()
        val pagerState = viewModel.pagerState
        val scope = rememberCoroutineScope()

        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.currentPage }.collect { viewModel.onPageChanged(it) }
        }

        Column(modifier = Modifier.fillMaxSize()) {
            if (tabs.isNotEmpty()) {
                TabRow(selectedTabIndex = pagerState.currentPage.coerceIn(0, tabs.lastIndex)) {
                    tabs.forEachIndexed { index, tab ->
                        Tab(
                            selected = pagerState.currentPage == index,
                            onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                            text = { Text(stringResource(tab.titleRes)) },
                        )
                    }
                }
            }
            HorizontalPager(count = tabs.size, state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                when (val tab = tabs[page]) {
                    NetworkPlansTab.SCHEMATIC -> NetworkSchematicScreen(
                        mapState = viewModel.mapState,
                        disableMapGestures = viewModel.isMapAtRightEgde,
                        pagerState = pagerState,
                    )
                    else -> PlansTabScreen(
                        tab = tab,
                        plansTabState = plansState,
                        onGroupItemClick = viewModel::onGroupItemClick,
                        onPlanItemClick = ::openPlan,
                    )
                }
            }
        }
    }

    private fun openPlan(item: NetworkPlan.PlanItem) {
        val context = requireContext().applicationContext
        viewLifecycleOwner.lifecycleScope.launch {
            getPlanData(DefaultDeleteAllPlansUseCase.plansFolder(context).path, item.plan).branch(
                success = { file ->
                    val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                        ?: "application/octet-stream"
                    FileShowHelper.showTimeSheet(context, file, mimeType)
                },
                failure = { error ->
                    Timber.w(error.exception, "plan %s", item.plan.url)
                    Toast.makeText(context, R.string.network_plans_download_error, Toast.LENGTH_LONG).show()
                },
            )
        }
    }
}
