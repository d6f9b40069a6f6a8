/*
 * Replaces the in-app destination of a menu or bottom bar entry by an outside one. The stored
 * menu names a string resource for a web address or a store address (the bottom bar), or for the
 * label shown instead (the side menu); getTarget then builds the external intent from webUrl,
 * else appUrl.
 */
package com.calberio.model.menu

data class OverrideType(
    val webUrl: String? = null,
    val appUrl: String? = null,
    val webLabel: String? = null,
    val appLabel: String? = null,
)
