/*
 * Plays a list of recorded videos one at a time, alongside per-file metadata records that drive an
 * info panel, a map track and a reverse address lookup. The launching intent supplies the file
 * list and start index. prepareCurrentFile loads the current file's metadata into recordMap and
 * the timestamps key array, and getRecordAt scans these to pick the record for a playback
 * position. Playback is an int state (0 ready, 1 playing, 2 paused) moved by togglePlayback,
 * pausePlayback, resumePlayback and stopPlayback, while a 500 ms Timer task posts UI updates
 * through the handler. A toggle button cycles three layouts of the video, map and info fragments.
 */
package com.torvivio.app.caroo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.metadata.Metadata;
import com.torvivio.app.caroo.metadata.RecordParser;
import com.torvivio.app.caroo.options.BlackboxStorage;
import com.torvivio.app.caroo.options.DateFormatter;
import com.torvivio.app.caroo.options.MediaStoreHelper;
import com.torvivio.app.caroo.options.TimeFormat;
import com.torvivio.app.caroo.options.UnitPreferences;
import com.torvivio.app.caroo.prefs.AppPreferences;
import com.torvivio.app.caroo.widget.VideoCopyProgressDialog;
import com.torvivio.lib.device.AddressCallback;
import com.torvivio.lib.device.AddressLookupThread;
import com.torvivio.lib.device.DeviceUtil;
import com.torvivio.lib.device.ViewUnbinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Timer;

/**
 * Handles clicks for all six control buttons itself; onClick dispatches them by view id.
 */
public class VideoPlayActivity extends SherlockFragmentActivity implements View.OnClickListener {
	private static final String TAG = VideoPlayActivity.class.getSimpleName();

	/**
	 * Reverse address lookup in flight, if any; it is replaced on each new lookup and interrupted
	 * on destroy.
	 */
	private AddressLookupThread addressThread = null;

	// app preference
	private AppPreferences prefs;

	// unit manager
	UnitPreferences unitManager;

	// current record
	Metadata currentRecord;

	// copy task
	VideoCopyTask copyTask;

	// copy progress dialog
	private VideoCopyProgressDialog copyDialog;

	RelativeLayout rootLayout;
	TextView timeDateText;
	TextView speedText;
	private TextView speedUnitText;
	RelativeLayout controllerLayout;
	TextView currentPosText;
	TextView durationText;
	SeekBar seekBar;
	private ImageView toggleButton;
	private ImageView playButton;
	private ImageView rewindButton;
	private ImageView forwardButton;
	private ImageView prevButton;
	private ImageView nextButton;
	
	private File currentFile;
	private File metaFile;
	/**
	 * Metadata records of currentFile keyed by timestamp; null when the file has no metadata file.
	 */
	private LinkedHashMap<Long,Metadata> recordMap;
	/**
	 * Keys of recordMap in map order, kept alongside it so getRecordAt can scan them by index.
	 */
	private Long[] timestamps;
	private ArrayList<File> videoFiles;
	/**
	 * Index into videoFiles of the file being shown; it is sent back as play_index when leaving.
	 */
	int playIndex;
	private boolean showArchiveMenu;

	PlayerVideoFragment videoFragment = null;
	// what a confirmed delete reports to the list
	final boolean deletedState = true;
	private PlayerMapFragment mapFragment = null;
	PlayerInfoFragment infoFragment = null;

	/**
	 * Starts as full video; applyScreenMode records each later mode.
	 */
	private ScreenMode screenMode = ScreenMode.FULLVIDEOSCREEN_MODE;

	/**
	 * At most one timer exists, because startTimer cancels any previous one before creating the
	 * next.
	 */
	private Timer playbackTimer = null;

	int playState = 0;	// playback state: 0 ready, 1 playing, 2 paused

	/**
	 * Position that startPlayback and resumePlayback seek to; reset to 0 for each new file and set
	 * by rewind and fast-forward while paused.
	 */
	int playPosition = 0;

