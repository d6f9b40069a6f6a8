/*
 * The screen a server action was started from, tagged with the action's analytics events (the
 * screen context of the Mixpanel and Batch tags). The when over it in ServerActionRepository is
 * exhaustive, so each value has its event there.
 */
package com.calberio.core.data.actions

enum class MixPanelViewContext {
    SERVICES,
    AROUND,
    AROUND_DETAIL,
    BOOK_DETAIL,
    BUY,
    ROAD_MAP,
    FORM_DETAIL,
}
