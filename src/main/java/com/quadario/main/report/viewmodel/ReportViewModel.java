/*
 * Holds the outcome of a report request for the screen. requestReport forwards its arguments, plus
 * an empty extra string, to the shared ChatService. It publishes the reply in reportResult or the
 * error message in errorMessage.
 */
package com.quadario.main.report.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.biz2.report.ChatService;
import com.quadario.chatlive.net2.ResultListener;

public class ReportViewModel extends AndroidViewModel {

    public MutableLiveData<ReportModel> reportResult = new MutableLiveData<ReportModel>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<String>();

    public ReportViewModel(@NonNull Application application) {
        super(application);
    }

    public void requestReport(String reportId, String source, String type, String content, String isStart) {
        ChatService.getInstance().report(reportId, source, type, content, isStart, "",
                new ResultListener<ReportModel>() {
            @Override
            public void onSuccess(String tag, ReportModel response) {
                // setValue requires the main thread, so this callback has to be delivered on it;
                // observers then see only the latest value.
                reportResult.setValue(response);
            }

            @Override
            public void onError(String tag, String error_code, String error_msg) {
                errorMessage.setValue(error_msg);
            }
        });
    }
}
