/*
 * Pairs optional exchange data with a required final token; both properties can be reassigned.
 */
package fr.torrolix.exchange.models

data class TokenExchange (
    var tokenExchangeData: TokenExchangeData? = null,
    var finalToken: String
)
