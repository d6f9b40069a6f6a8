/*
 * The icon of a mode as a property: the same drawable as getDrawable(), null when the mode has no
 * icon (such a mode is not drawn in a journey's summary).
 */
package com.calberio.core.data.transport

import com.calberio.model.core.data.transport.Modes

val Modes?.drawable: Int?
    get() = getDrawable()
