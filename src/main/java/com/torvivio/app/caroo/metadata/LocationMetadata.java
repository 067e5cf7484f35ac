/*
 * Four GPS values that flatten() writes as ';'-terminated text and unflatten() reads back in the
 * same order from a token index.
 */
package com.torvivio.app.caroo.metadata;

import android.util.Log;

/**
 * The last GPS fix. valid tells whether the coordinates belong to a current fix.
 */
public class LocationMetadata extends MetadataPart<LocationMetadata> {
	public boolean valid;
	public double latitude;
	public double longitude;
	public float accuracy;

	@Override
	LocationMetadata create() {
		return new LocationMetadata();
	}

	final String flatten() {
		return new StringBuilder().append(valid).append(';').append(latitude).append(';').append(longitude)
				.append(';').append(accuracy).append(';').toString();
	}

	final int unflatten(String[] args, int i) {
		try {
			this.valid = Boolean.valueOf(args[i++]);
			// Double.toString output parsed by Double.valueOf gives back the same double, so
			// coordinates keep their full precision through flatten and unflatten.
			this.latitude = Double.valueOf(args[i++]);
			this.longitude = Double.valueOf(args[i++]);
			this.accuracy = Float.valueOf(args[i++]);
		} catch (Exception e) {
			Log.e(Metadata.TAG, "[LocationMetadata] failed to unflatten", e);
		}
		return i;
	}
}
