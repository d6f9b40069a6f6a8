/*
 * Supplies the toolbar of in-app web views (login pages, web flows). The app registers one shared
 * provider in Koin (designModule); a network can bind its own in its place. The default provider
 * keeps the navigation's standard toolbar.
 */
package com.ncapdevi.fragnav

interface WebViewToolbarProvider

class DefaultWebViewToolbarProvider : WebViewToolbarProvider
