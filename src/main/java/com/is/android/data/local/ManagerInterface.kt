/*
 * The callback that the legacy data managers (parks, airports, bike and car sharing stations) take
 * when they load their lists at start. The managers keep what they load themselves; a caller that
 * does not need to hear back passes an object that overrides nothing.
 */
package com.`is`.android.data.local

interface ManagerInterface
