package com.quadario.chatlive.data.bus;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's one event bus: a LiveData channel per key ("to_tab_live", "like_dynamic",
 * "delete_dynamic", "publish_dynamic", "update_vip_balance", "update_userinfo", ...). A screen
 * posts with setValue on the main thread; observers bound to a lifecycle get the last value when
 * they start, as with any LiveData. The same key always gives the same channel, whatever the type
 * asked for.
 */
public class LiveEventBus {

    private static final LiveEventBus INSTANCE = new LiveEventBus();

    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    private LiveEventBus() {
    }

    public static LiveEventBus get() {
        return INSTANCE;
    }

    public static LiveEventBus getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<>();
            channels.put(key, channel);
        }
        return (MutableLiveData<T>) channel;
    }

    public MutableLiveData<Object> with(String key) {
        return with(key, Object.class);
    }

    public <T> MutableLiveData<T> getChannel(String key, Class<T> type) {
        return with(key, type);
    }

    public <T> MutableLiveData<T> channel(String key, Class<T> type) {
        return with(key, type);
    }

    public <T> MutableLiveData<T> get(String key, Class<T> type) {
        return with(key, type);
    }

    public <T> MutableLiveData<T> toObservable(String key, Class<T> type) {
        return with(key, type);
    }
}
