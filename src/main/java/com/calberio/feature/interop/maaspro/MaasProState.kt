/*
 * The MaaS Pro user's state as MaasProMenuItemBuilder publishes it. The menu does not read it: it
 * hands the latest one back to the builder, which alone knows its shape.
 */
package com.calberio.feature.interop.maaspro

interface MaasProState
