/*
 * Exposes the KPI cost drawable as an outline icon painter for Compose.
 */
package com.calberio.design.compose.common.icons

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import com.calberio.design.R
import com.calberio.design.compose.common.ISIcons

public val ISIcons.Outline.cost: Painter
    /**
     * Only readable from composable code, because painterResource needs the composition.
     */
    @Composable get() = painterResource(id = R.drawable.ic_kpi_cost)
