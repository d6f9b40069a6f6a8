/*
 * Extends KeyConfig with a set of result codes and messages. It also exposes KeyConfig's static
 * cb2dListener and isReversed through companion properties, which lets Java callers read and set
 * them as statics.
 */
package fr.torrolix.controlui.ui

import aa.KeyConfig

class TicketPresentationActivity : KeyConfig() {
    enum class ResultCode(val code: Int, val message: String) {
        /**
         * -1 matches Android's Activity.RESULT_OK, while the error cases use 30000 and 30001.
         */
        RESULT_OK(-1, "Token is valid."),
        ERROR_EMPTY_PARAMETER(30000, "Token is null or does not contain any data."),
        ERROR_INVALID_PARAMETER(30001, "Token is not a valid JWT token.")
    }

    companion object {
        
        @JvmStatic
        var cb2dListener: CB2DListener?
            get() = KeyConfig.cb2dListener
            set(cb2dListener) {
                KeyConfig.cb2dListener = cb2dListener
            }
        
        @JvmStatic
        var isReversed: Boolean?
            get() = KeyConfig.isReversed
            set(isReversed) {
                KeyConfig.isReversed = isReversed
            }
    }
}
