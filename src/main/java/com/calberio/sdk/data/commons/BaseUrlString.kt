/*
 * The base URL of each backend service, one subtype per service so that Koin can hand out the
 * right one by type (get<BaseUrlString.V3>()). Each is the configured server address with the
 * service's path appended, registered in the network module.
 */
package com.calberio.sdk.data.commons

sealed class BaseUrlString(open val url: String) {
    data class V1(override val url: String) : BaseUrlString(url)
    data class V2(override val url: String) : BaseUrlString(url)
    data class V3(override val url: String) : BaseUrlString(url)
    data class User(override val url: String) : BaseUrlString(url)
    data class Kas(override val url: String) : BaseUrlString(url)
    data class Oauth(override val url: String) : BaseUrlString(url)
    data class MTicket(override val url: String) : BaseUrlString(url)
    data class StoreV1(override val url: String) : BaseUrlString(url)
    data class Notification(override val url: String) : BaseUrlString(url)
    data class ASM(override val url: String) : BaseUrlString(url)
    data class ADDRESSES(override val url: String) : BaseUrlString(url)
}
