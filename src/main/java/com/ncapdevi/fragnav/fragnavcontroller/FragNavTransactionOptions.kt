/*
 * Options of one fragment transaction: the four custom animations (enter, exit, pop enter, pop
 * exit), whether the commit may lose state, and the unset flag. Options built with unset = true
 * are a placeholder: NavController.popBack swaps them for the options that the current
 * NavigationFragment supplies. An animation id of 0 means no animation for that slot;
 * enableAnimations false plays none of them.
 */
package com.ncapdevi.fragnav.fragnavcontroller

import androidx.annotation.AnimRes
import androidx.annotation.AnimatorRes

class FragNavTransactionOptions(
    val unset: Boolean = false,
) {
    @AnimatorRes @AnimRes
    var enterAnimation: Int = 0

    @AnimatorRes @AnimRes
    var exitAnimation: Int = 0

    @AnimatorRes @AnimRes
    var popEnterAnimation: Int = 0

    @AnimatorRes @AnimRes
    var popExitAnimation: Int = 0

    var allowStateLoss: Boolean = false

    var enableAnimations: Boolean = true

    /**
     * Builds options step by step; build() returns options with unset = false.
     */
    class Builder {
        private val options = FragNavTransactionOptions()

        fun customAnimations(
            enterAnimation: Int,
            exitAnimation: Int,
            popEnterAnimation: Int = 0,
            popExitAnimation: Int = 0,
        ): Builder = apply {
            options.enterAnimation = enterAnimation
            options.exitAnimation = exitAnimation
            options.popEnterAnimation = popEnterAnimation
            options.popExitAnimation = popExitAnimation
        }

        fun allowStateLoss(allow: Boolean): Builder = apply { options.allowStateLoss = allow }

        fun build(): FragNavTransactionOptions = options
    }
}
