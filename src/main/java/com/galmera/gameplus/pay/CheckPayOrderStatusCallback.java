/*
 * Receives the code and message of a pay-order status check.
 */
package com.galmera.gameplus.pay;

public interface CheckPayOrderStatusCallback {
	
	public void callback(int code, String msg);
}