	/**
	 * Point of the last address lookup, not of the last record; null forces a lookup at the next
	 * valid location.
	 */
	private Location lastLocation = null;

	/**
	 * Created on the main thread while the activity is constructed, so messages posted from the
	 * timer thread are handled on the UI thread.
	 */
	Handler handler = new Handler(new PlayerMessageHandler(this));

	/**
	 * Listener objects are built once per activity, and each one receives this activity.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);
	private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);
    private MediaPlayer.OnErrorListener errorListener = new PlaybackErrorListener(this);
	private AddressCallback addressListener = new PlayerEventListener(this);

	/************************************************************
	 * Lifecycle Methods
	 ************************************************************/
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        prefs = AppPreferences.getInstance(this);

        Configuration config = new Configuration();

        // English is forced only when the option flag is set and the app language is the default;
        // otherwise the system language is used. onResume repeats the same choice.
        if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage()) {
            config.locale = new Locale("en");
        } else {
            config.locale = new Locale(Locale.getDefault().getLanguage());
        }

        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

    	// Keeps the display on for as long as this activity's window is shown.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.torvivio.app.caroo.LayoutIds.activity_video_play);

        // Sensor landscape lets the device flip between both landscape directions; plain landscape
        // is the fallback.
        if (DeviceUtil.isSensorLandscapeSupported()) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // unit manager
        unitManager = UnitPreferences.getInstance(this);

        speedText = (TextView) findViewById(CarooViewIds.speed);
        speedUnitText = (TextView) findViewById(CarooViewIds.speed_unit);

        // The unit label is read once, at creation.
        speedUnitText.setText(unitManager.getSpeedUnit().toString());

        currentPosText = (TextView) findViewById(CarooViewIds.current_pos);
        durationText = (TextView) findViewById(CarooViewIds.duration);
        timeDateText = (TextView) findViewById(CarooViewIds.timedate);

        seekBar = (SeekBar) findViewById(CarooViewIds.seekbar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        playButton = (ImageView) findViewById(CarooViewIds.play);
        playButton.setOnClickListener(this);

        rewindButton = (ImageView) findViewById(CarooViewIds.rew);
        rewindButton.setOnClickListener(this);

        forwardButton = (ImageView) findViewById(CarooViewIds.ff);
        forwardButton.setOnClickListener(this);

        prevButton = (ImageView) findViewById(CarooViewIds.prev);
        prevButton.setOnClickListener(this);

        nextButton = (ImageView) findViewById(CarooViewIds.next);
        nextButton.setOnClickListener(this);

        toggleButton = (ImageView) findViewById(CarooViewIds.toggle);
        toggleButton.setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(CarooViewIds.root);

        FragmentManager fm = getSupportFragmentManager();
        infoFragment = (PlayerInfoFragment) fm.findFragmentById(CarooViewIds.info_fragment);
        videoFragment = (PlayerVideoFragment) fm.findFragmentById(CarooViewIds.video_fragment);
        // The video fragment must be present in the layout; its player listeners are wired before
        // any file is started.
        videoFragment.setErrorListener(errorListener);
        videoFragment.setCompletionListener(completionListener);
        videoFragment.setPreparedListener(preparedListener);
        mapFragment = (PlayerMapFragment) fm.findFragmentById(CarooViewIds.map_fragment);

        controllerLayout = (RelativeLayout) findViewById(CarooViewIds.controller);
        ViewTreeObserver vto = controllerLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new FullscreenLayoutListener(this));

        // Runs after the fragments are found, because prepareCurrentFile may clear the map
        // fragment's track points.
        readIntentExtras(getIntent());

		setupActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	// Only the base behaviour runs here; the file list from the first intent stays in use.
    	super.onNewIntent(intent);
    }

    /**
     * Reads the file list, start index and archive-menu flag. An empty or missing list, or an
     * index outside it, closes the activity: with three files, play_index 3 fails the check while
     * 0 to 2 pass.
     */
    private void readIntentExtras(Intent intent) {
    	videoFiles = (ArrayList<File>) intent.getSerializableExtra("files");
    	playIndex = intent.getIntExtra("play_index", 0);
    	showArchiveMenu = intent.getBooleanExtra("show_archive_menu", false);

    	if ((videoFiles == null || videoFiles.isEmpty()) ||
    			(playIndex >= videoFiles.size() || playIndex < 0)) {
    		Log.e(TAG, "Invalid video files or Invalid play index");
    		// finish() does not stop onCreate, which still sets up the action bar; currentFile is
    		// left unset.
    		finish();
    		return;
    	}

    	currentFile = videoFiles.get(playIndex);
    	prepareCurrentFile();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Pausing only acts while playing, so a ready or paused player is left as it is.
    	pausePlayback();
    }

    @Override
    protected void onResume() {
    	super.onResume();

        Configuration config = new Configuration();
        if (prefs.getOptions().isSeventeenthFlag && prefs.isDefaultLanguage()) {
            config.locale = new Locale("en");
        } else {
            config.locale = new Locale(Locale.getDefault().getLanguage());
        }
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    	// Resumes only from the paused state; a player that was never started stays ready.
    	resumePlayback();
    }

    @Override
    public void onBackPressed() {
    	// Returns the launching intent, with its other extras intact, plus the index of the file
    	// shown last, so the caller can reflect navigation done here.
    	Intent intent = getIntent();
    	intent.putExtra("play_index", playIndex);

    	setResult(RESULT_OK, intent);
    	super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
    	Log.d(TAG, "onDestroy");

    	super.onDestroy();
    	// Stops the address thread and the progress timer so neither keeps reporting to a
    	// destroyed activity.
    	cancelAddressLookup();
        stopTimer();

        ViewUnbinder.unbind(getWindow().getDecorView());
    }

	/************************************************************
	 * ActionBar Construction
	 ************************************************************/

	// setup action bar
    private void setupActionBar() {
    	ActionBar actionBar = getSupportActionBar();

    	// back navigation
    	actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setDisplayShowTitleEnabled(true);
    }

    // set title to action bar
    private void setActionBarTitle(String title) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getSupportMenuInflater();
    	inflater.inflate(com.torvivio.app.caroo.MenuIds.menu_video_play, menu);

    	// show archive option if it's requested
    	if (!showArchiveMenu) {
    		// The archive item is hidden unless the launching intent asked for it.
    		menu.findItem(CarooViewIds.menu_archive).setVisible(false);
    	}

    	return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean processed = true;
    	final int itemId = item.getItemId();
    	if (itemId == android.R.id.home) {
    		// Up navigation goes through onBackPressed so that the play_index result is set as
    		// well.
    		onBackPressed();
    	} else if (itemId == CarooViewIds.menu_archive) {
    		showArchiveDialog();
    	} else if (itemId == CarooViewIds.menu_share) {
    		shareVideo();
    	} else if (itemId == CarooViewIds.menu_delete) {
    		showDeleteDialog();
    	} else {
    		processed = super.onOptionsItemSelected(item);
    	}

    	return processed;
    }

	/**************************************************************
	 * Menu Actions
	 **************************************************************/
    private void showArchiveDialog() {
    	// Offers to copy only the current video into the temporary directory; confirming hands the
    	// one-file list and the destination to the positive-button listener.
    	File dstDir = BlackboxStorage.getTempDir(this);
    	ArrayList<File> files = new ArrayList<File>(1);
    	files.add(videoFiles.get(playIndex));

    	new AlertDialog.Builder(this)
    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setTitle(AppResourceIds.title_copy_video_to_archive)
    			.setMessage(AppResourceIds.msg_copy_video_to_archive)
    			.setPositiveButton(android.R.string.yes, new DeleteClickListener(this, files, dstDir))
    			.setNegativeButton(android.R.string.no, null)
    			.show();
    }

    final void startCopy(ArrayList<File> files, File dstDir) {
    	// The copy runs in a VideoCopyTask started at once, which is given this activity and a
    	// PlayerCallbacks built on it.
    	copyTask = new VideoCopyTask(files, dstDir, this, new PlayerCallbacks(this));
    	copyTask.start();
    }

    final void showCopyProgress(int max) {
    	copyDialog = new VideoCopyProgressDialog(this);
    	copyDialog.setOnCancelListener(new PlayCancelListener(this));
    	copyDialog.setOnDismissListener(new PlayDismissListener(this));
    	copyDialog.setMax(max);
    	copyDialog.show();

    	// Opening the dialog also pauses a playing video, so playback does not continue under the
    	// progress dialog.
    	pausePlayback();
    }

    final void updateCopyProgress(int progress) {
    	// Ignored when no dialog has been shown yet.
    	if (copyDialog != null) {
    		copyDialog.setProgress(progress);
    	}
    }

    final void dismissCopyProgress() {
    	if (copyDialog != null) {
    		try {
    			// Any exception thrown by dismiss is ignored.
    			copyDialog.dismiss();
    		} catch (Exception e) {}
    	}
    }

    private void shareVideo() {
    	ArrayList<File> files = new ArrayList<File>(1);
    	File selFile = videoFiles.get(playIndex);
    	files.add(selFile);

    	ArrayList<Uri> uris = new ArrayList<Uri>();
    	ContentResolver resolver = getContentResolver();
    	for (File file : files) {
    		// An existing media store entry is used first. Otherwise the file is registered as
    		// video/mp4, and if that also fails the file is skipped.
    		Uri uri = MediaStoreHelper.findVideoUri(resolver, file);
    		if (uri == null) {
    			Log.e(TAG, "item clicked (uri = null)");
    			uri = MediaStoreHelper.registerVideoUri(resolver, file, "video/mp4");
    			if (uri == null) continue;
    		}
			uris.add(uri);
			// When a metadata file exists beside the video, its file URI is attached too, so one
			// video can yield two streams.
			File optFile = BlackboxStorage.getMetaFile(this, file);
			if (optFile != null && optFile.exists()) {
				uris.add(Uri.fromFile(optFile));
			}
    	}

    	// show sharing menu chooser
    	if (uris.size() > 0) {
    		final Intent intent= new Intent(Intent.ACTION_SEND_MULTIPLE);
    		intent.setType("video/*");
    		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
    		try {
    			startActivity(Intent.createChooser(intent, getString(AppResourceIds.title_share_video)));
    		} catch (Exception e) {
    			Toast.makeText(this, "No way to share!", Toast.LENGTH_LONG).show();
    		}
    	}
    }

    private void showDeleteDialog() {
    	// Collects the video, its metadata file and its remapped path as the three deletion
    	// candidates, and passes them on only if the user confirms.
    	ArrayList<File> files = new ArrayList<File>(3);
    	File selFile = videoFiles.get(playIndex);
    	files.add(selFile);
    	files.add(BlackboxStorage.getMetaFile(this, selFile));
    	files.add(BlackboxStorage.remapPath(this, selFile));

    	new AlertDialog.Builder(this)
    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setTitle(AppResourceIds.title_delete_video)
    			.setMessage(AppResourceIds.msg_delete_video)
    			.setPositiveButton(android.R.string.yes, new DeleteConfirmListener(this, files))
    			.setNegativeButton(android.R.string.no, null)
    			.show();
    }

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == CarooViewIds.toggle) {
			// Advances the screen mode one step in the cycle that nextScreenMode defines.
			applyScreenMode(nextScreenMode(screenMode));
		} else if (id == CarooViewIds.play) {
			togglePlayback();
		} else if (id == CarooViewIds.rew) {
			rewind();
		} else if (id == CarooViewIds.ff) {
			fastForward();
		} else if (id == CarooViewIds.prev) {
			playPrevious();
		} else if (id == CarooViewIds.next) {
			playNext();
		}
	}

	/************************************************************
	 * Layout
	 ************************************************************/
    private boolean prepareCurrentFile() {
    	// Returns false when the current video's metadata file is missing, and no records are
    	// loaded. A new file starts from its beginning.
    	currentRecord = null;
    	playPosition = 0;
    	metaFile = BlackboxStorage.getMetaFile(this, currentFile);
    	if (metaFile == null || !metaFile.exists()) {
    		recordMap = null;
    		timestamps = null;
    		// The map is cleared so that the previous file's track is not shown for this one.
    		if (mapFragment != null) {
    			mapFragment.setTrackPoints(null);
    		}
    		return false;
    	}

    	// True follows once the metadata file exists, even when parsing yields no records.
    	loadRecords(metaFile);

    	return true;
    }

    /**
     * Cycles dual, then full video, then full map, then back to dual; any other value also leads
     * to dual.
     */
    private static final ScreenMode nextScreenMode(ScreenMode mode) {
    	if (mode == ScreenMode.DUALSCREEN_MODE) {
    		return ScreenMode.FULLVIDEOSCREEN_MODE;
    	} else if (mode == ScreenMode.FULLVIDEOSCREEN_MODE) {
    		return ScreenMode.FULLMAPSCREEN_MODE;
    	}
    	return ScreenMode.DUALSCREEN_MODE;
    }

    final void applyScreenMode(ScreenMode screenMode) {
    	// The info panel height is read before relayout, because the dual and full map layouts
    	// size or offset other views by it.
    	int infoHeight = infoFragment.getView().getHeight();

    	if (screenMode == ScreenMode.DUALSCREEN_MODE) {
        	layoutDualScreen(infoHeight);
    	} else if (screenMode == ScreenMode.FULLVIDEOSCREEN_MODE) {
    		layoutFullVideoScreen();
    	} else if (screenMode == ScreenMode.FULLMAPSCREEN_MODE) {
    		layoutFullMapScreen(infoHeight);
    	}

    	this.screenMode = screenMode;

    	// After the new layout the toggle button is raised so the resized fragment views do not
    	// cover it; then the map track is reloaded.
    	rootLayout.invalidate();
		toggleButton.bringToFront();
    	
    	rootLayout.invalidate();
    	updateMapRecords();
    }

    /**
     * Places the info panel across the top, the video below it on the left at 4:3, and the map
     * across the rest of the width. For example, a 1280x720 display with a 48 pixel action bar and
     * a 72 pixel info panel gives a 600 pixel height, a 799 pixel video width and a 481 pixel map.
     */
    private void layoutDualScreen(int infoHeight) {
    	DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int displayWidth = dm.widthPixels;
		int displayHeight = dm.heightPixels;
		int actionbarHeight = getSupportActionBar().getHeight();

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		infoFragment.getView().setLayoutParams(lp);

		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, infoFragment.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		int height = displayHeight - (actionbarHeight + infoHeight);
		lp.height = height;
		lp.width = videoWidthFor(height);
		videoFragment.getView().setLayoutParams(lp);

		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, infoFragment.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, videoFragment.getId());
		lp.height = height;
		lp.width = displayWidth - videoWidthFor(height);
		mapFragment.getView().setLayoutParams(lp);
		// No top margin is needed here, since the info panel sits above the map rather than over
		// it.
		mapFragment.setControlsTopMargin(0);
		mapFragment.getView().setVisibility(View.VISIBLE);
    }

    /**
     * The video fills the window with the info panel overlaid on top; the map is moved to the
     * video's right and hidden.
     */
    private void layoutFullVideoScreen() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		videoFragment.getView().setLayoutParams(lp);

		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		infoFragment.getView().setLayoutParams(lp);
		infoFragment.getView().bringToFront();

		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.RIGHT_OF, videoFragment.getId());
		mapFragment.getView().setLayoutParams(lp);
		mapFragment.getView().setVisibility(View.INVISIBLE);
    }

    /**
     * The map fills the window under an overlaid info panel, and its controls are pushed down by
     * the panel height so the overlay does not hide them. The video is placed to the right of the
     * map.
     */
    private void layoutFullMapScreen(int infoHeight) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mapFragment.getView().setLayoutParams(lp);
		mapFragment.getView().setVisibility(View.VISIBLE);
		mapFragment.setControlsTopMargin(infoHeight);

		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		infoFragment.getView().setLayoutParams(lp);
		infoFragment.getView().bringToFront();

		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.RIGHT_OF, mapFragment.getId());
		videoFragment.getView().setLayoutParams(lp);
    }

    // video width for a 4:3 aspect ratio
    private int videoWidthFor(int height) {
    	// Multiplies by 1.333 and truncates: 600 gives 799.8, which becomes 799.
    	return (int) (float) (height * 1.333);
    }

    private void loadRecords(File file) {
		try {
			// Both fields change only when parsing returns a map; on a null result or a missing
			// file they keep their current values. The key array follows the map's insertion
			// order.
			LinkedHashMap<Long, Metadata> records = RecordParser.parse(new FileInputStream(file));
			if (records != null) {
				this.recordMap = records;
				timestamps = recordMap.keySet().toArray(new Long[0]);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    }

    final Metadata getLastRecord() {
    	// Returns the record with the last key in map order, or null when there are no records.
    	if (recordMap == null || timestamps == null || timestamps.length == 0) {
    		return null;
    	}
    	final long timestamp = timestamps[timestamps.length - 1];
		return recordMap.get(timestamp);
    }

    /**
     * Finds the latest record whose timestamp is not above pos, treating the keys as ascending.
     * With keys 1000, 2000 and 3000: pos 1500 stops at 2000 and returns the 1000 record, pos 500
     * returns the first record, and pos 4000 runs past the end and returns the 3000 record. An
     * empty map returns null.
     */
    final Metadata getRecordAt(int pos) {
    	if (recordMap == null) {
    		return null;
    	}

    	long prevTs = -1;
    	for (int i = 0; i < timestamps.length; i++) {
    		long ts = timestamps[i];
			if (pos < ts) {
				return prevTs == -1
						? recordMap.get(ts)
						: recordMap.get(prevTs);
			}
			prevTs = ts;
		}

    	return recordMap.size() > 0 ? recordMap.get(prevTs) : null;
    }

	/************************************************************
	 * Playback Controls
	 ************************************************************/
    final void togglePlayback() {
    	// The play button's single action: start from ready, pause while playing, resume when
    	// paused; any other value does nothing.
    	switch (playState) {
    	case 0:	// ready
    		startPlayback();
    		break;
    	case 1:	// playing
    		pausePlayback();
    		break;
    	case 2:	// paused
    		resumePlayback();
    		break;
    	}
    }

    private void startPlayback() {
    	Metadata record;
    	// Keeps a record chosen earlier; otherwise it takes the record for position 0 and starts
    	// from the beginning.
    	if (currentRecord != null) {
    		record = currentRecord;
    	} else {
    		record = getRecordAt(0);
    		playPosition = 0;
    		currentRecord = record;
    	}

    	// update title bar
    	setActionBarTitle(videoFiles.get(playIndex).getName());

    	// Time, info and location are shown before the video starts so the panels are filled right
    	// away; the progress timer then runs.
    	sendTimeText(record);
    	updateInfo(playPosition, record);
    	updateLocation(record);

		if (videoFragment != null) {
			videoFragment.setVideoPath(currentFile.getAbsolutePath());
			videoFragment.seekTo(playPosition);
			videoFragment.startVideo();
		}

		startTimer();

		playButton.setBackgroundResource(com.torvivio.app.caroo.DrawableResources.btn_pause);

		playState = 1;
    }

    final void stopPlayback() {
		// Does nothing in the ready state. Otherwise it stops the timer and the video, resets the
		// progress display to 00:00 and returns to ready, which lets the next togglePlayback start
		// afresh.
		switch (playState) {
		case 1:	// playing
		case 2:	// paused
    		stopTimer();
    		videoFragment.stopVideo();
    		playButton.setBackgroundResource(com.torvivio.app.caroo.DrawableResources.btn_play);
    		currentPosText.setText("00:00");
    		seekBar.setProgress(0);
    		playState = 0;
    		break;
    	}
    }

    final void resumePlayback() {
    	// Only leaves the paused state. The path is set again and the video seeks to playPosition
    	// before starting, so a position changed while paused takes effect.
    	switch (playState) {
    	case 2:	// paused
    		updateInfo(playPosition, currentRecord);
    		updateLocation(currentRecord);

    		startTimer();

    		if (videoFragment != null) {
    			videoFragment.setVideoPath(currentFile.getAbsolutePath());
    			videoFragment.seekTo(playPosition);
    			videoFragment.startVideo();
    		}

    		playButton.setBackgroundResource(com.torvivio.app.caroo.DrawableResources.btn_pause);

    		playState = 1;
    		break;
    	}
    }

    private void pausePlayback() {
    	// Only acts while playing; the timer is stopped first so that no progress update runs for
    	// a paused video.
    	switch (playState) {
    	case 1:	// playing
    		stopTimer();
    		videoFragment.pauseVideo();

    		playButton.setBackgroundResource(com.torvivio.app.caroo.DrawableResources.btn_play);

    		playState = 2;
    		break;
    	}
    }

	private void rewind() {
		// Moves 10000 back from the current position, clamped at 0, so 4000 becomes 0. While
		// playing, the timer is stopped around the seek; while paused, the new position is stored
		// and playback resumes; in ready, nothing happens.
		int pos = videoFragment.getPosition() - 10000;
		if (pos < 0) pos = 0;

		switch (playState) {
		case 1:	// playing
    		stopTimer();
    		videoFragment.seekTo(pos);
    		startTimer();
			break;
		case 2:	// paused
    		playPosition = pos;
    		resumePlayback();
			break;
		}
	}

	private void fastForward() {
		// Moves 10000 ahead, clamped to the duration: at 55000 of 60000 the target is 60000.
		// States are handled the same way as in rewind.
		int pos = videoFragment.getPosition() + 10000;
		if (pos > videoFragment.getDuration()) pos = videoFragment.getDuration();

		switch (playState) {
		case 1:	// playing
    		stopTimer();
    		videoFragment.seekTo(pos);
    		startTimer();
			break;
		case 2:	// paused
    		playPosition = pos;
    		resumePlayback();
			break;
		}
	}

	private void playPrevious() {
		// Steps to the next higher index in videoFiles when one exists, stopping the current video
		// first. After stopPlayback the state is ready, so togglePlayback always starts the new
		// file. Clearing lastLocation forces an address lookup for the new track.
		if (this.playIndex < videoFiles.size() - 1) {
			playIndex++;
			stopPlayback();
			currentFile = videoFiles.get(playIndex);
			if (prepareCurrentFile()) {
		    	lastLocation = null;
		    	updateMapRecords();
			}
			togglePlayback();
		}
	}

	private void playNext() {
		// Works like playPrevious but moves toward index 0; at index 0 nothing happens.
		if (playIndex > 0 ) {
			playIndex--;
			stopPlayback();
			currentFile = videoFiles.get(playIndex);
			if (prepareCurrentFile()) {
		    	lastLocation = null;
		    	updateMapRecords();
			}
			togglePlayback();
		}
	}

	private void startTimer() {
		// A cancelled Timer cannot be scheduled again, so a new one is built; the progress task
		// runs at once and then every 500 ms.
		if (playbackTimer != null) {
			playbackTimer.cancel();
			playbackTimer.purge();
		}

		playbackTimer = new Timer();
		playbackTimer.scheduleAtFixedRate(new PlaybackProgressTask(this), 0, 500);
	}

	final void stopTimer() {
		// Does nothing when no timer is running; nulling the field lets startTimer see that none
		// exists.
		if (playbackTimer != null) {
			playbackTimer.cancel();
			playbackTimer.purge();
			playbackTimer = null;
		}
	}

	/************************************************************
	 * GUI Updates
	 ************************************************************/
	final void updateLocation(Metadata record) {
		// Each valid record is added to the map track. An address lookup starts only for the first
		// location, or after moving at least 1000 m from the point of the last lookup; about 0.01
		// degrees of latitude, roughly 1.1 km, is enough.
		if (record == null || !record.location.valid || mapFragment == null) {
			return;
		}

		mapFragment.addTrackPoint(record);

		if (lastLocation == null || isFarFrom(record.location.latitude, record.location.longitude)) {
			if (lastLocation == null) {
				lastLocation = new Location("");
			}
			lastLocation.setLatitude(record.location.latitude);
			lastLocation.setLongitude(record.location.longitude);
			startAddressLookup(record.location.latitude, record.location.longitude);
		}
	}

	private boolean isFarFrom(double lat, double lng) {
		Location newLocation = new Location("");
		newLocation.setLatitude(lat);
		newLocation.setLongitude(lng);
		// Location.distanceTo gives metres; call this only after lastLocation is set.
		return lastLocation.distanceTo(newLocation) >= 1000;
	}

    private void updateMapRecords() {
    	// Skipped when there are no records or no map fragment, leaving the map as it is.
    	if (recordMap != null && mapFragment != null) {
    		mapFragment.setTrackPoints(recordMap);
    	}
    }

	final void sendPosition(int pos) {
    	// Posts pos in arg1 under what code 1, so the update runs on the handler's thread.
    	Message m = handler.obtainMessage(1);	// position update
    	m.arg1 = pos;
    	handler.sendMessage(m);
    }

    final void sendTimeText(Metadata record) {
    	Message m = handler.obtainMessage(2);	// time and date text update
    	if (record != null) {
    		long timestamp = record.timestamp;
    		m.obj = DateFormatter.format(TimeFormat.LOCAL_DATE_TIME, timestamp);
    	} else {
    		// An empty string is sent when there is no record, which clears the text.
    		m.obj = "";
    	}
    	handler.sendMessage(m);
    }

    final void updateInfo(int pos, Metadata record) {
    	// A null record or a missing info fragment leaves the panel unchanged.
    	if (record != null && infoFragment != null) {
        	infoFragment.update(pos, record);
    	}
    }

    final void sendSpeedMessage(Metadata record) {
    	// Sends -1 in arg1 for a missing record or an invalid speed; otherwise it sends the speed
    	// truncated to an int, so 42.9 becomes 42.
    	Message m = handler.obtainMessage(3);	// speed info update
    	if (record == null) {
    		m.arg1 = -1;
    	} else {
    		if (!record.speed.valid) {
        		m.arg1 = -1;
    		} else {
        		float speed = record.speed.speed;
        		m = handler.obtainMessage(3);
    			m.arg1 = (int) speed;
    		}
    	}
    	handler.sendMessage(m);
    }

	/************************************************************
	 * Address Look Up
	 ************************************************************/
    private void startAddressLookup(double latitude, double longitude) {
    	// Any lookup still running is interrupted first, so only the newest position is being
    	// resolved.
    	cancelAddressLookup();
    	addressThread = new AddressLookupThread(this, latitude, longitude, null, addressListener);
    	addressThread.start();
    }

    private void cancelAddressLookup() {
    	// A finished or absent thread is left alone.
    	if (addressThread != null && addressThread.isAlive()) {
    		addressThread.interrupt();
    	}
    }

}
