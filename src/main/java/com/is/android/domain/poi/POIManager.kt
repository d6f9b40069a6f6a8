/*
 * Legacy points-of-interest manager that Contents still builds for old callers. The points of interest are now
 * read through the place repositories; no caller asks this manager for anything any more.
 */
package com.`is`.android.domain.poi

class POIManager
