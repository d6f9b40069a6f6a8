/*
 * The stack engine under NavController: one stack of fragments per root (tab), all shown in one
 * container. Only the top fragment of the current stack is attached; the ones below it are
 * detached and keep their state, so popping brings them back as they were. Tab switches are
 * recorded by the navigation strategy, so back on the root of a tab can return to an earlier tab:
 * through the FragNavSwitchController when a bottom bar drives the tabs, or directly when the
 * controller keeps a single history stack. Every transaction is committed at once (one asked for
 * while another is committed runs right after it) and reported to the transaction listener. The stacks are saved by tag in onSaveInstanceState and found again in
 * initialize.
 */
package com.ncapdevi.fragnav.fragnavcontroller

import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ncapdevi.fragnav.tabhistory.CurrentTabStrategy
import com.ncapdevi.fragnav.tabhistory.NavigationStrategy
import com.ncapdevi.fragnav.tabhistory.UniqueTabHistoryStrategy
import com.ncapdevi.fragnav.tabhistory.UnlimitedTabHistoryStrategy
import java.util.Collections
import java.util.IdentityHashMap
import kotlin.reflect.KClass

class FragNavController(
    private val fragmentManager: FragmentManager,
    @IdRes private val containerId: Int,
) {
    /**
     * Told of every tab switch and of every push, pop and replace, after the commit.
     */
    interface TransactionListener {
        fun onTabTransaction(fragment: Fragment?, index: Int)

        fun onFragmentTransaction(fragment: Fragment?, transactionType: TransactionType)
    }

    enum class TransactionType { PUSH, POP, REPLACE }

    var rootFragments: List<Pair<MenuItem?, Fragment>>? = null
        private set

    var navigationStrategy: NavigationStrategy = CurrentTabStrategy()
        private set

    var defaultTransactionOptions: FragNavTransactionOptions? = null
        private set

    private var transactionListener: TransactionListener? = null
    private var bottomNavigationView: BottomNavigationView? = null
    private var singleHistoryStack = false
    private var baseFragmentPosition = 0

    private val stacks = mutableListOf<ArrayDeque<Fragment>>()
    private var tagCounter = 0

    /** Set while a transaction is committed; queued is set when another one waits to run after it. */
    private var committing = false
    private var queued = false

    /** The argument bundles already handed to a tab, by identity. */
    private val handedArgs = Collections.newSetFromMap(IdentityHashMap<Bundle, Boolean>())

    var currentStackIndex: Int = -1
        private set

    val currentStack: List<Fragment>?
        get() = stacks.getOrNull(currentStackIndex)?.toList()

    val currentFrag: Fragment?
        get() = stacks.getOrNull(currentStackIndex)?.lastOrNull()

    /**
     * True while the current stack holds its root alone (or nothing).
     */
    val isRootFragment: Boolean
        get() = (stacks.getOrNull(currentStackIndex)?.size ?: 0) <= 1

    fun setBottomNavigationView(bottomView: BottomNavigationView?) {
        bottomNavigationView = bottomView
    }

    fun setSingleHistoryStack(single: Boolean) {
        singleHistoryStack = single
    }

    fun setRootFragments(roots: List<Pair<MenuItem?, Fragment>>) {
        rootFragments = roots
    }

    fun setTransactionListener(listener: TransactionListener?) {
        transactionListener = listener
    }

    fun setNavigationStrategy(strategy: NavigationStrategy) {
        navigationStrategy = strategy
    }

    /**
     * The tab that back returns to last, when the history is used up.
     */
    fun setBaseFragmentPosition(position: Int) {
        baseFragmentPosition = position
    }

    fun setDefaultTransactionOptions(options: FragNavTransactionOptions?) {
        defaultTransactionOptions = options
    }

    /**
     * Shows the root of tab index. With a saved state, the stacks are rebuilt from the fragments
     * the fragment manager restored. Otherwise the given fragments are pushed above that root in
     * list order, so the last one is shown first and back walks down the list to the root.
     */
    fun initialize(
        index: Int = 0,
        savedInstanceState: Bundle? = null,
        fragments: List<Fragment?> = listOf(),
    ) {
        val roots = rootFragments ?: error("setRootFragments must be called before initialize")
        stacks.clear()
        roots.forEach { stacks.add(ArrayDeque()) }
        if (savedInstanceState != null && restore(savedInstanceState)) {
            transactionListener?.onTabTransaction(currentFrag, currentStackIndex)
            return
        }
        require(index in roots.indices) { "No root fragment at index $index" }
        currentStackIndex = index
        navigationStrategy.clear()
        if (baseFragmentPosition != index && baseFragmentPosition in roots.indices) {
            navigationStrategy.onTabSwitched(baseFragmentPosition)
        }
        navigationStrategy.onTabSwitched(index)
        val root = roots[index].second
        stacks[index].addLast(root)
        val extra = fragments.filterNotNull()
        commit(null, allowStateLoss = true) { tx ->
            fragmentManager.fragments.filter { it.id == containerId }.forEach { tx.remove(it) }
            tx.add(containerId, root, newTag(index))
            if (extra.isNotEmpty()) tx.detach(root)
            extra.forEachIndexed { i, fragment ->
                stacks[index].addLast(fragment)
                tx.add(containerId, fragment, newTag(index))
                if (i != extra.lastIndex) tx.detach(fragment)
            }
        }
        transactionListener?.onTabTransaction(currentFrag, index)
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CURRENT_INDEX, currentStackIndex)
        outState.putInt(KEY_TAG_COUNTER, tagCounter)
        outState.putIntArray(KEY_HISTORY, navigationStrategy.snapshot())
        stacks.forEachIndexed { i, stack ->
            outState.putStringArrayList(KEY_STACK + i, ArrayList(stack.mapNotNull { it.tag }))
        }
    }

    private fun restore(state: Bundle): Boolean {
        val index = state.getInt(KEY_CURRENT_INDEX, -1)
        if (index !in stacks.indices) return false
        stacks.forEachIndexed { i, stack ->
            state.getStringArrayList(KEY_STACK + i)?.forEach { tag ->
                fragmentManager.findFragmentByTag(tag)?.let { stack.addLast(it) }
            }
        }
        if (stacks[index].isEmpty()) return false
        currentStackIndex = index
        tagCounter = state.getInt(KEY_TAG_COUNTER, 0)
        state.getIntArray(KEY_HISTORY)?.let { navigationStrategy.restore(it) }
        return true
    }

    /**
     * Brings tab index to the front: the current top is detached and the top of that tab shown.
     * args are merged into the tab's root arguments while the root has not saved its state. A root
     * already shown once has read its arguments: given args, that tab starts again from a new
     * root of the same class carrying them (the screens it held are removed). Args handed before
     * (a bottom bar entry's own, its tab chosen again) change nothing: the tab shows as it was left.
     * Switching to the tab already shown changes nothing otherwise.
     */
    fun switchTab(
        index: Int,
        transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions,
        args: Bundle? = null,
    ) {
        val roots = rootFragments ?: return
        require(index in roots.indices) { "No root fragment at index $index" }
        if (args != null && handedArgs.add(args)) {
            val root = stacks[index].firstOrNull() ?: roots[index].second
            if (root.isAdded || root.isDetached) {
                restartTab(index, root, args, transactionOptions)
                return
            }
            if (!root.isStateSaved) root.arguments = (root.arguments ?: Bundle()).apply { putAll(args) }
        }
        if (index == currentStackIndex) return
        val previous = currentFrag
        currentStackIndex = index
        navigationStrategy.onTabSwitched(index)
        val stack = stacks[index]
        commit(transactionOptions) { tx ->
            previous?.let { tx.detach(it) }
            if (stack.isEmpty()) {
                val root = roots[index].second
                stack.addLast(root)
                tx.add(containerId, root, newTag(index))
            } else {
                showExisting(tx, stack.last())
            }
        }
        transactionListener?.onTabTransaction(currentFrag, index)
    }

    private fun restartTab(index: Int, root: Fragment, args: Bundle, transactionOptions: FragNavTransactionOptions?) {
        val fresh = root.javaClass.getDeclaredConstructor().newInstance()
        fresh.arguments = (root.arguments ?: Bundle()).apply { putAll(args) }
        val previous = currentFrag
        val stack = stacks[index]
        commit(transactionOptions) { tx ->
            if (index != currentStackIndex) previous?.let { tx.detach(it) }
            stack.forEach { tx.remove(it) }
            tx.add(containerId, fresh, newTag(index))
        }
        stack.clear()
        stack.addLast(fresh)
        rootFragments = rootFragments?.mapIndexed { i, pair -> if (i == index) pair.first to fresh else pair }
        if (index != currentStackIndex) {
            currentStackIndex = index
            navigationStrategy.onTabSwitched(index)
        }
        transactionListener?.onTabTransaction(currentFrag, index)
    }

    fun pushFragment(
        fragment: Fragment,
        transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions,
    ) {
        val stack = stacks.getOrNull(currentStackIndex) ?: error("initialize must be called before pushFragment")
        val previous = stack.lastOrNull()
        commit(transactionOptions) { tx ->
            previous?.let { tx.detach(it) }
            tx.add(containerId, fragment, newTag(currentStackIndex))
        }
        stack.addLast(fragment)
        transactionListener?.onFragmentTransaction(fragment, TransactionType.PUSH)
    }

    /**
     * Builds the class through its no-argument constructor, gives it args, and pushes it.
     */
    fun <T : Fragment> pushFragment(
        fragmentClass: KClass<T>,
        transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions,
        args: Bundle? = null,
    ): T = fragmentClass.java.getDeclaredConstructor().newInstance().also {
        it.arguments = args
        pushFragment(it, transactionOptions)
    }

    /**
     * Pushes every fragment in list order in one transaction; only the last is left attached.
     */
    fun pushFragments(
        fragments: List<Fragment>,
        transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions,
    ) {
        if (fragments.isEmpty()) return
        val stack = stacks.getOrNull(currentStackIndex) ?: error("initialize must be called before pushFragments")
        val previous = stack.lastOrNull()
        commit(transactionOptions) { tx ->
            previous?.let { tx.detach(it) }
            fragments.forEachIndexed { i, fragment ->
                tx.add(containerId, fragment, newTag(currentStackIndex))
                if (i != fragments.lastIndex) tx.detach(fragment)
            }
        }
        stack.addAll(fragments)
        transactionListener?.onFragmentTransaction(fragments.last(), TransactionType.PUSH)
    }

    /**
     * Puts fragment in the place of the current top of the stack, which is removed.
     */
    fun replaceFragment(
        fragment: Fragment,
        transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions,
    ) {
        val stack = stacks.getOrNull(currentStackIndex) ?: error("initialize must be called before replaceFragment")
        val previous = stack.removeLastOrNull()
        commit(transactionOptions) { tx ->
            previous?.let { tx.remove(it) }
            tx.add(containerId, fragment, newTag(currentStackIndex))
        }
        stack.addLast(fragment)
        transactionListener?.onFragmentTransaction(fragment, TransactionType.REPLACE)
    }

    fun <T : Fragment> replaceFragment(
        fragmentClass: KClass<T>,
        transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions,
        args: Bundle? = null,
    ): T = fragmentClass.java.getDeclaredConstructor().newInstance().also {
        it.arguments = args
        replaceFragment(it, transactionOptions)
    }

    /**
     * Pops the top of the current stack. On the root, the strategy's tab history decides: an
     * earlier tab is brought back (true), or nothing happens (false).
     */
    fun popFragment(transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions): Boolean {
        if (!isRootFragment) {
            popFragments(1, transactionOptions)
            return true
        }
        val previousTab = navigationStrategy.popTab() ?: return false
        val strategy = navigationStrategy
        val switchController = when (strategy) {
            is UniqueTabHistoryStrategy -> strategy.fragNavSwitchController
            is UnlimitedTabHistoryStrategy -> strategy.fragNavSwitchController
            is CurrentTabStrategy -> null
        }
        if (singleHistoryStack || bottomNavigationView == null || switchController == null) {
            switchTab(previousTab, transactionOptions)
        } else {
            switchController.switchTab(previousTab, transactionOptions)
        }
        return true
    }

    /**
     * Pops popDepth fragments of the current stack at once.
     * @throws UnsupportedOperationException when that would pop the root.
     */
    @Throws(UnsupportedOperationException::class)
    fun popFragments(
        popDepth: Int,
        transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions,
    ) {
        val stack = stacks.getOrNull(currentStackIndex) ?: return
        if (popDepth <= 0) return
        if (popDepth >= stack.size) {
            throw UnsupportedOperationException("You can not pop the root fragment (depth $popDepth of ${stack.size})")
        }
        val popped = (0 until popDepth).map { stack.removeLast() }
        commit(transactionOptions, pop = true) { tx ->
            popped.forEach { tx.remove(it) }
            showExisting(tx, stack.last())
        }
        transactionListener?.onFragmentTransaction(currentFrag, TransactionType.POP)
    }

    /**
     * Pops the current stack down to its root.
     */
    fun clearStack(transactionOptions: FragNavTransactionOptions? = defaultTransactionOptions) {
        val size = stacks.getOrNull(currentStackIndex)?.size ?: return
        if (size > 1) popFragments(size - 1, transactionOptions)
    }

    /**
     * Number of pops that bring the nearest fragment of that exact class to the top, -1 if the
     * current stack holds none.
     */
    fun findFragmentDepth(fragmentClass: Class<*>): Int {
        val stack = stacks.getOrNull(currentStackIndex) ?: return -1
        val position = stack.indexOfLast { it.javaClass == fragmentClass }
        return if (position < 0) -1 else stack.lastIndex - position
    }

    /**
     * The fragment depth places below the top of the current stack (0 is the top).
     */
    fun getFragmentAt(depth: Int): Fragment? {
        val stack = stacks.getOrNull(currentStackIndex) ?: return null
        return stack.getOrNull(stack.lastIndex - depth)
    }

    /**
     * Dismisses every dialog fragment the activity shows.
     */
    fun clearDialogFragment() {
        fragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissAllowingStateLoss() }
    }

    private fun showExisting(tx: FragmentTransaction, fragment: Fragment) {
        if (fragment.isAdded || fragment.isDetached) tx.attach(fragment) else tx.add(containerId, fragment, newTag(currentStackIndex))
    }

    private fun newTag(index: Int): String = "fragnav_${index}_${tagCounter++}"

    private fun commit(
        options: FragNavTransactionOptions?,
        pop: Boolean = false,
        allowStateLoss: Boolean = false,
        block: (FragmentTransaction) -> Unit,
    ) {
        val tx = fragmentManager.beginTransaction()
        options?.takeIf { it.enableAnimations }?.let {
            if (pop) {
                tx.setCustomAnimations(it.popEnterAnimation, it.popExitAnimation)
            } else {
                tx.setCustomAnimations(it.enterAnimation, it.exitAnimation, it.popEnterAnimation, it.popExitAnimation)
            }
        }
        block(tx)
        val allowLoss = allowStateLoss || options?.allowStateLoss == true || fragmentManager.isStateSaved
        // A screen that the transaction under way brings back may navigate at once (a fragment
        // result delivered as it starts): its transaction is queued and runs right after.
        if (committing) {
            queued = true
            if (allowLoss) tx.commitAllowingStateLoss() else tx.commit()
            return
        }
        committing = true
        try {
            if (allowLoss) tx.commitNowAllowingStateLoss() else tx.commitNow()
            if (queued) fragmentManager.executePendingTransactions()
        } finally {
            committing = false
            queued = false
        }
    }

    private companion object {
        const val KEY_CURRENT_INDEX = "fragnav.current_index"
        const val KEY_TAG_COUNTER = "fragnav.tag_counter"
        const val KEY_HISTORY = "fragnav.history"
        const val KEY_STACK = "fragnav.stack_"
    }
}
