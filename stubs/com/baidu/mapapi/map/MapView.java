// Stand-in for the Baidu Map SDK's MapView (2.x): a plain View that keeps centre, zoom, overlays and the popup, draws them flat and hands taps to them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.a.e;
import com.baidu.platform.comapi.map.base.MapView2;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;

	/** The popup overlay last made for this view. */
	PopupOverlay a;
	/** Layers and their items, kept for the overlays that bind to layers. */
	MapView2 b_3 = new MapView2();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final MapController mController;
	private final Projection mProjection = new Projection(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final List<e> mLayers = new ArrayList<e>();
	private GeoPoint mCenter = new GeoPoint(39915000, 116404000);
	private float mZoom = 12;
	private boolean mSatellite = false;
	private boolean mClickEnabled = true;
	private boolean mDoubleClickZooming = false;
	private MKMapViewListener mListener;

	private Bitmap[] mPopupBitmaps;
	private View mPopupView;
	private GeoPoint mPopupPoint;
	private int mPopupOffset;

	private float mDownX, mDownY;
	private boolean mDragging;
	private long mLastTapTime;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mController = new MapController(this);
		setClickable(true);
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public float getZoomLevel() {
		return mZoom;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	/**
	 * Unlike the real MapView, which shows its zoom buttons when this is on, this stub ignores the
	 * flag and never draws any buttons.
	 */
	public void setBuiltInZoomControls(boolean on) {
		// no zoom buttons are drawn
	}

	public void setDoubleClickZooming(boolean on) {
		mDoubleClickZooming = on;
	}

	public void setSatellite(boolean on) {
		if (mSatellite != on) {
			mSatellite = on;
			invalidate();
		}
	}

	void setClickEnabled(boolean on) {
		mClickEnabled = on;
	}

	/**
	 * The real SDK calls onMapLoadFinish once its map data has loaded; this stub loads nothing, so
	 * it posts that callback straight after registration.
	 */
	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
		notifyListener(2);
	}

	public void refresh() {
		invalidate();
	}

	public void destroy() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
		mOverlays.clear();
		mLayers.clear();
		e();
	}

	public void onPause() {
		// nothing is rendered in the background
	}

	public void onResume() {
		invalidate();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("map_center_lat", mCenter.getLatitudeE6());
		outState.putInt("map_center_lon", mCenter.getLongitudeE6());
		outState.putFloat("map_zoom", mZoom);
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state == null || !state.containsKey("map_zoom"))
			return;
		mCenter = new GeoPoint(state.getInt("map_center_lat"), state.getInt("map_center_lon"));
		mZoom = state.getFloat("map_zoom");
		invalidate();
	}

	/** Sets the centre (when not null) and the zoom (when not negative), then tells the listener. */
	void moveTo(GeoPoint center, float zoom, boolean animated) {
		if (center != null)
			mCenter = new GeoPoint(center.getLatitudeE6(), center.getLongitudeE6());
		if (zoom >= 0)
			mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		invalidate();
		notifyListener(animated || center == null ? 1 : 0);
	}

	/** 0: move finished, 1: animation finished, 2: map loaded. */
	private void notifyListener(final int what) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MKMapViewListener l = mListener;
				if (l == null)
					return;
				if (what == 0)
					l.onMapMoveFinish();
				else if (what == 1)
					l.onMapAnimationFinish();
				else
					l.onMapLoadFinish();
			}
		});
	}

	void a(e layer) {
		mLayers.add(layer);
	}

	void a(View view, GeoPoint pt, int yOffset) {
		showPopup(null, view, pt, yOffset);
	}

	void a(Bitmap bitmap, GeoPoint pt, int yOffset) {
		showPopup(new Bitmap[] { bitmap }, null, pt, yOffset);
	}

	void a(Bitmap[] bitmaps, GeoPoint pt, int yOffset) {
		showPopup(bitmaps, null, pt, yOffset);
	}

	private void showPopup(Bitmap[] bitmaps, View view, GeoPoint pt, int yOffset) {
		mPopupBitmaps = bitmaps;
		mPopupView = view;
		mPopupPoint = pt;
		mPopupOffset = yOffset;
		if (view != null) {
			view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		invalidate();
	}

	/** Hides the popup. */
	void e() {
		mPopupBitmaps = null;
		mPopupView = null;
		mPopupPoint = null;
		invalidate();
	}

	/** The popup's parts, side by side, bottom centre yOffset pixels above its point. */
	private List<Rect> popupRects() {
		List<Rect> rects = new ArrayList<Rect>();
		if (mPopupPoint == null)
			return rects;
		int width = 0, height = 0;
		if (mPopupView != null) {
			width = mPopupView.getWidth();
			height = mPopupView.getHeight();
		} else if (mPopupBitmaps != null) {
			for (Bitmap b : mPopupBitmaps) {
				width += b.getWidth();
				height = Math.max(height, b.getHeight());
			}
		}
		Point p = mProjection.toPixels(mPopupPoint, null);
		int left = p.x - width / 2, bottom = p.y - mPopupOffset;
		if (mPopupView != null) {
			rects.add(new Rect(left, bottom - height, left + width, bottom));
		} else if (mPopupBitmaps != null) {
			for (Bitmap b : mPopupBitmaps) {
				rects.add(new Rect(left, bottom - b.getHeight(), left + b.getWidth(), bottom));
				left += b.getWidth();
			}
		}
		return rects;
	}

	private Rect markerRect(Drawable marker, GeoPoint pt) {
		Point p = mProjection.toPixels(pt, null);
		int w = marker != null ? Math.max(marker.getIntrinsicWidth(), 24) : 24;
		int h = marker != null ? Math.max(marker.getIntrinsicHeight(), 24) : 24;
		return new Rect(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The real MapView renders map tiles, while this stub only fills a flat colour (olive for
		// satellite, beige otherwise) and then paints item markers, the location dot and the popup
		// over it.
		canvas.drawColor(mSatellite ? Color.rgb(70, 90, 60) : Color.rgb(236, 232, 220));
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays)) {
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) overlay;
				for (int i = 0; i < items.size(); i++) {
					Drawable marker = items.markerOf(i);
					Rect r = markerRect(marker, items.getItem(i).getPoint());
					if (marker != null) {
						marker.setBounds(r);
						marker.draw(canvas);
					} else {
						mPaint.setColor(Color.RED);
						canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, mPaint);
					}
				}
			} else if (overlay instanceof MyLocationOverlay && ((MyLocationOverlay) overlay).data != null) {
				LocationData d = ((MyLocationOverlay) overlay).data;
				Point p = mProjection.toPixels(new GeoPoint((int) (d.latitude * 1e6), (int) (d.longitude * 1e6)), null);
				mPaint.setColor(Color.BLUE);
				canvas.drawCircle(p.x, p.y, 10, mPaint);
				if (((MyLocationOverlay) overlay).isCompassEnabled()) {
					double rad = Math.toRadians(d.direction);
					canvas.drawLine(p.x, p.y, (float) (p.x + 24 * Math.sin(rad)), (float) (p.y - 24 * Math.cos(rad)), mPaint);
				}
			}
		}
		List<Rect> rects = popupRects();
		for (int i = 0; i < rects.size(); i++) {
			Rect r = rects.get(i);
			if (mPopupView != null) {
				canvas.save();
				canvas.translate(r.left, r.top);
				mPopupView.draw(canvas);
				canvas.restore();
			} else {
				canvas.drawBitmap(mPopupBitmaps[i], r.left, r.top, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a one-finger drag and a tap are handled here, so unlike the real MapView there is
		// no pinch or other multi-touch zoom; any other action goes to the plain View.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getX() - mDownX, dy = event.getY() - mDownY;
			if (mDragging || Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mDragging = true;
				mCenter = mProjection.fromPixels((int) (getWidth() / 2 - dx), (int) (getHeight() / 2 - dy));
				mDownX = event.getX();
				mDownY = event.getY();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging)
				notifyListener(0);
			else if (!tap((int) event.getX(), (int) event.getY()))
				performClick();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** A tap goes to the popup, then to the top-most item under it, then to double-click zoom. */
	private boolean tap(int x, int y) {
		List<Rect> rects = popupRects();
		for (int i = 0; i < rects.size(); i++) {
			if (rects.get(i).contains(x, y) && a != null && a.clickListener != null) {
				a.clickListener.onClickedPopup(i);
				return true;
			}
		}
		if (mClickEnabled) {
			for (int o = mOverlays.size() - 1; o >= 0; o--) {
				if (!(mOverlays.get(o) instanceof ItemizedOverlay))
					continue;
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) mOverlays.get(o);
				for (int i = items.size() - 1; i >= 0; i--) {
					if (markerRect(items.markerOf(i), items.getItem(i).getPoint()).contains(x, y)) {
						items.onTap(i);
						return true;
					}
				}
			}
		}
		long now = System.currentTimeMillis();
		if (mDoubleClickZooming && now - mLastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
			mLastTapTime = 0;
			moveTo(mProjection.fromPixels(x, y), mZoom + 1, true);
			return true;
		}
		mLastTapTime = now;
		return false;
	}
}
