package com.torvivio.app.caroo.options;

/**
 * One choice of a settings list: the label shown, the value stored, and whether it is a Pro
 * choice.
 */
public class OptionItem {
	public final String label;
	public final String value;
	public final boolean checked;

	public OptionItem(String label, String value) {
		this(label, value, false);
	}

	public OptionItem(String label, String value, boolean checked) {
		this.label = label;
		this.value = value;
		this.checked = checked;
	}
}
