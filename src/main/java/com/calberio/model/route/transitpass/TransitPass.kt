/*
 * One transit pass the user can switch on or off: its id (sent when toggled), its name (absent
 * when the operator's name stands for it), the operator and mode it is valid on, whether the user
 * holds it, and an optional explanation link.
 */
package com.calberio.model.route.transitpass

data class TransitPass(
    val id: String,
    val name: String?,
    val operatorId: String?,
    val mode: String?,
    val enabled: Boolean,
    val informationLink: String?,
)
