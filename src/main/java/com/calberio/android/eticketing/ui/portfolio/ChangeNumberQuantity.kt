/*
 * The way a quantity button of a portfolio ticket changes the number of tickets to validate: one
 * more (UP) or one less (DOWN).
 */
package com.calberio.android.eticketing.ui.portfolio

enum class ChangeNumberQuantity {
    UP,
    DOWN
}
