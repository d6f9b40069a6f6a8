/*
 * The views of the around-me detail sheet that a detail view provider fills, by their role: the
 * card (the root, also holding the description), its inner layout, the loading bar, the header
 * (mode icon, title, subtitle, distance, the more-info zone and external link, the favourite
 * star), the address and its copy button, the description, the flow layouts of the information
 * blocks and of the lines, the schedules' recycler, and the secondary buttons with their divider.
 * The sheet maps its own binding's views onto these roles.
 */
package com.calberio.feature.interop.homearoundme

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import org.apmem.tools.layouts.FlowLayout

class AroundMeDetailViewProviderViewBinding(
    private val rootView: MaterialCardView,
    val parent: ConstraintLayout,
    val progressBarLoading: ProgressBar,
    val stopAreaIcon: ImageView,
    val stopAreaDetailMoreInfoClick: View,
    val stopAreaTitle: TextView,
    val stopAreaSubtitle: TextView,
    val headerDivider: View,
    val stopAreaExternalLinkButton: ImageView,
    val distanceTextView: TextView,
    val favoriteImageButton: ImageView,
    val stopAreaAddress: TextView,
    val stopAreaAddressCopy: ImageView,
    val stopAreaBlockDescription: TextView,
    val flowLayoutBlocks: FlowLayout,
    val stopAreaDetailLineDetailRecycler: RecyclerView,
    val flowLayoutLines: FlowLayout,
    val secondaryButtonsDivider: View,
    val secondaryButtonsLayout: LinearLayout,
    val descriptionLayout: View,
) : ViewBinding {

    override fun getRoot(): MaterialCardView = rootView

    val cardView: MaterialCardView get() = rootView
    val constraintLayout: ConstraintLayout get() = parent
    val addAsAFavoriteButton: ImageView get() = favoriteImageButton
    val lineDetailRecycler: RecyclerView get() = stopAreaDetailLineDetailRecycler
}
