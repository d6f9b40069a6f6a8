/*
 * Wraps the shared field updater as a text callback bound to one form field, so each text edit
 * updates only that field.
 */
package com.calberio.android.eticketing.ui.profile

import java.util.Date

internal class FieldTextUpdater(val onUpdateField: (CreateTicketingProfileViewModel.FormFields, String?, Date?) -> Unit,
                                val field: CreateTicketingProfileViewModel.FormFields
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // The date argument is always null here, and null text is passed on unchanged.
        // The same field is sent on every call, because it is fixed at construction.
        onUpdateField(field, it, null)
    }
}
