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
        // Text edits never carry a date, so the third argument stays null.
        // A null input string reaches the updater as null, alongside a null date.
        // The same field is sent on every call, because it is fixed at construction.
        // Text goes through as given, and the date slot is null.
        onUpdateField(field, it, null)
    }
}
