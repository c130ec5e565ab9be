/*
 * Turns NetworkTask outcomes into ResultListener calls. A parsed body with errCode 0 counts as
 * success. Any other code, or a transport or parse failure, is an error. Errors first go to
 * NetManager's global ErrorHandler, which can swallow them, and the message gets a "(url+code)"
 * suffix built from nextUrl(). onDetach drops the listener on ON_DESTROY, so results that arrive
 * later are ignored.
 */
package com.quadario.chatlive.net2;

import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.log.core.AppLogger;

public abstract class CallbackNetTask<Model extends BaseResponse> extends NetworkTask<Model> {
    private ResultListener<Model> listener;

    public CallbackNetTask(LifecycleOwner owner, ResultListener<Model> listener) {
        super(owner);
        // Checked only in debug builds, because the base constructor registers a lifecycle
        // observer, which has to happen on the main thread.
        if (AppLogger.isDebug() && Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("NetWorks 实例化必须在主线程调整用(lifecycleOwner 线程不安全)");
        }
        this.listener = listener;
    }

    @Override
    public void onSuccess(NetManager.ErrorInfo info, Model rsp) {
        // The success path returns before the global handler when the listener is gone, whereas
        // onError still notifies the handler.
        if (listener == null) {
            return;
        }

        if (rsp.errCode == 0) { //成功消息
            listener.onSuccess(nextUrl(), rsp);
            return;
        }

        final String errCode = rsp.errCode + "";
        // Example: with nextUrl() "user/info", code "-1" and message "network error", this
        // gives "network error(user/info-1)". With no url it gives "network error(-1)".
        final String errMessage = buildErrorMessage(rsp.errCode + "", rsp.errMsg);

        //异常消息先交由全局错误处理器处理
        if (!notifyErrorHandler(info, errCode, errMessage)) {
            return;
        }
        listener.onError(nextUrl(), errCode, errMessage);
    }

    /**
     * A null handler or a true return lets delivery continue; false means the handler consumed the
     * error.
     */
    private boolean notifyErrorHandler(NetManager.ErrorInfo info, String errCode, String errMessage) {
        NetManager.ErrorHandler errorHandler = NetManager.getInstance().getErrorHandler();
        if (errorHandler != null) {
            return errorHandler.onError(info, errCode, errMessage);
        }
        return true;
    }

    @Override
    public void onError(NetManager.ErrorInfo info, String errCode, String message) {
        if (!notifyErrorHandler(info, errCode, message)) {
            return;
        }

        if (listener != null) {
            listener.onError(nextUrl(), errCode, buildErrorMessage(errCode, message));
        }
    }

    private String buildErrorMessage(String errCode, String message) {
        String url = nextUrl();
        String code = TextUtils.isEmpty(url) ? "(" + errCode + ")" : "(" + url + errCode + ")";

        // With an empty message the default text is used, e.g. no url, code "-2" and a null
        // message give "datasource error(-2)".
        return TextUtils.isEmpty(message) ?
                NetConstants.DATASOURCE_ERROR_MESSAGE + code : message + code;

    }


    @Override
    public String getDefaultUrl() {
        return "";
    }

    protected abstract String nextUrl();

    @Override
    protected void onDetach() {
        listener = null;
    }
}
