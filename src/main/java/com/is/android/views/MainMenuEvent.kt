/*
 * Posted on the app event bus when what the main menu shows may have changed: the network was
 * fetched again, or the user joined or left a community. It carries nothing: whoever shows the
 * menu builds its entries again on it.
 */
package com.`is`.android.views

class MainMenuEvent
