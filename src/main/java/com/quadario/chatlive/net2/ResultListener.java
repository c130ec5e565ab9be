package com.quadario.chatlive.net2;

/**
 * Callbacks run on the main thread. url is the task's nextUrl().
 */
public interface ResultListener<Model extends BaseResponse> {

    void onSuccess(String url, Model model);

    void onError(String url, String code, String message);
}
