/*
 * OBD engine kinds; the factory maps device names to ELM327 or VON.
 */
package com.torvivio.app.caroo.service;

public enum ObdEngineType {
	ELM327,
	VON,
	ELM327_CAN
}
