/*
 * Offers an emergency choice of calling, texting, a video option or cancelling, and runs a stored
 * default choice when a ten-second countdown ends. The constructor reads the default action from
 * AppPreferences once. show() builds the view, highlights that default, disables choices whose
 * destination setting is empty, opens a phone-type system window and starts the timer. A click on
 * a choice and the timer's onFinish both act through the SmsSender and then call dismiss(), which
 * stops the timer so the default cannot also fire. Results and empty destinations go to the
 * optional listener.
 */
package com.torvivio.app.caroo.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivio.app.caroo.activity.BlackboxActivity;
import com.torvivio.app.caroo.AppResourceIds;
import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.StyleIds;
import com.torvivio.app.caroo.options.CallResultListener;
import com.torvivio.app.caroo.options.SmsResultListener;
import com.torvivio.app.caroo.options.SmsSender;
import com.torvivio.app.caroo.prefs.AppPreferences;

public class EmergencyMeasureDialog {
	
	static final String TAG = EmergencyMeasureDialog.class.getSimpleName();
	private final Context mContext;
	TouchableAlertDialog mDialog;

	/**
	 * Created in show() and stopped by dismiss() or by the cancel listener.
	 */
	private CountDownTimer mTimer;
	/**
	 * Countdown length and tick period in milliseconds, giving ten one-second ticks.
	 */
	private long mFuture = 10000;
	private long mCountDownInterval = 1000;
	TextView mAutoFinishingTick;
	/**
	 * Resource format string, filled with the whole seconds left on each update.
	 */
	String mAutoFinishingMsg;
	
	/**
	 * Read once in the constructor, so later preference changes do not affect an existing dialog.
	 */
	String mEmergencyDefaultAction;
	
	AppPreferences mSettingsPrefs;
	SmsSender mEmergencyMeasureUtils;
	
	OnEmergencyMeasureDialogListener mOnEmergencyMeasureDialogListener;
	
	public EmergencyMeasureDialog(Context context, SmsSender emergencyMeasureUtils) {
		mContext = context;
		mSettingsPrefs = AppPreferences.getInstance(mContext);
		mEmergencyMeasureUtils = emergencyMeasureUtils;
		mAutoFinishingMsg = mContext.getResources().getString(AppResourceIds.msg_auto_closing_after);
		mEmergencyDefaultAction = mSettingsPrefs.getEmergencyDefaultAction();
	}
	
	public EmergencyMeasureDialog setOnEmergencyMeasureDialogListener(OnEmergencyMeasureDialogListener onEmergencyMeasureDialogListener) {
		mOnEmergencyMeasureDialogListener = onEmergencyMeasureDialogListener;
		return this;
	}
	
	/**
	 * Stops the countdown before closing so that onFinish cannot run a default action afterwards,
	 * then reports onDismiss. Before show() it does nothing, and it swallows any exception.
	 */
	public void dismiss() {
		if (mDialog != null) {
			try {
				mTimer.cancel();
				mDialog.dismiss();
				if (mOnEmergencyMeasureDialogListener != null)
					mOnEmergencyMeasureDialogListener.onDismiss(mDialog);
			} catch (Exception e) {
			
			}
		}
	}
	
