/*
 * Base detail page that forwards metadata to a subclass's renderData only after onStart has run;
 * updates that arrive earlier are dropped, not queued.
 */
package com.torvivio.app.caroo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvivio.app.caroo.metadata.Metadata;

public abstract class DetailPageFragment extends Fragment {

	/**
	 * Set in onStart and never cleared here, so updates still render after the fragment stops.
	 */
	private boolean started;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		started = true;
		super.onStart();
	}

	public void updateData(Metadata metadata) {
		if (started) {
			renderData(metadata);
		}
	}

	protected abstract void renderData(Metadata metadata);
}
