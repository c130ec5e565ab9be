package com.quadario.chatlive.biz2.model.pay.event;

/**
 * Posted on "update_vip_balance" when a payment ends; a true payStatus makes the screens reload
 * the balance and the VIP state.
 */
public class PayEvent {

    public boolean payStatus;

    public PayEvent(boolean payStatus) {
        this.payStatus = payStatus;
    }
}
