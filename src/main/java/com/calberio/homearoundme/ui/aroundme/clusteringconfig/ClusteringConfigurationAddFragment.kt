/*
 * Builds a form for configuring one clustering group on a screen. It lets the user pick a type,
 * zero or more modes and zero or more additional-info entries, each in a collapsible section.
 * Three remembered states hold the choices, and each section's header row toggles a visibility
 * flag that rotates an arrow angle and reveals its picker. The pickers and the bottom card receive
 * the same state objects, so edits made there show up in the header summaries on the next
 * recomposition. Leaving through back publishes an empty fragment result.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.homearoundme.ui.aroundme.clusteringconfig.components.ClusterAddRow
import com.calberio.model.core.data.layouts.ProximityFilters
import com.calberio.model.core.data.transport.Modes
import com.calberio.sdk.tools.fragment.argument

/**
 * The screen title is fixed and handed to ComposeFragment. The body comes from SetContent.
 */
class ClusteringConfigurationAddFragment : ComposeFragment(title = "Clustering config") {
    companion object {
        /**
         * GROUP_CREATED is the fragment-result key written by setEmptyFragmentResult, and
         * ARG_NUMBER is the argument key read by number.
         */
        const val GROUP_CREATED = "groupCreated"
        const val GROUP_TYPE = "groupType"
        const val GROUP_MODES = "groupModes"
        const val GROUP_ADDITIONAL_INFO = "groupAdditionalInfo"
        const val ARG_NUMBER = "arg_number"

        /**
         * Stores the group number in the arguments under ARG_NUMBER, so it can be read back
         * through the number delegate after the fragment is recreated.
         */
        fun newInstance(number: Int): ClusteringConfigurationAddFragment {
            return ClusteringConfigurationAddFragment().apply {
                arguments = com.`is`.android.sharedextensions.bundleOf(
                    ARG_NUMBER to number
                )
            }
        }
    }

    /**
     * This is nullable because the argument may be absent. In that case the header falls back to
     * 0.
     */
    private val number by argument<Int?>(ARG_NUMBER)

    /**
     * Posts the empty GROUP_CREATED result before delegating, so a listener on that key is
     * notified even when the user backs out without building a group.
     */
    override fun onBackPressed(): Boolean {
        setEmptyFragmentResult()
        return super.onBackPressed()
    }

