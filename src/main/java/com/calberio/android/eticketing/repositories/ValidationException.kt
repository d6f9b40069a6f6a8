/*
 * Raised when a validation is refused, with the reason the service gave.
 */
package com.calberio.android.eticketing.repositories

class ValidationException(val code: ValidationError) : Exception(code.name)
