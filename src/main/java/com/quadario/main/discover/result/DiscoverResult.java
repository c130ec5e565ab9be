/*
 * Holds a request code, a result code and a result Intent together as one mutable value.
 */
package com.quadario.main.discover.result;

import android.content.Intent;

public class DiscoverResult {
    public int requestCode;
    public int resultCode;
    public Intent data;

    public DiscoverResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
