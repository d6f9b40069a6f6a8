/*
 * Exposes the shared form updater as a plain text callback that always targets the field it was
 * built with.
 */
package com.calberio.android.eticketing.ui.profile

import java.util.Date

internal class FieldTextUpdateLambda5(val onUpdateField: (CreateTicketingProfileViewModel.FormFields, String?, Date?) -> Unit,
                                      val field: CreateTicketingProfileViewModel.FormFields
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // Text goes through as given, and the date slot is null.
        onUpdateField(field, it, null)
    }
}
