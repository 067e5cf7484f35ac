package com.torvivio.app.caroo.options;

/**
 * The choices of a ListPreference as OptionLists builds them: labels, stored values, the Pro flag
 * of each choice, and the index of the default choice.
 */
public class ChoiceList {
	public CharSequence[] entries;
	public CharSequence[] entryValues;
	public boolean[] checked;
	public int index;
}
