/*
 * Retrofit interface for the user web service (InstantUser/v1/, built in remoteDataSourceModule),
 * given to the password-reset data source. Its endpoints join here with the calls of that data
 * source as it comes into the build.
 */
package com.`is`.android.data.remote

interface InstantUserService
