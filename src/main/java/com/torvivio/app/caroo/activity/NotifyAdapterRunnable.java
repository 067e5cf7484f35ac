/*
 * Posted to the fragment's view so that notifyDataSetChanged runs on the UI thread after fetcher
 * threads have stored descriptions.
 */
package com.torvivio.app.caroo.activity;

class NotifyAdapterRunnable implements Runnable {
	final TripDtcFragment fragment;
	
	NotifyAdapterRunnable(TripDtcFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.adapter.notifyDataSetChanged();			
	}
}
