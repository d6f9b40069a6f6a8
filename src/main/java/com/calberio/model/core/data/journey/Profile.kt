/*
 * Enumerates profiles, each tied to a fixed integer id.
 */
package com.calberio.model.core.data.journey

enum class Profile(val id: Int) {
    SLOW(0),
    NORMAL(1),
    FAST(2),
    VTT(3),
    VAE(4);

    companion object {
        /**
         * Scans the constants for a matching id; an unknown id such as 5 yields null.
         */
        fun valueOfIdOrNull(id: Int): Profile? = values().firstOrNull { it.id == id }
    }
}
