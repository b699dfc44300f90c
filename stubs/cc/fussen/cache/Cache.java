/*
 * Keeps each key's value as a Gson JSON file, named by the MD5 hex of the key, under the app's
 * files dir; one static lock covers every read, write and delete, and failed reads give null.
 */
package cc.fussen.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Stand-in for the fussen Cache library: objects kept as JSON files under the app's files dir,
 * one file per key; saving null removes the key.
 */
public class Cache {

    private static final Object LOCK = new Object();
    private final File dir;

    private Cache(Context context) {
        dir = new File(context.getFilesDir(), "fussen_cache");
    }

    public static Cache with(Context context) {
        return new Cache(context);
    }

    public boolean saveCache(String key, Object value) {
        if (value == null) {
            return remove(key);
        }
        synchronized (LOCK) {
            try {
                dir.mkdirs();
                Files.write(file(key).toPath(), new Gson().toJson(value).getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public <T> T getCache(String key, Class<T> cls) {
        return read(key, cls);
    }

    public <T> List<T> getCacheList(String key, Class<T> cls) {
        return read(key, TypeToken.getParameterized(List.class, cls).getType());
    }

    public boolean remove(String key) {
        synchronized (LOCK) {
            File file = file(key);
            return !file.exists() || file.delete();
        }
    }

    /**
     * Null when the key is absent or its file no longer reads as the type.
     */
    private <T> T read(String key, Type type) {
        synchronized (LOCK) {
            try {
                File file = file(key);
                return file.exists() ? new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type) : null;
            } catch (Exception e) {
                return null;
            }
        }
    }

    private File file(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(dir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
