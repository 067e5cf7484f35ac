/*
 * Three menu identifiers share the upper half 0x7f0d and are numbered 0x0000 to 0x0002.
 */
package com.torvivio.app.caroo;

public final class MenuIds {
	public static final int menu_trip_list=0x7f0d0000;
	public static final int menu_video_list=0x7f0d0001;
	public static final int menu_video_play=0x7f0d0002;
}
