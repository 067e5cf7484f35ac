/*
 * Names the signal whose change triggers one off-driving check in the detector.
 */
package com.torvivio.app.caroo.service;

enum DetectionCheck {
	CHECK_POWER,
	CHECK_ENGINE,
	CHECK_OBD
}
