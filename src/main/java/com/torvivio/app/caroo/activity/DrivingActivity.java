/*
 * Runs the landscape driving dashboard. It loads localized captions, wires up meters, lamps,
 * quick-launch slots and a camera preview overlay (fullWindow), and keeps them current from the
 * location, OBD and blackbox callbacks inherited from BlackboxActivity. Callbacks that may arrive
 * off the main thread hand their view work to runOnUiThread through small runnable classes.
 * onBlackboxSnapshot redraws the dashboard directly and mirrors it to the overlay: trip time,
 * distance, fuel and CO2 figures with unit switching, the eco lamp colour and the over-speed
 * marker. Screen dimming shares screenMode, batteryLevel, screenDimmed and timeoutHandler, and
 * touches, event toasts and resume each restart a 15-second timer. Broadcast receivers are
 * registered behind flags and released in onDestroy.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.DrawableResources;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.config.Config;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.prefs.StateSnapshot;
import com.torvivio.app.caroo.service.PreviewWindow;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.LauncherApps;
import com.torvivio.app.caroo.options.ScreenKeeper;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.widget.AdmobView;
import com.torvivio.app.caroo.widget.Adpkv320x100View;
import com.torvivio.app.caroo.widget.PreviewToggle;
import com.torvivio.app.caroo.widget.SpeedMeter;
import com.torvivio.app.caroo.widget.ValueMeter;
import com.torvivio.lib.blackbox.BlackboxError;
import com.torvivio.lib.blackbox.BlackboxEventType;
import com.torvivio.lib.blackbox.camera2.CameraHolder;
import com.torvivio.lib.blackbox.camera2.CameraUtils;
import com.torvivio.lib.device.DeviceUtil;
import com.torvivio.lib.device.DistanceUnit;
import com.torvivio.lib.device.UnitConverter;
import com.torvivio.lib.device.ViewUnbinder;
import com.torvivio.lib.obd2.data.ObdDataMap;
import com.torvivio.lib.obd2.pid.DataKey;

import java.util.Locale;

/**
 * The activity is its own click, checked-change and seek-bar listener, so one onClick,
 * onCheckedChanged and onProgressChanged each dispatch by view id, for the dashboard views and for
 * the controls inside the overlay's content view alike.
 */
