/*
 * What every form builder is: ViewBuilder builds its form in a ConstraintLayout, view under view,
 * and the form's owner holds it under this type.
 */
package com.calberio.core.util.views

@ViewBuilderMarker
interface BaseViewBuilder