	/**
	 * Handles the four choices. Each one passes its own value to
	 * BlackboxActivity.setEmergencyState (1 call, 2 SMS, 3 video, 4 cancel) and ends with
	 * dismiss().
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId() == CarooViewIds.image_call) {
				BlackboxActivity.setEmergencyState(1);
				Log.d(TAG, "onClick call");
				// A click starts dialNumber, while the timer path uses callNumber. An empty number
				// is reported through onEmptyCallDest instead, and the number is read again from
				// preferences when the result arrives.
				if (mSettingsPrefs.getEmergencyCallDestNum().length() > 0) {
					if (mEmergencyMeasureUtils != null) {
						mEmergencyMeasureUtils.dialNumber(mSettingsPrefs.getEmergencyCallDestNum(), new CallResultListener() {
							
							@Override
							public void onResult(int result) {
								if (mOnEmergencyMeasureDialogListener != null) {
									mOnEmergencyMeasureDialogListener.onCallSent(result, mSettingsPrefs.getEmergencyCallDestNum());
								}
							}
						});
					}
				} else {
					if (mOnEmergencyMeasureDialogListener != null) {
						mOnEmergencyMeasureDialogListener.onEmptyCallDest();
					}
				}
				
				dismiss();
			} else if (v.getId() == CarooViewIds.image_sms) {
				BlackboxActivity.setEmergencyState(2);
				Log.d(TAG, "onClick sms");
				// A click opens composeSms with the stored message, whereas the timer path uses
				// sendSms.
				if (mSettingsPrefs.getEmergencySmsDestNum().length() > 0) {
					mEmergencyMeasureUtils.composeSms(mSettingsPrefs.getEmergencySmsDestNum(), mSettingsPrefs.getEmergencySmsMsg(), 
						new SmsResultListener() {
							@Override
							public void onResult(int result) {
								if (mOnEmergencyMeasureDialogListener != null) {
									mOnEmergencyMeasureDialogListener.onSmsSent(result, mSettingsPrefs.getEmergencySmsDestNum());
								}
							}
					});
				} else {
					if (mOnEmergencyMeasureDialogListener != null) {
						mOnEmergencyMeasureDialogListener.onEmptySmsDest();
					}
				}
				
				dismiss();
			} else if (v.getId() == CarooViewIds.image_youtube) {
				BlackboxActivity.setEmergencyState(3);
				dismiss();
			} else if (v.getId() == CarooViewIds.image_cancel) {
				Log.d(TAG, "onClick cancel");
				// dismiss() runs first, so the listener receives onDismiss before onCancel.
				BlackboxActivity.setEmergencyState(4);
				dismiss();
				if (mOnEmergencyMeasureDialogListener != null) {
					mOnEmergencyMeasureDialogListener.onCancel(mDialog);
				}
			}
		}
	};
	
	public AlertDialog show() {
		mDialog = new TouchableAlertDialog(new ContextThemeWrapper(mContext, StyleIds.AppTheme_Dialog_OnPreview));

		// The layout is inflated without a parent. Click listeners are attached only to views that
		// the lookup actually finds.
		View view = LayoutInflater.from(mContext).inflate(LayoutIds.emergencymeasure_dialog, null);
		ImageView imageCall = (ImageView) view.findViewById(CarooViewIds.image_call);
		if (imageCall != null)
			imageCall.setOnClickListener(onClickListener);
		
		TextView textCall = (TextView) view.findViewById(CarooViewIds.text_call);

		ImageView imageSms = (ImageView) view.findViewById(CarooViewIds.image_sms);
		if (imageSms != null)
			imageSms.setOnClickListener(onClickListener);
		
		TextView textSms = (TextView) view.findViewById(CarooViewIds.text_sms);

		ImageView imageCancel = (ImageView) view.findViewById(CarooViewIds.image_cancel);
		if (imageCancel != null)
			imageCancel.setOnClickListener(onClickListener);
		
		ImageView imageYoutube = (ImageView) view.findViewById(CarooViewIds.image_youtube);
		if (imageYoutube != null)
			imageYoutube.setOnClickListener(onClickListener);
		
		TextView textYoutube = (TextView) view.findViewById(CarooViewIds.text_youtube);
		
		// Marks the stored default action as selected. Any value other than the call, SMS or video
		// keys selects cancel.
		if (mEmergencyDefaultAction.equals("emergency_defaultaction_call")) {
			imageCall.setSelected(true);
			imageSms.setSelected(false);
			imageCancel.setSelected(false);
		} else if (mEmergencyDefaultAction.equals("emergency_defaultaction_sms")) {
			imageCall.setSelected(false);
			imageSms.setSelected(true);
			imageCancel.setSelected(false);
		} else if (mEmergencyDefaultAction.equals("emergency_defaultaction_youtube")) {
			imageCall.setSelected(false);
			imageSms.setSelected(false);
			imageYoutube.setSelected(true);
			imageCancel.setSelected(false);
		} else {
			imageCall.setSelected(false);
			imageSms.setSelected(false);
			imageYoutube.setSelected(false);
			imageCancel.setSelected(true);
		}

		
		// A choice whose number or video id is empty is disabled together with its label so it
		// cannot be clicked. The timer can still run a call or SMS default, and it then reports
		// the empty destination.
		if (mSettingsPrefs.getEmergencyCallDestNum().length() <= 0) {
			imageCall.setEnabled(false);
			textCall.setEnabled(false);
		}

		if (mSettingsPrefs.getEmergencySmsDestNum().length() <= 0) {
			imageSms.setEnabled(false);
			textSms.setEnabled(false);
		}
		
		if (mSettingsPrefs.getEmergencyYoutubeId().length() <= 0) {
			imageYoutube.setEnabled(false);
			textYoutube.setEnabled(false);
		}
		
		mAutoFinishingTick = (TextView) view.findViewById(CarooViewIds.text_autofinishing);
		if (mAutoFinishingTick != null) {
			// Example: 10000 / 1000 = 10, so the label reads ten seconds before the first tick.
			String finishingTick = String.format(mAutoFinishingMsg, (int)(mFuture/1000));
			mAutoFinishingTick.setText(finishingTick);
		}
		
		mDialog.setCancelable(true);
		// A back press or an outside touch stops the timer so no default action follows, then
		// reports onCancel. This path skips dismiss(), so onDismiss is not sent.
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mTimer != null) {
					mTimer.cancel();
				}
				if (mOnEmergencyMeasureDialogListener != null) {
					mOnEmergencyMeasureDialogListener.onCancel(dialog);
				}
	        }
		});
		
		// Clears the dimming so the content behind the dialog stays fully visible.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		makeSystemWindow(mDialog.getWindow());
		mDialog.show();
		// Called after show() so the inflated view replaces the layout that the AlertDialog
		// installs when it is first shown.
		mDialog.setContentView(view);
		// counts down and runs the default action when the time is up
		mTimer = new CountDownTimer(mFuture, mCountDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 9400 ms left shows 9.
				String finishingTick = String.format(mAutoFinishingMsg, (int)(millisUntilFinished/1000));
				mAutoFinishingTick.setText(finishingTick);
				mAutoFinishingTick.invalidate();
			}
			
			@Override
			public void onFinish() {
				// Only the call and SMS defaults act, and only the cancel default reports
				// onCancel. The video default and unknown values go straight to dismiss(). An
				// exception here is swallowed, and if it happens before dismiss(), dismiss() is
				// skipped.
				try {
					if (mEmergencyDefaultAction.equals("emergency_defaultaction_call")) {
						if (mSettingsPrefs.getEmergencyCallDestNum().length() > 0) {
							if (mEmergencyMeasureUtils != null) {
								mEmergencyMeasureUtils.callNumber(mSettingsPrefs.getEmergencyCallDestNum(), new CallResultListener() {
									
									@Override
									public void onResult(int result) {
										if (mOnEmergencyMeasureDialogListener != null) {
											mOnEmergencyMeasureDialogListener.onCallSent(result, mSettingsPrefs.getEmergencyCallDestNum());
										}
									}
								});
							}
						} else {
							if (mOnEmergencyMeasureDialogListener != null) {
								mOnEmergencyMeasureDialogListener.onEmptyCallDest();
							}
						}
					} else if (mEmergencyDefaultAction.equals("emergency_defaultaction_sms") && mSettingsPrefs.getEmergencySmsDestNum().length() <= 0) {
						if (mOnEmergencyMeasureDialogListener != null) {
							mOnEmergencyMeasureDialogListener.onEmptySmsDest();
						}
					} else if (mEmergencyDefaultAction.equals("emergency_defaultaction_sms")) {
						mEmergencyMeasureUtils.sendSms(mSettingsPrefs.getEmergencySmsDestNum(), mSettingsPrefs.getEmergencySmsMsg(), 
								new SmsResultListener() {
									@Override
									public void onResult(int result) {
										if (mOnEmergencyMeasureDialogListener != null) {
											mOnEmergencyMeasureDialogListener.onSmsSent(result, mSettingsPrefs.getEmergencySmsDestNum());
										}
									}
						});
					} else if (mEmergencyDefaultAction.equals("emergency_defaultaction_cancel")) {
						if (mOnEmergencyMeasureDialogListener != null) {
							mOnEmergencyMeasureDialogListener.onCancel(mDialog);
						}
					}
					dismiss();
				} catch (Exception e) {
				
				}
			}
		};
		
		// Started last, after the label lookup, because onTick writes to mAutoFinishingTick.
		mTimer.start();
		
		return mDialog;
	}

    /**
     * Sets the TYPE_PHONE system window type before show() so the window is added with that type
     * and can appear above other apps.
     */
    private void makeSystemWindow(Window window) {
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.type = WindowManager.LayoutParams.TYPE_PHONE;
        window.setAttributes(attrs);
    }

	/**
	 * Result codes come from the SmsSender result listeners, and the destination number is read
	 * from preferences at the moment of reporting.
	 */
	public interface OnEmergencyMeasureDialogListener {
		void onCancel(DialogInterface dialog);
		void onDismiss(DialogInterface dialog);
		void onCallSent(int result, String numberDest);
		void onSmsSent(int result, String numberDest);
		void onEmptyCallDest();
		void onEmptySmsDest();
	}

}
