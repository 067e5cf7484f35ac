package com.a.a.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the banner view of a second ad network, known only by its shortened name
 * com.a.a.a.a; ads are a service that is not rebuilt here. It shows a plain box, filling its
 * parent, where the banner goes.
 */
public class a extends TextView {

	public a(Context context, String appId, String unitId, boolean first, boolean second) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
}
