/*
 * Namespace of the design system's own icons, in the style of Material's Icons: the painters are
 * declared as extension properties of ISIcons.Outline and ISIcons.Filled (see the icons package).
 */
package com.calberio.design.compose.common

object ISIcons {
    object Outline
    object Filled
}
