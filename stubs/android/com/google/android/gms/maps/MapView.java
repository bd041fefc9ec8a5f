/*
 * Stand-in for Google Play services' com.google.android.gms.maps.MapView (not the real library): a
 * plain view with no map tiles. It draws a plain background and the markers of its GoogleMap at
 * their projected places (a marker's title and snippet above it once its info window is shown).
 * A tap on a marker reports a marker click (an unhandled one shows the info window), a tap
 * elsewhere a map click at that point, and moving a draggable marker reports a drag.
 * getMapAsync hands the map over on the main thread just after.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {

	private final GoogleMap map = new GoogleMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float pinRadius = 8 * getResources().getDisplayMetrics().density;
	private final int touchSlop;
	private float downX, downY;
	private Marker pressedMarker;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * These do nothing in this stub; the real MapView needs its host's lifecycle calls forwarded
	 * to it.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		Projection projection = map.getProjection();
		for (Marker marker : map.markers) {
			if (!marker.isVisible()) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			float top;
			if (marker.getIcon() != null) {
				Bitmap icon = marker.getIcon().getBitmap();
				top = p.y - icon.getHeight();
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, top, null);
			} else {
				paint.setColor(Color.rgb(219, 68, 55));
				canvas.drawCircle(p.x, p.y - pinRadius, pinRadius, paint);
				top = p.y - 2 * pinRadius;
			}
			// This stub never hides an info window, so several can show at once; the real map
			// shows one at a time and closes it on a map tap.
			if (marker.isInfoWindowShown()) {
				paint.setColor(Color.BLACK);
				float lineHeight = paint.getTextSize() * 1.2f;
				if (marker.getSnippet() != null) {
					canvas.drawText(marker.getSnippet(), p.x, top - lineHeight / 2, paint);
					top -= lineHeight;
				}
				if (marker.getTitle() != null) {
					canvas.drawText(marker.getTitle(), p.x, top - lineHeight / 2, paint);
				}
			}
		}
	}

	/** The topmost visible marker drawn at (x, y), or null. */
	private Marker markerAt(float x, float y) {
		Projection projection = map.getProjection();
		for (int i = map.markers.size() - 1; i >= 0; i--) {
			Marker marker = map.markers.get(i);
			if (!marker.isVisible()) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			float halfWidth = pinRadius * 2;
			float height = pinRadius * 3;
			if (marker.getIcon() != null) {
				halfWidth = marker.getIcon().getBitmap().getWidth() / 2f;
				height = marker.getIcon().getBitmap().getHeight();
			}
			if (x >= p.x - halfWidth && x <= p.x + halfWidth && y >= p.y - height && y <= p.y + pinRadius) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				pressedMarker = markerAt(downX, downY);
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				// A drag starts once the finger passes the touch slop here; the real map starts a
				// marker drag on a long press.
				if (!dragging && pressedMarker != null && pressedMarker.isDraggable()
						&& Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
					dragging = true;
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDragStart(pressedMarker);
					}
				}
				if (dragging) {
					pressedMarker.setPosition(map.getProjection().fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDrag(pressedMarker);
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					if (map.markerDragListener != null) {
						map.markerDragListener.onMarkerDragEnd(pressedMarker);
					}
				} else if (Math.hypot(event.getX() - downX, event.getY() - downY) <= touchSlop) {
					performClick();
					if (pressedMarker != null) {
						// An unhandled click only shows the info window here; the real map also
						// moves the camera to the marker.
						if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(pressedMarker)) {
							pressedMarker.showInfoWindow();
						}
					} else if (map.mapClickListener != null) {
						map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) downX, (int) downY)));
					}
				}
				pressedMarker = null;
				dragging = false;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
