/*
 * The review state of the identity document the user uploaded, as the document screen binds it;
 * statusKyc is null while no document has been sent.
 */
package com.calberio.model.authentication.data.profile

import com.`is`.android.data.user.model.StatusKyc

data class UserDocumentStatus(
    val statusKyc: StatusKyc?,
)
