/*
 * Persists an ObjectCachedManagerMemCache as JSON in one named file and reads it back with
 * Jackson. Writes go through the synchronized saveCacheOnDisk, either directly or from a
 * background AsyncTask. Reads rebuild the generic cache type from the element class passed in.
 * Every failure is passed to Timber.e and swallowed, so a missing or unreadable file yields null.
 */
package com.is.android.data.local.cachedmanager;

import android.content.Context;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.calberio.log.Timber;

import java.io.File;

public class ObjectCachedManagerDiskCache<T extends ObjectCachable> extends ObjectCachedManagerBaseDiskCache<T> {

    private String filename;
    /**
     * Directory holding the cache file; only the constructor taking a Context assigns it.
     */
    private File rootDirectory;
    private ObjectMapper objectMapper;

    public ObjectCachedManagerDiskCache(String filename) {
        this.filename = filename;
        this.objectMapper = getDefaultObjectMapper();
    }

    public ObjectCachedManagerDiskCache(String filename, ObjectMapper objectMapper, Context context) {
        this.filename = filename;
        this.objectMapper = objectMapper;
        rootDirectory = getRootDirectory(context);
    }

    /**
     * Lenient mapper: null fields are left out of the JSON, beans without properties serialize
     * instead of failing, unknown or ignored properties are skipped on read, and a lone value is
     * accepted where an array is expected.
     */
    private ObjectMapper getDefaultObjectMapper() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        objectMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        return objectMapper;
    }

    /**
     * Save ObjectCachedManagerMemCache on disk asynchronously.
     * @param objectCachedManagerMemCache objectCachedManagerMemCache to save
     */
    @Override
    void saveCacheOnDiskAsync(final ObjectCachedManagerMemCache<T> objectCachedManagerMemCache) {
        // The write runs off the calling thread, and the caller gets no result or error back.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                saveCacheOnDisk(objectCachedManagerMemCache);
                return null;
            }
        }.execute();
    }

    @Override
    synchronized void saveCacheOnDisk(ObjectCachedManagerMemCache<T> objectCachedManagerMemCache) {
        try {
            File diskFile = new File(rootDirectory, filename);
            // If createNewFile returns false, the exception jumps to the catch and nothing is
            // written.
            if (!diskFile.exists()) {
                boolean isFileCreated = diskFile.createNewFile();
                if (!isFileCreated) {
                    throw new IllegalStateException("Failed to create disk cache");
                }
            }
            objectMapper.writeValue(diskFile, objectCachedManagerMemCache);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    ObjectCachedManagerMemCache<T> retrieveCacheFromDisk(Class<T> tClass) {
        try {
            File diskFile = new File(rootDirectory, filename);
            if(!diskFile.exists()) {
                return null;
            }
            TypeFactory typeFactory = objectMapper.getTypeFactory();
            // T is erased at runtime, so the type ObjectCachedManagerMemCache<tClass> is built
            // explicitly; without it, the cached items would come back as generic maps rather than
            // tClass instances.
            JavaType type = typeFactory.constructParametricType(ObjectCachedManagerMemCache.class, tClass);
            return objectMapper.readValue(diskFile, type);
        } catch (Exception e) {
            Timber.e(e);
            // Null also covers parse and I/O failures, so callers cannot tell a corrupt file from
            // a missing one.
            return null;
        }
    }

    private File getRootDirectory(Context context) {
        return context.getExternalFilesDir(null);
    }

}
