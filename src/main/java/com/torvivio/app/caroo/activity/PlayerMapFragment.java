/*
 * Shows a map in a fragment that draws a recorded track and a "me" marker, and moves the camera
 * along the track. Callers supply locations one at a time through addTrackPoint or as a whole map
 * through setTrackPoints. Both hand their work to a Handler as numbered messages, and
 * setTrackPoints also starts a RoutePolylineThread, with finished polylines coming back through
 * sendPath. The autoCenter flag decides whether new points recenter the camera: fitTrackBounds
 * sets it, and centerOnTrack and setTrackPoints clear it. onCreateView must run before any method
 * that touches views, and the fragment's lifecycle is passed on to the embedded MapView.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.options.DebugLogger;
import com.torvivio.app.caroo.options.LocationUtils;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lint is silenced because of the extra constructor. When Android recreates the fragment it uses
 * the no-argument constructor, so zoomLevel falls back to 16.
 */
@SuppressLint("ValidFragment")
public class PlayerMapFragment extends Fragment {

	final static String TAG = PlayerMapFragment.class.getSimpleName();

	/**
	 * Debug log file, written under the storage root directory only when the options'
	 * isSecondaryFlag is set.
	 */
	private final String logFileName="caroo_map_log.txt";
	private boolean logEnabled = false;
	private ImageView showTrackButton;
	ImageView trackingButton;
	/**
	 * Collects map debug messages during onCreateView, and they are written out together at its
	 * end.
	 */
	private StringBuilder logBuilder;
	
	GoogleMap googleMap;
	com.google.android.gms.maps.model.Polyline trackPolyline;
	PolylineOptions trackPolylineOptions;
	MarkerOptions myLocationOptions;
	com.google.android.gms.maps.model.Marker myLocationMarker;

	/**
	 * Stored as given and read by the update thread; fitTrackBounds iterates a shallow copy of it.
	 */
	LinkedHashMap<Long, Metadata> trackPoints;
	private RoutePolylineThread updateThread;
	
	private FrameLayout container;
	private View rootView;
	private MapView mapView;
	private View mapControls;
	/**
	 * When true, addTrackPoint stops moving the camera to each new point. fitTrackBounds sets it
	 * after fitting the whole track, and centerOnTrack and setTrackPoints clear it.
	 */
	boolean autoCenter = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so messages sent from other
	 * threads are handled there. This class sends it what values 0, 2, 3 and 4.
	 */
	private Handler handler = new Handler(new PlayerMapMessageCallback(this));
	private View.OnClickListener clickListener = new PlayerMapClickListener(this);
	/**
	 * Zoom sent with every what-0 message; it is 16 unless the second constructor set it.
	 */
	float zoomLevel = 16;
	GestureDetector gestureDetector = new GestureDetector(getActivity(), new PlayerMapGestureListener(this));
	private List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>(0);

	public PlayerMapFragment() {

	}
	
