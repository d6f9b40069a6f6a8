/*
 * The rows of the search list: places (with their icon, name and description), section headers,
 * the user's position, the map entry and the no-result line. A tap on a place, the position or the
 * map entry goes to positionListener; a long press on a place goes to longPressFavListener for a
 * favourite and to longPressListener for any other place. Rows are diffed with the items' own
 * isTheSameAs / hasTheSameContentAs.
 */
package com.calberio.search.ui

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import com.calberio.search.R
import com.calberio.search.data.place.model.SearchItem
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter
import com.hannesdorfmann.adapterdelegates4.dsl.adapterDelegate

/**
 * isTheSameAs tells DiffUtil that two rows are one item, so the row is moved rather than replaced.
 * hasTheSameContentAs then decides whether that row is rebound. The differ runs both off the main
 * thread.
 */
private val searchItemDiff = object : DiffUtil.ItemCallback<SearchItem>() {
    override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem) = oldItem.isTheSameAs(newItem)
    override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem) = oldItem.hasTheSameContentAs(newItem)
}

/**
 * Each delegate claims the items of its own SearchItem subclass. All three listeners receive the
 * item of the row that was touched.
 */
fun searchAdapter(
    context: Context,
    positionListener: (SearchItem) -> Unit,
    longPressListener: (SearchItem.Place) -> Unit,
    longPressFavListener: (SearchItem.Place) -> Unit,
): AsyncListDifferDelegationAdapter<SearchItem> = AsyncListDifferDelegationAdapter(
    searchItemDiff,
    adapterDelegate<SearchItem.Place, SearchItem>(R.layout.search_item_place) {
        // Views are found once per view holder when it is created; bind only writes data into
        // them.
        val icon = findViewById<ImageView>(R.id.searchItemIcon)
        val title = findViewById<TextView>(R.id.searchItemTitle)
        val description = findViewById<TextView>(R.id.searchItemDescription)
        // Set once per holder, but item is read when the click happens, so the listener follows
        // whatever item the row is bound to at that moment.
        itemView.setOnClickListener { positionListener(item) }
        itemView.setOnLongClickListener {
            if (item.context is SearchItem.Place.Context.Favorite) longPressFavListener(item) else longPressListener(item)
            // Returning true consumes the long press, so no click is delivered after it.
            true
        }
        bind {
            icon.setImageResource(item.icon.drawable())
            // A favourite shows the name held in its context (its label, or its address when
            // unlabelled); any other place shows item.name.
            title.text = (item.context as? SearchItem.Place.Context.Favorite)?.name ?: item.name
            description.text = item.description
            // Hidden when null or blank, so the title does not sit above an empty line.
            description.isVisible = !item.description.isNullOrBlank()
        }
    },
    adapterDelegate<SearchItem.UserPosition, SearchItem>(R.layout.search_item_place) {
        // The position row reuses the place layout. The icon and the hidden description are set
        // once at creation because they never change between items.
        findViewById<ImageView>(R.id.searchItemIcon).setImageResource(R.drawable.ic_marker_location)
        val title = findViewById<TextView>(R.id.searchItemTitle)
        findViewById<TextView>(R.id.searchItemDescription).isVisible = false
        itemView.setOnClickListener { positionListener(item) }
        bind { title.text = item.name }
    },
    adapterDelegate<SearchItem.SearchMap, SearchItem>(R.layout.search_item_place) {
        // Has no bind block, so every SearchMap row shows the same fixed icon and text.
        findViewById<ImageView>(R.id.searchItemIcon).setImageResource(R.drawable.ic_mode_place)
        findViewById<TextView>(R.id.searchItemTitle).text = context.getString(R.string.search_on_map)
        findViewById<TextView>(R.id.searchItemDescription).isVisible = false
        itemView.setOnClickListener { positionListener(item) }
    },
    adapterDelegate<SearchItem.Header, SearchItem>(R.layout.search_item_header) {
        val title = findViewById<TextView>(R.id.searchItemHeader)
        bind { title.setText(item.title) }
    },
    adapterDelegate<SearchItem.NoResult, SearchItem>(R.layout.search_item_header) {
        // Reuses the header layout with fixed text, set once when the holder is created.
        findViewById<TextView>(R.id.searchItemHeader).text = context.getString(R.string.search_no_result)
    },
)

/**
 * Every icon other than the three favourite kinds shows the generic place drawable.
 */
private fun SearchItem.Place.Icon.drawable(): Int = when (this) {
    SearchItem.Place.Icon.FAVORITE_HOME -> R.drawable.ic_fav_home
    SearchItem.Place.Icon.FAVORITE_WORK -> R.drawable.ic_fav_work
    SearchItem.Place.Icon.FAVORITE_OTHER -> R.drawable.ic_fav_star
    else -> R.drawable.ic_mode_place
}
