// Stand-in for the vendor's map/location SDK: a map without tiles. Markers are clickable icons
// placed around the centre (256 * 2^zoom pixels per 360 degrees), lines are drawn beneath them,
// the info window is a child view above its point; a click elsewhere is a click on the map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		linePaint.setColor(0xFF3385FF);
		linePaint.setStrokeWidth(8);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.mapClicked();
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here; the real MapView pauses, resumes and releases its map
	 * rendering in them.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}

	void addMarker(final Marker marker) {
		ImageView icon = new ImageView(getContext());
		icon.setImageResource(marker.icon.resId);
		icon.setTag(marker);
		icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.markerClicked(marker);
			}
		});
		// Icons stack in the order they are added; the marker's zIndex is not used here.
		addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void addInfoWindow(InfoWindow window) {
		addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void refresh() {
		requestLayout();
		invalidate();
	}

	private PointF toScreen(LatLng point) {
		// Degrees map linearly on both axes, unlike the real map's Mercator projection, so
		// latitudes far from the centre are misplaced.
		double pixelsPerDegree = 256 * Math.pow(2, map.zoom) / 360;
		return new PointF((float) (getWidth() / 2 + (point.longitude - map.centre.longitude) * pixelsPerDegree),
				(float) (getHeight() / 2 - (point.latitude - map.centre.latitude) * pixelsPerDegree));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LatLng position = null;
			int yOffset = 0;
			if (child.getTag() instanceof Marker) {
				position = ((Marker) child.getTag()).getPosition();
			} else if (map.infoWindow != null && child == map.infoWindow.view) {
				position = map.infoWindow.position;
				yOffset = map.infoWindow.yOffset;
			}
			if (position != null) {
				PointF p = toScreen(position);
				child.setTranslationX(p.x - child.getWidth() / 2);
				child.setTranslationY(p.y + yOffset - child.getHeight());
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : map.overlays) {
			if (overlay instanceof Polyline) {
				PointF last = null;
				for (LatLng point : ((Polyline) overlay).points) {
					PointF p = toScreen(point);
					if (last != null) {
						canvas.drawLine(last.x, last.y, p.x, p.y, linePaint);
					}
					last = p;
				}
			}
		}
	}
}
