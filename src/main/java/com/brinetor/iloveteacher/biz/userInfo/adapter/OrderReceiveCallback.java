/*
 * Adds nothing of its own, so a receive answer also toasts the message and broadcasts
 * ORDER_CHANGED on code 200.
 */
package com.brinetor.iloveteacher.biz.userInfo.adapter;

/**
 * Answer to the receive request; handled like a delete's answer.
 */
class OrderReceiveCallback extends OrderDeleteCallback {

    OrderReceiveCallback(Object listener) {
        super(listener);
    }
}