	public PlayerMapFragment(float zoomLevel) {
		this.zoomLevel = zoomLevel;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		Log.d(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");		
	
		AppPreferences prefs = AppPreferences.getInstance(getActivity());
		StateSnapshot options = prefs.getOptions();

		logBuilder = new StringBuilder();
		
		if(options.isSecondaryFlag) {
			logEnabled = true;
			logBuilder.append(">> maplog\n");
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

			if(resultCode != ConnectionResult.SUCCESS) {
				logBuilder.append("GooglePlayService not Available : "+resultCode+"\n");
			} else {
				logBuilder.append("GooglePlayService Available\n");
			}
		}
		

		// The inflated layout is wrapped in a PlayerMapTouchLayout, and that wrapper, not
		// rootView, is returned as the fragment's view.
		rootView = inflater.inflate(LayoutIds.frag_player_map, container, false);
		this.container = new PlayerMapTouchLayout(this, getActivity());
		this.container.addView(rootView);
				
		// A failed initialization is only logged; the code below still runs and may then get no
		// map.
		try {
			MapsInitializer.initialize(getActivity());
			if(logEnabled)
			logBuilder.append("Maps init succeeded\n");
		} catch (GooglePlayServicesNotAvailableException e) {
			if(logEnabled)
				logBuilder.append("Maps init Fail\n");
		}
		
		mapView = (MapView) rootView.findViewById(CarooViewIds.map);
		// MapView needs the fragment's lifecycle forwarded to it. This is the first such call,
		// followed later by onResume, onPause, onLowMemory, onSaveInstanceState and onDestroy.
		mapView.onCreate(savedInstanceState);
		if(logEnabled)
			logBuilder.append("Call Mapview onCreate\n");
	
		// getMap can return null. In that case no map settings or marker options are set up and
		// googleMap stays null, which centerOnTrack and fitTrackBounds check for.
		googleMap = mapView.getMap();
		if(googleMap != null) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// turn off the built-in map UI settings
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			// The map's own location layer stays on while its built-in button is hidden.
			googleMap.setMyLocationEnabled(true);

			myLocationOptions = new MarkerOptions()
				.title("me")
				.icon(BitmapDescriptorFactory.fromResource(DrawableResources.ic_my_location))
				.anchor(0.5f, 0.5f);

			Location myLocation = LocationUtils.getLastLocation(getActivity());
			
			if(myLocation != null) {
				// move the camera to the last known location
				Message message = handler.obtainMessage(0);
				Bundle bundle = new Bundle();
				bundle.putDouble("lat", myLocation.getLatitude());
				bundle.putDouble("lng", myLocation.getLongitude());
				// Same bundle layout as the what-0 message in addTrackPoint: lat, lng and
				// zoomlevel.
				bundle.putFloat("zoomlevel", zoomLevel);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			
			if(logEnabled)
				logBuilder.append("GoogleMap is not null\n\n");
		}
		else {
			if(logEnabled)
				logBuilder.append("GoogleMap is null\n\n");
		}

		
		mapControls = rootView.findViewById(CarooViewIds.map_control);
		
		trackingButton = (ImageView) rootView.findViewById(CarooViewIds.tracking_location);
		trackingButton.setOnClickListener(clickListener);
		// Starts hidden; showTracking makes it visible and hideTracking hides it again.
		trackingButton.setVisibility(View.INVISIBLE);
		
		showTrackButton = (ImageView) rootView.findViewById(CarooViewIds.show_track);
		showTrackButton.setOnClickListener(clickListener);

		// The log file is opened, written and closed each time the view is created.
		if(logEnabled) {
			String mapLoc = BlackboxStorage.getRootDir(getActivity()).getAbsolutePath();
			DebugLogger.startLog(mapLoc+File.separator+logFileName);
			DebugLogger.writeLog(logBuilder.toString());
			DebugLogger.stopLog();
		}
		
		return this.container;
	}
	
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		if(mapView != null)
			mapView.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mapView != null)
			mapView.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPause() {
		Log.d(TAG, "onPause");
		if(mapView != null)
			mapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		// The map is resumed after super here and paused before super in onPause, so it runs only
		// while the fragment is resumed.
		if(mapView != null)
			mapView.onResume();
	}
	
	@Override
	public void onLowMemory() {
		if(mapView != null)
			mapView.onLowMemory();
		super.onLowMemory();
	}

