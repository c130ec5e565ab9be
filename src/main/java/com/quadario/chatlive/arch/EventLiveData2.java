package com.quadario.chatlive.arch;

/**
 * The one-shot event LiveData the view models use; see EventLiveData.
 */
public class EventLiveData2<T> extends EventLiveData<T> {

    public EventLiveData2() {
    }

    public EventLiveData2(T value) {
        super(value);
    }
}
