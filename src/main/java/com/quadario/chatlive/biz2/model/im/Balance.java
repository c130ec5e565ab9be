/*
 * Holds a single integer balance, read from key "balance", defaulting to zero.
 */
package com.quadario.chatlive.biz2.model.im;

import com.google.gson.annotations.SerializedName;

public class Balance {
        @SerializedName("balance")
    public int balance=0;
}
