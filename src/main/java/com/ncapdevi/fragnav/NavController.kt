/*
 * Drives fragment navigation and the screen chrome around it for one activity. A FragNavController
 * is built over the container, and navigate, push, replace and pop requests are routed through it
 * according to its history strategy. The app bar, tab layout, bottom bar and floating action
 * button are reshaped from option objects. setRootFragments must run before initialize, since
 * every delegating call does nothing while fragNavController is null. setDefaultOptions must run
 * before setInteraction, whose posted layout work reads the lateinit defaults as fallbacks and
 * then reports the resulting top and bottom heights to the current NavigationFragment.
 */
package com.ncapdevi.fragnav

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.calberio.design.makeColorStateList
import com.calberio.log.Timber
import com.calberio.sdk.tools.AndroidTools
import com.`is`.android.sharedextensions.getCompatColor
import com.`is`.android.sharedextensions.getCompatColorList
import com.`is`.android.sharedextensions.getNavigationBarsInsets
import com.`is`.android.sharedextensions.getThemeColor
import com.ncapdevi.fragnav.databinding.ToolbarSearchBinding
import com.ncapdevi.fragnav.fragnavcontroller.FragNavController
import com.ncapdevi.fragnav.fragnavcontroller.FragNavSwitchController
import com.ncapdevi.fragnav.fragnavcontroller.FragNavTransactionOptions
import com.ncapdevi.fragnav.tabhistory.CurrentTabStrategy
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import com.ncapdevi.fragnav.tabhistory.UnlimitedTabHistoryStrategy
import java.util.Locale
import kotlin.reflect.KClass

