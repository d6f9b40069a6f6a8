/*
 * Draws a stateless outlined text field for forms. The caller owns the value, receives each edit
 * through onValueChange and decides when isError is true. The label slot is the field's label, and
 * an error message fades in below the field only while isError holds. Two previews show the same
 * field without and with the error.
 */
package com.calberio.authentication.ui.common.views

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.calberio.design.compose.util.instantColors

@Composable
fun OutlinedFormItem(
    value: String,
    isError: Boolean,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    @StringRes errorMessage: Int = com.calberio.core.R.string.error_field_required,
    label: @Composable () -> Unit = {}
) {
    // isError goes both to the field and to AnimatedVisibility, so the outline colour and the
    // message switch together.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = label,
        supportingText = {
            androidx.compose.animation.AnimatedVisibility(visible = isError) {
                // errorMessage is a string resource id that defaults to the required-field
                // message, the same kind of id that FormItem keeps in hasError.
                Text(
                    text = stringResource(id = errorMessage),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.instantColors.error
                )
            }
        },
        isError = isError
    )
}

@Preview
@Composable
fun OutlinedFormItemPreview() {
    Surface {
        // Hello is the label and World the value, shown in the normal state.
        OutlinedFormItem(
            value = "World",
            isError = false,
            onValueChange = {},
            modifier = Modifier,
            label = { Text(text = "Hello") }
        )
    }
}

@Preview
@Composable
fun OutlinedFormItemWithErrorPreview() {
    Surface {
        // Same field with isError set, so the default required-field message is shown.
        OutlinedFormItem(
            value = "World",
            isError = true,
            onValueChange = {},
            modifier = Modifier,
            label = { Text(text = "Hello") }
        )
    }
}
