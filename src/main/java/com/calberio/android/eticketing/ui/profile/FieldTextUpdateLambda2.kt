/*
 * Binds the shared field updater to a single form field and exposes it as a one-argument text
 * callback.
 */
package com.calberio.android.eticketing.ui.profile

import java.util.Date

internal class FieldTextUpdateLambda2(val onUpdateField: (CreateTicketingProfileViewModel.FormFields, String?, Date?) -> Unit,
                                      val field: CreateTicketingProfileViewModel.FormFields
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        // Text edits never carry a date, so the third argument stays null.
        onUpdateField(field, it, null)
    }
}
