/*
 * Phases of the detector: idle, prepared, or watching for on- or off-driving.
 */
package com.torvivio.app.caroo.service;

enum DetectState {
	IDLE, PREPARED, DETECT_ON_DRIVING, DETECT_OFF_DRIVING
}
