/*
 * What a detail card shows about a place or vehicle (stop, station, park, zone, point of sale):
 * the mode icon and colour, the mode name, an optional brand logo, a title and subtitle, the
 * distance, a description and a list of information blocks. InfoBlock is one block of the card,
 * laid out by DetailViewInfoInflater: a label with its value (optionally coloured, horizontal or
 * with an icon), a full-width coloured text, a bulleted list, or a row of tinted images.
 */
package com.calberio.core.ui

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.calberio.model.core.data.type.ColorResource
import com.calberio.model.core.data.type.StringResource

interface DetailViewInfo {
    @get:DrawableRes
    val iconRes: Int

    @get:ColorRes
    val colorRes: Int
    val mode: StringResource
    val iconBrandUrl: String?
    val title: String?
    val subTitle: String?

    /** Distance in metres from the user, when known. */
    val distance: Int?
    val description: String?
    val info: List<InfoBlock>

    sealed class InfoBlock {
        /**
         * A label and its value; the value takes valueColor when given. isHorizontal puts both
         * on one line; showWithPlaceHolder keeps the block (with a dash) when the value is empty.
         */
        data class Default(
            val title: StringResource,
            val value: StringResource? = null,
            val valueColor: ColorResource? = null,
            @DrawableRes val icon: Int? = null,
            val iconTint: ColorResource? = null,
            val isHorizontal: Boolean = false,
            val showWithPlaceHolder: Boolean = false,
        ) : InfoBlock()

        /** A text that spans the card's width, in the given colour. */
        data class FullWidth(
            val text: StringResource,
            val color: ColorResource? = null,
        ) : InfoBlock()

        data class BulletList(
            val title: StringResource,
            @DrawableRes val iconRes: Int,
            val values: List<String>,
        ) : InfoBlock()

        /** A label and a row of images (drawable resources), all tinted with the tint colour (black unless given). */
        data class Images(
            val title: StringResource,
            val values: List<Int>,
            @ColorRes val tint: Int = com.calberio.design.R.color.black,
        ) : InfoBlock()
    }
}

data class DetailViewInfoDefault(
    @DrawableRes override val iconRes: Int,
    @ColorRes override val colorRes: Int,
    override val mode: StringResource,
    override val iconBrandUrl: String? = null,
    override val title: String? = null,
    override val subTitle: String? = null,
    override val distance: Int? = null,
    override val description: String? = null,
    override val info: List<DetailViewInfo.InfoBlock> = emptyList(),
) : DetailViewInfo

/**
 * Builds the default detail card; the argument order is the one the place models pass.
 */
fun DetailViewInfo(
    @DrawableRes iconRes: Int,
    @ColorRes colorRes: Int,
    mode: StringResource,
    iconBrandUrl: String? = null,
    title: String? = null,
    subTitle: String? = null,
    distance: Int? = null,
    description: String? = null,
    info: List<DetailViewInfo.InfoBlock> = emptyList(),
): DetailViewInfo = DetailViewInfoDefault(iconRes, colorRes, mode, iconBrandUrl, title, subTitle, distance, description, info)
