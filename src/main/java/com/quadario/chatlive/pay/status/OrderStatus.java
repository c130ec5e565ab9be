/*
 * Integer codes for order states, plus a separate base constant.
 */
package com.quadario.chatlive.pay.status;

public interface OrderStatus {

    int STATE_BASE = 1001001;
    int STATE_NONE = 0;
    int STATE_PENDING = 1;
    int STATE_PAID = 2;
    int STATE_VERIFIED = 3;
    int STATE_FAILED = 4;
}
