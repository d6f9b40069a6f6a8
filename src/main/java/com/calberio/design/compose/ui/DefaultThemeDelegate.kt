/*
 * The theme delegate of the app: reads the fifteen theme colours from the design colour resources
 * (or, with takeInAttrs, from the matching theme attributes where one exists), takes the corner
 * sizes as given, the default font family and rounded corners. Each colour is a single value used
 * for both the light and the dark variant. The optional styles stay null, so InstantTheme keeps
 * its own.
 */
package com.calberio.design.compose.ui

import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.compose.ui.graphics.Color
import com.calberio.design.R
import com.calberio.design.compose.model.LightDarkColors
import com.calberio.design.compose.model.Theme
import com.calberio.design.compose.model.ThemeFontFamily
import com.calberio.design.compose.model.ThemeShapeCornerFamily

class DefaultThemeDelegate : ThemeDelegate {

    /**
     * A colour of the theme: its resource and, where the app theme declares one, its attribute.
     */
    private class ThemeColorRef(@ColorRes val colorRes: Int, @AttrRes val attrRes: Int? = null)

    override fun getTheme(
        takeInAttrs: Boolean,
        smallCornerSize: Int,
        mediumCornerSize: Int,
        largeCornerSize: Int,
        getColor: (Int) -> Int,
    ): Theme {
        fun read(ref: ThemeColorRef): LightDarkColors {
            val id = if (takeInAttrs) ref.attrRes ?: ref.colorRes else ref.colorRes
            return Color(getColor(id)).let { LightDarkColors(it, it) }
        }
        return Theme(
            primaryColor = read(ThemeColorRef(R.color.design_primary, androidx.appcompat.R.attr.colorPrimary)),
            onPrimaryColor = read(ThemeColorRef(R.color.design_on_primary, com.google.android.material.R.attr.colorOnPrimary)),
            secondaryColor = read(ThemeColorRef(R.color.design_secondary, com.google.android.material.R.attr.colorSecondary)),
            toolbarColor = read(ThemeColorRef(R.color.design_toolbar)),
            toolbarForegroundColor = read(ThemeColorRef(R.color.design_toolbar_foreground, R.attr.toolbarForegroundColor)),
            tabLayoutTextNormalColor = read(ThemeColorRef(R.color.design_tab_text_normal)),
            tabLayoutIndicatorColor = read(ThemeColorRef(R.color.design_tab_indicator)),
            tabLayoutTextSelectedColor = read(ThemeColorRef(R.color.design_tab_text_selected)),
            successColor = read(ThemeColorRef(R.color.design_success)),
            surfaceColor = read(ThemeColorRef(R.color.design_surface, com.google.android.material.R.attr.colorSurface)),
            greySurfaceColor = read(ThemeColorRef(R.color.design_grey_surface)),
            lightGreySurfaceColor = read(ThemeColorRef(R.color.design_light_grey_surface)),
            backgroundColor = read(ThemeColorRef(R.color.design_background, android.R.attr.colorBackground)),
            networkGradientStart = read(ThemeColorRef(R.color.design_network_gradient_start)),
            networkGradientEnd = read(ThemeColorRef(R.color.design_network_gradient_end)),
            fontFamily = ThemeFontFamily.DEFAULT,
            shapeCornerFamily = ThemeShapeCornerFamily.ROUNDED,
            smallShapeCornerSize = smallCornerSize,
            mediumShapeCornerSize = mediumCornerSize,
            largeShapeCornerSize = largeCornerSize,
        )
    }
}
