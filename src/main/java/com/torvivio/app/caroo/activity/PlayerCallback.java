/*
 * Callback with one method for a confirm answer and one for a reject answer.
 */
package com.torvivio.app.caroo.activity;

public interface PlayerCallback {

    public void onConfirm();

    public void onReject();
}
