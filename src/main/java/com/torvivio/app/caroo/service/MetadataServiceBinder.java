/*
 * Binder whose getService hands in-process callers the MetadataService instance it was built with.
 */
package com.torvivio.app.caroo.service;

import android.os.Binder;

public class MetadataServiceBinder extends Binder {

	final MetadataService service;
	
	public MetadataServiceBinder(MetadataService service) {
		this.service = service;
	}
	
	public MetadataService getService() {
		return service;
	}

}
