/*
 * Unchecked exception carrying an InitError, which the initializer copies into its failure report.
 */
package com.torvivio.lib.obd2.engine;

class InitException extends RuntimeException {
	private InitError error;
	
	InitException(InitError error, String message) {
		super(message);
		this.error = error;
	}
	
	InitError getError() {
		return error;
	}
}
