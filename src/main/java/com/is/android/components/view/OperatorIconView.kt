/*
 * A small image view that shows a network operator's logo, found by the operator's id among the
 * network's operators. The logo (else the operator's icon) is loaded from its address into the
 * view; an id that names no operator, or an operator without any image, leaves the view empty.
 */
package com.`is`.android.components.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest

import com.calberio.model.core.data.network.AppNetwork

class OperatorIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var pendingRequest: Disposable? = null

    fun build(operatorId: String?, operators: Map<String, AppNetwork.Operator>?) {
        val operator = operatorId?.let { operators?.get(it) }
        contentDescription = operator?.name
        val imageUrl = operator?.logoUrl ?: operator?.iconUrl
        if (imageUrl.isNullOrEmpty()) {
            pendingRequest?.dispose()
            pendingRequest = null
            setImageDrawable(null)
            return
        }
        pendingRequest = context.imageLoader.enqueue(
            ImageRequest.Builder(context)
                .data(imageUrl)
                .target(this)
                .build()
        )
    }
}
