/*
 * An object the object cache can keep: it names the key it is stored under.
 */
package com.is.android.data.local.cachedmanager;

public interface ObjectCachable {

    String getCacheKey();
}
