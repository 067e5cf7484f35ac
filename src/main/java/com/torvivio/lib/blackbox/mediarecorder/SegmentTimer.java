/*
 * Counts down a RecordingSession segment: ticks store the milliseconds left in remainTime, and
 * finishing zeroes it and asks the session to restart recording.
 */
package com.torvivio.lib.blackbox.mediarecorder;

import android.os.CountDownTimer;

class SegmentTimer extends CountDownTimer
{
	final RecordingSession session;
	
	public SegmentTimer(RecordingSession session, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.session = session;
	}
	@Override
	public void onFinish() {
		session.remainTime = 0;
		session.restartRecording();
	}
	@Override
	public void onTick(long millisUntilFinished) {
		session.remainTime = millisUntilFinished;
	}	
}
