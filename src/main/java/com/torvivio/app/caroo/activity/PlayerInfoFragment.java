package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.metadata.Metadata;

/**
 * The recorded driving state beside the video: the address of the position and the lamps for eco
 * driving, over-speed, harsh acceleration or deceleration, and engine trouble. A lamp is lit when
 * its view is enabled.
 */
public class PlayerInfoFragment extends Fragment {

	/** Told once, after the first layout of the panel. */
	interface UpdateListener {
		void update();
	}

	View rootView;
	UpdateListener updateListener;
	TextView addressText;
	private View ecoDrivingLamp;
	private View overSpeedLamp;
	private View accelDecelLamp;
	private View troubleLamp;

	// update() may be called from the playback timer's thread; the lamps change on this one.
	private final Handler handler = new Handler(new PlayerInfoMessageCallback(this));

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutIds.frag_player_info, container, false);
		addressText = (TextView) rootView.findViewById(CarooViewIds.message);
		ecoDrivingLamp = rootView.findViewById(CarooViewIds.ecodriving_lamp);
		overSpeedLamp = rootView.findViewById(CarooViewIds.overspeed_lamp);
		accelDecelLamp = rootView.findViewById(CarooViewIds.accdec_lamp);
		troubleLamp = rootView.findViewById(CarooViewIds.trouble_lamp);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new PlayerInfoLayoutListener(this));
		return rootView;
	}

	/** Shows the record at a position in ms of the video. */
	public void update(int pos, Metadata metadata) {
		handler.obtainMessage(0, metadata).sendToTarget();
	}

	final void updateLamps(Metadata metadata) {
		ecoDrivingLamp.setEnabled(metadata.speed.valid && metadata.speed.accel);
		overSpeedLamp.setEnabled(metadata.speed.valid && metadata.speed.highSpeed);
		accelDecelLamp.setEnabled(metadata.speed.valid
				&& (metadata.speed.accelerating || metadata.speed.decelerating));
		troubleLamp.setEnabled(metadata.diagnostic.mil);
	}
}
