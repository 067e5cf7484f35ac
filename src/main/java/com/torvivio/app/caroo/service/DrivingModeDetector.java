/*
 * Decides when the user starts or stops driving, then opens or brings forward the driving screen.
 * Every state change runs on this Handler's looper. Public methods, broadcast receivers, and
 * sensor, location and OBD callbacks only post messages, and handleMessage applies them one at a
 * time to the TriState fields. start moves IDLE to PREPARED. scheduleDetectOnDriving or
 * detectOffDriving then enter a detecting state, which registers the sensors and listeners that
 * state needs. When a condition is met, the detector resets to PREPARED, releasing those
 * listeners, and starts an activity. reset ends detection early; quit also stops the looper and
 * notifies the listener.
 */
package com.torvivio.app.caroo.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.lib.obd2.engine.ObdEngine;
import com.torvivio.lib.obd2.listener.ConnectionListener;
import com.torvivio.lib.obd2.listener.ConnectionState;

import java.util.ArrayList;

/**
 * Serves as its own sensor, location and OBD connection listener, so every registration and
 * removal passes this.
 */
public class DrivingModeDetector extends Handler
        implements SensorEventListener, LocationListener, ConnectionListener {
    private static final String TAG = DrivingModeDetector.class.getSimpleName();

    private final Context context;
    private final AppPreferences prefs;
    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor proximitySensor;
    private final LocationManager locationManager;

    /**
     * Sliding windows of the last ten accepted accelerometer readings per axis, oldest first;
     * motion is reported only when all ten pass.
     */
    private final ArrayList<Float> xValues;
    private final ArrayList<Float> yValues;
    private final ArrayList<Float> zValues;
    /**
     * Timestamp of the last accepted accelerometer event, in the event's nanosecond base; zero
     * lets the first event through.
     */
    private long lastSensorTime;

    /**
     * Non-null only between connectObd and disconnectObd; while set, connectObd will not open a
     * second connection.
     */
    private ObdEngine obdEngine;

    /**
     * These flags make each register and unregister call idempotent, so reset and release can call
     * all of them whatever is currently registered.
     */
    private boolean screenReceiverRegistered = false;
    private boolean accelerometerRegistered = false;
    private boolean powerReceiverRegistered = false;
    private boolean locationRegistered = false;
    private boolean proximityRegistered = false;

    private TriState screenState = TriState.UNKNOWN;
    private TriState powerState = TriState.UNKNOWN;
    private TriState btState = TriState.UNKNOWN;
    private TriState speedState = TriState.UNKNOWN;
    private TriState engineState = TriState.UNKNOWN;
    /**
     * Previous values let the off-driving checks require an ON to OFF transition rather than any
     * OFF reading.
     */
    private TriState prevEngineState = TriState.UNKNOWN;
    private TriState obdState = TriState.UNKNOWN;
    private TriState prevObdState = TriState.UNKNOWN;
    private TriState motionState = TriState.UNKNOWN;
    private TriState parkState = TriState.UNKNOWN;

    private DetectState state = DetectState.IDLE;

    private boolean gpsEnabled;

    private DetectorCallback listener;

    public DrivingModeDetector(Context context, Looper looper) {
        super(looper);

        this.context = context;
        this.prefs = AppPreferences.getInstance(context);
        this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);

        xValues = new ArrayList<Float>(10);
        yValues = new ArrayList<Float>(10);
        zValues = new ArrayList<Float>(10);
    }

    public void setListener(DetectorCallback listener) {
        this.listener = listener;
    }

    /**
     * Only posts START; onPrepare does the work on this handler's looper.
     */
    public void start() {
        sendEmptyMessage(START);
    }

    /**
     * Cancels any pending on- or off-driving request so only the latest one fires. It acts only if
     * the detector is PREPARED when it runs, so a detector that is already detecting must be reset
     * first.
     */
    public void scheduleDetectOnDriving(long delayMillis) {
        removeMessages(DETECT_ON_DRIVING);
        removeMessages(DETECT_OFF_DRIVING);
        sendEmptyMessageDelayed(DETECT_ON_DRIVING, delayMillis);
    }

    /**
     * Same cancellation as scheduleDetectOnDriving, but the off-driving request is posted at once.
     */
    public void detectOffDriving() {
        removeMessages(DETECT_ON_DRIVING);
        removeMessages(DETECT_OFF_DRIVING);
        sendEmptyMessage(DETECT_OFF_DRIVING);
    }

    /**
     * Posts the same ENGINE_CHANGED message that OBD engine-state callbacks produce, so a caller
     * can report the engine state directly.
     */
    public void setEngineOn(boolean enabled) {
        sendMessage(obtainMessage(ENGINE_CHANGED, enabled));
    }

    public void setObdConnected(boolean connected) {
        sendMessage(obtainMessage(OBD_CHANGED, connected));
    }

    /**
     * Detect requests queued before this call are dropped, so none of them can re-enter a
     * detecting state after the reset runs.
     */
    public void reset() {
        removeMessages(DETECT_ON_DRIVING);
        removeMessages(DETECT_OFF_DRIVING);
        sendEmptyMessage(RESET);
    }

    public void quit() {
        sendEmptyMessage(QUIT);
    }

    /* Handler methods */
    private static final int START = 1;
    /**
     * Codes must stay distinct. Every *_CHANGED handler casts obj to Boolean, so those messages
     * must carry one.
     */
    private static final int FINISH = 2;
    private static final int DETECT_ON_DRIVING = 3;
    private static final int DETECT_OFF_DRIVING = 4;
    private static final int SCREEN_CHANGED = 5;
    private static final int MOTION_CHANGED = 6;
    private static final int BT_CHANGED = 8;
    private static final int POWER_CHANGED = 7;
    private static final int SPEED_CHANGED = 9;
    private static final int ENGINE_CHANGED = 10;
    private static final int PARK_CHANGED = 11;
    private static final int RESET = 12;
    private static final int OBD_CHANGED = 13;
    private static final int QUIT = 999;

    @Override
    public void handleMessage(Message msg) {
        // Unknown codes fall to default and are ignored.
        switch (msg.what) {
            case START:
                onPrepare(msg);
                break;
            case FINISH:
                onRelease(msg);
                break;
            case DETECT_ON_DRIVING:
                onDetectOnDriving(msg);
                break;
            case DETECT_OFF_DRIVING:
                onDetectOffDriving(msg);
                break;
            case SCREEN_CHANGED:
                onScreenChanged(msg);
                break;
            case MOTION_CHANGED:
                onMotionChanged(msg);
                break;
            case BT_CHANGED:
                onBtChanged(msg);
                break;
            case POWER_CHANGED:
                onPowerChanged(msg);
                break;
            case SPEED_CHANGED:
                onSpeedChanged(msg);
                break;
            case ENGINE_CHANGED:
                onEngineChanged(msg);
                break;
            case OBD_CHANGED:
                onObdChanged(msg);
                break;
            case PARK_CHANGED:
                onParkChanged(msg);
                break;
            case RESET:
                onReset(msg);
                break;
            case QUIT:
                onQuit(msg);
                break;
            default:
                break;
        }
    }

    private void onPrepare(Message msg) {
        // Acts only from IDLE, so a repeated start keeps the current state. Motion and park states
        // are not cleared here. The power receiver stays registered through every detecting state
        // until release.
        if (state == DetectState.IDLE) {
            screenState = TriState.UNKNOWN;
            powerState = TriState.UNKNOWN;
            speedState = TriState.UNKNOWN;
            engineState = TriState.UNKNOWN;
            prevEngineState = TriState.UNKNOWN;
            btState = TriState.UNKNOWN;
            obdState = TriState.UNKNOWN;
            prevObdState = TriState.UNKNOWN;
            lastSensorTime = 0;

            registerPowerReceiver();
            state = DetectState.PREPARED;
        }
    }

    private void onRelease(Message msg) {
        // onReset always leaves the state PREPARED, so the release steps below run from any state,
        // after which the detector is IDLE.
        onReset(null);
        if (state == DetectState.PREPARED) {
            unregisterAccelerometer();
            unregisterPowerReceiver();
            stopLocationUpdates();
            unregisterProximity();
            unregisterScreenReceiver();
            state = DetectState.IDLE;
        }
    }

    private void onDetectOnDriving(Message msg) {
        // A request arriving while IDLE or already detecting does nothing.
        if (state == DetectState.PREPARED) {
            powerState = TriState.UNKNOWN;
            speedState = TriState.UNKNOWN;
            // Park starts OFF so detection is not blocked before the proximity sensor reports.
            parkState = TriState.OFF;

            if (prefs.isAutoOnDrivingDetect()) {
                // The screen receiver reports only changes, so the current state is read directly.
                // The accelerometer runs only while the screen is on. If the preference is off,
                // the state stays PREPARED.
                screenState = isScreenOn() ? TriState.ON : TriState.OFF;
                if (screenState == TriState.ON) {
                    registerAccelerometer();
                }

                registerScreenReceiver();
                Log.d(TAG, "DETECT_ON_DRIVING");
                registerProximity();
                state = DetectState.DETECT_ON_DRIVING;
            }
        }
    }

    private void onDetectOffDriving(Message msg) {
        if (state == DetectState.PREPARED) {
            powerState = TriState.UNKNOWN;
            engineState = TriState.UNKNOWN;
            prevEngineState = TriState.UNKNOWN;
            obdState = TriState.UNKNOWN;
            prevObdState = TriState.UNKNOWN;
            speedState = TriState.UNKNOWN;

            if (prefs.isAutoOffDrivingDetect()) {
                Log.d(TAG, "DETECT_OFF_DRIVING");
                state = DetectState.DETECT_OFF_DRIVING;
                // Motion is tracked here too, because every off-driving check needs motionState
                // ON.
                registerAccelerometer();
                // GPS is needed only by the OBD check, which fails while GPS is enabled and speed
                // is at or above the threshold.
                if (prefs.isAutoOffDrivingDetectObd()) {
                    startLocationUpdates();
                }
            }
        }
    }

    private void onScreenChanged(Message msg) {
        final boolean screenOn = (Boolean) msg.obj;
        screenState = screenOn ? TriState.ON : TriState.OFF;
        if (screenState == TriState.ON) {
            // If detection fires, onReset has already released the accelerometer, so it is
            // registered only when nothing was detected.
            if (!tryDetectOnDriving()) {
                registerAccelerometer();
            }
        } else {
            unregisterAccelerometer();
        }
    }

    /**
     * A motion change never triggers detection itself; it starts or stops the GPS and OBD sources
     * whose later messages do.
     */
    private void onMotionChanged(Message msg) {
        final boolean moved = (Boolean) msg.obj;
        motionState = moved ? TriState.ON : TriState.OFF;

        if (motionState == TriState.ON) {
            if (state == DetectState.DETECT_ON_DRIVING) {
                if (prefs.isAutoOnDrivingDetectGps()) {
                    startLocationUpdates();
                }

                // OBD connects only when the car feature is on and an OBD-based on-driving option
                // is chosen.
                if (prefs.isMycarEnabled() && (prefs.isAutoOnDrivingDetectObd()
                        || prefs.isAutoOnDrivingConnectedObd())) {
                    connectObd();
                }
            }
        } else {
            if (state == DetectState.DETECT_ON_DRIVING) {
                stopLocationUpdates();
                disconnectObd();
            }
        }
    }

    private void onBtChanged(Message msg) {
        final boolean connected = (Boolean) msg.obj;
        // BT_CHANGED comes from the power receiver. The delayed POWER_CHANGED takes effect only if
        // btState still matches when it arrives. For example, if power is plugged at 0 s and
        // unplugged at 3 s, the unplug applies at 8 s and the plug message at 10 s is ignored.
        if (connected) {
            btState = TriState.ON;
            sendMessageDelayed(obtainMessage(POWER_CHANGED, msg.obj), 10000);
        } else {
            btState = TriState.OFF;
            sendMessageDelayed(obtainMessage(POWER_CHANGED, msg.obj), 5000);
        }
    }

    private void onPowerChanged(Message msg) {
        final boolean connected = (Boolean) msg.obj;
        if (connected && btState == TriState.ON) {
            powerState = TriState.ON;
            tryDetectOnDriving();
        } else if (!connected && btState == TriState.OFF) {
            powerState = TriState.OFF;
            tryDetectOffDriving(DetectionCheck.CHECK_POWER);
        }
    }

    private void onSpeedChanged(Message msg) {
        final boolean minSpeedReached = (Boolean) msg.obj;
        speedState = minSpeedReached ? TriState.ON : TriState.OFF;
        tryDetectOnDriving();
    }

    /**
     * The earlier value is kept so a repeated OFF does not count as a fresh stop. ON then OFF
     * gives prev ON and counts; OFF again gives prev OFF and does not.
     */
    private void onEngineChanged(Message msg) {
        final boolean engineOn = (Boolean) msg.obj;
        prevEngineState = engineState;
        if (engineOn) {
            engineState = TriState.ON;
            tryDetectOnDriving();
        } else {
            engineState = TriState.OFF;
            tryDetectOffDriving(DetectionCheck.CHECK_ENGINE);
        }
    }

    private void onObdChanged(Message msg) {
        final boolean obdOn = (Boolean) msg.obj;
        prevObdState = obdState;
        if (obdOn) {
            obdState = TriState.ON;
            tryDetectOnDriving();
        } else {
            obdState = TriState.OFF;
            tryDetectOffDriving(DetectionCheck.CHECK_OBD);
        }
    }

    private void onParkChanged(Message msg) {
        // A proximity reading of exactly 0 sets park ON, which blocks every on-driving rule.
        final boolean nearby = (Boolean) msg.obj;
        parkState = nearby ? TriState.ON : TriState.OFF;
    }

    /**
     * Unregisters what the current detecting state registered and returns to PREPARED; the power
     * receiver is left registered.
     */
    private void onReset(Message msg) {
        switch (state) {
            case DETECT_ON_DRIVING:
                unregisterProximity();
                stopLocationUpdates();
                disconnectObd();
                unregisterScreenReceiver();
                unregisterAccelerometer();
                break;
            case DETECT_OFF_DRIVING:
                stopLocationUpdates();
                unregisterAccelerometer();
                break;
            default:
                break;
        }
        state = DetectState.PREPARED;
    }

    private void onQuit(Message msg) {
        // onRelease calls onReset again; that second call finds PREPARED and only sets the state.
        onReset(null);
        onRelease(null);
        getLooper().quit();

        if (listener != null) {
            listener.onFinished();
        }
    }

    private void registerScreenReceiver() {
        if (!screenReceiverRegistered) {
            IntentFilter intent = new IntentFilter();
            intent.addAction(Intent.ACTION_SCREEN_ON);
            intent.addAction(Intent.ACTION_SCREEN_OFF);
            // The flag is set even if registration throws; unregistering then catches its own
            // failure.
            try {
                context.registerReceiver(screenReceiver, intent);
            } catch (Exception e) {
                Log.w(TAG, "failed to register screen receiver");
            }
            screenReceiverRegistered = true;
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiverRegistered) {
            try {
                context.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                Log.w(TAG, "failed to unregister screen receiver");
            }
            screenReceiverRegistered = false;
        }
    }

    private void registerAccelerometer() {
        if (!accelerometerRegistered) {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
            accelerometerRegistered = true;
        }
    }

    private void unregisterAccelerometer() {
        if (accelerometerRegistered) {
            sensorManager.unregisterListener(this, accelerometer);
            accelerometerRegistered = false;
        }
    }

    private void registerProximity() {
        if (!proximityRegistered) {
            sensorManager.registerListener(this, proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            proximityRegistered = true;
        }
    }

    private void unregisterProximity() {
        if (proximityRegistered) {
            sensorManager.unregisterListener(this, proximitySensor);
            proximityRegistered = false;
        }
    }

    private void registerPowerReceiver() {
        if (!powerReceiverRegistered) {
            IntentFilter intent = new IntentFilter();
            intent.addAction(Intent.ACTION_POWER_CONNECTED);
            intent.addAction(Intent.ACTION_POWER_DISCONNECTED);
            try {
                context.registerReceiver(powerReceiver, intent);
            } catch (Exception e) {
                Log.w(TAG, "failed to register power receiver");
            }
            powerReceiverRegistered = true;
        }
    }

    private void unregisterPowerReceiver() {
        if (powerReceiverRegistered) {
            try {
                context.unregisterReceiver(powerReceiver);
            } catch (Exception e) {
                Log.w(TAG, "failed to unregister power receiver");
            }
            powerReceiverRegistered = false;
        }
    }

    private void startLocationUpdates() {
        if (!locationRegistered) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // Minimum time and distance of 0 ask for every GPS fix.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0, 0, this);
            locationRegistered = true;
        }
    }

    private void stopLocationUpdates() {
        if (locationRegistered) {
            locationManager.removeUpdates(this);
            locationRegistered = false;
        }
    }

    private void connectObd() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        // Needs an enabled adapter, no engine already open, and a stored device that is bonded.
        // The engine runs on its own HandlerThread, and its callbacks come back here as posted
        // messages.
        if (btAdapter != null && btAdapter.isEnabled() && obdEngine == null) {
            BluetoothDevice device = prefs.getObdRemoteDevice();
            if (device != null && device.getBondState() == BluetoothDevice.BOND_BONDED) {
                HandlerThread workerThread = new HandlerThread("obd_engine");
                workerThread.start();
                obdEngine = ObdEngineFactory.createEngine(context, workerThread.getLooper());
                obdEngine.addConnectionListener(this);
                obdEngine.requestConnect(device, true);
            }
        }
    }

    private void disconnectObd() {
        if (obdEngine != null) {
            // The listener is removed first so this engine posts no further OBD messages. The
            // sleep then blocks this looper for one second, delaying every queued message.
            obdEngine.removeConnectionListener(this);
            obdEngine.requestRelease();
            obdEngine = null;
            SystemClock.sleep(1000);
        }
    }

    private boolean tryDetectOnDriving() {
        boolean detected = false;
        if (state == DetectState.DETECT_ON_DRIVING) {
            if (isOnDrivingConditionMet()) {
                // Resetting before launch releases sensors, GPS and OBD and returns to PREPARED,
                // so each request fires at most once.
                onReset(null);
                launchApp();
                detected = true;
            }
        }
        return detected;
    }

    private boolean tryDetectOffDriving(DetectionCheck check) {
        boolean detected = false;
        if (state == DetectState.DETECT_OFF_DRIVING) {
            if (isOffDrivingCheckPassed(check)) {
                onReset(null);
                finishApp();
                detected = true;
            }
        }
        return detected;
    }

    /**
     * Four alternative rules, tried in order. Each needs its preference, screen ON, motion ON and
     * park OFF, plus its own signal. UNKNOWN never satisfies a rule.
     */
    private boolean isOnDrivingConditionMet() {
        boolean ok = false;
        if (prefs.isAutoOnDrivingDetectPower()
                && screenState == TriState.ON
                && motionState == TriState.ON
                && powerState == TriState.ON
                && parkState == TriState.OFF) {
            Log.i(TAG, "detected on-driving by power");
            ok = true;
        } else if (prefs.isAutoOnDrivingDetectGps()
                && screenState == TriState.ON
                && motionState == TriState.ON
                && speedState == TriState.ON
                && parkState == TriState.OFF) {
            Log.i(TAG, "detected on-driving by speed");
            ok = true;
        } else if (prefs.isAutoOnDrivingConnectedObd()
                && screenState == TriState.ON
                && motionState == TriState.ON
                && obdState == TriState.ON
                && parkState == TriState.OFF) {
            Log.i(TAG, "detected on-driving by obd");
            ok = true;
        } else if (prefs.isAutoOnDrivingDetectObd()
                && screenState == TriState.ON
                && motionState == TriState.ON
                && engineState == TriState.ON
                && parkState == TriState.OFF) {
            Log.i(TAG, "detected on-driving by engine");
            ok = true;
        }
        return ok;
    }

    private boolean isOffDrivingCheckPassed(DetectionCheck check) {
        // Nothing passes unless motionState is ON. Only the rule for the signal that just changed
        // is evaluated.
        if (motionState == TriState.ON) {
            switch (check) {
                case CHECK_POWER:
                    if (prefs.isAutoOffDrivingDetectPower()
                            && powerState == TriState.OFF) {
                        return true;
                    }
                    break;
                case CHECK_ENGINE:
                    if (prefs.isAutoOffDrivingDetectEngine()
                            && isEngineJustStopped()) {
                        return true;
                    }
                    break;
                case CHECK_OBD:
                    if (prefs.isAutoOffDrivingDetectObd()
                            && isObdJustLost()
                            && !isGpsAvailableAndMoving()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    private boolean isObdJustLost() {
        return obdState == TriState.OFF && prevObdState == TriState.ON;
    }

    private boolean isEngineJustStopped() {
        return engineState == TriState.OFF && prevEngineState == TriState.ON;
    }

    /**
     * gpsEnabled is read from the provider when location updates start and then follows the
     * provider enable and disable callbacks.
     */
    private boolean isGpsAvailableAndMoving() {
        return gpsEnabled && speedState == TriState.ON;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.equals(accelerometer)) {
            onAccelerometerChanged(event);
        } else if (event.sensor.equals(proximitySensor)) {
            onProximityChanged(event);
        }
    }

    private void onAccelerometerChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Timestamps are in nanoseconds, so accepted samples are at least 100 ms apart and a full
        // window of ten spans at least 0.9 s.
        long thresholdAcc = 100000000;
        if ((event.timestamp - lastSensorTime) >= thresholdAcc) {
            lastSensorTime = event.timestamp;
        } else {
            return;
        }

        // Each window drops its oldest value once it holds ten.
        if (xValues.size() >= 10) {
            xValues.remove(0);
        }
        xValues.add(Float.valueOf(x));

        if (yValues.size() >= 10) {
            yValues.remove(0);
        }
        yValues.add(Float.valueOf(y));

        if (zValues.size() >= 10) {
            zValues.remove(0);
        }
        zValues.add(Float.valueOf(z));

        // Only the newest motion result stays queued.
        removeMessages(MOTION_CHANGED);
        // Example: ten samples with x near 9.8, y near 0.5 and z near 1 give motion ON. A single x
        // of 7.9 or y of 2.1 in the window gives OFF.
        if (isXAtRest() && isYActive() && isZActive()) {
            sendMessage(obtainMessage(MOTION_CHANGED, true));
        } else {
            sendMessage(obtainMessage(MOTION_CHANGED, false));
        }
    }

    /**
     * Like the two checks below, this is false until the window is full. Here every |x| must be at
     * least 8; below, every |y| must be at most 2 and every |z| at most 5.
     */
    private boolean isXAtRest() {
        if (xValues.size() == 10) {
            for (Float v : xValues) {
                if (Math.abs(v.floatValue()) < 8) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isYActive() {
        if (yValues.size() == 10) {
            for (Float v : yValues) {
                if (Math.abs(v.floatValue()) > 2) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private boolean isZActive() {
        if (zValues.size() == 10) {
            for (Float v : zValues) {
                if (Math.abs(v.floatValue()) > 5) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void onProximityChanged(SensorEvent event) {
        // An exact 0.0 comparison; any nonzero reading reports not nearby.
        sendMessage(obtainMessage(PARK_CHANGED, event.values[0] == 0.0f));
    }

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean screenOn = intent.getAction().equals(Intent.ACTION_SCREEN_ON);

            // Only the latest screen change stays queued.
            removeMessages(SCREEN_CHANGED);
            sendMessage(obtainMessage(SCREEN_CHANGED, Boolean.valueOf(screenOn)));
        }
    };

    private final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean pluggedIn = (intent.getAction().equals(Intent.ACTION_POWER_CONNECTED));
            // Starts the delayed power handling in onBtChanged; an earlier BT_CHANGED still
            // pending is dropped.
            removeMessages(BT_CHANGED);
            sendMessage(obtainMessage(BT_CHANGED, Boolean.valueOf(pluggedIn)));
        }
    };

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes without speed or accuracy, or with accuracy of 1000 m or worse, are dropped. At 6
        // m/s the speed is 21.6 km/h, which reaches the 20 km/h threshold; 5 m/s is 18 km/h and
        // does not.
        if (location.hasSpeed() && location.hasAccuracy()) {
            if (location.getAccuracy() < 1000.0f) {
                // m/s to km/h
                float speed = location.getSpeed() * 3.6f;
                boolean speedReached = speed >= 20.0f;
                sendMessage(obtainMessage(SPEED_CHANGED, speedReached));
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderDisabled(String provider) {
        gpsEnabled = false;
    }

    @Override
    public void onProviderEnabled(String provider) {
        gpsEnabled = true;
    }

    /* ConnectionListener */
    @Override
    public void onConnectionStateChanged(ObdEngine engine, ConnectionState state) {
        // Only DISCONNECTED and CONNECTED are forwarded; any other state is ignored.
        switch (state) {
            case DISCONNECTED:
                sendMessage(obtainMessage(OBD_CHANGED, 0, 0, false));
                break;
            case CONNECTED:
                sendMessage(obtainMessage(OBD_CHANGED, 0, 0, true));
                break;
        }
    }

    @Override
    public void onMessage(ObdEngine engine, String message) {
    }

    @Override
    public void onState(ObdEngine engine, int state) {
        // 0: engine off, 1: engine on
        switch (state) {
            // Other state values are ignored.
            case 0:
                sendMessage(obtainMessage(ENGINE_CHANGED, 0, 0, false));
                break;
            case 1:
                sendMessage(obtainMessage(ENGINE_CHANGED, 0, 0, true));
                break;
        }
    }

    @Override
    public void onVin(ObdEngine engine, String vin) {
    }

    @Override
    public void onFailure(ObdEngine engine, int reason) {
    }

    @Override
    public void onResult(ObdEngine engine, boolean success, String message) {
    }

    @Override
    public void onDeviceFound(ObdEngine engine, BluetoothDevice device) {
    }

    @Override
    public void onProgress(ObdEngine engine, int retryCount, int engineState, int preference) {
    }

    /* Launch and Finish */
    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    private void launchApp() {
        Log.i(TAG, "launch app");
        PackageManager pkgManager = context.getPackageManager();
        // Opens the package's own launcher activity, marked with the on_driving_detected extra.
        Intent intent = pkgManager.getLaunchIntentForPackage(context.getPackageName());
        intent.putExtra("on_driving_detected", true);
        context.startActivity(intent);
    }

    private void finishApp() {
        Log.i(TAG, "finish app");
        // Closes nothing itself; it starts the driving activity with the off_driving_detected
        // extra and clears activities above it.
        Intent intent = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING");
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("off_driving_detected", true);
        context.startActivity(intent);
    }
}
