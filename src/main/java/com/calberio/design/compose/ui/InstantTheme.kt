/*
 * Builds a Compose theme from a Theme model, merged with whatever Material theme the Android
 * context already defines, and publishes it to everything composed inside it. Theme colors and
 * corner sizes are animated, so switching the theme fades between values rather than jumping. They
 * are then assembled into Material Colors, InstantColors, InstantTypography and Spacing. Those
 * values are exposed through CompositionLocals and a nested MaterialTheme. An optional
 * ThemeDelegate can replace selected text styles, the typography and the shadow; where it is null,
 * each of those falls back to a context or built-in default.
 */
package com.calberio.design.compose.ui

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import com.google.android.material.composethemeadapter.createMdcTheme
import com.calberio.design.R
import com.calberio.design.compose.model.Theme
import com.calberio.design.compose.model.defaultTheme
import com.calberio.design.compose.model.getFontFamily
import com.calberio.design.compose.model.getShape
import com.calberio.design.compose.util.InstantColors
import com.calberio.design.compose.util.InstantTypography
import com.calberio.design.compose.util.LocalColors
import com.calberio.design.compose.util.LocalShadow
import com.calberio.design.compose.util.LocalSpacing
import com.calberio.design.compose.util.LocalTypography
import com.calberio.design.compose.util.Spacing
import com.calberio.design.compose.util.onColor
import com.calberio.design.compose.util.variantColor

/**
 * Wraps content so that it reads these theme values through LocalColors, LocalTypography,
 * LocalSpacing, LocalShadow, LocalTextStyle and MaterialTheme. Each call recomputes all values
 * from the current theme and delegate.
 */
