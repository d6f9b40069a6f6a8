/*
 * Turns text changes for one fixed form field into calls to the shared updater, leaving the date
 * empty.
 */
package com.calberio.android.eticketing.ui.profile

import java.util.Date

internal class FieldTextUpdateLambda4(val onUpdateField: (CreateTicketingProfileViewModel.FormFields, String?, Date?) -> Unit,
                                      val field: CreateTicketingProfileViewModel.FormFields
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // The same field is sent on every call, because it is fixed at construction.
        onUpdateField(field, it, null)
    }
}
