/*
 * Wraps a VideoView in a fragment and passes its prepared, completion and error callbacks on to
 * listeners the host sets. Playback calls do nothing until onCreateView has found the view. A
 * start position from the arguments stands in for the reported position while playback reads zero.
 */
package com.torvivio.app.caroo.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;

public class PlayerVideoFragment extends Fragment implements OnCompletionListener, OnErrorListener, OnPreparedListener {

	private static final String TAG = PlayerVideoFragment.class.getSimpleName();

	private View rootView;
	private VideoView videoView;
	private OnErrorListener errorListener;
	private OnCompletionListener completionListener;
	private OnPreparedListener preparedListener;
	private String videoPath;
	/**
	 * The "position" argument, or 0 when it is absent.
	 */
	private int startPosition;

	public PlayerVideoFragment() {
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
		Bundle args = getArguments();
		if(args != null) {
			startPosition = args.getInt("position", 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		rootView = inflater.inflate(LayoutIds.frag_player_video, container, false);
		rootView.setId(222);
		videoView = (VideoView) rootView.findViewById(CarooViewIds.video);
		// This fragment is registered as the view's listener once here. The host's listeners are
		// kept separately and can be set before or after.
		if(videoView != null) {
			videoView.setOnErrorListener(this);
			videoView.setOnPreparedListener(this);
			videoView.setOnCompletionListener(this);
		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy");
		super.onDestroy();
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
	 * Returns -1 when there is no view or VideoView throws IllegalStateException. A reading of 0
	 * with a nonzero start position returns the start position instead: with 5000 in the
	 * arguments, 5000 is reported until playback moves on.
	 */
	public int getPosition() {
		int pos = -1;
		if(videoView != null) {
			try {
				pos = videoView.getCurrentPosition();
				if(pos == 0 && startPosition != 0) {
					pos = startPosition;
				}
			} catch(IllegalStateException e) {
				e.printStackTrace();
			}
		}
		return pos;
	}

	public void seekTo(int pos) {
		if(videoView != null) {
			videoView.seekTo(pos);
		}
	}

	public void stopVideo() {
		if(videoView != null) {
			videoView.stopPlayback();
		}
	}

	public void pauseVideo() {
		if(videoView != null) {
			videoView.pause();
		}
	}

	public void startVideo() {
		if(videoView != null) {
			videoView.start();
		}
	}

	/**
	 * Before onCreateView the call is ignored entirely, path included, since videoPath is stored
	 * only when the view exists.
	 */
	public void setVideoPath(String path) {
		if(videoView != null) {
			videoPath = path;
			videoView.setVideoPath(videoPath);

			Log.d(TAG, "setVideoPath path=" + videoPath);
		}
	}

	public int getDuration() {
		// Returns 0 without a view; otherwise returns whatever VideoView reports.
		return (videoView != null) ? videoView.getDuration() : 0;
	}

	public void setErrorListener(OnErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public void setCompletionListener(OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	public void setPreparedListener(OnPreparedListener preparedListener) {
		this.preparedListener = preparedListener;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(errorListener != null) {
			errorListener.onError(mp, what, extra);
		}
		// Returning false, whatever the host listener did, leaves the error unhandled, so
		// VideoView continues with its own error handling.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if(preparedListener != null) {
			preparedListener.onPrepared(mp);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(completionListener != null) {
			completionListener.onCompletion(mp);
		}
	}
}
