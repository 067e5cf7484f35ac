package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

/**
 * Stand-in for MapView of Google Play services (maps), a renderer that is not rebuilt here: a
 * plain box that draws its GoogleMap's polylines as lines and its markers as dots, with no map
 * tiles. The map exists from onCreate on.
 */
public class MapView extends FrameLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4DA);
		setWillNotDraw(false);
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new GoogleMap(this);
	}

	public GoogleMap getMap() {
		return map;
	}

	/** The stand-in keeps nothing across re-creation, holds no resources and runs nothing. */
	public void onSaveInstanceState(Bundle outState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		paint.setStrokeWidth(4 * density);
		for (Polyline polyline : map.polylines) {
			if (polyline.isVisible()) {
				paint.setColor(polyline.getColor());
				PointF last = null;
				for (LatLng point : polyline.getPoints()) {
					PointF next = map.toScreen(point);
					if (last != null) {
						canvas.drawLine(last.x, last.y, next.x, next.y, paint);
					}
					last = next;
				}
			}
		}
		paint.setColor(Color.BLUE);
		for (Marker marker : map.markers) {
			PointF at = map.toScreen(marker.getPosition());
			canvas.drawCircle(at.x, at.y, 6 * density, paint);
		}
	}
}
