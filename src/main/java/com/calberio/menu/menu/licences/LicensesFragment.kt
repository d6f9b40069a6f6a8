/*
 * Shows the view model's licences as a scrolling list of cards and opens a tapped link with an
 * ACTION_VIEW intent. The licence list is collected as Compose state, so each new emission
 * recomposes the list.
 */
package com.calberio.menu.menu.licences

import android.content.Intent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.calberio.design.compose.ui.ComposeFragment
import com.calberio.menu.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class LicensesFragment : ComposeFragment(
    titleRes = R.string.menu_item_open_source_libraries
) {

    private val viewModel: LicensesViewModel by viewModel()

    @Composable
    override fun SetContent() {
        val licenses by viewModel.licenses.collectAsState()
        val localContext = LocalContext.current
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Keying by uuid keeps keys unique even for duplicate entries, as long as the same
            // item instances are re-emitted.
            items(
                licenses,
                key = { it.uuid }
            ) { license ->
                LicenseCard(
                    license = license,
                    onLinkClick = {
                        ContextCompat.startActivity(
                            localContext,
                            Intent(Intent.ACTION_VIEW, it).apply {
                                // Starting an activity from a context that is not an Activity
                                // requires this flag, so it is set for any Compose context.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            },
                            null
                        )
                    }
                )
            }
        }
    }
}
