/*
 * Pairs each real-time status with an integer code and looks statuses up by that code.
 */
package com.calberio.model.core.data.place

/**
 * Enum class defining the real-time status
 */
enum class RealTimeStatus(private val innerId: Int) {

    THEORETIC(0),
    REALTIME(1),
    DIVERTED(2),
    CANCELED(3),
    ENDOFSERVICE(4),
    DISPLAYINFO(5),
    NO_UPDATE(99);

    fun getInnerId() = innerId

    companion object {
        /**
         * from throws NoSuchElementException for an unknown code such as 6, while tryFrom returns
         * null instead.
         */
        fun from(id: Int) = values().first { it.getInnerId() == id }
        fun tryFrom(id: Int) = values().find { it.getInnerId() == id }
    }
}
