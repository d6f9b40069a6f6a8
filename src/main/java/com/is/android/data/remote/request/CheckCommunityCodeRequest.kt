/*
 * Body of the community code check: the code the user typed and the e-mail address the community knows them by.
 * Java callers fill the fields directly.
 */
package com.`is`.android.data.remote.request

class CheckCommunityCodeRequest {
    @JvmField var code: String? = null
    @JvmField var email: String? = null
}
