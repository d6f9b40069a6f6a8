/*
 * Marks the form-building DSL: inside a ViewBuilder block (a section), calls reach the innermost
 * builder only, so a nested block cannot add views to an outer builder by mistake.
 */
package com.calberio.core.util.views

@DslMarker
annotation class ViewBuilderMarker
