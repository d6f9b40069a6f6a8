/*
 * Converts between the legacy Modes and the schedules model's Mode. Both enums name the same
 * modes, so each conversion looks the constant up by name.
 */
package com.calberio.model.core.data.transport

import com.calberio.ktulu.schedules.model.Mode

/** The legacy mode of a schedules mode, e.g. Mode.TRAMWAY gives Modes.TRAMWAY. */
fun Mode.toLegacy(): Modes = Modes.valueOf(name)

/** The schedules mode of a legacy mode, e.g. Modes.BUS gives Mode.BUS. */
fun Modes.toFuture(): Mode = Mode.valueOf(name)
