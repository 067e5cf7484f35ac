package com.google.ads;

/**
 * Stand-in for AdSize of AdMob's legacy SDK (com.google.ads), an ad service that is not rebuilt
 * here: the size of a banner in dp.
 */
public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
