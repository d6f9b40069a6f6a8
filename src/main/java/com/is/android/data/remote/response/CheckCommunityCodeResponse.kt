/*
 * Answer of a right community code: the token that the user manager keeps for that community.
 */
package com.`is`.android.data.remote.response

class CheckCommunityCodeResponse {
    @JvmField var token: String? = null
}
