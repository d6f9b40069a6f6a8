/*
 * A feature flag that answers true or false, read from the remote configuration under its
 * production or development key. A specific flag is not a plain boolean in the configuration:
 * its value is computed from the configured value (for example a list of devices).
 */
package com.calberio.feature.interop.flag

sealed interface BooleanFeatureFlag {
    val prodName: String
    val devName: String
    val specific: Boolean
}
