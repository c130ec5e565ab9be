package com.quadario.chatlive.arch;

/**
 * One-shot actions (accept, refuse, quit...) of the call signalling; see EventLiveData.
 */
public class ActionLiveData<T> extends EventLiveData<T> {

    public ActionLiveData() {
    }

    public ActionLiveData(T value) {
        super(value);
    }
}
