/*
 * Binder whose getService hands in-process callers the MainService instance it was built with.
 */
package com.torvivio.app.caroo.service;

import android.os.Binder;

public class MainServiceBinder extends Binder {

	final MainService service;
	
	public MainServiceBinder(MainService service) {
		this.service = service;
	}
	
	public MainService getService() {
		return service;
	}

}
