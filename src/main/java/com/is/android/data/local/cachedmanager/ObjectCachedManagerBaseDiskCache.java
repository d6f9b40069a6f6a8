/*
 * The disk side of the object cache: it writes the whole in-memory cache to one file (at once or
 * in the background) and reads it back for a given item class, or null when there is no file or it
 * cannot be read. ObjectCachedManagerDiskCache stores it as JSON.
 */
package com.is.android.data.local.cachedmanager;

public abstract class ObjectCachedManagerBaseDiskCache<T extends ObjectCachable> {

    abstract void saveCacheOnDiskAsync(ObjectCachedManagerMemCache<T> objectCachedManagerMemCache);

    abstract void saveCacheOnDisk(ObjectCachedManagerMemCache<T> objectCachedManagerMemCache);

    abstract ObjectCachedManagerMemCache<T> retrieveCacheFromDisk(Class<T> tClass);
}
