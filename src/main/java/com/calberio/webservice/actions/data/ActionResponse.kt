/*
 * A server action as the web services send it inside places, vehicles, tickets and steps: its
 * kind (actionType), which button it is (elementType PRIMARY_ACTION, SECONDARY_ACTION or
 * INFO_ACTION), its label key and state, the ticket products it sells, and the links or phone
 * number it opens. toAction turns it into an Action.
 */
package com.calberio.webservice.actions.data

import com.google.gson.annotations.SerializedName

data class ActionResponse(
    @SerializedName("actionType") val actionType: String? = null,
    @SerializedName("elementType") val elementType: String? = null,
    @SerializedName("labelKey") val labelKey: String? = null,
    @SerializedName("enabled") val enabled: Boolean? = null,
    @SerializedName("products") val products: List<Product> = emptyList(),
    @SerializedName("internalLink") val internalLink: Boolean? = null,
    @SerializedName("mobileLink") val mobileLink: MobileLink? = null,
    @SerializedName("uri") val uri: String? = null,
    @SerializedName("phoneNumber") val phoneNumber: String? = null,
    @SerializedName("popUpLabelKey") val popUpLabelKey: String? = null
) {
    /** A ticket product: its sub-network and, for an origin/destination ticket, both areas. */
    data class Product(
        @SerializedName("subNetworkId") val subNetworkId: String? = null,
        @SerializedName("departureId") val departureId: String? = null,
        @SerializedName("departureName") val departureName: String? = null,
        @SerializedName("arrivalId") val arrivalId: String? = null,
        @SerializedName("arrivalName") val arrivalName: String? = null
    )

    /** The address to open on each platform. */
    data class MobileLink(
        @SerializedName("android") val android: String? = null,
        @SerializedName("ios") val ios: String? = null
    )
}

/**
 * How the app links the user's account to a mobility service: the sign-in page and where it
 * returns, the verifier of the exchange, the flow and scheme, and whether it opens outside the app.
 */
data class LinkParameters(
    val authUrl: String? = null,
    val redirectUrl: String? = null,
    val signupEndUrl: String? = null,
    val verifierCode: String? = null,
    val authFlow: String? = null,
    val authScheme: String? = null,
    val isExternal: Boolean? = null,
    val interruptionUrl: String? = null
)
