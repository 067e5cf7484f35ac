package com.torvivio.app.caroo.options;

import android.util.SparseArray;

/**
 * Result of ContactLookup.findContact. Its fields are set only from within this package.
 */
public class ContactInfo {
	String displayName;
	// Phone numbers keyed by their phone type
	SparseArray<String> phoneNumbers;
	
	public String getDisplayName() {
		return displayName;
	}

	public SparseArray<String> getPhoneNumbers() {
		return phoneNumbers;
	}
	
}