@Composable
fun InstantTheme(
    theme: Theme = defaultTheme,
    themeDelegate: ThemeDelegate? = null,
    darkTheme: Boolean = isSystemInDarkTheme(),//TODO support darkmode
    content: @Composable () -> Unit
) {
    // Context and layout direction feed createMdcTheme, which reads the Material attributes of the
    // surrounding view-system theme.
    val delegate = themeDelegate
    val context = LocalContext.current
    val layoutDirection = LocalLayoutDirection.current
    // Any of these three values can be null, as the ?. and ?: uses below show; each null part is
    // replaced from the Theme model or from Material defaults.
    val (mdcColors, mdcTypography, mdcShapes) = createMdcTheme(context, layoutDirection)

    // Every theme color is looked up with the key false. Each is passed through
    // animateColorAsState, which is keyed by call position. Adding or removing a call changes the
    // positions of the animated values that follow it.
    val primaryColor = animateColorAsState(theme.primaryColor[false]).value
    val primaryVariantColor = animateColorAsState(variantColor(theme.primaryColor[false])).value//TODO inject from shared/Theme?
    val onPrimaryColor = animateColorAsState(theme.onPrimaryColor[false]).value
    val secondaryColor = animateColorAsState(theme.secondaryColor[false]).value
    val secondaryVariantColor = animateColorAsState(variantColor(theme.secondaryColor[false])).value//TODO inject from shared/Theme?
    val onSecondaryColor = animateColorAsState(onColor(theme.secondaryColor[false])).value//TODO inject from shared/Theme?
    val toolbarColor = animateColorAsState(theme.toolbarColor[false]).value
    val toolbarForegroundColor = animateColorAsState(theme.toolbarForegroundColor[false]).value
    val error = Color(0xFFB00020)//FIXME
    val successColor = animateColorAsState(theme.successColor[false]).value
    val onSuccessColor = animateColorAsState(onColor(theme.successColor[false])).value//TODO inject from shared/Theme?
    val surfaceColor = animateColorAsState(theme.surfaceColor[false]).value
    val onSurfaceColor = animateColorAsState(onColor(theme.surfaceColor[false])).value//TODO inject from shared/Theme?
    val greySurfaceColor = animateColorAsState(theme.greySurfaceColor[false]).value
    val lightGreySurfaceColor = animateColorAsState(theme.lightGreySurfaceColor[false]).value
    val backgroundColor = animateColorAsState(theme.backgroundColor[false]).value
    val onBackgroundColor = animateColorAsState(onColor(theme.backgroundColor[false])).value//TODO inject from shared/Theme?
    val onErrorColor = Color.White//FIXME
    // Corner sizes are raw numbers wrapped as Dp. They are animated even when mdcShapes later wins
    // and they go unused.
    val smallShapeSize by animateDpAsState(Dp(theme.smallShapeCornerSize.toFloat()))
    val mediumShapeSize by animateDpAsState(Dp(theme.mediumShapeCornerSize.toFloat()))
    val largeShapeSize by animateDpAsState(Dp(theme.largeShapeCornerSize.toFloat()))
    val networkGradientStartColor = animateColorAsState(theme.networkGradientStart[false]).value
    val networkGradientEndColor = animateColorAsState(theme.networkGradientEnd[false]).value
    val instantBlue = animateColorAsState(theme.toolbarForegroundColor[false]).value//FIXME wtf is default instantICONColor in xml?
    val searchTabUnselectedTextColor = animateColorAsState(theme.tabLayoutTextNormalColor[false]).value
    val searchTabIndicatorColor = animateColorAsState(theme.tabLayoutIndicatorColor[false]).value
    val searchTabSelectedTextColor = animateColorAsState(theme.tabLayoutTextSelectedColor[false]).value
    // These two constants pass through animateColorAsState too, although their target never
    // changes.
    val toolbarTextColor = animateColorAsState(Color(0xFF333333)).value
    val toolbarHintTextColor = animateColorAsState(Color(0xFF707070)).value

    // Colors takes its arguments positionally: primary, primaryVariant, secondary,
    // secondaryVariant, background, surface, error, onPrimary, onSecondary, onBackground,
    // onSurface, onError, and finally isLight, which is fixed to true. When the context supplies
    // mdcColors, only background, onSecondary and onBackground come from the theme. For example, a
    // theme primaryColor is ignored whenever mdcColors is non-null.
    val themeColors = Colors(
        primaryColor,
        primaryVariantColor,
        secondaryColor,
        secondaryVariantColor,
        backgroundColor,
        surfaceColor,
        error,
        onPrimaryColor,
        onSecondaryColor,
        onBackgroundColor,
        onSurfaceColor,
        onErrorColor,
        true
    )
    //TODO compute default colors and replace only the values when specified by theme with non-default (delegate?)
    val colors: Colors = mdcColors?.copy(
        background = themeColors.background,
        onSecondary = themeColors.onSecondary,
        onBackground = themeColors.onBackground
    ) ?: themeColors

    // InstantColors carries the merged Material colors in its material field. The extra app colors
    // sit beside them, so MaterialTheme and LocalColors share one palette.
    val instantColors = InstantColors(
        material = colors,
        success = successColor,
        onSuccess = onSuccessColor,
        greyBackground = greySurfaceColor,
        lightGreyBackground = lightGreySurfaceColor,
        toolbarBackground = toolbarColor,
        toolbarForeground = toolbarForegroundColor,
        toolbarTextColor = toolbarTextColor,
        toolbarHintTextColor = toolbarHintTextColor,
        networkGradientStart = networkGradientStartColor,
        networkGradientEnd = networkGradientEndColor,
        instantBlue = instantBlue,
        searchTabUnselectedTextColor = searchTabUnselectedTextColor,
        searchTabSelectedTextColor = searchTabSelectedTextColor,
        searchTabIndicatorColor = searchTabIndicatorColor
    )

    // The list-item and small styles always use these fixed sizes and weights. Only
    // listHeaderLargeTextStyle and toolbarTextStyle can be replaced by the delegate. The
    // darkGreyText and lightGreyText colors are read from instantColors.
    val instantTypography = InstantTypography(
        material = Typography(),
        listItemPrimaryTextStyle = TextStyle(
            color = instantColors.darkGreyText,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.1.sp
        ),
        listItemSecondaryTextStyle = TextStyle(
            color = instantColors.lightGreyText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        ),
        listHeaderLargeTextStyle = delegate?.listHeaderLargeTextStyle ?: TextStyle(
            color = instantColors.lightGreyText,
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium
        ),
        smallTextStyle = TextStyle(
            color = instantColors.lightGreyText,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            fontStyle = FontStyle.Italic
        ),
        toolbarTextStyle = delegate?.toolbarTextStyle ?: TextStyle(
            color = instantColors.darkGreyText,
            fontSize = 24.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp
        )
    )

    // Spacing comes from dimension resources, so it follows resource qualifiers rather than the
    // Theme model.
    val spacing = Spacing(
        extraSmall = dimensionResource(id = R.dimen.network_spacing_extra_small),
        small = dimensionResource(id = R.dimen.network_spacing_small),
        medium = dimensionResource(id = R.dimen.network_spacing_medium),
        large = dimensionResource(id = R.dimen.network_spacing_large)
    )

    // With no delegate, LocalTextStyle and LocalShadow are provided with their current outer
    // values. Nested InstantTheme calls therefore keep what an outer caller provided.
    CompositionLocalProvider(
        LocalColors provides instantColors,
        LocalTypography provides instantTypography,
        LocalSpacing provides spacing,
        LocalTextStyle provides (delegate?.defaultTextStyle ?: LocalTextStyle.current),//FIXME must inherit instantTypography if possible
        LocalShadow provides (delegate?.shadow ?: LocalShadow.current)
    ) {
        // Typography is chosen in order: the delegate first, then the context typography, then
        // Material defaults using the theme font family. Shapes come from the context when
        // present, and otherwise from the theme corner family with the animated sizes.
        MaterialTheme(//TODO injectable shapes
            colors = instantColors.material,
            typography = delegate?.typography ?: mdcTypography ?: Typography(//FIXME injectable typography delegate, fallback on material default material?
                defaultFontFamily = getFontFamily(theme.fontFamily)
            ),//TODO handle typography
                shapes = mdcShapes ?: Shapes(
                    small = getShape(theme.shapeCornerFamily, smallShapeSize),
                    medium = getShape(theme.shapeCornerFamily, mediumShapeSize),
                    large = getShape(theme.shapeCornerFamily, largeShapeSize)//FIXME default xml theme.instant?
                )
            ,//TODO handle shapes
            content = content
        )
    }

}
