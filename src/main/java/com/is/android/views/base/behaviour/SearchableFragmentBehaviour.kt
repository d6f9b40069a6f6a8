/*
 * The toolbar search of a list screen: the menu's search item (action_search) becomes a search view
 * with the screen's hint, whose typed text and closing go to the fragment (its
 * SearchView.OnQueryTextListener and OnCloseListener, when it is one). show opens it, close empties
 * and folds it.
 */
package com.`is`.android.views.base.behaviour

import android.view.Menu
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import com.`is`.android.R

class SearchableFragmentBehaviour(fragment: Fragment, menu: Menu, @StringRes queryHint: Int) {

    private val searchItem: MenuItem? = menu.findItem(R.id.action_search)
    private val searchView: SearchView? = searchItem?.actionView as? SearchView

    init {
        searchView?.apply {
            this.queryHint = fragment.getString(queryHint)
            (fragment as? SearchView.OnQueryTextListener)?.let { setOnQueryTextListener(it) }
            (fragment as? SearchView.OnCloseListener)?.let { setOnCloseListener(it) }
        }
    }

    fun show() {
        searchItem?.expandActionView()
        searchView?.isIconified = false
    }

    fun close() {
        searchView?.setQuery("", false)
        searchItem?.collapseActionView()
    }
}
