/*
 * Contract for producing a bitmap on demand, which may return null.
 */
package fr.torrolix.controlui.ui

import android.graphics.Bitmap

interface CB2DListener {
    
    fun generateCB2D(): Bitmap?
}
