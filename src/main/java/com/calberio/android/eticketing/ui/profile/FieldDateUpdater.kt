/*
 * Turns a picked date into an update for one form field, with a null text argument.
 */
package com.calberio.android.eticketing.ui.profile

import androidx.compose.ui.focus.FocusManager
import java.util.Date

internal class FieldDateUpdater(val focusManager: FocusManager,
                                val onUpdateField: (CreateTicketingProfileViewModel.FormFields, String?, Date?) -> Unit,
                                val field: CreateTicketingProfileViewModel.FormFields
) : (Date) -> Unit {
    override fun invoke(value: Date) {
        // Clearing focus comes first, so no input keeps focus by the time the updater runs.
        focusManager.clearFocus()
        onUpdateField(field, null, value)
    }
}
