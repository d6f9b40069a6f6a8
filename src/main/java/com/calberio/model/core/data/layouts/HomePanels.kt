/*
 * The panels of the home list that a feature fills through its HomeItemDelegate, by the name the
 * network's layout gives them: ETICKET_IN_USE holds the tickets in use.
 */
package com.calberio.model.core.data.layouts

enum class HomePanels {
    ETICKET_IN_USE,
}
