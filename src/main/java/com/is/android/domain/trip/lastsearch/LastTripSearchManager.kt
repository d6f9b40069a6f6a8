/*
 * Legacy manager of the last trip searches, declared in the app's Koin module and injected by Contents. The
 * recent searches now live in the journey repository; no caller asks this manager for anything any more.
 */
package com.`is`.android.domain.trip.lastsearch

class LastTripSearchManager
