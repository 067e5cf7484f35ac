/*
 * Looks up one trouble code's description on a web service from its own thread and hands the
 * result to TripDtcFragment. run posts the manufacturer and code as a UTF-8 form and reads a JSON
 * object with "type" and "desc". It calls deliver from its finally block, so a failed request
 * still reports the default texts and the fragment's count of answered codes still grows.
 */
package com.torvivio.app.caroo.activity;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the description of a DTC code
 */

class DtcDescriptionFetcher  extends Thread {
	/** System property: the DTC description server's address, to point the fetch at a stand-in. */
	static final String DTC_SERVER_URL = "caroo.dtc.url";

	final TripDtcFragment fragment;
	private String manufacturer;
	private String dtcCode;

	public DtcDescriptionFetcher(TripDtcFragment fragment,
			String manufacturer, String dtcCode) {
		super();
		this.fragment = fragment;
		this.manufacturer = manufacturer;
		this.dtcCode = dtcCode;
	}

	@Override
	public void run() {
		String responseText = "";
		// This stays the reported type whenever the request or the parsing fails before "type" is
		// read, and the description then stays empty.
		String descType = "Network error...";
		String descString = "";
		
		// Create a new HttpClient and Post Header
		DefaultHttpClient client = new DefaultHttpClient();
		// Allows up to 5 retries on I/O failure; true lets a request be retried even after it was
		// fully sent.
		client.setHttpRequestRetryHandler(
				new DefaultHttpRequestRetryHandler(5, true));

		HttpParams params = client.getParams();
		// Sets 5000 ms to connect and 5000 ms for socket reads; each retry starts these waits
		// again.
		HttpConnectionParams.setConnectionTimeout(params, 5000);
		HttpConnectionParams.setSoTimeout(params, 5000);

		HttpPost httppost = new HttpPost(
				System.getProperty(DTC_SERVER_URL, "http://www.diag-server.example/webapi/getDTC_Description.php"));

		try {
			// Add your data
			List<NameValuePair> nameValuePairs = new Vector<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("manufacturer", manufacturer));
			nameValuePairs.add(new BasicNameValuePair("dtc", dtcCode));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			// Execute HTTP Post Requests
			responseText = client.execute(httppost, new BasicResponseHandler());
			// BasicResponseHandler throws for a status of 300 or more, so only a success body
			// reaches the parser. If "type" parses but "desc" is missing, the server's type is
			// delivered with an empty description.
			if (responseText != null) {
				JSONObject object = new JSONObject(responseText);
				descType = object.getString("type");
				descString = object.getString("desc");						
			}				
		} catch (UnsupportedEncodingException
				e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TripDtcFragment.TAG, "uncaught exception", e);
		} finally {	
			// The connection manager is shut down before deliver, so connections are released even
			// if the callback throws.
			client.getConnectionManager().shutdown();
			deliver(descType, descString);
		}				
	}

	/** Hands the result to the trip screen; DtcLoaderThread hands it to its code page. */
	void deliver(String type, String description) {
		fragment.storeDescription(dtcCode, type, description);
	}
}
