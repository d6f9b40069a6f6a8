/*
 * App-wide logging entry point.
 *
 * Every screen, repository and service logs through this object rather than through the logging
 * library directly: it forwards to the planted Timber trees (a debug tree in debug builds) and adds
 * [parser], used by the mappers when one item of a server answer could not be converted.
 */
package com.calberio.log

import timber.log.Timber as TimberLog

object Timber {

    @JvmStatic
    fun plant(tree: TimberLog.Tree) = TimberLog.plant(tree)

    @JvmStatic
    fun v(message: String?, vararg args: Any?) = TimberLog.v(message, *args)

    @JvmStatic
    fun v(t: Throwable?) = TimberLog.v(t)

    @JvmStatic
    fun v(t: Throwable?, message: String?, vararg args: Any?) = TimberLog.v(t, message, *args)

    @JvmStatic
    fun d(message: String?, vararg args: Any?) = TimberLog.d(message, *args)

    @JvmStatic
    fun d(t: Throwable?) = TimberLog.d(t)

    @JvmStatic
    fun d(t: Throwable?, message: String?, vararg args: Any?) = TimberLog.d(t, message, *args)

    @JvmStatic
    fun i(message: String?, vararg args: Any?) = TimberLog.i(message, *args)

    @JvmStatic
    fun i(t: Throwable?) = TimberLog.i(t)

    @JvmStatic
    fun i(t: Throwable?, message: String?, vararg args: Any?) = TimberLog.i(t, message, *args)

    @JvmStatic
    fun w(message: String?, vararg args: Any?) = TimberLog.w(message, *args)

    @JvmStatic
    fun w(t: Throwable?) = TimberLog.w(t)

    @JvmStatic
    fun w(t: Throwable?, message: String?, vararg args: Any?) = TimberLog.w(t, message, *args)

    @JvmStatic
    fun e(message: String?, vararg args: Any?) = TimberLog.e(message, *args)

    @JvmStatic
    fun e(t: Throwable?) = TimberLog.e(t)

    @JvmStatic
    fun e(t: Throwable?, message: String?, vararg args: Any?) = TimberLog.e(t, message, *args)

    @JvmStatic
    fun wtf(message: String?, vararg args: Any?) = TimberLog.wtf(message, *args)

    @JvmStatic
    fun wtf(t: Throwable?) = TimberLog.wtf(t)

    @JvmStatic
    fun wtf(t: Throwable?, message: String?, vararg args: Any?) = TimberLog.wtf(t, message, *args)

    /**
     * Logs that [data] could not be parsed into [clazz]; the caller then drops that item.
     */
    @JvmStatic
    fun <T> parser(clazz: String, data: T, error: Throwable) {
        TimberLog.w(error, "Could not parse %s from %s", clazz, data)
    }

    /**
     * Logs that a [data] answer could not be parsed, with what was being done ([desc]).
     */
    @JvmStatic
    fun parser(data: String, desc: String, e: Throwable) {
        TimberLog.w(e, "Could not parse %s: %s", data, desc)
    }
}
