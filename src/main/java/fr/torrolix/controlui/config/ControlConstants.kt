/*
 * Defines shared string constants for the token, server public keys, reversal flag and control
 * keys.
 */
package fr.torrolix.controlui.config

object ControlConstants {
    const val JSON = "json"
    const val SERVER_PUBLIC_KEYS = "server_public_keys"
    const val IS_REVERSED = "is_reversed"
    const val TOKEN = "token"
    const val CONTROL_KEYS = "control_keys"
}