    @Composable
    override fun SetContent() {

        // Selections live in remember, so they survive recomposition but not recreation of the
        // composition. A null type means nothing is chosen yet.
        val type = remember { mutableStateOf<String?>(null) }
        val modes: MutableState<List<String>> = remember { mutableStateOf(emptyList()) }
        val additionalInfos: MutableState<List<String>> = remember { mutableStateOf(emptyList()) }
        // The option lists are sorted by enum name once and reused on every recomposition, so
        // pickers always list entries alphabetically, for example BUS before TRAIN.
        val typeOrdered = remember { ProximityFilters.ProximityFiltersTypes.values().sortedBy { it.name } }
        val modeOrdered = remember { Modes.values().sortedBy { it.name } }
        val additionalInfoOrdered = remember { ClusteringAdditionalInfo.values().sortedBy { it.name } }
        // These flags control which picker sections are expanded. All of them start collapsed.
        val showTypes = remember { mutableStateOf(false) }
        val showModes = remember { mutableStateOf(false) }
        val showAdditionalInfo = remember { mutableStateOf(false) }
        // Box lets the Card below overlay the bottom of the scrolling Column instead of being
        // pushed below it.
        Box(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // Shows "Groupe 3" for number 3, or "Groupe 0" when no argument was given.
                Text(
                    text = "Groupe ${number ?: 0}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colors.surface)
                        .padding(16.dp),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.h6
                )
                Divider(modifier = Modifier.fillMaxWidth())

                // This is recomputed only when type.value changes. For example "bus" gives "BUS",
                // and null gives the prompt text.
                val title = remember(type.value) {
                    type.value?.uppercase() ?: "Choississez un type"
                }
                // Animates between 0 and 90 degrees over 300 ms whenever the section opens or
                // closes, and the result is handed to the row as its arrow angle.
                val angleTypes: Float by animateFloatAsState(
                    targetValue = if (showTypes.value) 90f else 0f,
                    animationSpec = tween(
                        300,
                        easing = FastOutLinearInEasing
                    )
                )

                // The click lambda is remembered so the same instance is reused. It reads the flag
                // when invoked, so it always flips the current value.
                ClusterAddRow(
                    title = "Type*",
                    angle = angleTypes,
                    selectedValues = title,
                    onClick = remember { { showTypes.value = !showTypes.value } }
                )

                Divider(modifier = Modifier.fillMaxWidth())

                // The picker receives the type state itself, not its value, so selections it makes
                // update the title above.
                AnimatedVisibility(visible = showTypes.value) {
                    TypeSelectionColumn(
                        allTypes = typeOrdered,
                        fragment = this@ClusteringConfigurationAddFragment,
                        type = type
                    )
                }

                // takeIf maps an empty list to null so the prompt shows instead of an empty
                // string. For two modes A and B, it shows "A, B" uppercased.
                val selectedModesTitle = remember(modes.value) {
                    modes.value.takeIf { it.isNotEmpty() }?.joinToString(", ")?.uppercase()
                        ?: "Choississez si besoin un ou plusieurs modes"
                }
                val angleModes: Float by animateFloatAsState(
                    targetValue = if (showModes.value) 90f else 0f,
                    animationSpec = tween(
                        300,
                        easing = FastOutLinearInEasing
                    )
                )

                ClusterAddRow(
                    title = "Modes",
                    angle = angleModes,
                    selectedValues = selectedModesTitle,
                    onClick = remember { { showModes.value = !showModes.value } }
                )
                Divider(modifier = Modifier.fillMaxWidth())

                AnimatedVisibility(visible = showModes.value) {
                    ModeSelectionColumn(
                        allModes = modeOrdered,
                        fragment = this@ClusteringConfigurationAddFragment,
                        modes = modes
                    )
                }

                // Follows the same rule as the modes summary: an empty selection shows the prompt,
                // and otherwise entries are comma-joined and uppercased.
                val selectedAdditionalInfo = remember(additionalInfos.value) {
                    additionalInfos.value.takeIf { it.isNotEmpty() }?.joinToString(", ")?.uppercase()
                        ?: "Choississez si besoin les informations à afficher"
                }

                val angleAdditionalInfo: Float by animateFloatAsState(
                    targetValue = if (showAdditionalInfo.value) 90f else 0f,
                    animationSpec = tween(
                        300,
                        easing = FastOutLinearInEasing
                    )
                )

                ClusterAddRow(
                    title = "Informations additionneles",
                    angle = angleAdditionalInfo,
                    selectedValues = selectedAdditionalInfo,
                    onClick = remember { { showAdditionalInfo.value = !showAdditionalInfo.value } }
                )
                Divider(modifier = Modifier.fillMaxWidth())

                // Writes to additionalInfos are reflected in selectedAdditionalInfo, because that
                // summary is keyed on the list value.
                AnimatedVisibility(visible = showAdditionalInfo.value) {
                    AdditionalInfoSelectionColumn(
                        allAdditionalInfo = additionalInfoOrdered,
                        fragment = this@ClusteringConfigurationAddFragment,
                        additionalInfo = additionalInfos
                    )
                }
                // Adds blank space at the end of the scroll so the last rows can be scrolled up
                // from under the overlaid bottom Card.
                Spacer(modifier = Modifier.height(66.dp))
            }
            // The Card gets all three selection states and the fragment, so its content reads the
            // same values the sections edit.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                elevation = 8.dp,
                shape = RectangleShape,
                content = { CardContent(type, this@ClusteringConfigurationAddFragment, modes, additionalInfos) }
            )
        }
    }

    /**
     * One tappable 40 dp line of a picker. The whole row is the click target, not just the text.
     */
    @Composable
    internal fun SelectionRow(
        name: String,
        isSelected: Boolean,
        onClick: () -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .height(40.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The unselected branch uses a Spacer of the same 30 dp width as the check icon, so
            // names stay aligned whether or not they are selected.
            if (isSelected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.width(30.dp)
                )
            } else {
                Spacer(modifier = Modifier.width(30.dp))
            }
            // Weight 1f lets the name take the width left after the 30 dp slot and the 8 dp
            // spacing.
            Text(
                text = name.uppercase(),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.subtitle2
            )
        }
    }

    /**
     * Sends an empty bundle under GROUP_CREATED. It is internal so other code in the module, such
     * as the card or picker content, can also post it.
     */
    internal fun setEmptyFragmentResult() {
        setFragmentResult(GROUP_CREATED, bundleOf())
    }
}
