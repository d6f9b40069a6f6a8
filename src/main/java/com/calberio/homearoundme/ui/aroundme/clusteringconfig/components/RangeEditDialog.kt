/*
 * Shows a modal dialog for editing one bound of a ClusteringGroupItem, with the bound chosen by a
 * RangeEditValue. The starting number is read from the matching field of the item and kept in
 * local Compose state. Minus and plus buttons step it within 0..100, and a numeric text field sets
 * it directly. Confirming copies the item with only that field replaced, passes the copy to onEdit
 * and then calls onDismiss. Dismissing the dialog from outside clears focus and calls onDismiss
 * without editing.
 */
package com.calberio.homearoundme.ui.aroundme.clusteringconfig.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.Remove
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import kotlin.math.max
import kotlin.math.min

import com.calberio.homearoundme.data.model.clustering.ClusteringGroupItem

/**
 * onEdit receives the edited copy and is always called before onDismiss. onDismiss alone is called
 * when the dialog is dismissed without confirming.
 */
@Composable
fun RangeEditDialog(
    value: RangeEditValue?,
    item: ClusteringGroupItem?,
    onEdit: (ClusteringGroupItem) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Nothing is drawn while either argument is null, so a caller opens the dialog by supplying
    // both and closes it by clearing one.
    if (value == null || item == null) return
    // Keyed on both value and item, so opening the dialog for another field or item drops unsaved
    // edits and reloads the stored number. For example, SMALL_MIN on an item with smallMin = 5
    // starts at 5. The state is an Int? because the stored field may be null and the text field
    // can clear it.
    val rangeValue = remember(value, item) {
        mutableStateOf(when (value) {
            RangeEditValue.SMALL_MIN -> item.smallMin
            RangeEditValue.SMALL_MAX -> item.smallMax
            RangeEditValue.FULL_MIN -> item.fullMin
            RangeEditValue.FULL_MAX -> item.fullMax
            RangeEditValue.NAME_MIN -> item.nameMin
            RangeEditValue.NAME_MAX -> item.nameMax
            RangeEditValue.LINE_PICT0_MIN -> item.linePictoMin
            RangeEditValue.LINE_PICTO_MAX -> item.linePictoMax
        })
    }
    // Depends only on value, so it is not keyed on item. Each MIN case shares one label and each
    // MAX case shares the other.
    val valueTypeName = remember(value) {
        when (value) {
            RangeEditValue.SMALL_MIN,
            RangeEditValue.FULL_MIN,
            RangeEditValue.NAME_MIN,
            RangeEditValue.LINE_PICT0_MIN -> "MIN"
            RangeEditValue.SMALL_MAX,
            RangeEditValue.FULL_MAX,
            RangeEditValue.NAME_MAX,
            RangeEditValue.LINE_PICTO_MAX -> "MAX"
        }
    }
    // The caption is shared by the MIN and MAX of the same pair, so it names the pair rather than
    // the bound.
    val valueType = remember(value) {
        when (value) {
            RangeEditValue.SMALL_MIN,
            RangeEditValue.SMALL_MAX -> "Point réduit (couleur)"
            RangeEditValue.FULL_MIN,
            RangeEditValue.FULL_MAX -> "Point plein (picto)"
            RangeEditValue.NAME_MIN,
            RangeEditValue.NAME_MAX -> "NAME"
            RangeEditValue.LINE_PICT0_MIN,
            RangeEditValue.LINE_PICTO_MAX -> "LINE PICTO"
        }
    }
    // Declared outside Dialog so that onDismissRequest, which is built before the content runs,
    // can still reach the manager assigned inside. It stays null until the content has composed
    // once, which is why every use is a safe call.
    var focusManager: FocusManager? = null
    Dialog(
        onDismissRequest = {
            focusManager?.clearFocus(true)
            onDismiss()
        }
    ) {
        // Read inside the Dialog content, so this is the focus manager of the dialog's own window,
        // not of the screen behind it.
        focusManager = LocalFocusManager.current
        Column(
            modifier = modifier
                .background(MaterialTheme.colors.surface)
                .padding(16.dp)
        ) {
            Text(
                text = "Editez la valeur",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.h6
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = valueType,
                style = MaterialTheme.typography.caption
            )
            // Null counts as 0 here and in every check below, so an empty field never shows this
            // warning.
            if ((rangeValue.value ?: 0) > 100) {
                Text(
                    text = "La valeur ne peut pas dépasser 100",
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption
                )
            }
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // At 1, the minus button sets 0 and then disables itself. A typed negative number
                // also leaves it disabled.
                val isDecreaseEnabled = (rangeValue.value ?: 0) > 0
                OutlinedButton(
                    onClick = { rangeValue.value = max((rangeValue.value ?: 0) - 1, 0) },
                    modifier = Modifier.size(30.dp),
                    enabled = isDecreaseEnabled,
                    shape = CircleShape,
                    border = BorderStroke(
                        1.dp,
                        if (isDecreaseEnabled)
                            MaterialTheme.colors.primary
                        else
                            MaterialTheme.colors.onSurface.copy(
                                alpha = ContentAlpha.disabled
                            )
                    ),
                    colors = ButtonDefaults.outlinedButtonColors(backgroundColor = Color.Transparent),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Icon(imageVector = Icons.Outlined.Remove, contentDescription = "-")
                }
                // toIntOrNull turns any text that is not a whole number, including an empty field,
                // into null, which then renders as an empty field. For example, typing a letter
                // after "12" clears the field. Text such as "-3" parses and is kept, which
                // disables the minus button and blocks confirm.
                OutlinedTextField(
                    value = rangeValue.value?.toString() ?: "",
                    onValueChange = { rangeValue.value = it.toIntOrNull() },
                    modifier = Modifier.weight(0.5f),
                    textStyle = MaterialTheme.typography.caption,
                    label = { Text(valueTypeName) },
                    isError = (rangeValue.value ?: 0) > 100,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(
                        onDone = { focusManager?.clearFocus() }
                    ),
                    singleLine = true
                )
                // Plus is disabled from 100 up, and min(..., 100) keeps a step from 99 at 100.
                val isIncreaseEnabled = (rangeValue.value ?: 0) < 100
                Button(
                    onClick = { rangeValue.value = min((rangeValue.value ?: 0) + 1, 100) },
                    modifier = Modifier.size(30.dp),
                    enabled = isIncreaseEnabled,
                    shape = CircleShape,
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Icon(imageVector = Icons.Outlined.Add, contentDescription = "+")
                }
            }
            // Confirm does nothing and leaves the dialog open when the number is null, zero,
            // negative or above 100, so only values 1..100 reach onEdit. The minus button can
            // reach 0, but confirming 0 is ignored. Focus is cleared before onEdit and onDismiss
            // run.
            Button(
                modifier = Modifier.align(Alignment.End),
                onClick = {
                    if ((rangeValue.value ?: 0) > 100 || (rangeValue.value ?: 0) <= 0) return@Button
                    val editedItem = when (value) {
                        // copy replaces only the field matching value, and every other bound of
                        // the item is carried over unchanged. Example: SMALL_MIN with 6 gives a
                        // copy whose smallMin is 6 and whose smallMax is the same as before.
                        RangeEditValue.SMALL_MIN -> item.copy(smallMin = rangeValue.value)
                        RangeEditValue.SMALL_MAX -> item.copy(smallMax = rangeValue.value)
                        RangeEditValue.FULL_MIN -> item.copy(fullMin = rangeValue.value)
                        RangeEditValue.FULL_MAX -> item.copy(fullMax = rangeValue.value)
                        RangeEditValue.NAME_MIN -> item.copy(nameMin = rangeValue.value)
                        RangeEditValue.NAME_MAX -> item.copy(nameMax = rangeValue.value)
                        RangeEditValue.LINE_PICT0_MIN -> item.copy(linePictoMin = rangeValue.value)
                        RangeEditValue.LINE_PICTO_MAX -> item.copy(linePictoMax = rangeValue.value)
                    }
                    focusManager?.clearFocus(true)
                    onEdit(editedItem)
                    onDismiss()
                }
            ) {
                Text(text = "Confirmer")
            }
        }
    }
}
