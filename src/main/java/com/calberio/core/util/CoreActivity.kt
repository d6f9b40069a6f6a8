/*
 * Base of the app's activities: the activity's resources use the language chosen in the settings
 * (LocaleHelper), whatever the device language, from the first inflated view on.
 */
package com.calberio.core.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.calberio.core.util.configuration.LocaleHelper

open class CoreActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.setDefaultLocale(newBase))
    }
}
