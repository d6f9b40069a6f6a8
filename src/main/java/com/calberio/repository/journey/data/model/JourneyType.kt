/*
 * Whether a saved journey is a favourite or the recent one.
 */
package com.calberio.repository.journey.data.model

enum class JourneyType { FAVORITE, RECENT }
