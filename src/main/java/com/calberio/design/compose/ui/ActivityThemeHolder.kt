/*
 * Builds a Theme from the activity's corner-size styles and colors and publishes it through a
 * state flow. At construction a main-thread coroutine fills the flow with the default theme.
 * theme() fills it synchronously if that coroutine has not run yet, so callers never get null.
 * setTheme applies a style to the activity and then rebuilds the theme. The actual Theme assembly
 * is handed to themeDelegate.
 */
package com.calberio.design.compose.ui

import androidx.activity.ComponentActivity
import androidx.annotation.StyleRes
import androidx.appcompat.widget.TintTypedArray
import com.calberio.design.R
import com.calberio.design.compose.model.Theme
import com.`is`.android.sharedextensions.getThemeColor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ActivityThemeHolder(
    private val scope: CoroutineScope,
    private val activity: ComponentActivity,
    val themeDelegate: ThemeDelegate,
) {

    /**
     * Set once a theme has been written, so that theme() does not rebuild it again.
     */
    private var didInitialize = false
    /**
     * Holds null until the first theme is built; themeFlow() filters that null out, so collectors
     * only ever receive real themes.
     */
    private val _themeFlow: MutableStateFlow<Theme?> = MutableStateFlow(null)

    init {
        scope.launch(Dispatchers.Main) {
            _themeFlow.update { getDefaultTheme() }
            didInitialize = true
        }
    }

    fun setTheme(@StyleRes themeIdentifier: Int?) {
        // A null identifier falls back to the app style; only in that case are colors read
        // directly from resources instead of through theme attributes.
        activity.setTheme(themeIdentifier ?: R.style.AppThemeCalbeRio)
        scope.launch(Dispatchers.Main) {
            _themeFlow.update { getDefaultTheme(themeIdentifier == null) }
        }
    }

    private fun generateTheme(
        takeInAttrs: Boolean = false,
        smallCornerSize: Int,
        mediumCornerSize: Int,
        largeCornerSize: Int,
        getColor: (Int) -> Int,
    ): Theme {
        return themeDelegate.getTheme(
            takeInAttrs,
            smallCornerSize,
            mediumCornerSize,
            largeCornerSize,
            getColor
        )
    }

    fun getDefaultTheme(
        fromDefault: Boolean = true
    ): Theme {
        // Each shape style is read for its cornerSize attribute. When it is missing, small and
        // medium default to 4 and large to 0, and the value is truncated to Int (for example 4.8
        // becomes 4).
        val smallCornerSize = TintTypedArray.obtainStyledAttributes(
            activity,
            R.style.ShapeAppearance_App_SmallComponent,
            intArrayOf(com.google.android.material.R.attr.cornerSize)
        )
        val mediumCornerSize = TintTypedArray.obtainStyledAttributes(
            activity,
            R.style.ShapeAppearance_App_MediumComponent,
            intArrayOf(com.google.android.material.R.attr.cornerSize)
        )
        val largeCornerSize = TintTypedArray.obtainStyledAttributes(
            activity,
            R.style.ShapeAppearance_App_LargeComponent,
            intArrayOf(com.google.android.material.R.attr.cornerSize)
        )
        val theme = generateTheme(
            takeInAttrs = !fromDefault,
            smallCornerSize = smallCornerSize.getDimension(0, 4f).toInt(),
            mediumCornerSize = mediumCornerSize.getDimension(0, 4f).toInt(),
            largeCornerSize = largeCornerSize.getDimension(0, 0f).toInt()
        ) { attr ->
            if (fromDefault || activity.resources.getResourceTypeName(attr) != "attr") {
                // fromDefault true, or a colour the theme has no attribute for, passes the id
                // straight to activity.getColor; an attribute is resolved with getThemeColor.
                activity.getColor(attr)
            } else {
                activity.getThemeColor(attr)
            }
        }
        // The arrays are recycled only after generateTheme has read all three dimensions.
        smallCornerSize.recycle()
        mediumCornerSize.recycle()
        largeCornerSize.recycle()
        return theme
    }

    fun themeFlow(): Flow<Theme> = _themeFlow.filterNotNull()

    fun theme(): Theme {
        if (!didInitialize) {
            // Initialize synchronously when the launched coroutine has not run yet
            _themeFlow.update { getDefaultTheme() }
            didInitialize = true
        }
        // Non-null here, because either the launched coroutine or the block above has already
        // stored a theme.
        return _themeFlow.value!!
    }
}
