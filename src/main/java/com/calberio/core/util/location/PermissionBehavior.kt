/*
 * How checkLocationPermission asks for a missing location permission: DEFAULT explains first (the
 * request's rationale) and asks when the user agrees; ASK_PERMISSION asks the system at once and
 * explains only when the system will no longer ask (then the way is the app's settings).
 */
package com.calberio.core.util.location

enum class PermissionBehavior {
    DEFAULT,
    ASK_PERMISSION,
}
