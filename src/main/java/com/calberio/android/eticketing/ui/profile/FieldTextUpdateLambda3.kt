/*
 * Adapts the three-argument field updater into a text-change callback for the one field captured
 * at construction.
 */
package com.calberio.android.eticketing.ui.profile

import java.util.Date

internal class FieldTextUpdateLambda3(val onUpdateField: (CreateTicketingProfileViewModel.FormFields, String?, Date?) -> Unit,
                                      val field: CreateTicketingProfileViewModel.FormFields
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // A null input string reaches the updater as null, alongside a null date.
        onUpdateField(field, it, null)
    }
}
