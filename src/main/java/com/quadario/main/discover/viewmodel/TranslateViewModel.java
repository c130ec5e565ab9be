/*
 * Translates a text into a target language and publishes the response through getTranslateResult.
 * On success, the caller's reqId is written onto the response data so each result can be matched
 * to the text it was asked for. A failure becomes a new response that carries only errCode, which
 * is -1 when the server code is not numeric.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.translate.TranslateManager;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.net2.ResultListener;

public class TranslateViewModel extends AndroidViewModel {

    /**
     * Private, but the getter returns this same mutable instance.
     */
    private MutableLiveData<TranslateResponse> translateResult = new MutableLiveData<>();

    public MutableLiveData<TranslateResponse> getTranslateResult() {
        return translateResult;
    }

    public TranslateViewModel(@NonNull Application application) {
        super(application);

    }


    /**
     * reqId is not sent to TranslateManager; it only labels the result when it comes back.
     */
    public void translate(String targetTxt, final String reqId, String targetLang) {
        TranslateManager.getInstance().translate(null, targetTxt, targetLang, new ResultListener<TranslateResponse>() {
            @Override
            public void onSuccess(String requestId, TranslateResponse translateResponse) {
                // Tags the translated data with the caller's id before it is published.
                translateResponse.data.reqId = reqId;
                translateResult.setValue(translateResponse);
            }

            @Override
            public void onError(String requestId, String errCode, String errMsg) {
                TranslateResponse response = new TranslateResponse();
                try {
                    // A null or non-numeric errCode falls back to -1.
                    response.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    response.errCode = -1;
                }
                translateResult.setValue(response);
            }
        });
    }

}
