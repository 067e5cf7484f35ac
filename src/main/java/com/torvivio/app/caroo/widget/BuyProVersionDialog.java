/*
 * Shows an alert saying a feature is not supported, with a button that opens the store page for
 * the package named by PRO_VERSION through an ACTION_VIEW intent. The negative button has no
 * listener, so it only closes the dialog.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

import com.torvivio.app.caroo.AppResourceIds;

public class BuyProVersionDialog {

	/**
	 * Package id appended to the store address in getProMarketUri.
	 */
	public static final String PRO_VERSION = "com.torvivio.prime";
	
	public static Dialog show(final Context context) {
		return new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(AppResourceIds.title_pro_version)
			.setMessage(AppResourceIds.msg_not_supported_feature)
			.setPositiveButton(
				AppResourceIds.btn_buy_pro_version,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startProMarket(context);		
					}
				})
			.setNegativeButton(android.R.string.no, null)
			.show();
	}
	
	public static Uri getProMarketUri() {
		return Uri.parse("http://market.android.com/details?id=" + PRO_VERSION);
		
	}
	
	public static void startProMarket(Context context) {
		// ACTION_VIEW with an http Uri is handled by whatever app on the device accepts that link.
		Intent intent = new Intent(Intent.ACTION_VIEW, getProMarketUri());
		try {
			// Any exception from starting the activity is discarded, so the click then has no
			// visible effect.
			context.startActivity(intent);
		}
		catch (Exception e) {}
	}
}
