/*
 * Holds one activity result, with its result code, request code and returned intent, as public
 * fields.
 */
package com.quadario.chatlive.stream.view.result;

import android.content.Intent;

public class ActivityResult {
    public int resultCode;
    public int requestCode;
    public Intent data;

    public ActivityResult(int resultCode, int requestCode, Intent data) {
        this.resultCode = resultCode;
        this.requestCode = requestCode;
        this.data = data;
    }
}
