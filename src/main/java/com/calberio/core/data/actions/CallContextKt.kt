/*
 * Maps a call context to a view context; only AROUND has one, others give null.
 */
@file:JvmName("CallContextKt")

package com.calberio.core.data.actions

fun CallContext.toMixPanelViewContext(): MixPanelViewContext? {
    return when (this) {
        CallContext.AROUND -> MixPanelViewContext.AROUND
        else -> null
    }
}
