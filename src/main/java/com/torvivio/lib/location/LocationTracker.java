/*
 * Tracks device location on a Handler. The LocationManager callbacks and the public start, stop
 * and quit calls only post messages, so state, provider flags and listener dispatch change only on
 * this looper's thread. Start requests updates from GPS and/or network as the settings say and,
 * for GPS, registers a receiver for fix changes; stop undoes both. Each incoming fix is checked
 * for accuracy, network fixes are dropped while GPS is active, and the rest reach the location
 * callbacks. Enabled and active flags for both providers are tracked, and changes go to status and
 * provider listeners.
 */
package com.torvivio.lib.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class LocationTracker extends Handler implements LocationListener {

	private static final String TAG = LocationTracker.class.getSimpleName();

	private final Context context;
	private final LocationManager locationManager;

	/**
	 * Touched only on the looper thread, so no lock is needed.
	 */
	private LocationState state;
	private final DetectorSettings settings;

	private final ArrayList<ProviderStatusListener> providerListeners;
	private final ArrayList<LocationStatusListener> statusListeners;
	private final ArrayList<LocationCallback> locationCallbacks;

	/**
	 * Records whether removeUpdates is owed on stop.
	 */
	private boolean updatesRequested;

	private boolean receiverRegistered;
	/**
	 * The enabled flags start from the provider state at construction and then follow enable and
	 * disable messages. The active flags mean a GPS fix or an accepted network fix, and they are
	 * cleared on disable or stop.
	 */
	private boolean gpsEnabled;
	private boolean gpsActive;

	private boolean networkEnabled;
	private boolean networkActive;

	public LocationTracker(Context context, Looper looper) {
		super(looper);

		state = LocationState.IDLE;

		updatesRequested = false;

		receiverRegistered = false;
		gpsEnabled = false;
		gpsActive = false;

		networkEnabled = false;
		networkActive = false;

		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		settings = new DetectorSettings();

		providerListeners = new ArrayList<ProviderStatusListener>();
		statusListeners = new ArrayList<LocationStatusListener>();
		locationCallbacks = new ArrayList<LocationCallback>();

		gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public void setSettings(DetectorSettings settings) {
		// Copies into the existing settings object under its lock. handleStart reads the values
		// when it requests updates, so a change only takes effect on the next start.
		synchronized(this.settings) {
			this.settings.copyFrom(settings);
		}
	}

	public void addStatusListener(LocationStatusListener listener) {
		// A new listener is told at once the current active flag of each provider turned on in the
		// settings.
		synchronized(statusListeners) {
			statusListeners.add(listener);
			// notify current status
			boolean isGpsEnabled = false;
			boolean isNetworkEnabled = false;
			synchronized(settings) {
				isGpsEnabled = settings.useGps;
				isNetworkEnabled = settings.useNetwork;
			}
			if (isGpsEnabled)
				listener.onStatusChanged(this, LocationManager.GPS_PROVIDER, gpsActive);
			if (isNetworkEnabled)
				listener.onStatusChanged(this, LocationManager.NETWORK_PROVIDER, networkActive);
		}
	}

	public void removeStatusListener(LocationStatusListener listener) {
		synchronized(statusListeners) {
			while (statusListeners.remove(listener));
		}
	}

	public void addLocationCallback(LocationCallback callback) {
		synchronized(locationCallbacks) {
			locationCallbacks.add(callback);
		}
	}

	public void removeLocationCallback(LocationCallback callback) {
		synchronized(locationCallbacks) {
			while(locationCallbacks.remove(callback));
		}
	}

	public void start() {
		sendEmptyMessage(1);
	}

	public void stop() {
		sendEmptyMessage(2);
	}

	public void quit() {
		sendEmptyMessage(999);
	}

	@Override
	public void handleMessage(Message msg) {

		// Codes: 1 start, 2 stop, 3 provider enabled or disabled (arg1 1 or 0), 4 GPS fix (arg1 1
		// is active), 5 new location, 999 quit. Unknown codes are ignored.
		switch(msg.what) {
			case 1:
				handleStart(msg);
				break;

			case 2:
				handleStop(msg);
				break;

			// provider enabled / disabled
			case 3:
				handleProviderStatus(msg);
				break;

			// gps fix changed
			case 4:
				handleGpsActive(msg);
				break;

			// new location
			case 5:
				handleLocation(msg);
				break;

			case 999:
				handleQuit(msg);
				break;

			default:
				break;
		}
	}

	private void handleStart(Message msg) {

		// Ignored unless IDLE, so repeated starts do not request updates twice.
		if (state != LocationState.IDLE)
			return;

		if (settings.useGps) {
			// Called on the looper thread, so updates are delivered to that looper;
			// onLocationChanged still reposts each fix as message 5.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, settings.gpsMinTime, settings.gpsMinDistance, this);
			updatesRequested = true;

			// register gps status receiver
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.location.GPS_FIX_CHANGE");

			try {
				context.registerReceiver(providerReceiver, filter);
			} catch(Exception e) {
				e.printStackTrace();
			}

			receiverRegistered = true;
		}

		if (settings.useNetwork) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, settings.networkMinTime, settings.networkMinDistance, this);
			updatesRequested = true;
		}

		// RUNNING is set even when neither provider is enabled in the settings.
		state = LocationState.RUNNING;
	}

	private void handleStop(Message msg) {

		// Does nothing unless RUNNING, which lets quit call this from IDLE.
		if (state != LocationState.RUNNING)
			return;
		
		if (receiverRegistered) {
			try {
				context.unregisterReceiver(providerReceiver);
			} catch(Exception e) {
				e.printStackTrace();
			}

			receiverRegistered = false;
		}

		if (updatesRequested) {
			locationManager.removeUpdates(this);
			updatesRequested = false;
		}

		// The active flags are cleared without notifying status listeners.
		gpsActive = false;
		networkActive = false;

		state = LocationState.IDLE;
	}

	private void handleProviderStatus(Message msg) {
		String provider = (String) msg.obj;
		boolean enabled = msg.arg1 == 1 ? true : false;

		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			// Provider listeners hear only real changes, so a repeated enable message has no
			// effect.
			if (gpsEnabled != enabled) {
				gpsEnabled = enabled;
				synchronized(providerListeners) {
					Iterator<ProviderStatusListener> iter = providerListeners.iterator();
					while(iter.hasNext())
						iter.next().onProviderStatusChanged(this, provider, enabled);
				}
			}

			// Disabling an active provider also makes it inactive. For example, GPS active and
			// then disabled gives status listeners one (gps, false) call.
			if (gpsActive && !enabled) {
				gpsActive = false;
				synchronized(statusListeners) {
					Iterator<LocationStatusListener> iter = statusListeners.iterator();
					while(iter.hasNext())
						iter.next().onStatusChanged(this, provider, gpsActive);
                }
			}

		} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
            if (networkEnabled != enabled) {
				networkEnabled = enabled;
				synchronized(providerListeners) {
					Iterator<ProviderStatusListener> iter = providerListeners.iterator();
					while(iter.hasNext())
						iter.next().onProviderStatusChanged(this, provider, enabled);
				}
			}

			if (networkActive && !enabled) {
				networkActive = false;
				synchronized(statusListeners) {
					Iterator<LocationStatusListener> iter = statusListeners.iterator();
					while(iter.hasNext())
						iter.next().onStatusChanged(this, provider, networkActive);
                }
			}
		}
	}

	private void handleGpsActive(Message msg) {
		boolean active = msg.arg1 == 1 ? true : false;
		// Status listeners hear only transitions of the GPS fix flag.
		if (gpsActive != active) {
			gpsActive = active;
			synchronized(statusListeners) {
				Iterator<LocationStatusListener> iter = statusListeners.iterator();
				while(iter.hasNext())
					iter.next().onStatusChanged(this, LocationManager.GPS_PROVIDER, gpsActive);
			}
		}
	}

	private void handleLocation(Message msg) {
		Location location = (Location) msg.obj;

		// A zero timestamp is replaced by the current wall-clock time before the fix is used.
		if (location.getTime() == 0L)
			location.setTime(System.currentTimeMillis());

		String provider = location.getProvider();
		// Fixes without accuracy are dropped. Accuracy is a radius, so larger is worse: with a GPS
		// limit of 50 and a fix accuracy of 80, the fix is rejected.
		if (location.hasAccuracy()) {
			float accuracy = location.getAccuracy();
			if (LocationManager.GPS_PROVIDER.equals(provider)) {
				if (accuracy > settings.gpsMinAccuracy) {
					Log.w(TAG, "gps location accuracy is too low: " + accuracy + "/" + settings.gpsMinAccuracy);
					return;
				}

			} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
				if (accuracy > settings.networkMinAccuracy) {
					Log.w(TAG, "network location accuracy is too low: " + accuracy + "/" + settings.networkMinAccuracy);
					return;
				}

				// The first accepted network fix marks the network active, and it stays active
				// until disable or stop.
				if (!networkActive) {
					networkActive = true;
					synchronized(statusListeners) {
						Iterator<LocationStatusListener> iter = statusListeners.iterator();
						while(iter.hasNext())
							iter.next().onStatusChanged(this, provider, networkActive);
					}
				}
			}

			// ignore network locations while gps is active
			if (LocationManager.NETWORK_PROVIDER.equals(provider) && gpsActive) {
				// networkActive is updated before this check, so it can turn on even when the fix
				// itself is not delivered.
				return;
			}

			// Fixes from other providers skip the accuracy limits and are delivered as long as
			// they carry an accuracy.
			synchronized(locationCallbacks) {
				Iterator<LocationCallback> iter = locationCallbacks.iterator();
				while(iter.hasNext())
					iter.next().onLocationChanged(this, location);
			}

		} else {
			Log.w(TAG, "location has no accuracy");
		}
	}

	private void handleQuit(Message msg) {

		// Stops first, so updates and the receiver are released before the looper ends.
		handleStop(null);

		getLooper().quit();
	}

	@Override
	public void onProviderEnabled(String provider) {
		// The enabled state goes in arg1 and the provider name in obj.
		sendMessage(obtainMessage(3, 1, 0, provider));
	}

	@Override
	public void onProviderDisabled(String provider) {
		sendMessage(obtainMessage(3, 0, 0, provider));
	}

	@Override
	public void onLocationChanged(Location location) {
		sendMessage(obtainMessage(5, 0, 0, location));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Registered for GPS_FIX_CHANGE in handleStart and unregistered in handleStop.
	 */
	private final BroadcastReceiver providerReceiver = new GpsFixReceiver(this);
}
