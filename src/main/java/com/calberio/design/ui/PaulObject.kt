/*
 * Paul, the app's animated mascot: each member builds the Lottie view of one situation (alert,
 * error, success, not logged in, account not linked, phone missing, loading the location) from the
 * design animations, played once (or as the accessibility rules of createLottieAnimation say).
 * paulAlert places the view in the header of an alert.
 */
package com.calberio.design.ui

import android.content.Context
import android.view.View
import com.calberio.design.R

object Paul {
    fun alert(context: Context): View = createLottieAnimation(context, R.raw.anim_alert)
    fun error(context: Context): View = createLottieAnimation(context, R.raw.anim_failure)
    fun success(context: Context): View = createLottieAnimation(context, R.raw.anim_success)
    fun notLogged(context: Context): View = createLottieAnimation(context, R.raw.anim_account_creation)
    fun notLinked(context: Context): View = createLottieAnimation(context, R.raw.anim_link_account)
    fun missingPhone(context: Context): View = createLottieAnimation(context, R.raw.anim_add_phone)
    fun loadingLocation(context: Context): View =
        createLottieAnimation(context, R.raw.anim_loading_location, loop = true)
}
