/*
 * Reads one contact from the contacts provider by its content URI. It builds a ContactInfo with
 * the display name and, when the contact has any, the phone numbers. The numbers come from a
 * second query on the phone table, filtered by the contact's ID. It returns null for a null URI or
 * when the first query yields no row.
 */
package com.torvivio.app.caroo.options;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class ContactLookup {
	public static List<ContactInfo> contacts = new ArrayList<ContactInfo>(0);

	public static ContactInfo findContact(Context context, Uri contactUri) {
		if (contactUri == null) {
			return null;
		}
        Uri mPhoneNumberUri = Phone.CONTENT_URI;		
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(contactUri, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {

			String displayName = cursor.getString(cursor
					.getColumnIndex(Contacts.DISPLAY_NAME));

			ContactInfo contactInfo = new ContactInfo();
			contactInfo.displayName = displayName;

			String hasPhone = cursor.getString(cursor
					.getColumnIndex(Contacts.HAS_PHONE_NUMBER));

			// When the count is 0, phoneNumbers stays null rather than empty, so readers of
			// ContactInfo must check for null.
			if (Integer.parseInt(hasPhone) > 0) {
				contactInfo.phoneNumbers = new SparseArray<String>(0);

				String mContactId = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));

				Cursor pnCursor = resolver.query(mPhoneNumberUri,
						null, Phone.CONTACT_ID + " = ?",
						new String[] { mContactId }, null);

				while (pnCursor.moveToNext()) {					
					String phoneNo = pnCursor.getString(pnCursor
							.getColumnIndex(Phone.NUMBER));
					int type = pnCursor.getInt(pnCursor
							.getColumnIndex(Phone.TYPE));					
					// Numbers are keyed by phone type, so of two numbers with the same type only
					// the last one read is kept.
					contactInfo.phoneNumbers.put(type, phoneNo);
				}

				pnCursor.close();
			}

			cursor.close();
			return contactInfo;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
	}
}
