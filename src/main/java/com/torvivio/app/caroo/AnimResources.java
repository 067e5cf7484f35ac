/*
 * Re-exports two res/anim animation ids as public int constants.
 */
package com.torvivio.app.caroo;

/**
 * Animation resource ids (res/anim).
 */
public final class AnimResources {
	public static final int outtoleft = R.anim.outtoleft;
	public static final int infromleft = R.anim.infromleft;
}
