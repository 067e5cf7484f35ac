/*
 * Turns a latitude and longitude into a one-line address on a background thread. run() asks the
 * platform Geocoder first. Only when that gives null and the thread has not been interrupted does
 * it query an HTTP geocoding service, taking the first result's formatted_address from the JSON
 * reply. The outcome, possibly null, goes to the callback with the caller's token on this same
 * background thread, not the UI thread.
 */
package com.torvivio.lib.device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddressLookupThread extends Thread {
	private static final String tag = AddressLookupThread.class.getSimpleName();
	/** System property: the geocoding service's address, to point the lookup at a stand-in. */
	public static final String GEOCODER_URL = "caroo.geocoder.url";

	private final Context context;
	private final double latitude;
	private final double longitude;
	/**
	 * Handed back untouched so the receiver can match the result to its request.
	 */
	private final Object token;

	private final AddressCallback callback;

	public AddressLookupThread(Context context, double latitude, double longitude, Object token,
			AddressCallback callback) {
		super("geocoder_thread");
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
		this.token = token;

		this.callback = callback;
	}

	@Override
	public void run() {
		String address = reverseGeocode(latitude, longitude);
		// interrupted() is the static Thread method here, so it also clears this thread's
		// interrupt flag.
		if (address == null && !interrupted()) {
			address = queryHttpGeocoder(latitude, longitude);
		}
		if (callback != null) {
			callback.onAddressResolved(address, token);
		}
	}

	private String reverseGeocode(double latitude, double longitude) {
		String text = null;

		Geocoder geocoder = new Geocoder(context);
		try {
			List<Address> addresses = geocoder.getFromLocation(this.latitude, this.longitude, 1);
			if (addresses != null && addresses.size() > 0) {
				StringBuilder sb = new StringBuilder();
				Address a = addresses.get(0);
				int maxLine = a.getMaxAddressLineIndex();
				// Each line gets a trailing space. An address with no lines (max index -1) gives
				// an empty string, which is not null, so the HTTP fallback is skipped.
				for (int i = 0; i <= maxLine; i++) {
					sb.append(a.getAddressLine(i) + " ");
				}
				text = sb.toString();
			}
		} catch (IllegalArgumentException e) {
			Log.e(tag, "invalid location");
		} catch (IOException e) {
			Log.e(tag, "failed to get address", e);
		}

		return text;
	}

	private String queryHttpGeocoder(double latitude, double longitude) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// Retries up to five times, including requests that were already sent.
		httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(5, true));

		String url = System.getProperty(GEOCODER_URL, "http://maps.google.com/maps/api/geocode/json")
				+ "?latlng=" + latitude + ","
				+ longitude + "&language=" + Locale.getDefault().getLanguage() + "&sensor=false";
		Log.e(tag, ">>> url=" + url);

		HttpGet httpGet = new HttpGet(url);
		try {
			// BasicResponseHandler throws for status codes of 300 and above, which lands in the
			// ClientProtocolException branch.
			String text = httpClient.execute(httpGet, new BasicResponseHandler());

			JSONObject jsonObject = new JSONObject(text);
			JSONArray results = jsonObject.getJSONArray("results");
			if (results.length() > 0) {
				return results.getJSONObject(0).getString("formatted_address");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(tag, "failed to get address", e);
		} catch (Exception e) {
			Log.e(tag, "failed to parse address", e);
		} finally {
			// Runs on every path, including the early return, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

}
