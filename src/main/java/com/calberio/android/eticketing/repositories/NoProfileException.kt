/*
 * Raised when a ticketing call needs the current ticketing profile and none has been chosen.
 */
package com.calberio.android.eticketing.repositories

class NoProfileException : Exception("no ticketing profile chosen")
