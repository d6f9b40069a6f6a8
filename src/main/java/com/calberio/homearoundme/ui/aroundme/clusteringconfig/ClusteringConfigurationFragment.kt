/*
 * Shows the clustering groups held by the view model as a scrolling list and lets the user edit
 * that configuration: delete the last group, edit a vehicle group's range, add a group through a
 * child fragment, copy it, validate it or reset it. The config and focused-item flows are
 * collected as Compose state, while local MutableStates decide which of three dialogs is showing.
 * Row callbacks from ClusterGroup and bar callbacks from ClusterActions only write those states or
 * call view-model methods, so every list change comes back through viewModel.config. A successful
 * validate or any reset opens the restart dialog, which ends the process.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.calberio.core.util.getResultFromFragment
import com.calberio.core.utilities.result.Result
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.homearoundme.R
import com.calberio.homearoundme.data.model.clustering.ClusteringGroupItem
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.components.ClusterActions
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.components.RangeEditDialog
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.components.RangeEditValue
import com.`is`.android.sharedextensions.copyToClipboard
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import kotlin.system.exitProcess

/**
 * Compose-based fragment whose whole UI is built in SetContent; the only fragment-level logic
 * outside it is launching the add-group child fragment and toasts.
 */
class ClusteringConfigurationFragment :
    ComposeFragment(title = "Clustering config") {

    /**
     * Resolved lazily through Koin's viewModel delegate, so the same instance survives
     * recompositions and is shared by all callbacks below.
     */
    private val viewModel: ClusteringConfigurationViewModel by viewModel()

    @Composable
    override fun SetContent() {
        val localDensity = LocalDensity.current
        val context = LocalContext.current

        // Both flows are collected as state so the list and the focus border recompose whenever
        // the view model emits a new list or a new focused group.
        val configuration = viewModel.config.collectAsState()
        val focusedItem = viewModel.focusedItem.collectAsState()
        val listState = rememberLazyListState()

        // Height of the button bar overlaid at the bottom, used as the list's bottom padding so
        // the last rows can scroll clear of it; stays 0.dp until the bar is first measured.
        var sizeButtons: Dp by remember { mutableStateOf(0.dp) }

        // Holds the type of the group waiting for delete confirmation; any non-null value shows
        // the confirm dialog.
        val groupToDeleteDialogState: MutableState<String?> = remember { mutableStateOf(null) }
        val statusRestartDialogState: MutableState<Boolean> = remember { mutableStateOf(false) }

        // A non-null pair means a range edit is pending for that vehicle group and that
        // RangeEditValue.
        val rangeEditMode = remember { mutableStateOf<Pair<RangeEditValue, ClusteringGroupItem>?>(null) }

        // Keyed on the focused item, so it re-runs only when focus changes. A null focus returns
        // early, and indexOf gives -1 for an item not in the list, which the range check skips.
        // For example, focusing the third group gives index 2 and scrolls row 2 into view.
        LaunchedEffect(key1 = focusedItem.value) {
            val index = configuration.value.indexOf(focusedItem.value ?: return@LaunchedEffect)
            if (index in configuration.value.indices) {
                listState.animateScrollToItem(index)
            }
        }

        Box(modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface)) {
            // Confirming deletes the stored group type and then clears the state; dismissing only
            // clears it, so nothing is deleted.
            if (groupToDeleteDialogState.value != null) {
                AlertDialog(
                    onDismissRequest = { groupToDeleteDialogState.value = null },
                    confirmButton = {
                        Button(
                            onClick = {
                                groupToDeleteDialogState.value?.let { viewModel.deleteGroup(it) }
                                groupToDeleteDialogState.value = null
                            },
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color.White,
                                contentColor = Color.Black
                            )
                        ) {
                            Text(
                                text = stringResource(android.R.string.ok).uppercase(),
                                color = com.calberio.design.theme.red500,
                                style = MaterialTheme.typography.body2.copy(
                                    letterSpacing = 0.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            )
                        }
                    },
                    title = { Text(text = stringResource(id = R.string.clustering_config_cluster_delete_title)) },
                    text = { Text(text = stringResource(id = R.string.clustering_config_cluster_delete_text)) }
                )
            }

            // Confirming finishes the activity and then terminates the process with
            // exitProcess(0); Cancel or dismissal just hides the dialog.
            if(statusRestartDialogState.value) {
                AlertDialog(
                    onDismissRequest = { statusRestartDialogState.value = false },
                    confirmButton = {
                        Button(
                            onClick = {
                                requireActivity().finish()
                                statusRestartDialogState.value = false
                                exitProcess(0)
                            }
                        ) {
                            Text(
                                text = stringResource(R.string.clustering_config_replace_button).uppercase(),
                                color = com.calberio.design.theme.baseprimary500,
                                style = MaterialTheme.typography.body2.copy(
                                    letterSpacing = 0.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            )
                        }
                    },
                    dismissButton = {
                        Button(
                            onClick = { statusRestartDialogState.value = false },
                            colors = ButtonDefaults.buttonColors(
                                backgroundColor = Color.White,
                                contentColor = Color.Black
                            )
                        ) {
                            Text(
                                text = stringResource(android.R.string.cancel).uppercase(),
                                color = com.calberio.design.theme.baseprimary500,
                                style = MaterialTheme.typography.body2.copy(
                                    letterSpacing = 0.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            )
                        }
                    },
                    title = { Text(text = stringResource(id = R.string.clustering_config_replace_title)) },
                    text = { Text(text = stringResource(id = R.string.clustering_config_replace_text)) }
                )
            }

            // Always composed, getting nulls when no edit is pending. Save forwards the edited
            // group to editGroup, and only dismissal clears rangeEditMode.
            RangeEditDialog(
                value = rangeEditMode.value?.first,
                item = rangeEditMode.value?.second,
                onEdit = { groupItem ->
                    viewModel.editGroup(groupItem)
                },
                onDismiss = { rangeEditMode.value = null }
            )

            // imePadding lifts the list above the keyboard, and the bottom content padding uses
            // the measured bar height so the bar never covers the last row.
            LazyColumn(
                modifier = Modifier.imePadding(),
                state = listState,
                contentPadding = PaddingValues(bottom = sizeButtons),
            ) {
                val groups = configuration.value
                // Keys come from item.id, so a row keeps its identity when groups are added or
                // removed. The full list is passed so each row can tell whether it is the last.
                itemsIndexed(
                    items = groups,
                    key = { _, item -> item.id.toString() },
                    itemContent = {
                            index: Int, item: ClusteringGroupItem ->
                        ClusterGroup(
                            index = index,
                            item = item,
                            configuration = groups,
                            focusedItem = focusedItem.value,
                            deleteGroupCallback = { groupToDeleteDialogState.value = it },
                            deleteModeCallback = { rangeEditMode.value = it }
                        )
                    }
                )
            }

            // Copy puts plainConfig on the clipboard. Add asks for the one-based position after
            // the current end, so 3 groups give 4. Update shows the restart dialog only when
            // validateConfig returns Success and otherwise shows an error toast. Reset always
            // opens the restart dialog.
            ClusterActions(
                onCopy = {
                    context.copyToClipboard(viewModel.plainConfig)
                    context.showToast("Configuration copiée avec succès !") },
                onAdd = { showAddFragment(configuration.value.size + 1) },
                onValidate = { viewModel.validateConfig().let { result ->
                    when (result) {
                        is Result.Success -> statusRestartDialogState.value = true
                        is Result.Error -> { context.showToast("Impossible de mettre à jour la configuration...") }
                    }
                } },

                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .onSizeChanged {
                        // onSizeChanged reports pixels, so the height is converted with the
                        // current density; 168 px at density 2.0 gives 84.dp, and writing the
                        // state re-pads the list.
                        sizeButtons = with(localDensity) {
                            it.height.toDp()
                        }
                    },
                onReset = {
                    viewModel.resetConfig()
                    statusRestartDialogState.value = true
                }
            )
        }
    }

    /**
     * Long-duration toast shown on the receiver context, used for both the copy confirmation and
     * the update failure.
     */
    private fun Context.showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show()
    }

    /**
     * Runs in lifecycleScope, so waiting for the child's result is cancelled if the fragment's
     * lifecycle is destroyed.
     */
    private fun showAddFragment(position: Int) {
        lifecycleScope.launch {
            val fragment = ClusteringConfigurationAddFragment.newInstance(position)
            // Reads the bundle returned under "groupCreated". Missing mode or additional-info
            // arrays become empty lists, and the type string is passed through exactly as
            // getString returns it.
            val result = getResultFromFragment(
                fragment = fragment,
                requestKey = "groupCreated",
                resultBuilder = {
                    ClusteringGroupConfiguration(
                        type = it.getString("groupType"),
                        modes = it.getStringArray("groupModes")?.toList()
                            ?: listOf(),
                        additional_info = it.getStringArray("groupAdditionalInfo")?.toList() ?: listOf()
                    )
                }
            )

            // A null result adds nothing; otherwise the new group goes to the view model, whose
            // updated config flow refreshes the list.
            with(viewModel) {
                result?.let { addGroup(it) }
            }
        }
    }

}

