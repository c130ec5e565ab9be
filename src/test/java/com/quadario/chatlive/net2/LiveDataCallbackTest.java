/*
 * Checks that LiveDataCallback turns both callback paths into Result values on the LiveData it was
 * built with: an error gives an unsuccessful result that keeps its code, and a later success
 * replaces it with a successful one.
 */
package com.quadario.chatlive.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.MutableLiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveDataCallbackTest {

    @Test
    public void errorsAndAnswersReachTheLiveDataAsResults() {
        MutableLiveData<Result<BaseResponse>> data = new MutableLiveData<>();
        LiveDataCallback<BaseResponse> callback = new LiveDataCallback<>(data);

        callback.onError("/user/myinfo", "-1", "network");
        assertFalse(data.getValue().isSuccess());
        assertEquals("-1", data.getValue().getCode());

        // The same LiveData is overwritten, so its value reflects only the latest call.
        callback.onSuccess("/user/myinfo", new BaseResponse());
        assertTrue(data.getValue().isSuccess());
    }
}
