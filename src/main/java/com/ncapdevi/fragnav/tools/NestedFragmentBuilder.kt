/*
 * Places fragments inside containers of a screen (a map in its frame, a detail pane ...) in one
 * transaction. Each fragment call answers the fragment that will sit in the container: the one
 * already there when the screen is rebuilt (same class, restored by the fragment manager), or the
 * given one. build commits them all: at once with commitNow (as an activity setting its screen
 * up), or queued behind the parent's running transaction (commitNow = false, for child fragment
 * managers).
 */
package com.ncapdevi.fragnav.tools

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import kotlin.reflect.KClass

class NestedFragmentBuilder(
    private val fragmentManager: FragmentManager,
    private val commitNow: Boolean = true,
) {
    private val toAdd = mutableListOf<Pair<Int, Fragment>>()

    /**
     * The fragment for containerId: the restored one if it has the same class, else fragment.
     */
    fun fragment(fragment: Fragment, @IdRes containerId: Int): Fragment {
        val existing = fragmentManager.findFragmentById(containerId)
        if (existing != null && existing.javaClass == fragment.javaClass) return existing
        toAdd.add(containerId to fragment)
        return fragment
    }

    /**
     * As fragment(Fragment, Int), building the class through its no-argument constructor when
     * nothing of that class is in the container yet.
     */
    fun fragment(fragmentClass: KClass<out Fragment>, @IdRes containerId: Int): Fragment {
        val existing = fragmentManager.findFragmentById(containerId)
        if (existing != null && existing.javaClass == fragmentClass.java) return existing
        val fragment = fragmentClass.java.getDeclaredConstructor().newInstance()
        toAdd.add(containerId to fragment)
        return fragment
    }

    /**
     * Commits the fragments not yet in place; nothing to add commits nothing.
     */
    fun build() {
        if (toAdd.isEmpty()) return
        val transaction = fragmentManager.beginTransaction()
        toAdd.forEach { (containerId, fragment) -> transaction.replace(containerId, fragment) }
        toAdd.clear()
        if (commitNow) transaction.commitNowAllowingStateLoss() else transaction.commitAllowingStateLoss()
    }
}
