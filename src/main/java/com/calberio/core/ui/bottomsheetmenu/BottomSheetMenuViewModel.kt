/*
 * State of the bottom-sheet menu, shared by the host activity and the sheet: the items and title
 * the sheet shows, and a hide event. Choosing an item hides the sheet and then runs the item's
 * interaction, so the action (a new screen, a dialog) is not drawn under the closing sheet.
 */
package com.calberio.core.ui.bottomsheetmenu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.sdk.result.Event

class BottomSheetMenuViewModel : ViewModel() {

    private val _items = MutableLiveData<List<BottomSheetMenuItem>>(emptyList())
    val items: LiveData<List<BottomSheetMenuItem>> get() = _items

    private val _title = MutableLiveData<String?>(null)
    val title: LiveData<String?> get() = _title

    private val _hideEvent = MutableLiveData<Event<Unit>>()
    val hideEvent: LiveData<Event<Unit>> get() = _hideEvent

    fun setMenu(items: List<BottomSheetMenuItem>, title: String? = null) {
        _items.value = items
        _title.value = title
    }

    fun onItemClicked(item: BottomSheetMenuItem) {
        _hideEvent.value = Event(Unit)
        item.interaction()
    }
}
