/*
 * What the end of a home widget row offers: a text button (CustomAction), an overflow icon
 * (MoreOptions; Delete is the same with the delete icon) or a plain navigation chevron
 * (Navigation, none when rightIconRes is null). HomeWidgetRow draws it and routes its tap to the
 * row's onClick.
 */
package com.calberio.design.compose.homewidgets

import androidx.annotation.DrawableRes
import com.calberio.design.R
import com.calberio.model.core.data.type.StringResource

sealed class HomeWidgetRowAction {

    class CustomAction(val customActionName: StringResource) : HomeWidgetRowAction()

    open class MoreOptions(
        @DrawableRes val moreIconRes: Int = R.drawable.ic_more_vert_black_24dp,
    ) : HomeWidgetRowAction()

    object Delete : MoreOptions(R.drawable.ic_delete_black_24dp)

    class Navigation(@DrawableRes val rightIconRes: Int? = null) : HomeWidgetRowAction()
}
