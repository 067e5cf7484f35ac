/*
 * Builds a captioned meter by inflating widget_trip_value_meter into itself: a caption TextView
 * and a RelativeLayout value panel that holds an icon, a value and a unit. Styling comes from the
 * Styleables.ValueMeter attributes, read once in init. Public setters later change the texts, the
 * panel background and the unit size. Enabled and selected states are passed on to the icon, so
 * its drawable can follow them.
 */
package com.torvivio.app.caroo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvivio.app.caroo.CarooViewIds;
import com.torvivio.app.caroo.LayoutIds;
import com.torvivio.app.caroo.Styleables;

public class TripValueMeter extends LinearLayout {

	private ImageView mIcon;
	private TextView mCaptionText;
	private TextView mValueText;
	private TextView mUnitText;
	private RelativeLayout mValuePanel;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TripValueMeter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public TripValueMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public TripValueMeter(Context context) {
		super(context);
		init(context, null);
	}
	
	/**
	 * These are the values of attribute index 4; any value other than 1 leaves the caption above
	 * the value panel.
	 */
	private static final int CAPTION_POSITION_TOP = 0;
	private static final int CAPTION_POSITION_BOTTOM = 1;
	
	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		View view = LayoutInflater.from(context).inflate(LayoutIds.widget_trip_value_meter, this);
		
		mCaptionText = (TextView)view.findViewById(CarooViewIds.caption);
		mValuePanel = (RelativeLayout)view.findViewById(CarooViewIds.value_panel);
		mIcon = (ImageView)mValuePanel.findViewById(CarooViewIds.icon);
		// The icon starts disabled while the container starts enabled, so it draws its disabled
		// state until setEnabled(true) is called.
		mIcon.setEnabled(false);	// for color state
		mValueText = (TextView)mValuePanel.findViewById(CarooViewIds.value);
		mUnitText = (TextView)mValuePanel.findViewById(CarooViewIds.unit);

		// This stays TOP when there are no attributes, so a meter built in code keeps the inflated
		// order.
		int captionPosition = CAPTION_POSITION_TOP;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ValueMeter);
			
			CharSequence caption = a.getText(0);
			if (caption != null) {
				mCaptionText.setText(caption);
			}
			
			int color = a.getColor(2, 0);
			if (color != 0) {
				mCaptionText.setTextColor(color);
			}

			int textSize = a.getDimensionPixelSize(1, 12);
			mCaptionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			int background = a.getResourceId(3, 0);
			if (background != 0) {
				mCaptionText.setBackgroundResource(background);
			} else {
				color = a.getColor(3, 0);
				if (color != 0) {
					mCaptionText.setBackgroundColor(color);
				}
			}

			captionPosition = a.getInt(4, CAPTION_POSITION_TOP);
			
			background = a.getResourceId(13, 0);
			if (background != 0) {
				mValuePanel.setBackgroundResource(background);
			} else {
				color = a.getColor(13, 0);
				if (color != 0) {
					mValuePanel.setBackgroundColor(color);
				}
			}
			
			// Unlike ValueMeter, a missing icon resource does not hide the icon view.
			int icon = a.getResourceId(5, 0);
			if (icon != 0) {
				mIcon.setImageResource(icon);
			}
			
			CharSequence value = a.getText(6);
			if (value != null) {
				mValueText.setText(value);
			}
			
			color = a.getColor(8, 0);
			if (color != 0) {
				mValueText.setTextColor(color);
			}

			textSize = a.getDimensionPixelSize(7, 21);
			mValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			
			CharSequence unit = a.getText(9);
			if (unit != null) {
				mUnitText.setText(unit);
			}
			
			color = a.getColor(11, 0);
			if (color != 0) {
				mUnitText.setTextColor(color);
			}
			
			textSize = a.getDimensionPixelSize(10, 12);
			mUnitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			background = a.getResourceId(12, 0);
			if (background != 0) {
				mUnitText.setBackgroundResource(background);
			} else {
				color = a.getColor(12, 0);
				if (color != 0) {
					mUnitText.setBackgroundColor(color);
				}
			}

			// The unit is hidden unless index 14 is explicitly true; the value is then centred
			// within its own TextView.
			boolean showUnit = a.getBoolean(14, false);
			if (!showUnit) {
				mValueText.setGravity(Gravity.CENTER);
				mUnitText.setVisibility(View.GONE);
			}
			
			a.recycle();
		}
		
		// addView appends at the end, so removing both views and re-adding the panel first and the
		// caption second leaves the caption last, below the panel in this vertical layout.
		if (captionPosition == CAPTION_POSITION_BOTTOM) {
			removeView(mCaptionText);
			removeView(mValuePanel);
			addView(mValuePanel);
			addView(mCaptionText);
		}
	}
	
	/**
	 * setEnabled on a ViewGroup does not reach its children, so the icon, disabled in init, has to
	 * be updated explicitly.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		mIcon.setEnabled(enabled);
		
		super.setEnabled(enabled);
	}
	
	@Override
	public void setSelected(boolean selected) {
		mIcon.setSelected(selected);
		
		super.setSelected(selected);
	}

	public void setCaptionText(CharSequence text) {
		mCaptionText.setText(text);
	}
	
	public void setValuePanelBackgroundResource(int resId) {
		mValuePanel.setBackgroundResource(resId);
	}
	
	public void setValuePanelBackgroundColor(int color) {
		mValuePanel.setBackgroundColor(color);
	}
	
	public void setValueText(CharSequence text) {
		mValueText.setText(text);
	}
	
	public void setUnitText(CharSequence text) {
		mUnitText.setText(text);
	}
	
	/**
	 * TextView.setTextSize(float) reads the number as scaled pixels, unlike the pixel sizes set in
	 * init; passing 12 gives 12sp, which is 24 px at density 2.0 and normal font scale.
	 */
	public void setUnitTextSize(int size) {
		mUnitText.setTextSize(size);
	}

}