/**
 * Renders one group row followed by a dashed divider. The focused group gets a green rounded
 * border, and the delete callback exists only when this is the last index, so with 4 groups only
 * index 3 gets it. Only VEHICLE groups get a leading minus and a range-edit callback, which pairs
 * the chosen RangeEditValue with the item so the fragment can store it in rangeEditMode.
 */
@Composable
fun ClusterGroup(
    index: Int,
    item: ClusteringGroupItem,
    configuration: List<ClusteringGroupItem>,
    focusedItem: ClusteringGroupItem?,
    deleteGroupCallback: (String?) -> Unit,
    deleteModeCallback: (Pair<RangeEditValue, ClusteringGroupItem>) -> Unit
) {
    Group(
        modifier = if(item == focusedItem) Modifier.border(
            anim_border_width_min.dp,
            themeGreen,
            RoundedCornerShape(10.dp)
        ) else Modifier,
        name = item.type,
        modes = item.modes,
        addInfo = stringResource(
            id =
            when {
                // The extra-info text depends on type: vehicles cluster, places do not, and stops
                // and contributions don't need clustering.
                item.type == VEHICLE -> { R.string.clustering_config_with_cluster }
                item.type == PLACE -> { R.string.clustering_config_without_cluster }
                item.type in listOf(STOP, CONTRIBUTION) -> { R.string.clustering_config_not_needed }
                else -> R.string.clustering_config_without_cluster
            }
        ),
        type = stringResource(id = Helper.ClusteringParser.getDescription(item.type)),
        hasLeadingMinus = item.type == VEHICLE,
        // Only the last group can be deleted
        deleteCallback = if (index == configuration.size - 1) { { deleteGroupCallback(item.type) } } else null,
        deleteModeCallback =
        if(item.type == VEHICLE)
            { { rangeEditValue: RangeEditValue -> deleteModeCallback(Pair(rangeEditValue, item)) } }
        else {
            null
        },
        availability = item.additional_info,
    )
    // Drawn after every row, including the last.
    TextDashedDivider(height = 17.dp, thickness = 0.2.dp, color = MaterialTheme.colors.onSurfaceTextPrimary.copy(alpha = 0.15f))
}
