/* Stand-in for the Rong Cloud IM client library (io.rong.imlib): the send-message callback. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    /**
     * onAttached runs at once on the sending thread with the message about to go out; onSuccess or
     * onError follow on the main thread when the relay has answered.
     */
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
