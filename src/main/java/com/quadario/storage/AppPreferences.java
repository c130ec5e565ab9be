/*
 * App-wide key-value store: one lazily created singleton wraps a single SharedPreferences file.
 * setAppContext must run before the first getInstance, because opening the file uses that context.
 * Puts store under StorageKey constant names and apply each write at once unless a batch from
 * beginBatch is open, in which case commitBatch applies them together; gets fall back to
 * DefaultValues.
 */
package com.quadario.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 全局统一存储APP的配置
 * 待读取的数据值范围需要在StorageKey枚举中定义，getXXX使用前需要至少在
 * DefaultValues中的对应MAP内追加默认值，防止读取未Put的数据导致的异常
 */
public class AppPreferences {

    private static AppPreferences instance;
    private static Context appContext;
    /**
     * Every value handled by this class lives in the one file with this name.
     */
    private static String storeName = "bl_storage";
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private boolean batchMode = false;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                    // Opens the file with appContext; if setAppContext was never called this
                    // throws NullPointerException.
                    instance.openPrefs();
                }
            }
        }
        return instance;
    }

    private void openPrefs() {
        prefs = appContext.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    /**
     * Only affects an instance created afterwards; once the singleton exists its file stays open
     * on the earlier context.
     */
    public static void setAppContext(Context appContext) {
        AppPreferences.appContext = appContext;
    }


    /**
     * 存入一个字符串
     */
    public synchronized void putString(StorageKey key, String value) {
        ensureEditor();
        // Stored under the enum constant's name, so renaming a StorageKey constant leaves its old
        // value unreachable.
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
        // The default is fetched first, so a key with no DefaultValues entry throws even when a
        // value is stored.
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

    public synchronized void removeKeys(StorageKey... keys) {
        ensureEditor();
        // An empty key list still creates and applies an editor, changing nothing.
        for (StorageKey k : keys) {
            editor.remove(k.name());
        }
        flushEditor();
    }

    /**
     * 开启批量提交模式，安全调用{@code beginBatch} {@code commitBatch}即可
     */
    public synchronized void beginBatch() {
        batchMode = true;
        // Replaces any open editor, so a second beginBatch drops edits made since the first.
        editor = prefs.edit();
    }

    /**
     * 结束批量提交模式
     */
    public synchronized void commitBatch() {
        batchMode = false;
        // Must follow beginBatch; without it editor is null and this throws NullPointerException.
        editor.apply();
        editor = null;
    }

    private void ensureEditor() {
        // In batch mode the editor from beginBatch is reused.
        if (!batchMode && editor == null) {
            editor = prefs.edit();
        }
    }

    private void flushEditor() {
        // Batched writes wait for commitBatch; apply persists asynchronously while reads see the
        // change at once.
        if (!batchMode && editor != null) {
            editor.apply();
            editor = null;
        }
    }

}
