/*
 * Thrown by the token authenticator when a refreshed user token is rejected again: the stored
 * tokens are already cleared and the user must sign in again. An IOException, so that OkHttp
 * fails the call with it instead of crashing, and screens can test the cause of a failed request.
 */
package com.calberio.core.util

import java.io.IOException

class InvalidRefreshTokenException(message: String = "The refresh token was rejected, the user is disconnected") :
    IOException(message)
