/*
 * Ends ResourceCenter's preload: once the background image is ready, the callback's onCompleted
 * runs; a failed load goes to onError (when Glide tells why). Glide's own handling goes on.
 */
package fr.torrolix.controlui.tool

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class BackgroundPreloadListener(private val callback: ResourceCenter.Callback) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        if (e != null) {
            callback.onError(e)
        }
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        callback.onCompleted()
        return false
    }
}
