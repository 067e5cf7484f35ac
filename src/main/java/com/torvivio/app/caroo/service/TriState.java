/*
 * Three-valued signal state; UNKNOWN means no reading since the field was last cleared.
 */
package com.torvivio.app.caroo.service;

enum TriState {
	UNKNOWN, OFF, ON
}
