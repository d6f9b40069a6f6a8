/*
 * What the screens show of a server action: its button text as a string resource (the label the
 * app chose, else the resource of the server's label key), the popup of a dialog action, and
 * whether the action buys tickets (fare blocks show those apart from the other buttons).
 */
package com.calberio.instantbase.actions

import androidx.annotation.StringRes
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.action.Popup

@StringRes
fun Action.getLabelRes(): Int = label.labelRes ?: Action.Label.resourceFor(label.key)

val Action.labelRes: Int
    @JvmName("labelResource") @StringRes get() = getLabelRes()

/** The popup the dialog action opens, resolved from its popup label key. */
val Action.Core.OpenDialogAction.popUp: Popup
    get() = this.popUp

/** True for the ticket purchase actions (single, origin-destination, filtered or several tickets). */
val Action.isBuyTicket: Boolean
    get() = this is Action.Ticketing
