/*
 * Jackson-mapped token exchange message whose fields all default to null; tokenExchangeData may be
 * read from a lone JSON value where an array is expected.
 */
package fr.torrolix.exchange.models

import com.fasterxml.jackson.annotation.JsonFormat

data class TokenNG(
	var header: Header? = null,
	@JsonFormat(
		with = [JsonFormat.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY]
	)
	var tokenExchangeData: TokenExchangeData? = null,
	var serverKey: String? = null,
	var clientData: ClientData? = null,
	var clientKey: String? = null
)
