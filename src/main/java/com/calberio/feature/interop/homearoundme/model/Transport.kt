/*
 * What a place row shows of the transport serving it: a line badge, or the "more" badge that ends
 * a list cut short.
 */
package com.calberio.feature.interop.homearoundme.model

import com.calberio.model.core.data.transport.Line as TransportLine

sealed class Transport {
    data class Line(val line: TransportLine) : Transport()

    /** The badge that stands for the lines left out. */
    class MoreLine : Transport() {
        override fun equals(other: Any?): Boolean = other is MoreLine
        override fun hashCode(): Int = MoreLine::class.hashCode()
    }
}
