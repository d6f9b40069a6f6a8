/*
 * Draws the inside of the profile action button, swapping the localized label for a progress
 * indicator while a request is in flight.
 */
package com.calberio.android.eticketing.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Button content: a spinner while the update runs, otherwise the label
internal class ButtonTextContent(val updateLoading: Boolean,
                                 val buttonTextRes: Int
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (updateLoading) {
            CircularProgressIndicator()
        } else {
            // buttonTextRes must name an existing string resource, because stringResource looks it
            // up during composition.
            Text(text = stringResource(id = buttonTextRes))
        }
    }
}
