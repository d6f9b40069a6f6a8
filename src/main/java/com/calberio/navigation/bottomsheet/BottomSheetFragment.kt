/*
 * Marks a fragment shown in the app's bottom sheet: the title the sheet shows above it (a string
 * resource, none when null) and whether the user can drag the sheet, which also decides whether
 * the fragment's content links its scrolling to the sheet (ComposeBottomSheetFragment). Sheets are
 * draggable unless a fragment says otherwise. A fragment may instead give its title as text
 * (getStringTitle), and ask for a back arrow that leaves it (bottomSheetBack).
 */
package com.calberio.navigation.bottomsheet

interface BottomSheetFragment {
    var bottomSheetTitle: Int?

    val isBottomSheetDraggable: Boolean
        get() = true

    val bottomSheetBack: Boolean
        get() = false

    fun getStringTitle(): String? = null
}
