/*
 * Holds either data or an error code and message. isSuccess treats an empty code or "0" as
 * success, so Result(data) and Result() succeed while Result("-1", msg) does not.
 */
package com.quadario.chatlive.net2;

import android.text.TextUtils;

public class Result<T> {
    private String code = "";
    private T data;
    private String message = "";

    public Result() {
    }

    public Result(T data) {
        this.data = data;
    }

    public Result(String code, String message) {
        this.code = code;
        this.message = message;
    }


    public boolean isSuccess() {
        return TextUtils.isEmpty(code) || code.equals("0");
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
