/*
 * Failures that the repositories report inside Result.Error: no data where some was expected, and
 * the favourite limits of the server (places and bike-sharing stations).
 */
package com.calberio.sdk.data.commons

class NoDataException(message: String? = null) : Exception(message)

open class TooManyFavorites(message: String? = null) : Exception(message)

class TooManyBikeStationFavorites(message: String? = null) : TooManyFavorites(message)
