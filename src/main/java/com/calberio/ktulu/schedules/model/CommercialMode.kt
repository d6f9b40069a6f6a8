/*
 * A commercial mode of the network (the name under which a kind of service is sold, e.g. "Métro",
 * "Tram", "Bus express"), as a searched stop lists the ones serving it.
 */
package com.calberio.ktulu.schedules.model

data class CommercialMode(
    val id: String,
    val name: String
)
