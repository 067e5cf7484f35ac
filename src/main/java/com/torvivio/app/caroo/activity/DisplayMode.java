/*
 * Screen display setting; the receivers treat AUTO as on only at battery 30 or below.
 */
package com.torvivio.app.caroo.activity;

public enum DisplayMode {
	OFF, ON, AUTO
}
