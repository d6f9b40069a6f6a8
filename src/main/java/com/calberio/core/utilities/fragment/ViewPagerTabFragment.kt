/*
 * Base of the screens made of tabs over a pager (schedules, traffic info, other modes, profile).
 * The screen's layout (setLayout, before the view is made; by default one holding only the pager)
 * holds a ViewPager with the id pager; buildAdapter gives its pages, and the app bar's tab layout
 * follows that pager. The views of botPaddingViews (the pager by default) get the bottom bar's
 * height as bottom padding, so that their end stays visible above it.
 */
package com.calberio.core.utilities.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.calberio.core.R
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.TabLayoutOptions

abstract class ViewPagerTabFragment : NavigationFragment() {

    @LayoutRes
    private var layoutRes: Int = R.layout.view_pager_tab_fragment

    lateinit var pager: ViewPager
        private set

    /** The screen's layout; it must hold a ViewPager with the id pager. */
    fun setLayout(@LayoutRes layout: Int) {
        layoutRes = layout
    }

    /** The pages of the pager, built once the view exists. */
    abstract fun buildAdapter(): NavigationAdapter

    /** Gives the tabs their icons, for screens whose tabs show one; plain titles by default. */
    open fun setUpTabIcons() = Unit

    open val botPaddingViews: List<View>
        get() = listOf(pager)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes, container, false).also { pager = it.findViewById(R.id.pager) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /** Gives the pager its pages and the tabs their icons, once per view (a screen may call it from its own onViewCreated too). */
    fun init() {
        if (pager.adapter != null) return
        pager.adapter = buildAdapter()
        setUpTabIcons()
    }

    override fun provideTabLayoutOptions(): TabLayoutOptions.Builder? = TabLayoutOptions.Builder()

    /** The options the screen gives, tied to its pager once the view exists. */
    override fun hasTabLayout(): TabLayoutOptions? =
        provideTabLayoutOptions()?.apply { if (::pager.isInitialized) setViewPager(pager) }?.build()

    override fun bottomHeightSet(height: Int) {
        super.bottomHeightSet(height)
        botPaddingViews.forEach { it.setPadding(it.paddingLeft, it.paddingTop, it.paddingRight, height) }
    }

    /** The pages of a tab screen; only the page shown is resumed. */
    abstract class NavigationAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
}
