/*
 * Steps of a camera recognition: looking, a code seen but too small (confirming), a code taken
 * (detected), a lookup running and done (searching, searched), or the camera not started.
 */
package com.calberio.feature.recognizer.data

enum class WorkflowState {
    NOT_STARTED,
    DETECTING,
    CONFIRMING,
    DETECTED,
    SEARCHING,
    SEARCHED,
}
