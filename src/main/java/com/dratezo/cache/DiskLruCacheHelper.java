package com.dratezo.cache;

import android.content.Context;

import com.dratezo.util.MyLog;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String cache in <cache dir>/data over DiskLruCache. All helpers share one open cache, so
 * entries written through one are seen by the others. Keys are stored as their MD5 hex, since
 * DiskLruCache accepts only [a-z0-9_-]{1,120}.
 */
public class DiskLruCacheHelper {
    private static final String TAG = "DiskLruCacheHelper";
    private static final long MAX_SIZE = 10 * 1024 * 1024;

    private static DiskLruCache sCache;

    public DiskLruCacheHelper(Context context) throws IOException {
        File directory = new File(context.getCacheDir(), "data");
        synchronized (DiskLruCacheHelper.class) {
            if (sCache == null || sCache.isClosed() || !sCache.getDirectory().equals(directory)) {
                sCache = DiskLruCache.open(directory, 1, 1, MAX_SIZE);
            }
        }
    }

    /** The cached value, or null if there is none. */
    public String getAsString(String key) {
        try {
            DiskLruCache.Snapshot snapshot = sCache.get(hashKey(key));
            if (snapshot == null) {
                return null;
            }
            String value = snapshot.getString(0);
            snapshot.close();
            return value;
        } catch (IOException e) {
            MyLog.d(TAG, "getAsString", e);
            return null;
        }
    }

    public void put(String key, String value) {
        try {
            DiskLruCache.Editor editor = sCache.edit(hashKey(key));
            if (editor == null) {
                return;
            }
            editor.set(0, value);
            editor.commit();
        } catch (IOException e) {
            MyLog.d(TAG, "put", e);
        }
    }

    /** Removes every entry; the cache stays usable afterwards. */
    public void delete() throws IOException {
        synchronized (DiskLruCacheHelper.class) {
            File directory = sCache.getDirectory();
            sCache.delete();
            sCache = DiskLruCache.open(directory, 1, 1, MAX_SIZE);
        }
    }

    public File getDirectory() {
        return sCache.getDirectory();
    }

    private static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
