/*
 * Preference that picks a Bluetooth device, stored as a "name@address" label. Building the dialog
 * fills deviceAdapter with supported bonded devices and preselects the persisted label. showDialog
 * then rewires the positive button to list all bonded devices without closing, and shows or hides
 * the message view. A row tap persists its label through saveValue. deviceAdapter, messageView and
 * progressDialog are package-visible so DiscoveryReceiver and the click listeners can update them.
 * Closing the dialog cancels discovery and unregisters the receiver.
 */
package com.torvivio.app.caroo.prefs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.torvivio.app.caroo.AppResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ObdDevicePreference extends DialogPreference {
	static final String TAG = ObdDevicePreference.class.getSimpleName();
	/**
	 * The standard Bluetooth Serial Port Profile UUID.
	 */
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	ArrayAdapter<String> deviceAdapter;
	TextView messageView;
	/**
	 * DiscoveryReceiver dismisses it when discovery finishes and sets it back to null.
	 */
	ProgressDialog progressDialog;

	private BluetoothAdapter bluetoothAdapter;

	/**
	 * Null whenever no receiver is registered; unregisterDiscoveryReceiver relies on this.
	 */
	private DiscoveryReceiver discoveryReceiver;

	public ObdDevicePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBluetooth(context);
	}

	public ObdDevicePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBluetooth(context);
	}

	private void initBluetooth(Context context) {
		// May be null on hardware without Bluetooth, so every use checks for null first.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	protected View onCreateDialogView() {
		// padding holds 10 dp in pixels, for example 20 px at density 2.0.
		messageView = new TextView(getContext());
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				10, getContext().getResources().getDisplayMetrics());
		messageView.setPadding(padding, padding, padding, padding);
		return messageView;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);

		List<String> devices = new ArrayList<String>();
		deviceAdapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.select_dialog_singlechoice,
				android.R.id.text1, devices);
		// The first fill keeps only devices that pass isSupportedDevice.
		addBondedDevices(deviceAdapter);

		// -1 leaves no row checked when the persisted label is absent.
		int selectedIndex = findSelectedIndex(deviceAdapter);

		builder.setSingleChoiceItems(deviceAdapter, selectedIndex,
				new ObdDeviceItemClickListener(this));
		// No listener is set here because showDialog replaces the button's click handling.
		builder.setPositiveButton(AppResourceIds.btn_view_all, null);
	}

	void saveValue(String deviceName) {
		// The label is persisted only if the change listener accepts it.
		if (callChangeListener(deviceName)) {
			persistString(deviceName);
		}
	}

	@Override
	protected void showDialog(Bundle state) {
		// Must run first: the super call creates the dialog view and runs onPrepareDialogBuilder,
		// which set messageView and deviceAdapter used below.
		super.showDialog(state);
		AlertDialog dialog = (AlertDialog) getDialog();
		// The positive button lists all bonded devices instead of closing the dialog
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new ObdDeviceRefreshClickListener(this));

		// An empty list shows the no-device text; otherwise the message view is hidden.
		if (deviceAdapter.isEmpty()) {
			messageView.setText(AppResourceIds.msg_no_bounded_device2);
		} else {
			messageView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		if (bluetoothAdapter != null) {
			// Stops any discovery still running.
			bluetoothAdapter.cancelDiscovery();
		}
		// Unregistering here keeps later broadcasts from touching the closed dialog's views.
		unregisterDiscoveryReceiver();
	}

	/**
	 * Safe to call twice, from DiscoveryReceiver on finish and again on close: clearing the field
	 * prevents a second unregisterReceiver, which would throw IllegalArgumentException.
	 */
	final void unregisterDiscoveryReceiver() {
		if (discoveryReceiver != null) {
			getContext().unregisterReceiver(discoveryReceiver);
			discoveryReceiver = null;
		}
	}

	private void addBondedDevices(ArrayAdapter<String> adapter) {
		// Without an adapter or a bonded set, the list stays empty and showDialog shows the
		// message.
		if (bluetoothAdapter == null) {
			return;
		}
		Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
		if (devices == null) {
			return;
		}
		for (BluetoothDevice device : devices) {
			String deviceName = deviceLabel(device);
			Log.d(TAG, "bounded bluetooth device: " + deviceName);
			if (isSupportedDevice(device)) {
				if (!containsItem(adapter, deviceName)) {
					adapter.add(deviceName);
				}
			}
		}
	}

	/**
	 * Same as addBondedDevices but without the class filter; the refresh button uses it to list
	 * every bonded device.
	 */
	void addAllBondedDevices(ArrayAdapter<String> adapter) {
		if (bluetoothAdapter == null) {
			return;
		}
		Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
		if (devices == null) {
			return;
		}
		for (BluetoothDevice device : devices) {
			String deviceName = deviceLabel(device);
			Log.d(TAG, "bounded bluetooth device: " + deviceName);
			if (!containsItem(adapter, deviceName)) {
				adapter.add(deviceName);
			}
		}
	}

	// Only named devices outside the listed major classes are accepted
	boolean isSupportedDevice(BluetoothDevice device) {
		BluetoothClass bluetoothClass = device.getBluetoothClass();
		String name = device.getName();
		// A null class or empty name rejects the device. For example, a device of major class
		// PHONE is rejected, while one of class UNCATEGORIZED passes.
		return !TextUtils.isEmpty(name)
				&& bluetoothClass != null
				&& bluetoothClass.getMajorDeviceClass() != BluetoothClass.Device.Major.AUDIO_VIDEO
				&& bluetoothClass.getMajorDeviceClass() != BluetoothClass.Device.Major.COMPUTER
				&& bluetoothClass.getMajorDeviceClass() != BluetoothClass.Device.Major.HEALTH
				&& bluetoothClass.getMajorDeviceClass() != BluetoothClass.Device.Major.IMAGING
				&& bluetoothClass.getMajorDeviceClass() != BluetoothClass.Device.Major.PHONE
				&& bluetoothClass.getMajorDeviceClass() != BluetoothClass.Device.Major.TOY
				&& bluetoothClass.getMajorDeviceClass() != BluetoothClass.Device.Major.WEARABLE;
	}

	private int findSelectedIndex(ArrayAdapter<String> adapter) {
		// With nothing persisted, deviceName is null, no item equals it, and -1 is returned.
		String deviceName = getPersistedString(null);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			if (adapter.getItem(i).equals(deviceName)) {
				return i;
			}
		}
		return -1;
	}

	final boolean containsItem(ArrayAdapter<String> adapter, String name) {
		boolean contains = false;
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Labels come from string concatenation, so they are never null here.
			if (name.equals(adapter.getItem(i))) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	String deviceLabel(BluetoothDevice device) {
		// A device with a null name yields a label starting "null@". isSupportedDevice rejects it,
		// but addAllBondedDevices still lists it.
		return device.getName() + "@" + device.getAddress();
	}
}
