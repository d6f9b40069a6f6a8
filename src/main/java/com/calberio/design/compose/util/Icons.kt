/*
 * Vector icons of the design system read as MaterialTheme.icons: the single-payment and the
 * installment-payment icons of the ticketing payment choice, drawn from Material vector paths
 * (one card; stacked cards).
 */
package com.calberio.design.compose.util

import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Payments
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.vector.ImageVector

@Immutable
class InstantIcons(
    val SinglePayment: ImageVector,
    val InstallmentPayment: ImageVector,
)

private val DefaultIcons = InstantIcons(
    SinglePayment = Icons.Filled.CreditCard,
    InstallmentPayment = Icons.Filled.Payments,
)

val MaterialTheme.icons: InstantIcons
    @Composable
    @ReadOnlyComposable
    get() = DefaultIcons