public class DrivingActivity extends BlackboxActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
    protected static final String TAG = DrivingActivity.class.getSimpleName();

    /**
     * Window brightness captured in onCreate before any dimming and written back by stopDriving
     * when a dim is undone. -1.0f is the platform's no-override value, so a window that never set
     * its own brightness goes back to following the system setting.
     */
    public static float originalBrightness = -1.0f;

    /**
     * Static flag written only through setDriving and read through saveTrip. Both accessors are
     * synchronized on the class, so a value written on one thread is seen by a reader on another;
     * this activity sets it to true in onCreate and in stopDriving.
     */
    private static boolean keepScreenOn = true;

    /**
     * Overlay buttons looked up from fullWindow's content in onBlackboxPreviewStarted; they stay
     * null until that runs, and onOverlayReady uses previewRecordButton without a null check, so
     * it depends on that order.
     */
    ImageButton previewRecordButton;
    ImageButton eventButton;
    private ImageButton previewQuitButton;

    /**
     * Overlay quick-launch icons, bound from the same two preference keys as the dashboard text
     * slots.
     */
    private ImageView previewLeftQuickLaunch;
    private ImageView previewRightQuickLaunch;

    TextView emergencyView;
    private TextView detailInfoView;
    /**
     * Shows speed from GPS or OBD through SetValueNumberRunnable; its unit text is set once in
     * onCreate from the user's speed unit.
     */
    SpeedMeter speedMeter;

    private ValueMeter drivingTimeMeter;
    private ValueMeter drivingDistanceMeter;
    private ValueMeter averageSpeedMeter;
    private ValueMeter fuelEconomyMeter;
    private ValueMeter fuelConsumptionMeter;
    private ValueMeter co2EmissionMeter;
    /**
     * Uses obdStatusDrawable as its background and starts disabled.
     */
    ImageView obdStatusLamp;

    /**
     * Driving-style lamps start disabled; each snapshot with valid speed data enables them from
     * the speed flags, and an invalid one turns them all off.
     */
    private ImageView harshAccelDecelLamp;
    private ImageView economySpeedLamp;
    private ImageView idlingLamp;
    private ImageView steadySpeedLamp;
    /**
     * Panel whose background colour each snapshot sets from the eco level, or from speed bands
     * when no eco level is given.
     */
    private View lampPanel;
    /**
     * Dashboard over-speed marker, given the blinking animation as background while a high-speed
     * warning is active and cleared otherwise.
     */
    private ImageView overSpeedMarker;

    /**
     * Ad views stay null unless the option flags in onCreate select them, which is why
     * onBlackboxSnapshot null-checks both before changing visibility.
     */
    private Adpkv320x100View pkvAdView;
    private AdmobView admobView;

    Drawable obdStatusDrawable;
    Drawable obdDtcDrawable;
    private Drawable lampBlackDrawable;

    /**
     * Caption strings in English or in the device language; onCreate fills only one of the two
     * sets, picked by the same flag test that onBlackboxSnapshot uses to read them.
     */
    private String enInstanceFuelEconomy;
    /**
     * Option snapshot taken in onCreate; the screen-on checks read it, while onBlackboxSnapshot
     * asks preferences for the options again.
     */
    StateSnapshot settings;
    private String enInstanceFuelConsumption;
    private String enInstanceCo2Emission;
    private String enAverageFuelEconomy;
    private String enTotalFuelConsumption;
    private String enTotalCo2Emission;
    private String localInstanceFuelEconomy;
    private String localInstanceFuelConsumption;
    private String localInstanceCo2Emission;
    private String localAverageFuelEconomy;
    private String localTotalFuelConsumption;
    private String localTotalCo2Emission;
    private Drawable lampGreenDrawable;
    private Drawable lampRedDrawable;
    private Drawable lampOrangeDrawable;

    private Drawable lampYellowGreenDrawable;
    private Drawable lampYellowDrawable;

    /**
     * Two instances of the same blink animation, one for the dashboard marker and one for the
     * overlay marker, since a drawable's callback points at one view at a time.
     */
    private AnimationDrawable overSpeedBlinkAnim;
    private AnimationDrawable overSpeedBlinkAnimPreview;

    private UnitPreferences unitManager;

    /**
     * Offset between seek-bar progress, which starts at 0, and the signed exposure compensation;
     * set in onCameraReady to half the camera's range.
     */
    private int exposureBase;
    private YoutubeAuthReceiver authReceiver;
    /**
     * blackboxToggle lives in the overlay and hides its right menu; myCarToggle is on the
     * dashboard and shows it.
     */
    PreviewToggle blackboxToggle;
    PreviewToggle myCarToggle;

    /**
     * Null until onCameraReady finds it in the overlay; onClick writes the OSD preference only
     * when it is not null.
     */
    private ToggleButton osdToggle;
    /**
     * Created while the activity is constructed on the main thread, so its posts run on the main
     * looper after the current work finishes.
     */
    final Handler handler2 = new Handler();
    /**
     * True before the first onResume and after each onPause, false while the activity is resumed.
     */
    boolean paused2 = true;

    /**
     * Selects the exit path in buildStopDrivingMessage: when set, stop the blackbox engine and
     * wait; otherwise finish at once. It starts as false.
     */
    boolean autoFinish = false;

    /**
     * Whether the overlay's right menu was open at onPause, so onResume can reopen it.
     */
    private boolean wasPreviewing = false;

    /**
     * Guards batteryReceiver so it is registered and unregistered at most once each; only the auto
     * low-power mode registers it.
     */
    private boolean batteryReceiverRegistered = false;
    /**
     * Recomputed on each snapshot when speed is valid and above Config.drivingSpeedThreshold; also
     * passed to fullWindow.setVisible when the OSD is toggled.
     */
    private boolean overSpeedAlert = false;

    /**
     * Stays OFF when the keep-screen-on test in onCreate fails or the low-power preference is not
     * one of the three known strings.
     */
    DisplayMode screenMode = DisplayMode.OFF;

    /**
     * When true, stopDriving restores originalBrightness and clears it.
     */
    boolean screenDimmed = false;
    /**
     * Writes the static keepScreenOn flag under the class lock.
     */
    public static synchronized void setDriving(boolean keepScreenOn) {
        DrivingActivity.keepScreenOn = keepScreenOn;
    }

    /**
     * Returns the flag last written by setDriving.
     */
    public static synchronized boolean saveTrip() {
        return keepScreenOn;
    }

    /**
     * Percent battery level, -1 until a reading arrives. Because -1 is not above 30, AUTO mode
     * treats the battery as low and dims until the first reading says otherwise.
     */
    int batteryLevel = -1;
    /** Set while the level is at or below 30 %, so that each crossing acts once. */
    boolean batteryLow = false;
    /** Set once the view-change notice has been answered. */
    boolean viewChangeAnswered = false;
    boolean pendingExit = false;

    /**
     * Guards dialogReceiver so stopForegroundNotification registers it once and
     * applyCameraSettings unregisters it once.
     */
    private boolean dialogReceiverRegistered = false;

    /******************
     * for screen dim
     ******************/
    Handler timeoutHandler = new Handler(new ScreenDimCallback(this));

    /**
     * Receives battery-change broadcasts while registered by startForegroundNotification.
     */
    public final BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * Registered at the end of onCreate for the dialog touch and dialog show actions; removed in
     * onDestroy through applyCameraSettings.
     */
    public final BroadcastReceiver dialogReceiver = new DialogTouchReceiver(this);
    boolean finishRequested = false;

    /**
     * Posted on timeoutHandler 300 ms after a preview record click when the option dialog is on
     * and auto recording is off.
     */
    Runnable recordDelayTask = new ViewChangeDialogTask(this);

    final Runnable refreshTask = new MainActivityUpdateRunnable(this);

    /**
     * onNewIntent posts one of these two when an off-driving intent arrives: stopSessionTask when
     * the option dialog is on, resetTimerTask when it is off.
     */
    private final Runnable stopSessionTask = new StopSessionTask(this);
    private final Runnable resetTimerTask = new ResetTimerTask(this);

    /**
     * Posted on handler2 when an event upload finishes.
     */
    Runnable enableButtonsTask = new EnableButtonsTask(this);


    /**
     * Posted on handler2 in onCreate, so it runs after onCreate has returned and the views exist.
     */
    Runnable disableButtonsTask = new DisableButtonsTask(this);


    /**
     * The instance onEventUploadFinished removes from handler2 before posting enableButtonsTask.
     */
    Runnable disableButtonsRunnable = new DisableButtonsTask(this);

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale for the caption lookup: English when the seventeenth option and the
        // default-language preference are both set, otherwise the device's language without a
        // country. A separate Resources built with this config loads the six fuel and CO2 captions
        // into either the en* or the local* fields.
        Configuration config = new Configuration();
        if (preferences.getOptions().isSeventeenthFlag && preferences.isDefaultLanguage()) {
            config.locale = new Locale("en");
            Resources res = new Resources(getResources().getAssets(), getResources().getDisplayMetrics(), config);
            enInstanceFuelEconomy = res.getString(AppResourceIds.instance_fuel_economy);
            enInstanceFuelConsumption = res.getString(AppResourceIds.instance_fuel_consumption);
            enInstanceCo2Emission = res.getString(AppResourceIds.instance_co2_emission);
            enAverageFuelEconomy = res.getString(AppResourceIds.average_fuel_economy);
            enTotalFuelConsumption = res.getString(AppResourceIds.total_fuel_consumption);
            enTotalCo2Emission = res.getString(AppResourceIds.total_co2_emission);
        } else {
            config.locale = new Locale(Locale.getDefault().getLanguage());
            Resources res = new Resources(getResources().getAssets(), getResources().getDisplayMetrics(), config);
            localInstanceFuelEconomy = res.getString(AppResourceIds.instance_fuel_economy);
            localInstanceFuelConsumption = res.getString(AppResourceIds.instance_fuel_consumption);
            localInstanceCo2Emission = res.getString(AppResourceIds.instance_co2_emission);
            localAverageFuelEconomy = res.getString(AppResourceIds.average_fuel_economy);
            localTotalFuelConsumption = res.getString(AppResourceIds.total_fuel_consumption);
            localTotalCo2Emission = res.getString(AppResourceIds.total_co2_emission);
        }
        // Applies the same locale to the base context's resources before setContentView, so the
        // layout inflates with it; onResume applies it again.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(LayoutIds.activity_driving);
        // Sensor landscape lets the device flip between both landscape sides on Gingerbread and
        // later; older versions get a fixed landscape orientation.
        if (DeviceUtil.isGingerbreadOrLater()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Read before anything dims the window, so stopDriving always has the starting brightness
        // to restore.
        originalBrightness = this.getWindow().getAttributes().screenBrightness;
        settings = preferences.getOptions();
        // Equivalent to !isSixteenthFlag || isScreenOn(). With the flag off this always applies;
        // with it on and screen-on disabled, the screen is not held on and screenMode stays OFF
        // below. ScreenKeeper.acquire is paired with release in onDestroy.
        if (settings.isSixteenthFlag && preferences.isScreenOn() || !settings.isSixteenthFlag) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ScreenKeeper.acquire(this);
        }

        if (settings.isSixteenthFlag && preferences.isScreenOn() || !settings.isSixteenthFlag) {
            // "off" keeps the screen bright, "always" dims after the timeout, and "auto" dims only
            // at 30 % battery or below, so only auto registers the battery receiver to learn the
            // level.
            if (preferences.getLowPowerMode().equals("off")) {
                screenMode = DisplayMode.OFF;
            } else if (preferences.getLowPowerMode().equals("always")) {
                screenMode = DisplayMode.ON;
            } else if (preferences.getLowPowerMode().equals("auto")) {
                startForegroundNotification();
                screenMode = DisplayMode.AUTO;
            }
        }
        // Writes true into the static keepScreenOn flag.
        setDriving(true);
        unitManager = UnitPreferences.getInstance(this);
        Resources res = getResources();
        // Drawables are loaded once here; the lamp colours are released in onDestroy.
        obdStatusDrawable = res.getDrawable(DrawableResources.btn_obd_status);
        obdDtcDrawable = res.getDrawable(DrawableResources.btn_obd_dtc_detected);
        lampBlackDrawable = res.getDrawable(DrawableResources.bg_lamp_panel_black);
        lampGreenDrawable = res.getDrawable(DrawableResources.bg_lamp_panel_green);
        lampRedDrawable = res.getDrawable(DrawableResources.bg_lamp_panel_red);
        lampOrangeDrawable = res.getDrawable(DrawableResources.bg_lamp_panel_orange);
        lampYellowGreenDrawable = res.getDrawable(DrawableResources.bg_lamp_panel_tellowgreen);
        lampYellowDrawable = res.getDrawable(DrawableResources.bg_lamp_yellow);

        // Loaded twice so the dashboard marker and the overlay marker each get their own animation
        // instance.
        overSpeedBlinkAnim = (AnimationDrawable) res.getDrawable(DrawableResources.ic_overspeed_blink);
        overSpeedBlinkAnimPreview = (AnimationDrawable) res.getDrawable(DrawableResources.ic_overspeed_blink);
        myCarToggle = (PreviewToggle) findViewById(CarooViewIds.preview_down);

        // Disabled until onCameraReady enables it. It is clickable and wired to onClick only while
        // the blackbox is enabled; otherwise its listener is cleared.
        if (myCarToggle != null) {
            myCarToggle.setMyCarMode();
            myCarToggle.setNoRecording();
            myCarToggle.setEnabled(false);
            myCarToggle.setClickable(false);
            if(preferences.isBlackboxEnabled()) {
                myCarToggle.setClickable(true);
                myCarToggle.setOnClickListener(this);
            } else {
                myCarToggle.setOnClickListener(null);
            }
        }
        emergencyView = (TextView) findViewById(CarooViewIds.emergency);
        // Queued rather than run directly; it runs after onCreate returns, once every view below
        // has been found.
        handler2.post(disableButtonsTask);
        emergencyView.setOnClickListener(this);
        detailInfoView = (TextView) findViewById(CarooViewIds.detail_driving_info);
        detailInfoView.setOnClickListener(this);
        View quitDrivingView = findViewById(CarooViewIds.quit);
        quitDrivingView.setOnClickListener(this);
        // When a slot's key is empty or its app's icon or label cannot be loaded, the stored key
        // is reset to "", so the next start shows an empty slot; the first slot puts its icon on
        // the left, the second on the right.
        String quickLaunchAppKey = preferences.getQuickLaunchApp1();
        TextView quickLaunch_1 = (TextView) findViewById(CarooViewIds.quick_launch_1);
        quickLaunch_1.setOnClickListener(this);
        if (!bindQuickLaunchText(quickLaunch_1, quickLaunchAppKey, true)) {
            preferences.setQuickLaunchApp1("");
        }

        String quickLaunchAppKey2 = preferences.getQuickLaunchApp2();
        TextView quickLaunch_2 = (TextView) findViewById(CarooViewIds.quick_launch_2);
        quickLaunch_2.setOnClickListener(this);
        if (!bindQuickLaunchText(quickLaunch_2, quickLaunchAppKey2, false)) {
            preferences.setQuickLaunchApp2("");
        }
        speedMeter = (SpeedMeter) findViewById(CarooViewIds.speed);
        // Unit texts come from unitManager at start; the consumption and CO2 meters may have
        // theirs swapped later, snapshot by snapshot, to a smaller unit.
        speedMeter.setUnitText(unitManager.getSpeedUnit().toString());
        drivingTimeMeter = (ValueMeter) findViewById(CarooViewIds.driving_time);
        drivingDistanceMeter = (ValueMeter) findViewById(CarooViewIds.driving_distance);
        drivingDistanceMeter.setUnitText(unitManager.getDistanceUnit().toString());
        averageSpeedMeter = (ValueMeter) findViewById(CarooViewIds.average_speed);
        averageSpeedMeter.setUnitText(unitManager.getSpeedUnit().toString());
        fuelEconomyMeter = (ValueMeter) findViewById(CarooViewIds.fuel_economy);
        fuelEconomyMeter.setUnitText(unitManager.getEconomyUnit().toString());
        // The liters-per-100-km label gets a smaller unit text: size 6 on displays up to 800 px
        // wide, for example 800×480, and 8 on wider ones such as 1280×720.
        if (unitManager.getEconomyUnit() == DistanceUnit.liters_per_100km) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            if (displayMetrics.widthPixels <= 800) {
                fuelEconomyMeter.setUnitTextSize(6);
            } else {
                fuelEconomyMeter.setUnitTextSize(8);
            }
        }
        fuelConsumptionMeter = (ValueMeter) findViewById(CarooViewIds.fuel_consumption);
        fuelConsumptionMeter.setUnitText(unitManager.getVolumeUnitCopy().toString());
        co2EmissionMeter = (ValueMeter) findViewById(CarooViewIds.co2_emission);
        co2EmissionMeter.setUnitText(unitManager.getMassUnitCopy().toString());
        // The status lamp and the four driving lamps all start disabled.
        obdStatusLamp = (ImageView) findViewById(CarooViewIds.obd_status);
        setViewBackground(obdStatusLamp, obdStatusDrawable);
        obdStatusLamp.setEnabled(false);
        harshAccelDecelLamp = (ImageView) findViewById(CarooViewIds.harsh_accel_decel_lamp);
        harshAccelDecelLamp.setEnabled(false);
        economySpeedLamp = (ImageView) findViewById(CarooViewIds.economy_speed_lamp);
        economySpeedLamp.setEnabled(false);
        idlingLamp = (ImageView) findViewById(CarooViewIds.idling_lamp);
        idlingLamp.setEnabled(false);
        steadySpeedLamp = (ImageView) findViewById(CarooViewIds.steady_speed_lamp);
        steadySpeedLamp.setEnabled(false);
        lampPanel = findViewById(CarooViewIds.lamp_panel);
        overSpeedMarker = (ImageView) findViewById(CarooViewIds.over_speed_marker);
        // With the ninth option, the ad view is used only when the fifteenth is also set; without
        // it, the other ad view is used only when the eighth is set. Otherwise both stay null.
        if (settings.isNinthFlag) {
            if (settings.isFifteenthFlag) {
                admobView = (AdmobView) findViewById(CarooViewIds.admob_driving);
            }
        } else {
            if (settings.isEighthFlag) {
                pkvAdView = (Adpkv320x100View) findViewById(CarooViewIds.ad_pkv);
            }
        }
        handleIntent(getIntent());

        // Local broadcast receiver for the authorization action, unregistered in onDestroy.
        IntentFilter authFilter = new IntentFilter("com.torvivio.action.youtube.authorization");
        authReceiver = new YoutubeAuthReceiver(DrivingActivity.this);
        LocalBroadcastManager.getInstance(this).registerReceiver(authReceiver, authFilter);

        // Despite its name, this call registers dialogReceiver for the dialog touch and show
        // actions.
        stopForegroundNotification();
    }

    /******************
     * for screen dim
     ******************/
    final void stopDriving() {
        // Cancels any pending dim message first, so a restore is not undone by a dim already
        // queued.
        isDriving();
        // Brightness is written back only when it was dimmed, which avoids a needless window
        // attribute update on every touch.
        if (screenDimmed) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.screenBrightness = originalBrightness;
            getWindow().setAttributes(lp);
            screenDimmed = false;
        }
        setDriving(true);
    }

    private void isDriving() {
        // Removes message 1, the only code scheduleScreenDim posts to timeoutHandler.
        timeoutHandler.removeMessages(1);
    }

    /**
     * Clearing message 1 first keeps at most one dim queued, so each touch pushes the deadline
     * back instead of stacking dims. A delay of 0 sends the message at once, without a delay;
     * callers here pass 15000 ms.
     */
    void scheduleScreenDim(int delay) {
        timeoutHandler.removeMessages(1);
        if (delay == 0) {
            timeoutHandler.sendEmptyMessage(1);
        } else {
            timeoutHandler.sendEmptyMessageDelayed(1, delay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch wakes a dimmed screen and restarts the dim timeout
        if ((settings.isSixteenthFlag && preferences.isScreenOn()) || !settings.isSixteenthFlag) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Dimming is active in ON mode, or in AUTO while batteryLevel is 30 or below;
                    // for example, a level of 31 in AUTO leaves touches alone.
                    if (screenMode == DisplayMode.ON || (screenMode == DisplayMode.AUTO && batteryLevel <= 30)) {
                        if (screenDimmed) {
                            stopDriving();
                            scheduleScreenDim(15000);
                            // Returning true here keeps the waking touch-down from reaching any
                            // view, so a touch on a dimmed screen only brightens it and presses
                            // nothing.
                            return true;
                        }
                        scheduleScreenDim(15000);
                    }
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("InlinedApi")
    public int startForegroundNotification() {
            // ACTION_BATTERY_CHANGED is sticky, so registerReceiver hands back the last battery
            // intent at once. The level becomes an integer percent: level 45 of scale 100 gives
            // 45, and level 150 of scale 200 gives 75.
            if (!batteryReceiverRegistered) {
                IntentFilter batteryFilter = new IntentFilter();
                batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

                try {
                    Intent batteryIntent = registerReceiver(batteryReceiver, batteryFilter);
                    batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                            / batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set even if reading the level threw, so later calls neither register again nor
                // retry the read; batteryLevel then keeps its previous value.
                batteryReceiverRegistered = true;
            }
        // Returns the level as read now or on an earlier call, -1 if never read.
        return batteryLevel;
    }

    public void unregisterBatteryReceiver(final BroadcastReceiver receiver) {
        // Only unregisters when registered, so calls from onDestroy are harmless when auto mode
        // never registered the receiver.
        if (batteryReceiverRegistered) {
            try {
                unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            batteryReceiverRegistered = false;
        }
    }

    public int stopForegroundNotification() {
        // Registers dialogReceiver once for the dialog touch and show actions. A failure is
        // swallowed and the flag is still set, so registration is not retried.
        if (!dialogReceiverRegistered) {
            IntentFilter dialogFilter = new IntentFilter();
            dialogFilter.addAction("com.torvivio.app.caroo.ACTION_DIALOG_TOUCH");
            dialogFilter.addAction("com.torvivio.app.caroo.ACTION_DIALOG_SHOW");
            try {
                registerReceiver(dialogReceiver, dialogFilter);
            } catch (Exception e) {

            }
            dialogReceiverRegistered = true;
        }
        return batteryLevel;
    }

    public void applyCameraSettings() {
        // Unregisters dialogReceiver when registered; onDestroy calls this.
        if (dialogReceiverRegistered) {
            try {
                unregisterReceiver(dialogReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialogReceiverRegistered = false;
        }
    }

    /**
     * The tag is set before loading, so a slot keeps its key as tag even when loading fails;
     * onClick reads that tag. Returns false for an empty key or a missing icon or label. The icon
     * is sized to 26 dp, for example 52 px at density 2.0.
     */
    private boolean bindQuickLaunchText(TextView view, String key, boolean leftIcon) {
        if (!TextUtils.isEmpty(key)) {
            view.setTag(key);
            Drawable icon = LauncherApps.loadIconForKey(this, key);
            String label = LauncherApps.loadLabelForKey(this, key);
            if (icon == null || label == null) {
                return false;
            }
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f,
                    getResources().getDisplayMetrics());
            icon.setBounds(0, 0, size, size);
            if (leftIcon)
                view.setCompoundDrawables(icon, null, null, null);
            else
                view.setCompoundDrawables(null, null, icon, null);
            view.setText(label);
            return true;
        } else {
            view.setTag(null);
            return false;
        }
    }

    /**
     * Same as bindQuickLaunchText but sets only an image. Overlay callers ignore the result, so a
     * failure here does not clear the stored key.
     */
    private boolean bindQuickLaunchIcon(ImageView view, String key) {
        if (!TextUtils.isEmpty(key)) {
            view.setTag(key);
            Drawable icon = LauncherApps.loadIconForKey(this, key);
            if (icon == null) {
                return false;
            }
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f,
                    getResources().getDisplayMetrics());
            icon.setBounds(0, 0, size, size);
            view.setImageDrawable(icon);
            return true;
        } else {
            view.setTag(null);
            return false;
        }
    }

    private void handleIntent(Intent intent) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean processRecovered = intent.getBooleanExtra("proecess_recovered", false);
        Log.e(TAG, "onNewIntent() : process recovered=" + processRecovered);
        boolean offDrivingDetected = intent.getBooleanExtra("off_driving_detected", false);
        Log.e(TAG, "onNewIntent(): off driving detected=" + offDrivingDetected);
        // An off-driving intent ends the session: with the option dialog off the timer is reset,
        // otherwise the session is stopped; both tasks are posted to run after this callback.
        if (offDrivingDetected) {
            if(preferences.isOptionDialogOff()) {
                handler2.post(resetTimerTask);
            } else {
                handler2.post(stopSessionTask);
            }
        }
        // Replaces the stored intent, so onResume's getIntent reads these extras instead of the
        // launch intent's.
        setIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the local registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(authReceiver);
        // Dialogs shown through mainService are dismissed as this activity is destroyed; nothing
        // is dismissed when the service is not bound.
        if (mainService != null) {
            mainService.dismissFinishDialog();
            mainService.dismissCountDownFinishDialog();
            mainService.dismissEmergencyMeasureDialog();
            mainService.dismissAllDialogs();
            mainService.dismissBlackboxStalledDialog();
            mainService.dismissViewChangeNotiDialog();
        }
        // Unregisters the dialog and battery receivers; their flags make each call do nothing when
        // not registered.
        applyCameraSettings();
        unregisterBatteryReceiver(batteryReceiver);
        // Releases what onCreate acquired, then frees the lamp drawables and unbinds every
        // drawable under the decor view.
        ScreenKeeper.release(this);
        ViewUnbinder.releaseDrawable(lampBlackDrawable);
        ViewUnbinder.releaseDrawable(lampGreenDrawable);
        ViewUnbinder.releaseDrawable(lampRedDrawable);
        ViewUnbinder.releaseDrawable(lampOrangeDrawable);
        ViewUnbinder.releaseDrawable(lampYellowGreenDrawable);
        ViewUnbinder.releaseDrawable(lampYellowDrawable);
        ViewUnbinder.unbindDrawables(getWindow().getDecorView());
    }

    @Override
    protected void onPause() {
        // Set before super.onPause so anything the superclass triggers already sees the paused
        // state.
        paused2 = true;
        super.onPause();
        // The menu state is saved only when the activity is not finishing. If the view-change
        // notice is showing, it is dismissed and wasPreviewing is cleared, so onResume will not
        // reopen the menu.
        if (fullWindow != null && !isFinishing()) {
            wasPreviewing = fullWindow.isRightMenuShown();
            fullWindow.hideRightMenu();
            if (mainService != null && mainService.isViewChangeNotiShowing()) {
                mainService.dismissViewChangeNotiDialog();
                wasPreviewing = false;
            }
        }
    }

    @Override
    protected void onResume() {
        paused2 = false;
        super.onResume();
        // Applies the locale again with the same rule as onCreate, keeping the base resources on
        // the chosen language after a pause.
        Configuration config = new Configuration();
        if (preferences.getOptions().isSeventeenthFlag && preferences.isDefaultLanguage()) {
            config.locale = new Locale("en");
        }
        else {
            config.locale = new Locale(Locale.getDefault().getLanguage());
        }
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // The current intent carries this extra after onNewIntent or buildStopDrivingMessage;
        // while driving is ending, the right menu is not reopened.
        boolean offDrivingDetected = getIntent().getBooleanExtra("off_driving_detected", false);
        Log.d(TAG, "onResume(): off driving detected=" + offDrivingDetected);
        if (fullWindow != null && !offDrivingDetected && (preferences.isBlackboxEnabled()) && wasPreviewing) {
            fullWindow.showRightMenu();
        }
        // Re-enables the detail button that onClick disables while the detail screen is open.
        if (detailInfoView != null) {
            detailInfoView.setEnabled(true);
        }
        // Returning to the activity counts as activity: the screen brightens and the 15-second dim
        // timer restarts.
        if ((settings.isSixteenthFlag && preferences.isScreenOn()) || !settings.isSixteenthFlag) {
            if (screenMode == DisplayMode.ON || (screenMode == DisplayMode.AUTO && batteryLevel <= 30)) {
                stopDriving();
                scheduleScreenDim(15000);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity directly; it
        // opens the finish dialog when mainService is bound and does nothing otherwise.
        buildDrivingInfoMessage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the driving-detail screen started from onClick, which hid the floating
        // button.
        if (requestCode == 1) {
            setFloatingButtonHidden(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The emergency view and the overlay event button both start a user event recording.
        if (id == CarooViewIds.emergency) {
            startEventRecording(BlackboxEventType.USER);
        } else if (id == CarooViewIds.detail_driving_info) {
            // The button is disabled before launching, so a second tap cannot open the detail
            // screen twice; onResume enables it again.
            if (fullWindow != null && detailInfoView.isEnabled()) {
                detailInfoView.setEnabled(false);

                Intent drivingDetailIntent = new Intent("com.torvivio.app.caroo.intent.ACTION_LAUNCH_DRIVING_DETAIL");
                drivingDetailIntent.setPackage(getPackageName());
                // NO_HISTORY drops the detail screen from the back stack once it is left.
                drivingDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(drivingDetailIntent, 1);

                if  (fullWindow != null) {
                    fullWindow.hideRightMenu();
                }

                setFloatingButtonHidden(true);
            }
        } else if (id == CarooViewIds.quit) {
            // With the option dialog off, quitting shows a 5000 ms countdown ticking every 1000
            // ms, five ticks; otherwise buildStopDrivingMessage runs at once.
            if(preferences.isOptionDialogOff()) {
                startFinishCountdown(5000, 1000, true);
            } else {
                buildStopDrivingMessage();
            }

        } else if ((id == CarooViewIds.quick_launch_1)) {
            // The tag holds the quick-launch key set by the bind methods, or null for an empty
            // slot, in which case buildWearMessage shows a hint toast.
            buildWearMessage((String) view.getTag());
        } else if ((id == CarooViewIds.quick_launch_2)) {
            buildWearMessage((String) view.getTag());
        } else if (id == CarooViewIds.preview_toggle)
        {
            // Overlay toggle closes the right menu; the dashboard toggle opens it.
            fullWindow.hideRightMenu();
        } else if (id == CarooViewIds.preview_down) {
            fullWindow.showRightMenu();
        } else if (id == CarooViewIds.preview_record)   {
            // Switches from the blackbox preview to the surface preview; when the option dialog is
            // on and auto recording is off, recordDelayTask follows after 300 ms.
            stopBlackboxPreview();
            startSurfacePreview();
            if (preferences.isOptionDialogOn() && !preferences.isBlackboxAutoRecording()) {
                timeoutHandler.postDelayed(recordDelayTask, 300);
            }
        } else if (id == CarooViewIds.btn_event_onpreview) {
            startEventRecording(BlackboxEventType.USER);
        } else if (id == CarooViewIds.btn_quit_onpreview) {
            if(preferences.isOptionDialogOff()) {
                startFinishCountdown(5000, 1000, true);
            } else {
                buildStopDrivingMessage();
            }
        } else if (id == CarooViewIds.preview_left_quicklaunch) {
            buildWearMessage((String) view.getTag());
        } else if (id == CarooViewIds.preview_right_quicklaunch) {
            buildWearMessage((String) view.getTag());
        } else if (id == CarooViewIds.btn_enableosd_onpreview) {
            // Flips from the stored preference, not from the toggle's checked state; the
            // preference is written only when osdToggle exists, so before onCameraReady a click
            // only changes the overlay's visibility.
            if (preferences.isBlackboxOsdEnabled()) {
                if (osdToggle != null) {
                    osdToggle.setChecked(false);
                    preferences.setBlackboxOsdEnabled(false);
                }
                if (fullWindow != null) {
                    fullWindow.setVisible(false, overSpeedAlert);
                }
            } else {
                if (osdToggle != null) {
                    osdToggle.setChecked(true);
                    preferences.setBlackboxOsdEnabled(true);
                }
                if (fullWindow != null) {
                    fullWindow.setVisible(true, overSpeedAlert);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked toggle selects fixed focus and an unchecked one selects auto focus; the camera
        // is changed and the choice stored.
        if (buttonView.getId() == CarooViewIds.auto_focus) {
            if (isChecked) {
                setCameraFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                preferences.setBlackboxFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else {
                setCameraFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                preferences.setBlackboxFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == CarooViewIds.exposure) {
            // Progress is shifted by exposureBase into signed compensation: a range of -3..3 gives
            // base 3, so progress 5 means +2. fromUser is not checked, so setProgress in
            // onCameraReady also applies the stored value.
            int exposure = progress - exposureBase;
            // A null result means the camera took no compensation; the bar is hidden and nothing
            // is stored.
            if (setCameraExposureCompensation(exposure) != null) {
                preferences.setBlackboxExposureExtra(exposure);
            } else {
                seekBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onBlackboxPreviewStarted() {
        RelativeLayout view = (RelativeLayout) findViewById(CarooViewIds.activity_driving);
        // The overlay is sized to the activity root's current width and height.
        fullWindow.show(view.getWidth(), view.getHeight());
        blackboxToggle = (PreviewToggle) fullWindow.getContentView().findViewById(CarooViewIds.preview_toggle);
        if (blackboxToggle != null) {
            blackboxToggle.setBlackboxMode();
            blackboxToggle.setNoRecording();
            blackboxToggle.setClickable(true);
            blackboxToggle.setOnClickListener(this);
        }
        previewRecordButton = (ImageButton) fullWindow.getContentView().findViewById(CarooViewIds.preview_record);
        if (previewRecordButton != null) {
            previewRecordButton.setOnClickListener(this);
        }
        eventButton = (ImageButton) fullWindow.getContentView().findViewById(CarooViewIds.btn_event_onpreview);
        if (eventButton != null) {
            eventButton.setOnClickListener(this);
            // The overlay event button starts disabled.
            eventButton.setEnabled(false);
        }

        previewQuitButton = (ImageButton) fullWindow.getContentView().findViewById(CarooViewIds.btn_quit_onpreview);
        if (previewQuitButton != null) {
            previewQuitButton.setOnClickListener(this);
        }

        previewLeftQuickLaunch = (ImageView) fullWindow.getContentView()
                .findViewById(CarooViewIds.preview_left_quicklaunch);
        if (previewLeftQuickLaunch != null) {
            String quickLaunchAppKey = preferences.getQuickLaunchApp1();
            // Stored keys are not cleared here when an icon cannot be loaded.
            bindQuickLaunchIcon(previewLeftQuickLaunch, quickLaunchAppKey);
            previewLeftQuickLaunch.setOnClickListener(this);
        }

        previewRightQuickLaunch = (ImageView) fullWindow.getContentView()
                .findViewById(CarooViewIds.preview_right_quicklaunch);
        if (previewRightQuickLaunch != null) {
            String quickLaunchAppKey2 = preferences.getQuickLaunchApp2();
            bindQuickLaunchIcon(previewRightQuickLaunch, quickLaunchAppKey2);
            previewRightQuickLaunch.setOnClickListener(this);
        }

    }

    @Override
    protected void onOverlayReady(PreviewWindow fullWindow) {
        // With the blackbox enabled, the record button is shown only when auto recording is off,
        // and is left alone otherwise; with it disabled, the overlay toggle is disabled and the
        // record button hidden.
        if (preferences.isBlackboxEnabled()) {
            if (!preferences.isBlackboxAutoRecording()) {
                previewRecordButton.setVisibility(View.VISIBLE);
            }
        } else {
            blackboxToggle.setEnabled(preferences.isBlackboxEnabled());
            previewRecordButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCameraReady(CameraHolder cameraHolder) {
        if (fullWindow != null) {
            // The camera is ready, so the dashboard toggle that opens the overlay menu becomes
            // usable.
            if (myCarToggle != null) {
                myCarToggle.setEnabled(true);
                myCarToggle.setClickable(true);
            }
            View content = fullWindow.getContentView();
            ToggleButton autoFocus = (ToggleButton) content.findViewById(CarooViewIds.auto_focus);
            // The listener is set before setChecked, so a stored state that differs from the
            // toggle's current one fires onCheckedChanged, which applies the focus mode to the
            // camera and stores it again.
            autoFocus.setOnCheckedChangeListener(this);

            if (Camera.Parameters.FOCUS_MODE_FIXED.equals(preferences.getBlackboxFocusMode())) {
                autoFocus.setChecked(true);
            } else {
                autoFocus.setChecked(false);
            }

            SeekBar exposure = (SeekBar) content.findViewById(CarooViewIds.exposure);
            exposure.setOnSeekBarChangeListener(this);

            // Centers the bar on zero compensation: min -3 and max 3 give a range of 6 and a base
            // of 3, so a stored extra of 0 sets progress 3. setMax comes first so the progress is
            // not clamped to the old maximum.
            Integer max = CameraUtils.getMaxExposureCompensation(cameraHolder);
            Integer min = CameraUtils.getMinExposureCompensation(cameraHolder);
            if (max != null && min != null) {
                int range = max - min;
                exposureBase = range / 2;
                int exposureProg = preferences.getBlackboxExposureExtra() + exposureBase;
                exposure.setMax(range);
                exposure.setProgress(exposureProg);
            } else {
                exposure.setVisibility(View.INVISIBLE);
            }
            // The OSD toggle's checked state and the overlay's visibility follow the stored
            // preference; clicks then go to onClick.
            osdToggle = (ToggleButton) content.findViewById(CarooViewIds.btn_enableosd_onpreview);
            if (osdToggle != null) {
                osdToggle.setVisibility(View.VISIBLE);
                osdToggle.setOnClickListener(this);
                if (preferences.isBlackboxOsdEnabled()) {
                    osdToggle.setChecked(true);
                    if (fullWindow != null) {
                        fullWindow.setVisible(true, overSpeedAlert);
                    }
                } else {
                    osdToggle.setChecked(false);
                    if (fullWindow != null) {
                        fullWindow.setVisible(false, overSpeedAlert);
                    }
                }
            }
        }
    }

    @Override
    protected void onBlackboxPreviewStopped() {
        // When the blackbox preview stops, the exposure controls are hidden.
        if (fullWindow != null) {
            View content = fullWindow.getContentView();
            LinearLayout layout = (LinearLayout) content.findViewById(CarooViewIds.exposure_layout);
            layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onLocationAvailabilityChanged(boolean validLocation) {
        // Only losing a location clears the speed display; a regained location waits for the next
        // update.
        if (!validLocation) {
            runOnUiThread(new ClearValueRunnable(this));
        }
    }

    @Override
    protected void onLocationUpdated(Location location) {
        // Location speed is in m/s; times 3.6 gives km/h, for example 25 m/s becomes 90 km/h,
        // which is then converted to the user's unit and truncated to an int.
        float kph = location.getSpeed() * 3.6f;
        final int speed = (int) unitManager.convertSpeed(kph, DistanceUnit.kph);
        runOnUiThread(new SetValueNumberRunnable(this, speed));
    }

    @Override
    protected void onDrivingStarted() {

    }

    @Override
    protected void onDrivingStopped() {

    }

    @Override
    protected void onEngineStarted() {
        // The engine state enables or disables views on the UI thread; onObdCannotConnect uses the
        // same disable runnable.
        runOnUiThread(new EnableViewRunnable(this));
    }

    @Override
    protected void onEngineStopped() {
        runOnUiThread(new DisableViewRunnable(this));
    }

    @Override
    protected void onObdDataUpdated(ObdDataMap data) {
        // OBD vehicle speed arrives in km/h and is shown the same way as GPS speed; a sample
        // without it clears the display.
        if (data.hasValue(DataKey.SAE_VSS)) {
            int vspeed = data.getInteger(DataKey.SAE_VSS);
            final int speed = (int) unitManager.convertSpeed(vspeed, DistanceUnit.kph);
            runOnUiThread(new SetValueNumberRunnable(this, speed));
        } else {
            runOnUiThread(new ClearValueRunnable(this));
        }

        if (data.hasValue(DataKey.SAE_MIL)) {
            // Only a lit malfunction lamp triggers the animation restart; a false or missing value
            // changes nothing.
            if ((Boolean) data.getObject(DataKey.SAE_MIL)) {
                runOnUiThread(new RestartAnimationRunnable(this));
            }
        }
    }

    @Override
    protected void onBlackboxRecordingStarted() {
        // Recording start and stop each switch views on the UI thread.
        runOnUiThread(new StartRecordingRunnable(this));
    }

    @Override
    protected void onBlackboxRecordingStopped() {
        runOnUiThread(new StopRecordingRunnable(this));
    }

    @Override
    protected void sendBlackboxEvent(BlackboxEventType type) {
        // The UI check is queued, or run at once when already on the UI thread, before the
        // superclass handles the event.
        runOnUiThread(new BlackboxCheckRunnable(this, type));
        super.sendBlackboxEvent(type);
    }

    void showEventToast(BlackboxEventType type) {
        Toast toast;
            // A long toast centered on screen names a sensor event or a user event.
            toast = Toast.makeText(
                    this,
                    type == BlackboxEventType.SENSOR ? getString(AppResourceIds.msg_on_sensor_event)
                            : getString(AppResourceIds.msg_on_user_event), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // An event toast also wakes a dimmed screen and restarts the 15-second timer, under
            // the same conditions as a touch.
            if ((settings.isSixteenthFlag && preferences.isScreenOn()) || !settings.isSixteenthFlag) {
                if (screenMode == DisplayMode.ON || (screenMode == DisplayMode.AUTO && batteryLevel <= 30)) {
                    stopDriving();
                    scheduleScreenDim(15000);
                }
            }
            // Sent as a normal broadcast, unlike the local authorization broadcast.
            sendBroadcast(new Intent("com.torvivio.app.caroo.ACTION_EVENTTOAST_SHOW"));
    }

    @Override
    protected void onBlackboxError(BlackboxError error) {
        // Errors are handed to the UI thread.
        runOnUiThread(new BlackboxErrorRunnable(this, error));
    }

    @Override
    protected void onEventRecordingStarted() {
        // Event recording start and stop share one helper.
        isWearAppInstalled();
    }

    @Override
    protected void onEventRecordingStopped() {
        isWearAppInstalled();
    }

    private void isWearAppInstalled() {
        // The dialog runnable is queued only when mainService is bound; the disable runnable is
        // always queued.
        if (mainService != null) {
            runOnUiThread(new ShowDialogRunnable(this));
        }
        runOnUiThread(new DisableAllRunnable(this));
    }

    @Override
    protected void onBlackboxSnapshot(Metadata meta) {
        // A snapshot arriving while finishing is ignored, so views being torn down are not
        // updated.
        if (isFinishing()) {
            return;
        }
        drivingTimeMeter.setValueText(DateFormatter.format(TimeFormat.HMMSS, meta.drivingTime));
        // Distance is converted from km and truncated, for example 12.8 shown as 12; the same int
        // is reused for the overlay below.
        int drivingDistance = (int) unitManager.convertDistance(meta.drivingDistance, DistanceUnit.kilometer);
        drivingDistanceMeter.setValueText(String.valueOf(drivingDistance));
        // An invalid speed leaves the last average speed on screen.
        if (meta.speed.valid) {
            int averageSpeed = (int) unitManager.convertSpeed(meta.speed.efficiency, DistanceUnit.kph);
            averageSpeedMeter.setValueText(String.valueOf(averageSpeed));
        }

        // Above Config.drivingSpeedThreshold, the captions and values switch from
        // average/total figures to instant ones. The same flag is passed to fullWindow.setVisible.
        overSpeedAlert = (meta.speed.valid && meta.speed.speed > Config.drivingSpeedThreshold) ? true : false;
        // Ads are hidden above the speed threshold
        if (overSpeedAlert) {
            if (pkvAdView != null) {
                pkvAdView.setVisibility(View.GONE);
            }
            if (admobView != null) {
                admobView.setVisibility(View.GONE);
            }
        } else {
            if (pkvAdView != null) {
                pkvAdView.setVisibility(View.VISIBLE);
            }
            if (admobView != null) {
                admobView.setVisibility(View.VISIBLE);
            }
        }

        // The same flag test as onCreate picks which caption set to show, and overSpeedAlert picks
        // instantaneous captions over average and total ones.
        if (preferences.getOptions().isSeventeenthFlag && AppPreferences.getInstance(this).isDefaultLanguage()) {
            if (overSpeedAlert) {
                fuelEconomyMeter.setCaptionText(enInstanceFuelEconomy);
                fuelConsumptionMeter.setCaptionText(enInstanceFuelConsumption);
                co2EmissionMeter.setCaptionText(enInstanceCo2Emission);
            } else {
                fuelEconomyMeter.setCaptionText(enAverageFuelEconomy);
                fuelConsumptionMeter.setCaptionText(enTotalFuelConsumption);
                co2EmissionMeter.setCaptionText(enTotalCo2Emission);
            }
        } else if (overSpeedAlert) {
            fuelEconomyMeter.setCaptionText(localInstanceFuelEconomy);
            fuelConsumptionMeter.setCaptionText(localInstanceFuelConsumption);
            co2EmissionMeter.setCaptionText(localInstanceCo2Emission);
        } else {
            fuelEconomyMeter.setCaptionText(localAverageFuelEconomy);
            fuelConsumptionMeter.setCaptionText(localTotalFuelConsumption);
            co2EmissionMeter.setCaptionText(localTotalCo2Emission);
        }

        float averageFuelEconomy;
        if (meta.fuel.valid) {
            // The instantaneous or the trip figure is converted from km/L to the user's unit and
            // capped, so for example 123.4 is shown as 99.90. String.format uses the default
            // locale, so the decimal separator follows the device.
            averageFuelEconomy = overSpeedAlert ? meta.fuel.fuelEconomy : meta.fuel.tripFuelEconomy;
            averageFuelEconomy = (float) unitManager.convertEconomy(averageFuelEconomy, DistanceUnit.kpl);
            if (averageFuelEconomy > 99.9f) {
                averageFuelEconomy = 99.9f;
            }
            fuelEconomyMeter.setValueText(String.format("%.2f", averageFuelEconomy));
            float totalFuelConsumption = overSpeedAlert ? meta.fuel.fuelConsumption : meta.fuel.tripFuelConsumption;
            DistanceUnit distanceUnit = unitManager.getVolumeUnitCopy();
            // Each volume branch drops to a smaller unit below 0.1 of the main one, for example
            // 0.05 L is shown in cc. Other units keep the value in liters, with the unit text from
            // onCreate.
            switch (distanceUnit) {
                case liter:
                    if (totalFuelConsumption < 0.1f) {
                        totalFuelConsumption = (float) UnitConverter
                                .convert(totalFuelConsumption, DistanceUnit.liter, DistanceUnit.cc);
                        fuelConsumptionMeter.setUnitText(DistanceUnit.cc.toString());
                    } else {
                        fuelConsumptionMeter.setUnitText(DistanceUnit.liter.toString());
                    }
                    break;

                case gallon:
                    // US and imperial gallons are converted from liters first, so the 0.1
                    // threshold is tested in gallons before the switch to fluid ounces.
                    totalFuelConsumption = (float) UnitConverter
                            .convert(totalFuelConsumption, DistanceUnit.liter, DistanceUnit.gallon);
                    if (totalFuelConsumption < 0.1f) {
                        totalFuelConsumption = (float) UnitConverter
                                .convert(totalFuelConsumption, DistanceUnit.gallon, DistanceUnit.fluid_ounce);
                        fuelConsumptionMeter.setUnitText(DistanceUnit.fluid_ounce.toString());
                    } else {
                        fuelConsumptionMeter.setUnitText(DistanceUnit.gallon.toString());
                    }
                    break;

                case imperial_gallon:
                    totalFuelConsumption = (float) UnitConverter
                            .convert(totalFuelConsumption, DistanceUnit.liter, DistanceUnit.imperial_gallon);
                    if (totalFuelConsumption < 0.1f) {
                        totalFuelConsumption = (float) UnitConverter
                                .convert(totalFuelConsumption, DistanceUnit.imperial_gallon, DistanceUnit.fluid_ounce);
                        fuelConsumptionMeter.setUnitText(DistanceUnit.fluid_ounce.toString());
                    } else {
                        fuelConsumptionMeter.setUnitText(DistanceUnit.imperial_gallon.toString());
                    }
                    break;

                default:
                    break;
            }

            fuelConsumptionMeter.setValueText(String.format("%.2f", totalFuelConsumption));

            float totalCo2Emission = overSpeedAlert ? meta.fuel.co2 : meta.fuel.tripCo2;
            DistanceUnit totalCo2EmissionUnit = unitManager.getMassUnitCopy();
            // For pounds, the 0.1 threshold is tested on the kilogram value before converting, so
            // 0.08 kg is shown in ounces while 0.1 kg is shown in pounds.
            switch (totalCo2EmissionUnit) {
                case kilogram:
                    if (totalCo2Emission < 0.1f) {
                        totalCo2Emission = (float) UnitConverter
                                .convert(totalCo2Emission, DistanceUnit.kilogram, DistanceUnit.gram);
                        co2EmissionMeter.setUnitText(DistanceUnit.gram.toString());
                    } else {
                        co2EmissionMeter.setUnitText(DistanceUnit.kilogram.toString());
                    }
                    break;

                case pound:
                    if (totalCo2Emission < 0.1f) {
                        totalCo2Emission = (float) UnitConverter
                                .convert(totalCo2Emission, DistanceUnit.kilogram, DistanceUnit.ounce);
                        co2EmissionMeter.setUnitText(DistanceUnit.ounce.toString());
                    } else {
                        totalCo2Emission = (float) UnitConverter
                                .convert(totalCo2Emission, DistanceUnit.kilogram, DistanceUnit.pound);
                        co2EmissionMeter.setUnitText(DistanceUnit.pound.toString());
                    }
                    break;

                default:
                    break;
            }

            co2EmissionMeter.setValueText(String.format("%.2f", totalCo2Emission));

            // While fuel cut is active above the threshold, the values just written are replaced
            // with MAX and zeros.
            if (overSpeedAlert && meta.engine.valid && meta.engine.fuelCutActive) {
                fuelEconomyMeter.setValueText("MAX");
                fuelConsumptionMeter.setValueText("0");
                co2EmissionMeter.setValueText("0");
            }
        } else {
            // Without valid fuel data, all three values show the placeholder string and the unit
            // texts keep their last values.
            String emptyFloatValue = getString(AppResourceIds.empty_float_value);
            fuelEconomyMeter.setValueText(emptyFloatValue);
            fuelConsumptionMeter.setValueText(emptyFloatValue);
            co2EmissionMeter.setValueText(emptyFloatValue);
        }

        // 에코레벨이 있으면 에코만 체크하고 없으면 자체적으로 판단한다.
        if (meta.fuel.ecoLevel > -1) {
            // Eco levels 0 to 4 map to black, green, yellow, orange and red; any other
            // non-negative level leaves the panel as it was.
            switch (meta.fuel.ecoLevel) {
                case 0:
                    setViewBackground(lampPanel, lampBlackDrawable);
                    break;
                case 1:
                    setViewBackground(lampPanel, lampGreenDrawable);
                    break;
                case 2:
                    setViewBackground(lampPanel, lampYellowDrawable);
                    break;
                case 3:
                    setViewBackground(lampPanel, lampOrangeDrawable);
                    break;
                case 4:
                    setViewBackground(lampPanel, lampRedDrawable);
                    break;
                default:
                    break;
            }
        } else {
            // Fallback colour by speed bands with upper bounds inclusive, for example 75 gives
            // green and 105 gives orange; a negative speed matches no band and leaves the panel
            // unchanged.
            if (meta.speed.valid) {
                final float speedValue = meta.speed.speed;
                if ((0 <= speedValue) && (speedValue <= 10)) {
                    setViewBackground(lampPanel, lampBlackDrawable);
                } else if ((10 < speedValue) && (speedValue <= 30)) {
                    setViewBackground(lampPanel, lampOrangeDrawable);
                } else if ((30 < speedValue) && (speedValue <= 60)) {
                    setViewBackground(lampPanel, lampYellowGreenDrawable);
                } else if ((60 < speedValue) && (speedValue <= 80)) {
                    setViewBackground(lampPanel, lampGreenDrawable);
                } else if ((80 < speedValue) && (speedValue <= 100)) {
                    setViewBackground(lampPanel, lampYellowGreenDrawable);
                } else if ((100 < speedValue) && (speedValue <= 110)) {
                    setViewBackground(lampPanel, lampOrangeDrawable);
                } else if ((110 < speedValue)) {
                    setViewBackground(lampPanel, lampRedDrawable);
                }
            }
        }

        // An invalid speed turns every lamp off and forces the panel to black, overriding any
        // colour set from the eco level just above.
        if (meta.speed.valid) {
            idlingLamp.setEnabled(meta.speed.coast);
            harshAccelDecelLamp.setEnabled(meta.speed.accelerating || meta.speed.decelerating);
            steadySpeedLamp.setEnabled(meta.speed.cruise);
            economySpeedLamp.setEnabled(meta.speed.accel);
        } else {
            idlingLamp.setEnabled(false);
            harshAccelDecelLamp.setEnabled(false);
            steadySpeedLamp.setEnabled(false);
            economySpeedLamp.setEnabled(false);
            setViewBackground(lampPanel, lampBlackDrawable);
        }

        // Each snapshot with a high-speed warning stops and restarts the blink from its first
        // frame; with the warning preference off the marker is not touched.
        if (preferences.isOverSpeedWarning()) {
            if (meta.speed.valid && meta.speed.highSpeed) {
                setViewBackground(overSpeedMarker, overSpeedBlinkAnim);
                overSpeedBlinkAnim.stop();
                overSpeedBlinkAnim.start();
            } else {
                setViewBackground(overSpeedMarker, null);
            }
        }

        // Distance and time are copied to the overlay whenever the blackbox is enabled, but speed,
        // lamps, marker and eco level only while it is visible.
        if (fullWindow != null && (preferences.isBlackboxEnabled())) {
            fullWindow.setDistanceText(String.valueOf(drivingDistance));
            fullWindow.setDistanceUnitText(unitManager.getDistanceUnit().toString());
            fullWindow.setDrivingTimeText(DateFormatter.format(TimeFormat.HMMSS, meta.drivingTime));
            if (fullWindow.isVisible()) {
                // Above the speed threshold the overlay's left menu is shown, and below it hidden.
                if (overSpeedAlert) {
                    fullWindow.showLeftMenu();
                } else {
                    fullWindow.hideLeftMenu();
                }

                fullWindow.setSpeedUnitText(unitManager.getSpeedUnit().toString());
                if (meta.speed.valid) {
                    int vspeed = (int) unitManager.convertSpeed(meta.speed.speed, DistanceUnit.kph);
                    fullWindow.setSpeedValueText(String.valueOf(vspeed));
                    fullWindow.setEconomySpeedLampEnabled(meta.speed.accel);
                    fullWindow.setIdlingLampEnabled(meta.speed.coast);
                    fullWindow.setSteadySpeedLampEnabled(meta.speed.cruise);
                    fullWindow.setHarshAccelDecelLampEnabled(meta.speed.accelerating || meta.speed.decelerating);
                } else {
                    fullWindow.setEconomySpeedLampEnabled(false);
                    fullWindow.setIdlingLampEnabled(false);
                    fullWindow.setSteadySpeedLampEnabled(false);
                    fullWindow.setHarshAccelDecelLampEnabled(false);
                }

                if (preferences.isOverSpeedWarning()) {
                    if (meta.speed.valid && meta.speed.highSpeed) {
                        fullWindow.getOverSpeedMarker().setVisibility(View.VISIBLE);
                        // Uses the overlay's own animation instance.
                        setViewBackground(fullWindow.getOverSpeedMarker(), overSpeedBlinkAnimPreview);
                        overSpeedBlinkAnimPreview.stop();
                        overSpeedBlinkAnimPreview.start();
                    } else {
                        fullWindow.getOverSpeedMarker().setVisibility(View.GONE);
                    }
                }

                // These overlay level numbers match the panel colours chosen above for the same
                // case: 0 black, 1 orange, 2 yellow-green, 3 green, 4 red, 5 yellow.
                if (meta.fuel.ecoLevel > -1) {
                    switch (meta.fuel.ecoLevel) {
                        case 0:
                            fullWindow.setEcoLevel(0);
                            break;
                        case 1:
                            fullWindow.setEcoLevel(3);
                            break;
                        case 2:
                            fullWindow.setEcoLevel(5);
                            break;
                        case 3:
                            fullWindow.setEcoLevel(1);
                            break;
                        case 4:
                            fullWindow.setEcoLevel(4);
                            break;
                        default:
                            break;
                    }
                } else {
                    // The speed bands here are the same as the panel's, expressed as overlay
                    // levels.
                    if (meta.speed.valid) {
                        final float speedLevel = meta.speed.speed;
                        if ((0 <= speedLevel) && (speedLevel <= 10)) {
                            fullWindow.setEcoLevel(0);
                        } else if ((10 < speedLevel) && (speedLevel <= 30)) {
                            fullWindow.setEcoLevel(1);
                        } else if ((30 < speedLevel) && (speedLevel <= 60)) {
                            fullWindow.setEcoLevel(2);
                        } else if ((60 < speedLevel) && (speedLevel <= 80)) {
                            fullWindow.setEcoLevel(3);
                        } else if ((80 < speedLevel) && (speedLevel <= 100)) {
                            fullWindow.setEcoLevel(2);
                        } else if ((100 < speedLevel) && (speedLevel <= 110)) {
                            fullWindow.setEcoLevel(1);
                        } else if ((110 < speedLevel)) {
                            fullWindow.setEcoLevel(4);
                        }
                    }
                }
            }
        }
    }

    private void buildWearMessage(final String packageAndClassKey) {
        // An empty slot only shows a hint toast asking the user to register an app.
        if (TextUtils.isEmpty(packageAndClassKey)) {
            Toast toast = Toast.makeText(this, getString(AppResourceIds.msg_register_quick_launch_app), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        // The key splits into a package and an activity; if either part is empty, nothing happens.
        String packageName = LauncherApps.packageFromKey(packageAndClassKey);
        String className = LauncherApps.activityFromKey(packageAndClassKey);
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            Intent selected = new Intent();
            selected.setClassName(packageName, className);
            selected.setAction(Intent.ACTION_MAIN);
            selected.addCategory(Intent.CATEGORY_LAUNCHER);
            // The app is launched in its own task, reusing the existing task state where there is
            // one.
            selected.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // A launch failure, for example the app has since been uninstalled, is logged instead
            // of crashing the dashboard.
            try {
                startActivity(selected);
            } catch (Exception e) {
                Log.w(TAG, "failed to launch app: " + packageName);
                e.printStackTrace();
            }
        }
    }

    private void buildDrivingInfoMessage() {
        // Without a bound mainService, nothing is shown.
        if (mainService != null) {
            mainService.showFinishDialog(new ConfirmExitListener(this));
        }
    }

    final void buildStopDrivingMessage() {
        // The activity's own intent is marked off-driving and returned as RESULT_OK; it is the
        // same intent onResume reads, so a later resume will not reopen the overlay menu.
        Intent result = getIntent();
        result.putExtra("off_driving_detected", true);
        setResult(RESULT_OK, result);
        // With autoFinish the blackbox engine is stopped and the finish waits; otherwise a short
        // toast is shown and the activity finishes at once.
        if (autoFinish) {
            stopBlackboxEngine(false);
            waitAndFinish();
        } else {
            Toast.makeText(this, AppResourceIds.msg_auto_finishing_toast, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    void startFinishCountdown(final long millisInFuture, final long interval, final boolean backKey) {
        // Shows the countdown through mainService; backKey is passed to the confirm listener, and
        // nothing happens when the service is not bound.
        if (mainService != null) {
            mainService.showCountDownFinishDialog(millisInFuture, interval, new OffDrivingConfirmListener(
                    DrivingActivity.this, backKey));
        }
    }

    final void waitAndFinish() {
        if (mainService != null) {
            // The wait dialog appears only when mainService is bound.
            mainService.showWaitProgressDialog(new FinishOnDismissListener(DrivingActivity.this));
        }

        // BlackboxStopTask runs on its own thread, so the main thread stays free to draw the wait
        // dialog.
        new Thread(new BlackboxStopTask(DrivingActivity.this), "wait_finish_thread")
                .start();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void setViewBackground(View view, Drawable drawable) {
        // setBackground exists from Jelly Bean on; older versions use setBackgroundDrawable. A
        // null drawable clears the background.
        if (DeviceUtil.isJellyBeanOrLater()) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    final void showEmergencyMeasureDialog() {
        // Asks mainService for the emergency dialog when it is bound; nothing happens otherwise.
        if (mainService != null) {
            mainService.getEmergencyMeasureDialog();
        }
    }

    @Override
    protected void onEventUploadFinished() {
        // The disable post is dropped first, so it cannot run after the buttons are enabled again.
        handler2.removeCallbacks(disableButtonsRunnable);
        handler2.post(enableButtonsTask);
    }

    @Override
    protected void onObdCannotConnect() {
        // A failed OBD connection disables the same views as an engine stop.
        runOnUiThread(new DisableViewRunnable(this));
    }
}
