/*
 * Receives an address string along with the token the caller passed with the request.
 */
package com.torvivio.lib.device;

public interface AddressCallback {
	void onAddressResolved(String address, Object token);
}
