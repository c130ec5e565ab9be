/*
 * Per-user key-value store: each user id gets its own SharedPreferences file named from a fixed
 * prefix plus the id, and getInstance caches one object per id in a static map. The typed put
 * methods store under StorageKey constant names and apply each write at once unless a batch is
 * open; beginBatch creates one editor that later puts reuse until commitBatch applies it. The
 * typed get methods fall back to DefaultValues, which throws for keys with no registered default
 * of that type.
 */
package com.quadario.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class AccountPreferences {

    /**
     * A raw string key, meant for the String-keyed getInt and putInt, which do not consult
     * DefaultValues.
     */
    public static final String HAS_POP_FOLLOW = "HASPOPFOLLOW";
    /**
     * Keyed by user id; the first Context given for an id opens the file, and later calls return
     * the cached object whatever Context they pass.
     */
    private static Map<String, AccountPreferences> instances = new HashMap<>();

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean batchMode = false;
    private static final String NAME_PREFIX = "bl_storageaccount";

    /**
     * Calling the constructor directly bypasses the cache; for user id "42" the file is named
     * "bl_storageaccount42".
     */
    public AccountPreferences(Context context, String userId) {
        prefs = context.getSharedPreferences(NAME_PREFIX + userId, Context.MODE_PRIVATE);
    }

    public static AccountPreferences getInstance(Context context, String userId) {
        AccountPreferences acc = instances.get(userId);
        if (acc != null) {
            return acc;
        } else {
            acc = new AccountPreferences(context, userId);
            instances.put(userId, acc);
            return acc;
        }
    }


    /**
     * 存入一个字符串
     */
    public synchronized void putString(StorageKey key, String value) {
        ensureEditor();
        // The key is the enum constant's name, so StorageKey.LANGUAGE is stored under "LANGUAGE";
        // renaming a constant leaves its earlier value unreachable.
        editor.putString(key.name(), value);
        flushEditor();
    }

    /**
     * 存入一个int值
     */
    public synchronized void putInt(StorageKey key, int value) {
        ensureEditor();
        editor.putInt(key.name(), value);
        flushEditor();
    }

    /**
     * 存入一个boolean值
     */
    public synchronized void putBoolean(StorageKey key, boolean value) {
        ensureEditor();
        editor.putBoolean(key.name(), value);
        flushEditor();
    }

    /**
     * 存入一个float值
     */
    public synchronized void putFloat(StorageKey key, float value) {
        ensureEditor();
        editor.putFloat(key.name(), value);
        flushEditor();
    }

    public String getString(StorageKey key) {
        // The default is looked up before the preference is read, so a key missing from
        // DefaultValues throws IllegalArgumentException even when a value was stored.
        return prefs.getString(key.name(), DefaultValues.getInstance().getString(key));
    }

    public int getInt(StorageKey key) {
        return prefs.getInt(key.name(), DefaultValues.getInstance().getInt(key));
    }

    public float getFloat(StorageKey key) {
        return prefs.getFloat(key.name(), DefaultValues.getInstance().getFloat(key));
    }

    public boolean getBoolean(StorageKey key) {
        return prefs.getBoolean(key.name(), DefaultValues.getInstance().getBoolean(key));
    }

    /**
     * Raw-key read with a caller-supplied default, so any string key works without a DefaultValues
     * entry.
     */
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public synchronized void putInt(String key, int value) {
        ensureEditor();
        editor.putInt(key, value);
        flushEditor();
    }

    public synchronized void removeKeys(StorageKey... keys) {
        ensureEditor();
        // With no keys passed, the editor is still created and applied with no changes.
        for (StorageKey k : keys) {
            editor.remove(k.name());
        }
        flushEditor();
    }

    /**
     * 开启批量提交模式，安全调用{@code beginBatch} {@code commitBatch}即可
     */
    public synchronized void beginBatch() {
        // A fresh editor replaces any open one, so calling beginBatch twice discards edits made
        // since the first call.
        batchMode = true;
        editor = prefs.edit();
    }

    /**
     * 结束批量提交模式
     */
    public synchronized void commitBatch() {
        // Must follow beginBatch; otherwise editor is null and apply throws NullPointerException.
        batchMode = false;
        editor.apply();
        editor = null;
    }

    private void ensureEditor() {
        // Inside a batch the editor opened by beginBatch is reused rather than replaced.
        if (!batchMode && editor == null) {
            editor = prefs.edit();
        }
    }

    private void flushEditor() {
        // Inside a batch the write stays pending until commitBatch; apply writes to disk
        // asynchronously, while reads see the change at once.
        if (!batchMode && editor != null) {
            editor.apply();
            editor = null;
        }
    }

}
