/*
 * Builds a two-line speed readout in code: a vertical LinearLayout with a value TextView above a
 * unit TextView. Both are styled once from the Styleables.SpeedMeter attributes and afterwards
 * change only through setValueText and setUnitText. Every constructor funnels into init, so the
 * child views exist before any setter can run.
 */
package com.torvivio.app.caroo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivio.app.caroo.Styleables;

public class SpeedMeter extends LinearLayout {
	private TextView mValueText;
	private TextView mUnitText;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SpeedMeter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public SpeedMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public SpeedMeter(Context context) {
		super(context);
		init(context, null);
	}
	
	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		
		mValueText = new TextView(context);
		mValueText.setGravity(Gravity.CENTER);
		mValueText.setIncludeFontPadding(false);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mValueText, layoutParams);
		
		mUnitText = new TextView(context);
		mUnitText.setGravity(Gravity.CENTER);
		mUnitText.setIncludeFontPadding(false);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The -10dp top margin, together with the disabled font padding on both views, pulls the
        // unit line up against the value; at density 2.0 applyDimension gives -20.0, which is cast
        // to -20 px.
        layoutParams.topMargin = (int)TypedValue.applyDimension(
        		TypedValue.COMPLEX_UNIT_DIP, -10, getResources().getDisplayMetrics());
		addView(mUnitText, layoutParams);
		
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, Styleables.SpeedMeter);
			
			CharSequence value = a.getText(0);
			if (value != null) {
				mValueText.setText(value);
			}
			
			int color = a.getColor(2, 0);
			if (color != 0) {
				mValueText.setTextColor(color);
			}

			// The default here is raw pixels because getDimensionPixelSize returns it unchanged,
			// so without the attribute the value is 65 px (and the unit below 12 px) whatever the
			// screen density.
			int textSize = a.getDimensionPixelSize(1, 65);
			mValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			// Index 3 may hold a drawable reference or a plain colour: a non-zero resource id
			// wins, otherwise the colour is applied even when it is 0, which gives a transparent
			// background.
			int background = a.getResourceId(3, 0);
			if (background != 0) {
				mValueText.setBackgroundResource(background);
			} else {
				color = a.getColor(3, 0);
				mValueText.setBackgroundColor(color);
			}

			CharSequence unit = a.getText(4);
			if (unit != null) {
				mUnitText.setText(unit);
			}
			
			color = a.getColor(6, 0);
			if (color != 0) {
				mUnitText.setTextColor(color);
			}
			
			textSize = a.getDimensionPixelSize(5, 12);
			mUnitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			background = a.getResourceId(7, 0);
			if (background != 0) {
				mUnitText.setBackgroundResource(background);
			} else {
				color = a.getColor(7, 0);
				if (color != 0) {
					mUnitText.setBackgroundColor(color);
				}
			}
			
			color = a.getColor(8, 0);
			float dx = a.getFloat(9, 0);
			float dy = a.getFloat(10, 0);
			float radius = a.getFloat(11, 0);
			if (color != 0) {
				mValueText.setShadowLayer(radius, dx, dy, color);
			}

			color = a.getColor(12, 0);
			dx = a.getFloat(13, 0);
			dy = a.getFloat(14, 0);
			radius = a.getFloat(15, 0);
			if (color != 0) {
				mUnitText.setShadowLayer(radius, dx, dy, color);
			}
			
			a.recycle();
		}
	}
	
	public void setValueText(CharSequence s) {
		mValueText.setText(s);
	}
	
	public void setUnitText(CharSequence s) {
		mUnitText.setText(s);
	}
}
