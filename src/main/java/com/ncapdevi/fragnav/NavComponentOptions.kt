/*
 * What a screen asks of the chrome around it: the toolbar, the tab layout under it, the bottom
 * bar and the floating action button. Each option object describes one of them; a screen that
 * gives none for a component has it hidden. NavController applies them through setInteractions
 * or setInteraction, falling back on the defaults set with setDefaultOptions.
 */
package com.ncapdevi.fragnav

import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

sealed class NavComponentOptions

/**
 * Toolbar of a screen. The navigation icon and its click fall back on the defaults, then on the
 * drawer (on a root screen) or on a pop (off the root). Older call forms are accepted as
 * constructor arguments and folded into these fields: titleString and providesToolbarTitle give
 * the title, subtitle the subTitle, backIconRes the navigationIcon, closable a close icon,
 * backPressed and backListener the navigation click, titleColorTint the title color,
 * navigationIconTint the icon color, background the background color, and disableNavigation
 * hides the navigation icon. hide asks for no toolbar at all.
 */
class ToolbarOptions @JvmOverloads constructor(
    title: String? = null,
    subTitle: String? = null,
    @StyleRes val titleTextStyle: Int = com.google.android.material.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title,
    val titleSingleLine: Boolean = true,
    @ColorInt color: Int? = null,
    val colorAttr: Int? = null,
    val customView: View? = null,
    @DrawableRes val logo: Int? = null,
    val logoDescription: String? = null,
    val logoView: View? = null,
    val titleLogo: View? = null,
    @DrawableRes val overflowIcon: Int? = null,
    val overFlowIconTint: Int? = null,
    hideNavigationIcon: Boolean = false,
    @DrawableRes navigationIcon: Int? = null,
    @DrawableRes val defaultMenuIcon: Int? = null,
    @DrawableRes val defaultBackIcon: Int? = null,
    navigationClickListener: View.OnClickListener? = null,
    @ColorInt iconColor: Int? = null,
    val iconColorResource: Int? = null,
    val navigationIconDescription: String? = null,
    val elevation: Float? = null,
    var abovePagerView: View? = null,
    val abovePagerViewHeight: Int? = null,
    val scrollableAbovePagerView: Boolean = false,
    @DrawableRes val backgroundResource: Int? = null,
    @ColorInt bgColor: Int? = null,
    val searchListener: ((CharSequence) -> Unit)? = null,
    val searchAlwaysVisible: Boolean = false,
    val hide: Boolean = false,
    val customViewScrollable: Boolean = false,
    titleString: String? = null,
    providesToolbarTitle: String? = null,
    subtitle: String? = null,
    closable: Boolean = false,
    @DrawableRes backIconRes: Int? = null,
    backPressed: (() -> Unit)? = null,
    backListener: View.OnClickListener? = null,
    @ColorInt titleColorTint: Int? = null,
    @ColorInt navigationIconTint: Int? = null,
    @ColorInt background: Int? = null,
    disableNavigation: Boolean = false,
) : NavComponentOptions() {
    var title: String? = title ?: titleString ?: providesToolbarTitle
    val subTitle: String? = subTitle ?: subtitle
    val color: Int? = color ?: titleColorTint
    val hideNavigationIcon: Boolean = hideNavigationIcon || disableNavigation
    val navigationIcon: Int? = navigationIcon ?: backIconRes ?: if (closable) R.drawable.ic_close_toolbar else null
    val navigationClickListener: View.OnClickListener? =
        navigationClickListener ?: backListener ?: backPressed?.let { action -> View.OnClickListener { action() } }
    val iconColor: Int? = iconColor ?: navigationIconTint
    val bgColor: Int? = bgColor ?: background

    /**
     * Java-side builder for the common fields.
     */
    class Builder {
        private var title: String? = null
        private var subTitle: String? = null
        private var customView: View? = null
        private var navigationIcon: Int? = null
        private var navigationClickListener: View.OnClickListener? = null

        fun setTitle(title: String?): Builder = apply { this.title = title }

        fun setSubTitle(subTitle: String?): Builder = apply { this.subTitle = subTitle }

        fun setCustomView(view: View?): Builder = apply { customView = view }

        fun setNavigationIcon(@DrawableRes icon: Int?): Builder = apply { navigationIcon = icon }

        fun setNavigationClickListener(listener: View.OnClickListener?): Builder = apply { navigationClickListener = listener }

        fun build(): ToolbarOptions = ToolbarOptions(
            title = title,
            subTitle = subTitle,
            customView = customView,
            navigationIcon = navigationIcon,
            navigationClickListener = navigationClickListener,
        )
    }
}

/**
 * Tab layout under the toolbar, linked to a pager when one is given.
 */
class TabLayoutOptions(
    val textNormalAndSelectedColors: Pair<Int, Int>? = null,
    @ColorInt val indicatorColor: Int? = null,
    @ColorInt val backgroundColor: Int? = null,
    val viewPager: ViewPager? = null,
    val viewPager2: ViewPager2? = null,
    val tabConfigurationStrategy: TabLayoutMediator.TabConfigurationStrategy? = null,
    @TabLayout.Mode val mode: Int? = null,
    val allCaps: Boolean = false,
) : NavComponentOptions() {
    class Builder {
        private var textColors: Pair<Int, Int>? = null
        private var indicatorColor: Int? = null
        private var backgroundColor: Int? = null
        private var viewPager: ViewPager? = null
        private var viewPager2: ViewPager2? = null
        private var strategy: TabLayoutMediator.TabConfigurationStrategy? = null
        private var mode: Int? = null
        private var allCaps = false

        fun setTextColors(@ColorInt normal: Int, @ColorInt selected: Int): Builder = apply { textColors = normal to selected }

        fun setIndicatorColor(@ColorInt color: Int): Builder = apply { indicatorColor = color }

        fun setBackgroundColor(@ColorInt color: Int): Builder = apply { backgroundColor = color }

        fun setViewPager(pager: ViewPager?): Builder = apply { viewPager = pager }

        fun setViewPager2(
            pager: ViewPager2?,
            configurationStrategy: TabLayoutMediator.TabConfigurationStrategy? = null,
        ): Builder = apply {
            viewPager2 = pager
            strategy = configurationStrategy
        }

        fun setMode(@TabLayout.Mode tabMode: Int): Builder = apply { mode = tabMode }

        fun setAllCaps(caps: Boolean): Builder = apply { allCaps = caps }

        fun build(): TabLayoutOptions =
            TabLayoutOptions(textColors, indicatorColor, backgroundColor, viewPager, viewPager2, strategy, mode, allCaps)
    }
}

/**
 * Bottom bar. It shows on root screens; forceShow (or needsBottomBar) keeps it on a pushed
 * screen, and forceHide hides it everywhere.
 */
class BottomBarOptions(
    val needsBottomBar: Boolean = false,
    val forceShow: Boolean = needsBottomBar,
    val forceHide: Boolean = false,
) : NavComponentOptions()

/**
 * Floating action button: icon, background color, icon tint and click.
 */
class FABOptions(
    @DrawableRes val icon: Int? = null,
    @ColorInt val color: Int? = null,
    @ColorInt val tint: Int? = null,
    val clickListener: View.OnClickListener? = null,
) : NavComponentOptions()
