/*
 * The category headers of the grouped side menu (menu version 2). A group of json/menu_v2.json
 * whose groupId names one of these (in any case) is drawn under that title; any other group id
 * gives no header.
 */
package com.calberio.menu.menu.domain

import androidx.annotation.StringRes
import com.calberio.menu.R

enum class MenuHeaders(@param:StringRes private val title: Int) {
    ACCOUNT(R.string.menu_header_account),
    MOBILITY(R.string.menu_header_mobility),
    TICKETING(R.string.menu_header_ticketing),
    SERVICES(R.string.menu_header_services),
    INFORMATION(R.string.menu_header_information),
    SETTINGS(R.string.menu_header_settings);

    @StringRes
    fun getTitleResource(): Int = title
}
