/*
 * A banner shown on top of the home screen until the user dismisses it: its id, texts, an
 * optional link and its level (INFO, WARNING ...).
 */
package com.calberio.model.core.data.transport

data class Banner(
    val id: String,
    val title: String,
    val message: String?,
    val url: String?,
    val level: String?
)
