/*
 * What a screen of the sign-in and registration steps asks of its host: open the login, go on to creating
 * a first ride-share ad, or go home.
 */
package com.`is`.android.views.user.register

interface Loginable {
    fun onLogin()
    fun quickCreateAd()
    fun showHome()
}
