/*
 * Player layout choices; FullscreenLayoutListener selects FULLVIDEOSCREEN_MODE after the first
 * layout.
 */
package com.torvivio.app.caroo.activity;

public enum ScreenMode {
	FULLVIDEOSCREEN_MODE,
	FULLMAPSCREEN_MODE,
	DUALSCREEN_MODE
}
