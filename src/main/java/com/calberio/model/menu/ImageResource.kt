/*
 * The icon of a menu target: a single drawable, or a pair whose selected form marks the current
 * bottom bar tab. base is the icon a tab shows when it is not selected; active the one the side
 * menu draws.
 */
package com.calberio.model.menu

import androidx.annotation.DrawableRes

sealed class ImageResource {

    @get:DrawableRes
    abstract val base: Int

    @get:DrawableRes
    abstract val active: Int

    data class Image(@DrawableRes val resId: Int) : ImageResource() {
        override val base: Int get() = resId
        override val active: Int get() = resId
    }

    data class Selectable(@DrawableRes val default: Int, @DrawableRes val selected: Int) : ImageResource() {
        override val base: Int get() = default
        override val active: Int get() = selected
    }
}
