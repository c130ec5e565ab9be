/*
 * Adapts ResultListener to LiveData: success sets Result(data), error sets Result(code, message),
 * and the url is dropped. setValue needs the main thread, which NetworkTask's delivery provides.
 */
package com.quadario.chatlive.net2;

import androidx.lifecycle.MutableLiveData;

public class LiveDataCallback<T extends BaseResponse> implements ResultListener<T> {

    private MutableLiveData<Result<T>> liveData;

    public LiveDataCallback(MutableLiveData<Result<T>> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onSuccess(String url, T response) {
        if(liveData == null) return;
        liveData.setValue(new Result<>(response));
    }

    @Override
    public void onError(String url, String code, String message) {
        if(liveData == null) return;
        liveData.setValue(new Result<>(code,message));
    }
}
