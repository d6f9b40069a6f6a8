/*
 * Retrofit interface for the V2 core web service (InstantCore/v2/, built in remoteDataSourceModule).
 * No screen of the app calls a V2 endpoint any more; the client stays registered so that the code
 * injecting it (Contents) resolves, and its endpoints join here as their callers come back.
 */
package com.`is`.android.data.remote

interface InstantCoreV2Service
