/*
 * Which token a request needs, carried as the request's tag (Retrofit's @Tag parameter):
 * USER_TOKEN_ONLY needs the signed-in user's token, ANY_TOKEN takes the user's token or else the
 * public app token, NONE is sent without a token. An untagged request accepts any token.
 */
package com.calberio.repository.core.api

import okhttp3.Request

enum class AuthorizationType {
    NONE,
    USER_TOKEN_ONLY,
    ANY_TOKEN;

    companion object {
        fun fromRequest(request: Request): AuthorizationType =
            request.tag(AuthorizationType::class.java) ?: ANY_TOKEN
    }
}
