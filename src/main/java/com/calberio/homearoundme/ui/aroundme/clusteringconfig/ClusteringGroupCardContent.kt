/*
 * The bottom card of the new-group form: what is chosen (type, modes, additional information) and
 * the button that hands the group back to the configuration screen (under GROUP_CREATED) and
 * closes the form. The button waits for a type, which every group needs.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.setFragmentResult
import com.`is`.android.sharedextensions.bundleOf

/**
 * Shows the form's current choice and hands it back; the three states belong to the caller, and
 * this card only reads them.
 */
@Composable
fun CardContent(
    type: MutableState<String?>,
    fragment: ClusteringConfigurationAddFragment,
    modes: MutableState<List<String>>,
    additionalInfos: MutableState<List<String>>,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Joins the type, modes and additional information with " · " and leaves out each part
        // that is null or empty. For example, type STOPPOINT, no modes and NAME give "STOPPOINT ·
        // NAME", and an empty choice gives an empty line.
        Text(
            text = listOfNotNull(type.value, modes.value.joinToString(", ").takeIf { it.isNotEmpty() },
                additionalInfos.value.joinToString(", ").takeIf { it.isNotEmpty() }).joinToString(" · "),
            style = MaterialTheme.typography.caption
        )
        // Stays disabled until a type is chosen, since a group without a type is never added. The
        // lists go into the bundle as arrays, and the result is set before the form is popped from
        // the back stack.
        Button(
            enabled = type.value != null,
            onClick = {
                fragment.setFragmentResult(
                    ClusteringConfigurationAddFragment.GROUP_CREATED,
                    bundleOf(
                        ClusteringConfigurationAddFragment.GROUP_TYPE to type.value,
                        ClusteringConfigurationAddFragment.GROUP_MODES to modes.value.toTypedArray(),
                        ClusteringConfigurationAddFragment.GROUP_ADDITIONAL_INFO to additionalInfos.value.toTypedArray()
                    )
                )
                fragment.findNavController().popBack()
            }
        ) {
            // This label is fixed text, not a string resource, so it is not translated.
            Text("Créer le groupe")
        }
    }
}
