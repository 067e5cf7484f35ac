/*
 * Sends SMS messages and opens the SMS, call and dial screens, gated on a SIM state that
 * setContext reads. Until setContext runs, simState holds its default, so the SIM counts as not
 * ready. sendSms splits the text into parts, registers an SmsSentReceiver and hands the parts to
 * SmsManager. That receiver reads and resets the shared partCount, sentCount and resultCode fields
 * and reports to the listener that sendSms stored. When the SIM is not ready, each method reports
 * 20 to its listener instead of acting.
 */
package com.torvivio.app.caroo.options;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

public class SmsSender {

	final static String TAG = SmsSender.class.getSimpleName();
	
	Context context;

	/**
	 * Read only in setContext, so a SIM change is not seen until setContext runs again.
	 */
	private int simState;
	SmsResultListener resultListener;

	private final String sentAction = "ACTION_SMS_SENT";
	private final String deliveredAction = "ACTION_SMS_DELIVERED";

	/**
	 * Shared with SmsSentReceiver: partCount is set for each send, and the receiver advances and
	 * resets sentCount and resultCode; -1 equals Activity.RESULT_OK.
	 */
	int partCount = 0;
	int sentCount = 0;
	int resultCode = -1;
	
	BroadcastReceiver sentReceiver = new DataResultReceiver(this);

	private SmsManager smsManager = SmsManager.getDefault();

	public SmsSender() {
	}

	public void setContext(Context context) {
		this.context = context;
		
		TelephonyManager telephony = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		if (telephony != null) {
			simState = telephony.getSimState();
		}
	}
	
	public void release() {
	}
	
	// Result code 20 means the SIM is not ready
	public void sendSms(String number, String text, SmsResultListener listener) {
		// Kept in a field because the result arrives later through SmsSentReceiver; a second send
		// before the first finishes replaces it.
		resultListener = listener;
		
		if (simState == TelephonyManager.SIM_STATE_READY) {
			sendLongMessage(number, text);
		} else {
			if (resultListener != null) {
				resultListener.onResult(20);
			}
		}
	}
	
	private void sendLongMessage(String number, String message ) {
        ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
        ArrayList deliveredPIs = new ArrayList();
        ArrayList<String> messages = smsManager.divideMessage(message);
        // Text short enough for one part gives partCount 1, which SmsSentReceiver handles as a
        // single report.
        partCount = messages.size();
        Log.i(TAG, "sendLongMessage msgCount = " + partCount );
        for (int i = 0; i < partCount; i++) {
            sentPIs.add((PendingIntent.getBroadcast(context, 0, 
            		new Intent(sentAction), 0)));
            deliveredPIs.add(PendingIntent.getBroadcast(context, 0, 
            		new Intent(deliveredAction), 0));
        }
        
        // A new receiver is registered for each send. It unregisters itself once the send is
        // reported, with or without a listener.
        context.registerReceiver(new SmsSentReceiver(this),
                new IntentFilter(sentAction));
        
        // Only the sent intents are passed, so no delivery reports are requested.
        smsManager.sendMultipartTextMessage(number, null, messages, sentPIs, null);
	}	
	
	/**
	 * Opens a messaging screen filled in with the number and text instead of sending; the listener
	 * is used only in the not-ready case.
	 */
	public void composeSms(String number, String message, SmsResultListener listener) {
		if (simState == TelephonyManager.SIM_STATE_READY) {
			Intent smsIntent = new Intent(android.content.Intent.ACTION_VIEW);
			smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			smsIntent.putExtra("sms_body", message);
			smsIntent.putExtra("address", number);
			smsIntent.setType("vnd.android-dir/mms-sms");
			context.startActivity(smsIntent);
		} else {
			if (listener != null) {
				listener.onResult(20);
			}
		}
	}

	// Result code 21 means no activity could handle the intent, 20 that the SIM is not ready
	public void callNumber(String rcvPhone, CallResultListener listener) {
		if (simState == TelephonyManager.SIM_STATE_READY) {
			try {
				String uri = "tel:" + rcvPhone;
				Intent phoneIntent = new Intent(Intent.ACTION_CALL,
						Uri.parse(uri));
				phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(phoneIntent);
			} catch (ActivityNotFoundException activityException) {
				activityException.printStackTrace();
				if (listener != null) {
					listener.onResult(21);
				}
			}
		} else {
			if (listener != null) {
				listener.onResult(20);
			}
		}
	}

	/**
	 * Same as callNumber, but ACTION_DIAL only shows the number in the dialer without placing the
	 * call.
	 */
	public void dialNumber(String rcvPhone, CallResultListener listener) {
		if (simState == TelephonyManager.SIM_STATE_READY) {
			try {
				String uri = "tel:" + rcvPhone;
				Intent dialIntent = new Intent(Intent.ACTION_DIAL,
						Uri.parse(uri));
				dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(dialIntent);
			} catch (ActivityNotFoundException activityException) {
				activityException.printStackTrace();
				if (listener != null) {
					listener.onResult(21);
				}
			}
		} else {
			if (listener != null) {
				listener.onResult(20);
			}
		}
	}

}
