/*
 * Publishes a new post from text, images and topics and reports the outcome on publishResult. The
 * server's BaseResponse is passed through unchanged on success. A failure becomes a new
 * BaseResponse with errMsg and an errCode, which is -1 when the server code is not numeric.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.DynamicAddApi;
import com.quadario.chatlive.net2.BaseResponse;
import com.quadario.chatlive.net2.ResultListener;

public class PublishDynamicViewModel extends AndroidViewModel {


    public MutableLiveData<BaseResponse> publishResult = new MutableLiveData<>();


    public PublishDynamicViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * All three values are plain strings handed to DynamicAddApi as given; any joining of several
     * images or topics into one string happens before this call.
     */
    public void publishDynamic(String content, String images, String topics) {
        DynamicAddApi.getInstance().addDynamic(null, content, images, topics, new ResultListener<BaseResponse>() {
            @Override
            public void onSuccess(String s, BaseResponse dynamicAddModel) {
                publishResult.setValue(dynamicAddModel);
            }

            @Override
            public void onError(String s, String errNo, String errMsg) {
                BaseResponse response = new BaseResponse();
                try {
                    // A null or non-numeric errNo makes Integer.valueOf throw, and the code falls
                    // back to -1.
                    response.errCode = Integer.valueOf(errNo);
                } catch (Exception e) {
                    response.errCode = -1;
                }
                response.errMsg = errMsg;
                publishResult.setValue(response);
            }
        });
    }
}
