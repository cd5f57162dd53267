/*
 * Merges map markers into one cluster. The constructor fixes a square lat/lng area around the
 * first marker at the current zoom, and addMarker collects further members. setpositionAndIcon
 * then turns the members into the single marker that getOptions returns. setpositionAndIcon must
 * run after the last addMarker; before that, getOptions still returns the first marker.
 */
package com.bm.gangneng.city;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.bm.gangneng.R;

import java.util.ArrayList;

/**
 * 点位聚合：一个聚合点收下落在第一个点周围 gridSize 像素方框内的点。
 * 只有一个点时保持它自己的样式；多个点时在它们的中心画一个显示数量的圆点。
 */
public class MyMarkerCluster {
	private Context context;
	private MarkerOptions options;
	private ArrayList<MarkerOptions> includeMarkers = new ArrayList<MarkerOptions>();
	private LatLngBounds bounds;

	public MyMarkerCluster(Context context, MarkerOptions firstMarker,
			Projection projection, int gridSize) {
		this.context = context;
		this.options = firstMarker;
		includeMarkers.add(firstMarker);
		// 第一个点的屏幕坐标，上下左右各扩 gridSize 像素，再换回经纬度
		Point point = projection.toScreenLocation(firstMarker.getPosition());
		// Screen y grows downward, so the southwest corner is to the left and below. For example,
		// a point at (200, 300) with gridSize 60 gives corners (140, 360) and (260, 240).
		Point southwestPoint = new Point(point.x - gridSize, point.y + gridSize);
		Point northeastPoint = new Point(point.x + gridSize, point.y - gridSize);
		bounds = new LatLngBounds.Builder()
				.include(projection.fromScreenLocation(southwestPoint))
				.include(projection.fromScreenLocation(northeastPoint))
				.build();
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public void addMarker(MarkerOptions markerOptions) {
		// No bounds check is made here; a marker outside getBounds is still counted.
		includeMarkers.add(markerOptions);
	}

	/**
	 * 设置聚合点的位置和图标
	 */
	public void setpositionAndIcon() {
		int size = includeMarkers.size();
		if (size == 1) {
			options = includeMarkers.get(0);
			return;
		}
		// The centre is the plain mean of the members: markers at latitude 30 and 32 give 31.
		double lat = 0;
		double lng = 0;
		for (MarkerOptions op : includeMarkers) {
			lat += op.getPosition().latitude;
			lng += op.getPosition().longitude;
		}
		// The first member's title is kept, so a tap on the cluster opens that member's info window.
		options = new MarkerOptions()
				.position(new LatLng(lat / size, lng / size))
				.title(includeMarkers.get(0).getTitle())
				.anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.fromBitmap(getCountBitmap(size)));
	}

	/**
	 * 画一个带数量的圆点
	 */
	private Bitmap getCountBitmap(int count) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes are in dp. At density 2 the circle is 80 px wide and the text is 30 px.
		int diameter = (int) (40 * density);
		Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(context.getResources().getColor(R.color.app_color));
		canvas.drawCircle(diameter / 2f, diameter / 2f, diameter / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(15 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// ascent is negative and descent positive, so subtracting half their sum shifts the
		// baseline to centre the digits vertically.
		canvas.drawText(String.valueOf(count), diameter / 2f,
				diameter / 2f - (fm.ascent + fm.descent) / 2f, paint);
		return bitmap;
	}

	public MarkerOptions getOptions() {
		return options;
	}
}
