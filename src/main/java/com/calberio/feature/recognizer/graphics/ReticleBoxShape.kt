/*
 * Shape of the reticle box the user aims at the code with: its width and height as parts of the
 * overlay's width.
 */
package com.calberio.feature.recognizer.graphics

enum class ReticleBoxShape(val widthRatio: Float, val heightRatio: Float) {
    Square(0.7f, 0.7f),
    Rectangle(0.8f, 0.4f),
}