	@Override
	public void onDestroyView() {
		Log.d(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		Log.d(TAG, "onDetach");
		super.onDetach();
	}

	/**
	 * Null or invalid metadata is dropped. A valid point becomes message 4 while no track polyline
	 * exists and message 2 afterwards, both carrying lat and lng. Unless autoCenter is set, a
	 * what-0 message with the current zoomLevel follows. For example, each point sends two
	 * messages before fitTrackBounds and one after.
	 */
	public void addTrackPoint(Metadata metadata) {
		if(metadata != null && metadata.location.valid) {
			LatLng latLng = new LatLng(metadata.location.latitude, metadata.location.longitude);
			
			if(trackPolyline == null) {
				Message message = handler.obtainMessage(4);
				Bundle bundle = new Bundle();
				bundle.putDouble("lat", latLng.latitude);
				bundle.putDouble("lng", latLng.longitude);
				message.setData(bundle);
				handler.sendMessage(message);
			} 
			else {
				Message message = handler.obtainMessage(2);
				Bundle bundle = new Bundle();
				bundle.putDouble("lat", latLng.latitude);
				bundle.putDouble("lng", latLng.longitude);
				message.setData(bundle);
				handler.sendMessage(message);
			}

			if(!autoCenter) {
				Message message = handler.obtainMessage(0);
				Bundle bundle = new Bundle();
				bundle.putDouble("lat", latLng.latitude);
				bundle.putDouble("lng", latLng.longitude);
				bundle.putFloat("zoomlevel", zoomLevel);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}

	public void setTrackPoints(LinkedHashMap<Long, Metadata> trackPoints) {
		this.trackPoints = trackPoints;
		// Restarts the polyline thread on every call, so a new track replaces any build still
		// running.
		startUpdateThread();
		autoCenter = false;
	}
	
	/**
	 * Must be called after onCreateView, since mapControls is set there. Example: margin 48 at
	 * density 2.0 gives a topMargin of 48 + 30 = 78 px and a rightMargin of 20 px, anchored top
	 * right.
	 */
	public void setControlsTopMargin(int margin) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = margin + dpToPx(15);
		params.rightMargin = dpToPx(10);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		mapControls.setLayoutParams(params);
	}
	
	private int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The cast truncates toward zero: 15 dp at density 1.5 gives 22 px.
		return (int) (dp * displayMetrics.density);
	}

	private void startUpdateThread() {
		// stopUpdateThread always clears the field, so the null check passes and a new thread
		// starts every time.
		stopUpdateThread();
		if(updateThread == null) {
			updateThread = new RoutePolylineThread(this);
			updateThread.setName("update_path");
			updateThread.start();
		}
	}

	private void stopUpdateThread() {
		if(updateThread != null) {
			// interrupt only asks the thread to end; it is not joined here.
			updateThread.interrupt();
			updateThread = null;
		}
	}

	/**
	 * Package-private hand-off for finished polylines. Sending a what-3 message with the options
	 * as obj delivers them to the handler's thread.
	 */
	void sendPath(PolylineOptions options) {
		Message msg = handler.obtainMessage(3);
		msg.obj = options;
		handler.sendMessage(msg);
	}

	/**
	 * Without a map nothing changes, not even autoCenter. Without a location marker only
	 * autoCenter is reset.
	 */
	public void centerOnTrack() {

		if(googleMap != null) {
			if(myLocationMarker != null) {
				// newLatLng keeps the current zoom and only moves the camera to the marker.
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(myLocationMarker.getPosition()));
			}
			autoCenter = false;
		}
	}

	public void fitTrackBounds() {
		if(googleMap != null && trackPoints != null) {
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			boolean hasValidPoint = false;
			// Copying first means points added to trackPoints during the loop do not disturb
			// iteration; the Metadata objects themselves are shared.
			LinkedHashMap<Long, Metadata> params = (LinkedHashMap<Long, Metadata>) trackPoints.clone();
			
			for(Metadata point : params.values()) {
				if(point != null && point.location.valid) {
					boundsBuilder.include(new LatLng(point.location.latitude, point.location.longitude));
					hasValidPoint = true;
				}
			}

			// LatLngBounds.Builder.build throws if no point was included, so the camera moves only
			// when at least one valid point was seen. The 100 is padding in pixels around the
			// bounds.
			if(hasValidPoint) {
				LatLngBounds bounds = boundsBuilder.build();
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
			}

			// Set even when no point was valid, so later addTrackPoint calls still skip
			// recentering.
			autoCenter = true;
		}
	}
	
	/**
	 * Recenters on the "me" marker and hides the tracking button. showTracking does the reverse:
	 * it fits the whole track and shows the button.
	 */
	final void hideTracking() {
		centerOnTrack();
		trackingButton.setVisibility(View.INVISIBLE);
	}
	
	final void showTracking() {
		fitTrackBounds();
		trackingButton.setVisibility(View.VISIBLE);
	}

	/** Told when the user drags the map. */
	interface OnScrollListener {
	}
}
