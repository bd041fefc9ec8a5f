/*
 * Stand-in for Google Play services' com.google.android.gms.maps.Projection (not the real library):
 * turns map points into view pixels for one camera position, with the plain Web Mercator
 * projection: at zoom z the whole world is 256 * 2^z pixels wide and the camera target sits at
 * the centre of the map's padded area.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

	private final double scale;
	private final double targetX;
	private final double targetY;
	private final int centerX;
	private final int centerY;

	Projection(CameraPosition camera, int centerX, int centerY) {
		this.scale = 256 * Math.pow(2, camera.zoom);
		this.targetX = worldX(camera.target.longitude);
		this.targetY = worldY(camera.target.latitude);
		this.centerX = centerX;
		this.centerY = centerY;
	}

	/** Longitude as a fraction of the world's width, 0 at -180 and 1 at 180. */
	static double worldX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** Latitude as a fraction of the world's height, 0 at the top and 1 at the bottom. */
	static double worldY(double latitude) {
		double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static LatLng fromWorld(double x, double y) {
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(latitude, x * 360 - 180);
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round((worldX(location.longitude) - targetX) * scale) + centerX,
				(int) Math.round((worldY(location.latitude) - targetY) * scale) + centerY);
	}

	public LatLng fromScreenLocation(Point point) {
		return fromWorld(targetX + (point.x - centerX) / scale, targetY + (point.y - centerY) / scale);
	}
}
