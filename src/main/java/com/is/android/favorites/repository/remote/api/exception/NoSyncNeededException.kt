/*
 * Returned by a favourites sync that had nothing to do: the device's favourites are already the
 * account's. Callers treat it like a successful sync.
 */
package com.`is`.android.favorites.repository.remote.api.exception

class NoSyncNeededException : Exception("Favorites are already synchronized")
