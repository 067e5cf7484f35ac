package com.torvivio.lib.blackbox;

/**
 * A recording resolution offered to the user. The key "640x480" names it in preferences and in
 * BlackboxProfile.find; serialize() adds whether the profile was tested, "640x480:true", and
 * parse() reads either form.
 */
public class ProfileSummary {
	public int width;
	public int height;
	public boolean tested;

	public ProfileSummary() {
	}

	public ProfileSummary(int width, int height, boolean tested) {
		this.width = width;
		this.height = height;
		this.tested = tested;
	}

	public String getKey() {
		return width + "x" + height;
	}

	public String getLabel() {
		return width + " x " + height;
	}

	public boolean isHd() {
		return width >= 1280 && !isFullHd();
	}

	public boolean isFullHd() {
		return width >= 1920;
	}

	public String serialize() {
		return getKey() + ":" + tested;
	}

	public void parse(String text) {
		String[] parts = text.split(":");
		String[] size = parts[0].split("x");
		width = Integer.parseInt(size[0].trim());
		height = Integer.parseInt(size[1].trim());
		tested = parts.length > 1 && Boolean.parseBoolean(parts[1]);
	}

	@Override
	public String toString() {
		return serialize();
	}
}
