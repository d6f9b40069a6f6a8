/*
 * Names the screen from which a server action was triggered. The action tagging sends it as the
 * event context (and as the "from" of batch events), so that one action shown on several screens
 * can be told apart.
 */
package com.calberio.core.data.actions

enum class MixPanelViewContext {
    SERVICES,
    AROUND,
    AROUND_DETAIL,
    BOOK_DETAIL,
    BUY,
    ROAD_MAP,
    FORM_DETAIL
}
