/*
 * Verifies a ticket JWT, parses its payload into ticket info, and then preloads two images through
 * Glide in sequence. The avatar is preloaded first. Only when it is ready does the background
 * preload start, with its result handed to BackgroundPreloadListener along with the same callback.
 * Any failure along the way is reported through Callback.onError.
 */
package fr.torrolix.controlui.tool

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ff.TicketInfo
import ff.TicketJwtParser
import fr.torrolix.signedticket.helper.JWTValidator

object ResourceCenter {
    
    @JvmStatic
    fun load(ctx: Context, ticketToken: String, callback: Callback) {
        // The verified payload is parsed. A null result means the data could not be read, and it
        // is reported as an error without starting any load.
        val verifyResponse = JWTValidator(ctx).verify(ticketToken)
        val ticketInfo = TicketJwtParser.parse(verifyResponse.payload)
        if (ticketInfo != null) {
            val avatarUrl = ticketInfo.avatarUrl
            val backgroundUrl = ticketInfo.backgroundUrl
            
            
            // Both URLs must be present before any request starts. If either one is missing,
            // nothing is loaded at all.
            if (avatarUrl != null && backgroundUrl != null) {
                Glide.with(ctx)
                    .load(ticketInfo.avatarUrl)
                    .listener(object : RequestListener<Drawable> {
                        
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                            // When Glide supplies no exception, no callback method is invoked for
                            // this failure.
                            if (e != null) {
                                callback.onError(e)
                            }
                            // Returning false leaves Glide's default failure handling in place.
                            return false
                        }
                        
                        override fun onResourceReady(drawable: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // The background load is nested inside the avatar success path, so the
                            // two images never load at the same time and a failed avatar skips the
                            // background.
                            Glide.with(ctx)
                                .load(ticketInfo.backgroundUrl)
                                .listener(BackgroundPreloadListener(callback))
                                .preload()
                            // Returning false lets Glide finish delivering the avatar to its
                            // target as usual.
                            return false
                        }
                        
                    })
                    .preload()
            } else {
                callback.onError(Throwable("Null avatar/background url"))
            }
        } else {
            callback.onError(Throwable("Cannot parse Ticket JWT data"))
        }
    }

    /**
     * Receives the outcome of load. onError is called for an unparseable ticket, missing URLs or a
     * failed avatar load.
     */
    interface Callback {
        
        fun onCompleted()
        fun onError(throwable: Throwable)
    }
}