@Suppress("TooManyFunctions", "LargeClass")
class NavController(
    val activity: AppCompatActivity,
    private val fragmentContainerId: Int,
    val appBarLayout: AppBarLayout? = null,
    internal val collapsingToolbarLayout: CollapsingToolbarLayout? = null,
    internal val toolbar: Toolbar? = null,
    private val tabLayout: TabLayout? = null,
    private val drawerLayout: DrawerLayout? = null,
    internal val bottomView: BottomNavigationView? = null,
    private val floatingActionButton: FloatingActionButton? = null,
    private val remoteConfigCallback: NavigationFragment.RemoteConfigCallback? = null,
    private val fragmentInstantiator: FragmentInstantiator? = null,
    internal val onTabChange: OnBottomBarTabChange,
) {
    /**
     * Pixel sizes read once at construction. The app bar padding is summed from them: a toolbar
     * alone adds toolbarHeight, and a toolbar with tabs adds toolbarHeight + tabLayoutHeight.
     */
    private val toolbarHeight = activity.resources.getDimensionPixelSize(R.dimen.toolbar_default_height)
    private val tabLayoutHeight = activity.resources.getDimensionPixelSize(R.dimen.tab_layout_default_height)

    /**
     * Start padding given to every title and subtitle TextView built by addToolbarTextView.
     */
    private val toolbarTitleMarginStart = activity.resources.getDimensionPixelSize(R.dimen.toolbar_title_start_margin)

    /**
     * Right margin applied to a centred titleLogo view so it sits off the end edge.
     */
    private val toolbarCenteredLogoMarginEnd =
        activity.resources.getDimensionPixelSize(R.dimen.toolbar_centered_logo_end_margin)

    /**
     * Bottom bar height when shown. The navigation bar inset is added to the view height, but only
     * this value is reported to the fragment as bottom padding.
     */
    private val bottomBarHeight = activity.resources.getDimensionPixelSize(R.dimen.bottom_bar_default_height)

    /**
     * Animation durations in milliseconds.
     */
    companion object {
        private const val TOOLBAR_ANIMATION_DURATION = 200L
        // Used as the AutoTransition duration when the bottom bar height changes with animation.
        private const val BOTTOM_BAR_ANIMATION_DURATION = 200L
    }

    /**
     * Fallbacks filled by setDefaultOptions. Reading one before it is assigned throws
     * UninitializedPropertyAccessException, so defaults are needed for every component the screen
     * actually shows.
     */
    private lateinit var defaultToolbarOptions: ToolbarOptions
    private lateinit var defaultTabLayoutOptions: TabLayoutOptions
    private lateinit var defaultBottomBarOptions: BottomBarOptions
    private lateinit var defaultFABOptions: FABOptions

    /**
     * Assigned only by setRootFragments. While null, delegating methods do nothing and queries
     * return null, -1 or false.
     */
    private var fragNavController: FragNavController? = null

    private var lastNotifiedNavigation: String? = null

    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Takes the first option of each subclass from the list and ignores later duplicates of that
     * type. Types absent from the list keep their previous default, so partial updates are
     * possible.
     */
    fun <T : NavComponentOptions> setDefaultOptions(options: List<T>) {
        options.filterIsInstance<ToolbarOptions>().firstOrNull()?.let { defaultToolbarOptions = it }
        options.filterIsInstance<TabLayoutOptions>().firstOrNull()?.let { defaultTabLayoutOptions = it }
        options.filterIsInstance<BottomBarOptions>().firstOrNull()?.let { defaultBottomBarOptions = it }
        options.filterIsInstance<FABOptions>().firstOrNull()?.let { defaultFABOptions = it }
    }

    /**
     * Creates a fresh FragNavController, configures it and stores it, replacing any earlier one. A
     * true withBottomBarNavigationStrategy hands it the bottom view; false or null makes it keep a
     * single history stack.
     */
    fun setRootFragments(
        rootFragments: List<Pair<MenuItem?, Fragment>>,
        withBottomBarNavigationStrategy: Boolean? = false,
    ) {
        FragNavController(activity.supportFragmentManager, fragmentContainerId)
            .apply {
                if (withBottomBarNavigationStrategy == true) {
                    this.setBottomNavigationView(bottomView)
                } else {
                    this.setSingleHistoryStack(true)
                }
                // Roots are registered before the listener and the strategy, which both receive
                // the same list.
                this.setRootFragments(rootFragments)
                this.setTransactionListener(
                    RootFragmentsTransactionListener(rootFragments, this@NavController),
                )
                // Tab switches requested by the strategy become bottom bar selections: the index
                // picks the root pair and its MenuItem id becomes the selected id. A root pair
                // with a null MenuItem throws NullPointerException at the !! when switched to.
                val switchController =
                    object : FragNavSwitchController {
                        override fun switchTab(
                            index: Int,
                            transactionOptions: FragNavTransactionOptions?,
                        ) {
                            bottomView?.selectedItemId = rootFragments[index].first!!.itemId
                        }
                    }
                // Unique tab history is installed in both branches, with index 0 as the base root
                // position.
                this.setNavigationStrategy(UniqueTabHistoryStrategy(switchController))
                this.setBaseFragmentPosition(0)
                // Transactions without explicit options use fade in and fade out for both entering
                // and popping.
                this.setDefaultTransactionOptions(
                    FragNavTransactionOptions.Builder()
                        .customAnimations(
                            com.calberio.sdk.R.animator.anim_fade_in,
                            com.calberio.sdk.R.animator.anim_fade_out,
                            com.calberio.sdk.R.animator.anim_fade_in,
                            com.calberio.sdk.R.animator.anim_fade_out,
                        )
                        .build(),
                )
            }
            .also {
                fragNavController = it
            }
    }

    /**
     * Call after setRootFragments. index picks the starting root, and savedInstanceState and
     * fragments are passed on unchanged; without a controller nothing happens.
     */
    fun initialize(
        index: Int = 0,
        savedInstanceState: Bundle? = null,
        fragments: List<Fragment?> = listOf(),
    ) {
        fragNavController?.initialize(index, savedInstanceState, fragments)
    }

    fun onSaveInstanceState(outState: Bundle) {
        fragNavController?.onSaveInstanceState(outState)
    }

    /**
     * Class-based navigation. A root is matched by comparing the class name with each root pair's
     * fragment class. Under unique history a match switches to that tab instead of creating a new
     * instance, and args go to either the tab switch or the push.
     */
    fun <T : Fragment> navigate(
        fragmentClass: KClass<T>,
        args: Bundle? = null,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
    ) {
        // check if this fragment is one of the root fragments:
        // if it is we switch to the corresponding tab
        // else we push it
        Timber.i("Attempting to navigate to fragment $fragmentClass")
        val rootFragments = fragNavController?.rootFragments
        val destination = rootFragments?.find { it.second.javaClass.name == fragmentClass.java.name }

        val currentFragment = fragNavController?.currentFrag
        // Dispatch follows the strategy currently held. With no controller the result is null and
        // nothing is navigated, but the remote config check below still runs.
        when (fragNavController?.navigationStrategy) {
            is UniqueTabHistoryStrategy -> {
                if (destination != null) {
                    fragNavController?.switchTab(rootFragments!!.indexOf(destination), options, args)
                } else {
                    fragNavController?.pushFragment(fragmentClass, transactionOptions = options, args = args)
                }
            }

            is CurrentTabStrategy -> {
                // Clears the stack when both tests agree. A current fragment of another class plus
                // a root destination makes both true. The same class, or no current fragment, plus
                // a non-root destination makes both false. In the other two cases the class is
                // pushed, and args are not passed.
                if ((currentFragment !== null && currentFragment::class != fragmentClass) == (destination != null)) {
                    fragNavController?.clearStack()
                } else {
                    fragNavController?.pushFragment(fragmentClass, transactionOptions = options)
                }
            }

            is UnlimitedTabHistoryStrategy -> {
                throw NotImplementedError()
            }

            null -> Unit
        }

        // Instantiate the fragment to check whether it is a NavigationFragment needing remote config
        // before it is displayed.
        try {
            (destination?.second as? NavigationFragment
                ?: fragmentInstantiator?.instantiate(fragmentClass) as? NavigationFragment
                ?: (fragmentClass.java.newInstance() as? NavigationFragment))?.let { f ->
                Timber.d("Fragment is a NavigationFragment, checking if it needs remote config")
                // The probe instance is the held root fragment first, then the optional
                // instantiator's result, then a reflective newInstance. It is used only for this
                // check and is never pushed; the callback fires only when it needs remote config.
                if (f.needsRemoteConfig) {
                    Timber.d("fragment needs remote config, calling callback.")
                    remoteConfigCallback?.onRemoteConfigNeeded(f)
                }
            }
        } catch (t: Throwable) {
            // Failing to build the probe, for example for a class without a no-argument
            // constructor, is only logged. Any navigation already done above stands.
            Timber.w(t, "Could not instantiate fragment to check dependency on FCM.")
        }
    }

    /**
     * Rebuilds a two-state color list: checked items take the selected color and unchecked items
     * the unselected one. Icons and labels share it, and nothing happens without a bottom view.
     */
    fun reapplyTheme() {
        val bottomBarColor =
            bottomView?.context?.makeColorStateList {
                color {
                    android.R.attr.state_checked to com.calberio.design.R.color.bottom_bar_selected_color
                }
                color {
                    -android.R.attr.state_checked to com.calberio.design.R.color.bottom_bar_unselected_color
                }
            }
        bottomView?.itemIconTintList = bottomBarColor
        bottomView?.itemTextColor = bottomBarColor
    }

    /**
     * Always pushes by class, ignoring root membership and strategy. Returns the controller's
     * result, or null when there is no controller.
     */
    fun <T : Fragment> pushFragment(
        fragmentClass: KClass<T>,
        args: Bundle? = null,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
    ) = fragNavController?.pushFragment(fragmentClass, transactionOptions = options, args = args)

    /**
     * Replaces by class with the same defaults as pushFragment; there is no remote config check.
     */
    fun <T : Fragment> replace(
        fragmentClass: KClass<T>,
        args: Bundle? = null,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
    ) = fragNavController?.replaceFragment(fragmentClass, transactionOptions = options, args = args)

    /**
     * Instance-based navigation. args become the fragment's arguments when it has none; otherwise
     * they are merged in with putAll, so equal keys take the new values. The result listener is
     * registered under the builder's requestKey on the fragment that is current before navigating.
     */
    fun <T : Fragment> navigate(
        fragment: T,
        args: Bundle? = null,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
        fragmentResultListener: (FragmentResultListenerBuilder.() -> Unit)? = null,
    ) {
        // check if this fragment is one of the root fragments:
        // if it is we switch to the corresponding tab
        // else we push it
        Timber.i("Attempting to navigate to fragment ${fragment::class.simpleName}")
        if (fragment.arguments == null) {
            fragment.arguments = args
        } else {
            args?.let { fragment.arguments?.putAll(it) }
        }
        fragmentResultListener?.let {
            getCurrentFragment()?.let { cf ->
                FragmentResultListenerBuilder().apply { it() }.build(cf)
            }
        }
        // A root is matched by class name, so a new instance of a root class switches to the
        // existing tab. The passed instance is then not shown, though args are still forwarded to
        // switchTab.
        fragNavController?.let { fnc ->
            val rootFragments = fnc.rootFragments
            val destination =
                rootFragments?.find { it.second.javaClass.name == fragment.javaClass.name }
            when (fnc.navigationStrategy) {
                is UniqueTabHistoryStrategy -> {
                    if (destination != null) {
                        fnc.switchTab(rootFragments!!.indexOf(destination), options, args)
                    } else {
                        try {
                            // A failed push is logged rather than thrown, so the remote config
                            // check below still runs.
                            fnc.pushFragment(fragment, transactionOptions = options)
                        } catch (e: Exception) {
                            Timber.w(e)
                        }
                    }
                }

                is CurrentTabStrategy -> {
                    // Compares the passed instance with the current one by equality, not by class.
                    // A new root instance (true, true) clears the stack, and a new non-root
                    // instance (true, false) is pushed. The current non-root instance itself
                    // (false, false) clears the stack.
                    if ((fnc.currentFrag != fragment) == (destination != null)) {
                        fnc.clearStack()
                    } else {
                        try {
                            fnc.pushFragment(fragment, transactionOptions = options)
                        } catch (e: Exception) {
                            Timber.w(e)
                        }
                    }
                }

                is UnlimitedTabHistoryStrategy -> {
                    throw NotImplementedError()
                }
            }

            // Check whether the fragment is a NavigationFragment needing remote config before it is displayed.
            val navigationFragment = destination?.second as? NavigationFragment ?: (fragment as? NavigationFragment)
            Timber.d("Is the fragment a navigation fragment ?")
            navigationFragment?.let { f ->
                Timber.d("Fragment is a NavigationFragment, checking if it needs remote config")
                if (f.needsRemoteConfig) {
                    Timber.d("fragment needs remote config, calling callback.")
                    remoteConfigCallback?.onRemoteConfigNeeded(f)
                }
            }
        }
    }

    /**
     * Batch push exists only for unique tab history; any other strategy throws
     * IllegalStateException. With no controller the call does nothing.
     */
    fun <T : Fragment> pushFragments(
        fragments: List<T>,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
    ) {
        fragNavController?.let { fnc ->
            when (fnc.navigationStrategy) {
                is UniqueTabHistoryStrategy -> fnc.pushFragments(fragments, transactionOptions = options)
                else -> throw IllegalStateException("Not supported")
            }
        }
    }

    /**
     * If the current fragment has the same class as the given one, it is popped first, then the
     * given instance is navigated to. This way the screen comes back once instead of being stacked
     * twice. Only class equality decides, not identity.
     */
    fun popCurrentAndNavigateBackToIt(
        fragment: NavigationFragment,
        args: Bundle? = null,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
    ) {
        if (getCurrentFragment() != null && fragment.javaClass == getCurrentFragment()?.javaClass) {
            popBack(
                FragNavTransactionOptions(
                    true,
                ),
            )
        }
        navigate(fragment, args, options, null)
    }

    /**
     * Always pushes, regardless of roots and strategy, after merging args as navigate does. A push
     * failure is logged, and the remote config callback still runs for a NavigationFragment that
     * needs it.
     */
    fun <T : Fragment> pushFragment(
        fragment: T,
        args: Bundle? = null,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
    ) {
        if (fragment.arguments == null) {
            fragment.arguments = args
        } else {
            args?.let { fragment.arguments?.putAll(it) }
        }
        fragNavController?.let { fnc ->
            try {
                fnc.pushFragment(fragment, transactionOptions = options)
            } catch (e: Exception) {
                Timber.w(e)
            }
            (fragment as? NavigationFragment)?.let { f ->
                if (f.needsRemoteConfig) {
                    remoteConfigCallback?.onRemoteConfigNeeded(f)
                }
            }
        }
    }

    /**
     * Merges args the same way, then replaces the current fragment. No remote config check is made
     * on this path.
     */
    fun <T : Fragment> replace(
        fragment: T,
        args: Bundle? = null,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
    ) {
        if (fragment.arguments == null) {
            fragment.arguments = args
        } else {
            args?.let { fragment.arguments?.putAll(it) }
        }
        fragNavController?.replaceFragment(fragment, transactionOptions = options)
    }

    /**
     * Returns true when something was popped. A missing controller, or popFragment answering
     * false, returns false.
     */
    fun popBack(
        options: FragNavTransactionOptions? = FragNavTransactionOptions(true),
    ): Boolean {
        try {
            var transactionOptions = options
            // Options whose unset flag is true are swapped for those the current
            // NavigationFragment supplies. The result is null when the current fragment is not
            // one.
            if (options?.unset == true) {
                val currentFrag = fragNavController?.currentFrag as? NavigationFragment
                transactionOptions = currentFrag?.transactionOptions()
            }
            fragNavController?.let { fnc ->
                if (!fnc.popFragment(transactionOptions)) return false
            } ?: return false
        } catch (_: UnsupportedOperationException) {
            // When the controller refuses with UnsupportedOperationException, the activity's
            // fragment back stack is popped instead. true is returned only if it had entries.
            var res = false
            if (activity.supportFragmentManager.backStackEntryCount > 0) {
                activity.supportFragmentManager.popBackStack()
                res = true
            }
            return res
        }
        return true
    }

    /**
     * Explicit no-argument overload. It resolves ahead of the defaulted one and uses the same
     * options built from true.
     */
    fun popBack(): Boolean {
        return popBack(FragNavTransactionOptions(true))
    }

    /**
     * Clears the stack only when a controller exists and reports it is off the root. false
     * therefore means already at root, or no controller.
     */
    fun popBackToRootFragment(): Boolean {
        return if (fragNavController != null && fragNavController?.isRootFragment == false) {
            fragNavController?.clearStack()
            true
        } else {
            false
        }
    }

    /**
     * The controller's UnsupportedOperationException is declared for callers and not caught here,
     * unlike in popBack.
     */
    @Throws(UnsupportedOperationException::class)
    fun popFragments(popDepth: Int) {
        fragNavController?.popFragments(popDepth)
    }

    /**
     * findFragmentDepth yields -1 for an absent class or a missing controller, and then the stack
     * is cleared to root. Any other depth is passed straight to popFragments.
     */
    fun popBackToFragmentOrRoot(fragmentClass: Class<*>) {
        val fragmentDepth = this.findFragmentDepth(fragmentClass)
        if (fragmentDepth > -1) {
            popFragments(fragmentDepth)
        } else {
            popBackToRootFragment()
        }
    }

    /**
     * Used to intercept Back button press and handle it in Fragment first
     */
    fun onBackPressed(): Boolean {
        (getCurrentFragment() as? NavigationFragment)?.let {
            // Returns the fragment's own answer when the current fragment is a NavigationFragment,
            // and true in every other case, including no current fragment. onRootStatePressed and
            // onKeyUp below follow the same rule.
            if (!it.onBackPressed()) return false
        }
        return true
    }

    /**
     * Used to intercept Up button in toolbar navigation and handle it in Fragment first
     */
    fun onRootStatePressed(): Boolean {
        (getCurrentFragment() as? NavigationFragment)?.let {
            if (!it.onRootStatePressed()) return false
        }
        return true
    }

    fun onKeyUp(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        (getCurrentFragment() as? NavigationFragment)?.let {
            if (!it.onKeyUp(keyCode, event)) return false
        }
        return true
    }

    /**
     * null before setRootFragments or when the controller holds no current fragment.
     */
    fun getCurrentFragment(): Fragment? {
        return fragNavController?.currentFrag
    }

    fun findFragmentDepth(fragmentClass: Class<*>): Int {
        // Maps a missing controller to -1, the same value used for "not found".
        return fragNavController?.findFragmentDepth(fragmentClass) ?: -1
    }

    fun getFragmentAt(depth: Int): Fragment? {
        return fragNavController?.getFragmentAt(depth)
    }

    /**
     * Searches only the current stack and matches the exact class, so subclasses do not count.
     */
    fun containsFragment(fragment: Class<*>): Boolean {
        return fragNavController?.currentStack?.find { it.javaClass == fragment } != null
    }

    fun currentFragmentAreTheSame(fragment: Class<*>): Boolean {
        // Compares class names. With no current fragment the left side is null, so the result is
        // false.
        return fragNavController?.currentFrag?.javaClass?.name == fragment.name
    }

    /**
     * Shows a badge on itemId. A value of 0 or more is shown as that number; the default -1 clears
     * any number and leaves a plain dot. colorId is a theme attribute resolved against the
     * activity.
     */
    fun setBottomBarNotification(
        @IdRes itemId: Int,
        value: Int = -1,
        @AttrRes colorId: Int = com.calberio.design.R.attr.bottomBarBadgeColor,
    ) {
        bottomView?.getOrCreateBadge(itemId)?.apply {
            isVisible = true
            backgroundColor = activity.getThemeColor(colorId)
            if (value >= 0) {
                setNumber(value)
            } else {
                clearNumber()
            }
        }
    }

    fun removeBottomBarNotification(
        @IdRes itemId: Int,
    ) {
        // No effect when there is no bottom view.
        bottomView?.removeBadge(itemId)
    }

    /**
     * Applies every component from one interactions object; a null from a has method hides that
     * component. For the app bar, a null animation flag counts as no animation.
     */
    fun setInteractions(
        interactions: NavigationInteractions,
        animation: Boolean? = false,
    ) {
        appBarLayout?.let {
            it.setInteraction(
                toolbar = interactions.hasToolbar(),
                tabLayout = interactions.hasTabLayout(),
                animation = animation ?: false,
            )
        }
        bottomView?.let {
            it.setInteraction(
                bottomBarOptions = interactions.hasBottomBar(),
                animation = animation,
            )
        }
        floatingActionButton?.let {
            it.setInteraction(
                fabOptions = interactions.hasFAB(),
                animation = animation,
            )
        }
    }

    /**
     * Applies one component. Null options with a clazz hide that component: for example (null,
     * FABOptions::class) hides the button. Both null only logs a warning. An unrecognised options
     * subclass without clazz throws IllegalStateException. A clazz that disagrees with the
     * options' runtime type throws ClassCastException at the cast below.
     */
    fun setInteraction(
        options: NavComponentOptions?,
        clazz: KClass<out NavComponentOptions>? = null,
        animation: Boolean? = false,
    ) {
        if (clazz == null && options == null) {
            Timber.w(IllegalStateException("You cannot set null option to a null type"))
            return
        }
        val componentClass =
            clazz
                ?: when (options) {
                    is ToolbarOptions -> ToolbarOptions::class
                    is TabLayoutOptions -> TabLayoutOptions::class
                    is BottomBarOptions -> BottomBarOptions::class
                    is FABOptions -> FABOptions::class
                    else -> throw IllegalStateException("Class type unknown")
                }
        when {
            // The toolbar branch passes a null tab layout, so setting only the toolbar also hides
            // the tabs and drops their height. The tab branch likewise hides the toolbar.
            componentClass == ToolbarOptions::class -> {
                appBarLayout?.let {
                    it.setInteraction(
                        toolbar = options as ToolbarOptions?,
                        tabLayout = null,
                        animation = animation ?: false,
                    )
                }
            }

            componentClass == TabLayoutOptions::class -> {
                appBarLayout?.let {
                    it.setInteraction(
                        toolbar = null,
                        tabLayout = options as TabLayoutOptions?,
                        animation = animation ?: false,
                    )
                }
            }

            componentClass == BottomBarOptions::class -> {
                bottomView?.let {
                    it.setInteraction(
                        bottomBarOptions = options as BottomBarOptions?,
                        animation = animation,
                    )
                }
            }

            componentClass == FABOptions::class -> {
                floatingActionButton?.let {
                    it.setInteraction(
                        fabOptions = options as FABOptions?,
                        animation = animation,
                    )
                }
            }
        }
    }

    /**
     * The work is posted to the view's handler, so it runs on a later loop pass. Nothing is posted
     * while the app bar has no handler, as when it is detached.
     */
    private fun AppBarLayout.setInteraction(
        toolbar: ToolbarOptions?,
        tabLayout: TabLayoutOptions?,
        animation: Boolean,
    ) {
        handler?.post {
            // The default elevation is 4 dp through dp2px; at 480 dpi the scale is 3, giving 12
            // px.
            ViewCompat.setElevation(this, toolbar?.elevation ?: dp2px(context, 4))
            var paddingTopHeight = 0
            // Sets visibility of toolbar, collapsing layout and tabs, and the padding they need.
            // Both shown gives toolbarHeight + tabLayoutHeight, one gives its own height, and none
            // gives 0.
            when {
                toolbar != null && tabLayout != null -> {
                    paddingTopHeight += (toolbarHeight + tabLayoutHeight)
                    this@NavController.toolbar?.isVisible = true
                    collapsingToolbarLayout?.isVisible = true
                    this@NavController.tabLayout?.isVisible = true
                }

                toolbar != null -> {
                    paddingTopHeight += toolbarHeight
                    this@NavController.toolbar?.isVisible = true
                    collapsingToolbarLayout?.isVisible = true
                    this@NavController.tabLayout?.isVisible = false
                }

                tabLayout != null -> {
                    paddingTopHeight += tabLayoutHeight
                    this@NavController.toolbar?.isVisible = false
                    collapsingToolbarLayout?.isVisible = false
                    this@NavController.tabLayout?.isVisible = true
                }

                else -> {
                    this@NavController.toolbar?.isVisible = false
                    collapsingToolbarLayout?.isVisible = false
                    this@NavController.tabLayout?.isVisible = false
                }
            }
            // An above-pager view from an earlier call is removed from whichever parent took it,
            // so repeated calls keep at most one.
            val abovePagerView = findViewById<ViewGroup>(R.id.above_pager)
            if (abovePagerView != null) {
                if (collapsingToolbarLayout != null) {
                    collapsingToolbarLayout.removeView(abovePagerView)
                } else {
                    removeView(abovePagerView)
                }
            }
            // The new above-pager view is placed below the toolbar by a top margin of
            // toolbarHeight. It goes at index 0 of the collapsing layout, or index 1 of the app
            // bar. Its height adds to the padding: abovePagerViewHeight when set, otherwise its
            // height measured with unspecified specs.
            toolbar?.abovePagerView?.let { abovePagerViewInner ->
                abovePagerViewInner.id = R.id.above_pager
                val layoutParams =
                    CollapsingToolbarLayout.LayoutParams(
                        CollapsingToolbarLayout.LayoutParams.MATCH_PARENT,
                        CollapsingToolbarLayout.LayoutParams.WRAP_CONTENT,
                    )
                layoutParams.setMargins(
                    layoutParams.leftMargin,
                    toolbarHeight,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin,
                )
                abovePagerViewInner.layoutParams = layoutParams
                if (collapsingToolbarLayout != null) {
                    collapsingToolbarLayout.addView(abovePagerViewInner, 0)
                } else {
                    addView(abovePagerViewInner, 1)
                }
                abovePagerViewInner.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED,
                )
                paddingTopHeight += toolbar?.abovePagerViewHeight ?: abovePagerViewInner.measuredHeight
            }
            // The collapsing layout scrolls and exits until collapsed only for a scrollable
            // above-pager view. Otherwise its flags are 0 and it does not scroll.
            collapsingToolbarLayout?.let {
                (it.layoutParams as AppBarLayout.LayoutParams).scrollFlags =
                    if (toolbar?.scrollableAbovePagerView == true) {
                        AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    } else {
                        0
                    }
            }
            // Null options fall back to the defaults, so the toolbar is configured even while
            // hidden. The tab default is read only when a TabLayout view exists and no tab options
            // were given.
            this@NavController.toolbar?.setOptions(toolbar ?: defaultToolbarOptions)
            this@NavController.toolbar?.setToolbarNavigationIcon(toolbar ?: defaultToolbarOptions)
            this@NavController.tabLayout?.setOptions(tabLayout ?: defaultTabLayoutOptions)
            // Runs after visibility changes so any delayed transition captures them and the
            // fragment learns the final height.
            this@NavController.setTopPaddingHeight(paddingTopHeight, animation)

            // The first non-null source wins: options resource, options color, default resource,
            // default color. If all are null, the background is left as it is.
            val newDrawable =
                (toolbar?.backgroundResource?.let {
                    ContextCompat.getDrawable(context, it)
                } ?: toolbar?.bgColor?.let {
                    ColorDrawable(it)
                }) ?: (
                    defaultToolbarOptions.backgroundResource?.let {
                        ContextCompat.getDrawable(context, it)
                    } ?: defaultToolbarOptions.bgColor?.let {
                        ColorDrawable(it)
                    }
                )
            // Cross-fades from the current background to the new one over 300 ms. The view taking
            // it is the app bar when present, otherwise the toolbar.
            newDrawable?.let { drawable ->
                (appBarLayout ?: this@NavController.toolbar)?.also { view ->
                    val currentDrawable = view.background
                    val arrayOfDrawables = arrayOf(currentDrawable, drawable)
                    TransitionDrawable(arrayOfDrawables).let {
                        view.background = it
                        it.startTransition(300)
                    }
                }
            }
            // Search is set up only when the options carry a search listener. The navigation click
            // falls back to a pop, and a new binding is inflated on every such call and kept for
            // hiding later.
            val searchListener = toolbar?.searchListener
            if (toolbar != null && searchListener != null) {
                Timber.d("toolbarOptions?.searchListener")
                Timber.d("toolbar?.menu : ${this@NavController.toolbar?.menu}")
                val navigationClickListener =
                    toolbar.navigationClickListener
                        ?: View.OnClickListener { popBack(FragNavTransactionOptions(true)) }
                val binding = initSearchBinding()
                // Always-visible search is shown at once. Otherwise a search menu item is added
                // after the toolbar's pending work, and it opens the same search view when
                // clicked.
                if (toolbar.searchAlwaysVisible) {
                    this@NavController.setToolbarSearchView(
                        binding,
                        searchListener,
                        toolbar.searchAlwaysVisible,
                        navigationClickListener,
                    )
                } else {
                    this@NavController.toolbar?.post {
                        this@NavController.toolbar?.menu?.add(
                            Menu.NONE,
                            R.id.toolbar_search,
                            Menu.NONE,
                            "search",
                        )?.let { mi ->
                            mi.setIcon(com.calberio.design.R.drawable.ic_search_white_24dp)
                            mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                            mi.setOnMenuItemClickListener {
                                this@NavController.setToolbarSearchView(
                                    binding,
                                    searchListener,
                                    toolbar.searchAlwaysVisible,
                                    navigationClickListener,
                                )
                                true
                            }
                            Timber.d("mi $mi")
                        }
                    }
                }
            } else {
                // Without search, every toolbar menu item is removed and the last inflated search
                // view, if any, is hidden.
                this@NavController.toolbar?.menu?.clear()
                this@NavController.hideToolbarSearchView(
                    toolbarSearchBinding,
                    toolbar?.searchAlwaysVisible ?: false,
                )
            }
        }
    }

    /**
     * Latest search binding, assigned by initSearchBinding; null until search is first configured.
     */
    private var toolbarSearchBinding: ToolbarSearchBinding? = null

    private fun initSearchBinding(): ToolbarSearchBinding {
        val binding = ToolbarSearchBinding.inflate(activity.layoutInflater)
        this@NavController.toolbarSearchBinding = binding
        return binding
    }

    /**
     * The app bar goes back to wrap content, and status bar top padding is added only when
     * something is shown. The fragment is told the height plus the status bar: a 150 px toolbar
     * with a 72 px status bar reports 222, and 0 stays 0.
     */
    private fun setTopPaddingHeight(
        height: Int,
        animation: Boolean,
    ) {
        this@NavController.appBarLayout?.apply {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            collapsingToolbarLayout?.minimumHeight = 0
            setPadding(paddingLeft, if (height != 0) AndroidTools.statusBarHeight else 0, paddingRight, paddingBottom)
            // The delayed transition runs only with animation on and a left-to-right default
            // locale. The direction comes from Locale.getDefault(), not from the view.
            val isLayoutRTL = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
            this@NavController.toolbar?.let { toolbar1 ->
                if (animation && !isLayoutRTL) {
                    val appBar = this
                    TransitionManager.beginDelayedTransition(
                        this,
                        AutoTransition().apply {
                            duration = 150L
                            ordering = TransitionSet.ORDERING_TOGETHER
                            addTarget(toolbar1)
                            addTarget(appBar)
                        },
                    )
                }
            }
        }
        (getCurrentFragment() as? NavigationFragment)?.toolbarHeightSet(
            if (height != 0) {
                height + AndroidTools.statusBarHeight
            } else {
                0
            },
        )
    }

    /**
     * Picks the icon and click action. hideNavigationIcon removes both. With a drawer, off the
     * root it is locked closed and falls back to a back icon with a pop. On the root it is
     * unlocked and falls back to opening it, keeping the icon picked before. Without a drawer,
     * back icon and pop apply only off the root, and only when neither options nor defaults give
     * an icon.
     */
    private fun Toolbar.setToolbarNavigationIcon(toolbarOptions: ToolbarOptions) {
        if (toolbarOptions.hideNavigationIcon) {
            navigationIcon = null
            setNavigationOnClickListener(null)
            return
        }
        var navigationIconInner = toolbarOptions.navigationIcon ?: defaultToolbarOptions.defaultMenuIcon
        var navigationClickListenerInner =
            toolbarOptions.navigationClickListener ?: defaultToolbarOptions.navigationClickListener
        if (drawerLayout != null) {
            if (fragNavController?.isRootFragment == false) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                navigationClickListenerInner =
                    toolbarOptions.navigationClickListener
                        ?: View.OnClickListener { popBack(FragNavTransactionOptions(true)) }
                navigationIconInner =
                    toolbarOptions.navigationIcon
                        ?: defaultToolbarOptions.defaultBackIcon
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                navigationClickListenerInner =
                    toolbarOptions.navigationClickListener
                        ?: View.OnClickListener { drawerLayout.openDrawer(GravityCompat.START) }
            }
        } else {
            // if there is no drawer
            if (navigationIconInner == null) {
                if (fragNavController?.isRootFragment == false) {
                    navigationIconInner = defaultToolbarOptions.defaultBackIcon
                    navigationClickListenerInner =
                        toolbarOptions.navigationClickListener
                            ?: View.OnClickListener { popBack(FragNavTransactionOptions(true)) }
                }
            }
        }
        // The icon is wrapped and mutated before tinting, so the tint stays on this instance. The
        // color order is options resource, options color, default resource, default color, else 0.
        val drawableWrapped: Drawable? =
            navigationIconInner?.let {
                AppCompatResources.getDrawable(context, it)?.let { drawable ->
                    DrawableCompat.wrap(drawable)
                }
            }
        drawableWrapped?.mutate()

        drawableWrapped?.let {
            val color =
                toolbarOptions.iconColorResource?.let { ContextCompat.getColor(context, it) }
                    ?: toolbarOptions.iconColor
                    ?: defaultToolbarOptions.iconColorResource?.let { ContextCompat.getColor(context, it) }
                    ?: defaultToolbarOptions.iconColor ?: 0
            DrawableCompat.setTint(it, color)
        }
        // Falls back to the back string resource when no description is given.
        navigationContentDescription =
            toolbarOptions.navigationIconDescription ?: context.getString(com.calberio.sdk.R.string.back)
        // A failure setting the icon is swallowed by runCatching, so the click listener below is
        // still assigned.
        kotlin.runCatching { navigationIcon = drawableWrapped }
        setNavigationOnClickListener(navigationClickListenerInner)
    }

    /**
     * Makes this toolbar the activity's support action bar, logging an IllegalStateException if
     * that call throws one, then rebuilds the custom views. Each added view gets a fixed id and
     * any earlier view with that id is removed first, so repeated calls replace rather than stack.
     */
    private fun Toolbar.setOptions(toolbarOptions: ToolbarOptions) {
        try {
            this@NavController.activity.setSupportActionBar(this)
        } catch (e: IllegalStateException) {
            Timber.d(e)
        }
        // The overflow tint is a color resource, falling back to the toolbar foreground color.
        toolbar?.overflowIcon?.setTint(
            ContextCompat.getColor(
                context,
                toolbarOptions.overFlowIconTint
                    ?: com.calberio.design.R.color.toolbarForegroundColor,
            ),
        )

        findViewById<View>(R.id.toolbar_custom_view_id)?.let { removeView(it) }
        toolbarOptions.customView?.let {
            it.id = R.id.toolbar_custom_view_id
            this@setOptions.addView(it)
        }
        // logoDescription is set only when a logo resource is given; a null logo clears the logo.
        val logo =
            toolbarOptions.logo?.let {
                this@setOptions.logoDescription = toolbarOptions.logoDescription
                AppCompatResources.getDrawable(
                    this@setOptions.context,
                    it,
                )
            }
        this@setOptions.logo = logo
        findViewById<View>(R.id.toolbar_logo_id)?.let { removeView(it) }
        findViewById<View>(R.id.toolbar_title_container_id)?.let { removeView(it) }
        // A logoView is inserted at index 0, with a vertical title container at index 1 beside it.
        toolbarOptions.logoView?.let {
            it.id = R.id.toolbar_logo_id
            it.contentDescription = toolbarOptions.logoDescription

            this@setOptions.addView(it, 0)
            val llInner = LinearLayout(it.context)
            llInner.id = R.id.toolbar_title_container_id
            llInner.orientation = LinearLayout.VERTICAL
            // The title color takes the first of options attribute, options color, default
            // attribute, default color, else 0.
            val color =
                toolbarOptions.colorAttr?.let { this.context.getThemeColor(it) }
                    ?: toolbarOptions.color
                    ?: defaultToolbarOptions.colorAttr?.let { this.context.getThemeColor(it) }
                    ?: defaultToolbarOptions.color ?: 0
            toolbarOptions.title?.let {
                llInner.addToolbarTextView(
                    R.id.toolbar_title_id,
                    it,
                    toolbarOptions.titleTextStyle,
                    color,
                    true,
                    toolbarOptions.titleSingleLine,
                )
            }
            // The subtitle always uses the fixed subtitle color and style, not the title color.
            toolbarOptions.subTitle?.let {
                val colorSubTitle = this.context.getColor(com.calberio.design.R.color.toolbarSubTitleColor)
                llInner.addToolbarTextView(
                    viewId = R.id.toolbar_subtitle_id,
                    text = it,
                    style = com.google.android.material.R.style.TextAppearance_Widget_AppCompat_Toolbar_Subtitle,
                    color = colorSubTitle,
                )
            }
            this@setOptions.addView(llInner, 1)
        }
        // A titleLogo fills the width and is centred, offset from the end by
        // toolbarCenteredLogoMarginEnd.
        findViewById<View>(R.id.toolbar_title_logo_id)?.let { removeView(it) }
        toolbarOptions.titleLogo?.let {
            it.id = R.id.toolbar_title_logo_id
            it.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                ).apply {
                    gravity = Gravity.CENTER
                    rightMargin = toolbarCenteredLogoMarginEnd
                }
            this@setOptions.addView(it)
        }
        // With neither logo kind, a plain title container goes at index 0. An
        // IllegalStateException while building it is logged and the toolbar keeps going.
        if (toolbarOptions.titleLogo == null && toolbarOptions.logoView == null) {
            try {
                val ll = LinearLayout(this@setOptions.context)
                ll.id = R.id.toolbar_title_container_id
                ll.orientation = LinearLayout.VERTICAL
                val color =
                    toolbarOptions.colorAttr?.let { this.context.getThemeColor(it) }
                        ?: toolbarOptions.color
                        ?: defaultToolbarOptions.colorAttr?.let { this.context.getThemeColor(it) }
                        ?: defaultToolbarOptions.color ?: 0
                toolbarOptions.title?.let {
                    ll.addToolbarTextView(
                        R.id.toolbar_title_id,
                        it,
                        toolbarOptions.titleTextStyle,
                        color,
                        true,
                        toolbarOptions.titleSingleLine,
                    )
                }
                toolbarOptions.subTitle?.let {
                    val colorSubTitle = this.context.getColor(com.calberio.design.R.color.toolbarSubTitleColor)
                    ll.addToolbarTextView(
                        viewId = R.id.toolbar_subtitle_id,
                        text = it,
                        style = com.google.android.material.R.style.TextAppearance_Widget_AppCompat_Toolbar_Subtitle,
                        color = colorSubTitle,
                    )
                }
                addView(ll, 0)
            } catch (e: IllegalStateException) {
                Timber.d(e)
            }
        }
        // The toolbar's own title and subtitle are cleared because the text lives in the added
        // TextViews; the text colors are still set to the same resolved color.
        this@setOptions.title = null
        this@setOptions.subtitle = null
        toolbarOptions.overflowIcon?.let {
            this@setOptions.overflowIcon = ContextCompat.getDrawable(this@NavController.activity, it)
        }
        val color =
            toolbarOptions.colorAttr?.let { this.context.getThemeColor(it) }
                ?: toolbarOptions.color
                ?: defaultToolbarOptions.colorAttr?.let { this.context.getThemeColor(it) }
                ?: defaultToolbarOptions.color ?: 0
        setTitleTextColor(color)
        setSubtitleTextColor(color)
        // Transparent background here. The cross-fade later in setInteraction gives the toolbar
        // its own background only when there is no app bar.
        setBackgroundResource(android.R.color.transparent)
    }

    /**
     * singleLine gives exactly one line, otherwise up to two, and overflow ends with an ellipsis.
     * The int focusable setter exists only from API 26, hence the version check.
     * accessibilityHeading marks the title as a heading.
     */
    private fun LinearLayout.addToolbarTextView(
        @IdRes viewId: Int,
        text: String,
        @StyleRes style: Int,
        @ColorInt color: Int,
        accessibilityHeading: Boolean = false,
        singleLine: Boolean = true,
    ) {
        val title = TextView(context)
        title.id = viewId
        title.text = text
        if (singleLine) {
            title.setLines(1)
        } else {
            title.maxLines = 2
        }
        title.ellipsize = TextUtils.TruncateAt.END
        title.setPadding(this@NavController.toolbarTitleMarginStart, 0, 0, 0)
        title.setTextAppearance(style)
        title.setTextColor(color)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            title.focusable = View.FOCUSABLE
        }
        ViewCompat.setAccessibilityHeading(title, accessibilityHeading)
        addView(title)
    }

    /**
     * Only non-null options are applied. A ViewPager2 is linked through a mediator whose default
     * strategy leaves tabs unconfigured. The allCaps loop reads the TabLayout's internal tree as
     * first child, then the i-th tab, then its child at index 1 as the text view; a different tree
     * shape throws.
     */
    private fun TabLayout.setOptions(tabLayoutOptions: TabLayoutOptions) {
        setBackgroundResource(android.R.color.transparent)
        tabLayoutOptions.textNormalAndSelectedColors?.let { setTabTextColors(it.first, it.second) }
        tabLayoutOptions.indicatorColor?.let { setSelectedTabIndicatorColor(it) }
        tabLayoutOptions.backgroundColor?.let { setBackgroundColor(it) }
        tabLayoutOptions.viewPager?.let { setupWithViewPager(it) }
        tabLayoutOptions.viewPager2?.let {
            tabLayoutMediator?.detach()
            tabLayoutMediator = TabLayoutMediator(
                this,
                it,
                tabLayoutOptions.tabConfigurationStrategy
                    ?: TabLayoutMediator.TabConfigurationStrategy { _, _ -> },
            ).apply { attach() }
        }
        tabLayoutOptions.mode?.let { tabMode = it }
        val allCaps = tabLayoutOptions.allCaps
        for (i in 0..<tabCount) {
            (((getChildAt(0) as LinearLayout).getChildAt(i) as LinearLayout).getChildAt(1) as TextView).isAllCaps =
                allCaps
        }
    }

    /**
     * Null options hide the button, animated with hide() or instantly. Otherwise it is shown, the
     * defaults are applied first, then the given options. Icon and click listener from the
     * defaults stay when the given ones are null, while both colors are recomputed from the given
     * options or theme colors.
     */
    private fun FloatingActionButton.setInteraction(
        fabOptions: FABOptions?,
        animation: Boolean? = false,
    ) {
        if (fabOptions == null) {
            if (animation == true) {
                hide()
            } else {
                isVisible = false
            }
        } else {
            if (animation == true) {
                show()
            } else {
                isVisible = true
            }
            setOptions(defaultFABOptions)
            setOptions(fabOptions)
        }
    }

    /**
     * Colors fall back to the network primary and on-primary colors. The tint is set as a
     * single-color list, then replaced by the list from getCompatColorList.
     */
    private fun FloatingActionButton.setOptions(fabOptions: FABOptions) {
        fabOptions.icon?.let { setImageResource(it) }
        val backgroundColorInner =
            fabOptions.color
                ?: context.getCompatColor(com.calberio.design.R.color.networkPrimaryColor)
        val imageTintColor =
            fabOptions.tint
                ?: context.getCompatColor(com.calberio.design.R.color.networkOnPrimaryColor)
        imageTintList = ColorStateList.valueOf(imageTintColor)
        backgroundTintList = ColorStateList.valueOf(backgroundColorInner)
        imageTintList = context.getCompatColorList(imageTintColor)
        fabOptions.clickListener?.let { setOnClickListener(it) }
    }

    /**
     * Shown on the root or with forceShow, unless forceHide, which wins over both. A pushed screen
     * with forceShow shows it. The view height is bottomBarHeight plus the navigation bar inset,
     * but the fragment is told only bottomBarHeight. Hidden means height 0 and padding 0.
     */
    private fun BottomNavigationView.setInteraction(
        bottomBarOptions: BottomBarOptions?,
        animation: Boolean? = false,
    ) {
        handler?.post {
            val paddingBottom: Int
            if ((fragNavController?.isRootFragment == true || bottomBarOptions?.forceShow == true) && bottomBarOptions?.forceHide != true) {
                paddingBottom = bottomBarHeight
                setOptions(defaultBottomBarOptions)
                bottomBarOptions?.let { setOptions(it) }
                val insets = ViewCompat.getRootWindowInsets(this)?.getNavigationBarsInsets()
                this@setInteraction.layoutParams?.height =
                    bottomBarHeight + (insets?.bottom ?: 0)
            } else {
                this@setInteraction.layoutParams?.height = 0
                paddingBottom = 0
            }
            // With animation, the height change is animated over BOTTOM_BAR_ANIMATION_DURATION.
            if (animation == true) {
                TransitionManager.beginDelayedTransition(
                    this,
                    AutoTransition().apply {
                        duration = BOTTOM_BAR_ANIMATION_DURATION
                        ordering = TransitionSet.ORDERING_TOGETHER
                    },
                )
            }
            (getCurrentFragment() as? NavigationFragment)?.bottomHeightSet(paddingBottom)
        }
    }

    private fun BottomNavigationView.setOptions(bottomBarOptions: BottomBarOptions) {
    }

    /*
     * Other FragNavLib methods
     */

    /**
     * Gets the size of the current active stack
     * @return 0 if it is empty, returns null if you haven't called [.setRootFragments] yet
     */
    val currentStackSize: Int?
        get() = fragNavController?.currentStack?.size

    /**
     * Clears the active dialogFragment if there is one
     */
    fun clearDialogFragment() {
        fragNavController?.clearDialogFragment()
    }

    /**
     * Get fragment position by menu item id.
     * @param itemId menu item id of the root fragment.
     */
    fun findFragmentPositionById(
        @IdRes itemId: Int,
    ): Int? =
        fragNavController?.rootFragments
            ?.indexOfFirst { it.first?.itemId == itemId }

    /**
     * Check if the specified fragment is one of the root fragment.
     * @param fragment fragment.
     */
    fun isRootFragment(fragment: Fragment): Boolean = fragNavController?.rootFragments?.find { it.second::class.java.name == fragment.javaClass.name } != null

    /**
     * Scales dp by densityDpi over the 160 default density: 4 dp at 320 dpi is 8 px.
     */
    private fun dp2px(
        context: Context,
        dp: Int,
    ): Float {
        val scale = context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT
        return dp.toFloat() * scale
    }

    /**
     * Fixed-arity overloads that forward to the full navigate with null result listener and the
     * controller's default options.
     */
    fun <T : Fragment> navigate(fragment: T) {
        navigate(fragment = fragment, args = null, options = fragNavController?.defaultTransactionOptions, fragmentResultListener = null)
    }

    fun <T : Fragment> navigate(
        fragment: T,
        args: Bundle? = null,
    ) {
        navigate(fragment = fragment, args = args, options = fragNavController?.defaultTransactionOptions, fragmentResultListener = null)
    }

    fun <T : Fragment> navigate(
        fragment: T,
        args: Bundle? = null,
        options: FragNavTransactionOptions? = fragNavController?.defaultTransactionOptions,
    ) {
        navigate(fragment = fragment, args = args, options = options, fragmentResultListener = null)
    }

    /**
     * Class-based overloads that forward with the controller's default options.
     */
    fun <T : Fragment> navigate(fragmentClass: KClass<T>) {
        navigate(fragmentClass = fragmentClass, args = null, options = fragNavController?.defaultTransactionOptions)
    }

    fun <T : Fragment> navigate(
        fragmentClass: KClass<T>,
        args: Bundle? = null,
    ) {
        navigate(fragmentClass = fragmentClass, args = args, options = fragNavController?.defaultTransactionOptions)
    }

    /**
     * Forwards with no args and the default transaction options.
     */
    fun popCurrentAndNavigateBackToIt(fragment: NavigationFragment) {
        popCurrentAndNavigateBackToIt(fragment = fragment, args = null, options = fragNavController?.defaultTransactionOptions)
    }

    fun popCurrentAndNavigateBackToIt(
        fragment: NavigationFragment,
        args: Bundle? = null,
    ) {
        popCurrentAndNavigateBackToIt(fragment = fragment, args = args, options = fragNavController?.defaultTransactionOptions)
    }

    /**
     * Forwards with the default options; the strategy rule of the full overload still applies.
     */
    fun <T : Fragment> pushFragments(fragments: List<T>) {
        pushFragments(fragments = fragments, options = fragNavController?.defaultTransactionOptions)
    }

    /**
     * Collects a request key and a result callback. A later result block replaces an earlier one.
     */
    class FragmentResultListenerBuilder {
        private var _onReturn: ((Bundle) -> Unit) = {}
        var requestKey: String = ""
        fun result(block: (Bundle) -> Unit) {
            _onReturn = block
        }

        /**
         * Registers on the given fragment. Each result Bundle for requestKey is passed to the
         * stored block, and the key itself is ignored.
         */
        fun build(fragment: Fragment) {
            fragment.setFragmentResultListener(requestKey) { _, b ->
                _onReturn(b)
            }
        }
    }
}
