/*
 * A message the ticketing screens show in place of (or over) their content: an optional icon and
 * title, the text (a resource, or the service's own text), and an optional action with its
 * button label (retry by default).
 */
package com.calberio.android.eticketing.ui.common

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.calberio.android.eticketing.R

data class EticketMessage(
    @DrawableRes val icon: Int? = null,
    @StringRes val headerRes: Int? = null,
    @StringRes val message: Int = R.string.mticket_service_not_available_description,
    @StringRes val actionRes: Int = com.calberio.core.R.string.retry,
    val retryAction: (() -> Unit)? = null,
    val customMessage: String? = null,
    val customTitle: String? = null,
)
