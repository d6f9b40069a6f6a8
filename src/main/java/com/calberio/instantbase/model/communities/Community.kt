/*
 * A community of the network (a campus, a company ...) that a user may belong to for ride sharing: its
 * id and name, whether anyone may join it (open) or a code is needed, and the rule of membership shown
 * to whoever asks for the code. Read by the legacy user service (Jackson, bean properties).
 */
package com.calberio.instantbase.model.communities

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class Community : Serializable {
    var id: String = ""
    var name: String = ""
    var isOpen: Boolean = false
    var membershipRule: String? = null

    override fun toString() = "Community($id, $name, open=$isOpen)"
}
