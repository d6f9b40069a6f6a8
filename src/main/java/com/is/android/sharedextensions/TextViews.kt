/*
 * Shows HTML in a TextView with clickable links, shows a link text that opens a URL, loads a URL
 * into a WebView, and tells accessibility services that a view acts as a button.
 */
package com.`is`.android.sharedextensions

import android.text.method.LinkMovementMethod
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

/**
 * A null text empties the view.
 */
fun TextView.displayHtmlText(html: String?) {
    text = html?.linkifyHtml() ?: ""
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Shows linkText as a link to url; roleDescription is read out by accessibility services in place
 * of the view's class.
 */
fun TextView.displayUrlText(linkText: String, url: String, roleDescription: String? = null) {
    text = HtmlCompat.fromHtml("<a href=\"$url\">$linkText</a>", HtmlCompat.FROM_HTML_MODE_LEGACY)
    movementMethod = LinkMovementMethod.getInstance()
    roleDescription?.let { role ->
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.roleDescription = role
            }
        })
    }
}

fun WebView.loadUrlString(url: String) = loadUrl(url)

/**
 * The view is announced as a button; clickActionLabel, when given, is read as what a click does.
 */
fun View.setAccessibilityAsButton(clickActionLabel: String?) {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = android.widget.Button::class.java.name
            clickActionLabel?.let {
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, it))
            }
        }
    })
}
