/*
 * Builds the submit button of the ticketing profile form as a lazy-list item. The label depends on
 * the fragment's mode: add for CREATE and ASSOCIATE, update for UPDATE. Clicks go straight to the
 * supplied callback, and ButtonTextContent draws the inside of the button.
 */
package com.calberio.android.eticketing.ui.profile

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.calberio.core.R
import com.calberio.design.compose.util.primaryAction

internal class CreateButtonItem(
    private val fragment: CreateTicketingProfileFragment,
    private val onClick: () -> Unit,
    private val buttonEnabled: Boolean,
    private val updateLoading: Boolean,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        val mode = fragment.mode
        // The label only changes with the profile mode
        val buttonTextRes = remember(mode) {
            // The block runs on first composition and again only when mode changes, so every mode
            // value must appear in this when.
            when (fragment.mode) {
                CreateTicketingProfileFragment.Companion.CreateProfileMode.CREATE -> R.string.add
                CreateTicketingProfileFragment.Companion.CreateProfileMode.ASSOCIATE -> R.string.add
                CreateTicketingProfileFragment.Companion.CreateProfileMode.UPDATE -> R.string.update
            }
        }
        // Only buttonEnabled disables the button, so a loading spinner alone does not block
        // further clicks.
        Button(
            onClick = onClick,
            modifier = Modifier.padding(start = 0.dp, top = 30.dp, end = 0.dp, bottom = 10.dp)
                .primaryAction(),
            enabled = buttonEnabled,
        ) {
            // The button's RowScope is passed in explicitly as the content argument.
            ButtonTextContent(updateLoading, buttonTextRes)(this)
        }
    }
}
