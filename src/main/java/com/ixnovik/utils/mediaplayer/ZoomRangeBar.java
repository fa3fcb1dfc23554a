package com.ixnovik.utils.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.paneldata.DataStripData;

import java.util.List;

public class ZoomRangeBar<T extends Number> extends FrameLayout implements ObservableHorizontalScrollView.OnScrollChangedListener, View.OnTouchListener {

	// user data members
	private View mView;
	private Context mContext;
	private ObservableHorizontalScrollView mScrollView;
	private FrameLayout customFrameLayout;
	private RangeSeekBar mediaRangeBar;
	private RangeSeekBar timeLineRangeBar;
	private RangeSeekBar zoomBar;

	/**
	 * Each zoom step is posted this many milliseconds apart. A full zoom takes ten ticks: nine
	 * resize steps plus the final tick, about 2.5 s.
	 */
	private long FRAME_RATE = 250L;// in milli seconds

	private boolean isZoomed = false;

	private View parentView = null;
	private int MAX_STEPS_COUNT = 10;
	private int MIN_STEPS_COUNT = 1;
	private int parentId;
	private float prevPosition;
	private boolean isInPlayerScreen = false;
	private MagnificationInfo magnificationInfo = null;

	private SharedPreferences _prefs = null;
	private SharedPreferences.Editor _editor = null;

	public interface OnInitiateZoomBarListeners<T> {
		void OnZoomStartListener();

		void OnZoomEndListener();

		void OnZoomBarValuesChangeListener(RangeSeekBar<?> bar, T minValue, T maxValue, RangeSeekBar.Thumb touchThumb);

		void OnZoomBarTouchListener(RangeSeekBar singleSeekBar, T value);
	}

	private OnInitiateZoomBarListeners<T> zoomListener;
	private ViewTreeObserver vto;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	private GestureDetector gestures;
	private boolean isZoomSupported;
	private DataStripData dataStripData;
	private TextView textView;

	public ZoomRangeBar(Context context) {
		super(context);
		initializeViews(context);
	}

	public ZoomRangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public ZoomRangeBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
	}

	private void initializeViews(Context context) {
		mContext = context;
		LayoutInflater layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = (View) layoutInflator.inflate(R.layout.customlayout, this, false);

		Utils.getDeviceDensity(context);
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.addView(mView, mParams);

		mScrollView = (ObservableHorizontalScrollView) findViewById(R.id.custom_obs_view);
		mScrollView.setOnScrollChangedListener(this);

		customFrameLayout = (FrameLayout) findViewById(R.id.custom_framelayout);

		mediaRangeBar = (RangeSeekBar) findViewById(R.id.player_rangeseekbar);

		timeLineRangeBar = (RangeSeekBar) findViewById(R.id.timeline_rangeseekbar);

		zoomBar = (RangeSeekBar) findViewById(R.id.zoombar_rangeseekbar);

		customFrameLayout.setOnTouchListener(this);

		mediaRangeBar.setEnabled(false);

		timeLineRangeBar.setEnabled(false);

		zoomBar.setEnabled(false);

		mScrollView.setEnabled(false);

		calculateLayoutPositions();

		vto = customFrameLayout.getViewTreeObserver();

		globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// steps is MIN_STEPS_COUNT except while a zoom animation runs, so this only
				// scrolls during the animation.
				if (steps != MIN_STEPS_COUNT) {
					float touchPoint = mediaRangeBar.getScreenPosition(position);
					// Scrolls so the value under the double tap stays at the same on-screen x
					// (prevPosition) while the bar widens or narrows.
					mScrollView.scrollTo((int) ((touchPoint - prevPosition) - (2 * mediaRangeBar.getPadding())), 0);
					zoomBar.invalidate();
				}

			}
		};

		_prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		_editor = _prefs.edit();
	}

	private void addToolTip(Context context) {
		if (textView == null) {
			textView = new TextView(context);

			String zoomLineText = context.getResources().getString(R.string.zoom_timeline_toast);

			SpannableStringBuilder builder = new SpannableStringBuilder(zoomLineText);

			textView.setTextColor(Color.parseColor("#AAFFFFFF"));

			float density = Utils.getDeviceDensity(mContext);
			if (Utils.getDeviceType(mContext) == CodeConstants.DeviceType.DEVICE_TYPE_PHONE) {
				textView.setTextSize(5 * density);
			}

			textView.setText(builder);
			textView.setBackgroundColor(Color.TRANSPARENT);
			textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(params);
			((FrameLayout) mView).addView(textView);
		}
	}

	/**
	 * This method is used to calculate the frame layout positions for
	 * ZoomRangBar
	 */
	public void calculateLayoutPositions() {
		final ViewTreeObserver vto = customFrameLayout.getViewTreeObserver();
		if (customFrameLayout.getLayoutParams().height == FrameLayout.LayoutParams.MATCH_PARENT) {
			// Measured sizes are only known at pre-draw, and resetParams needs the parent's
			// measured width.
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					if (customFrameLayout.getViewTreeObserver().isAlive()) {
						// Removed on the first pass, so the gesture detector is created and
						// resetParams runs once per call.
						customFrameLayout.getViewTreeObserver().removeOnPreDrawListener(this);
						gestures = new GestureDetector(getContext(), new GestureListener());
						resetParams();
						postInvalidate();
					}
					return true;
				}
			});
		}
	}

	/**
	 * This method (recursive) will find the parent view. <br>
	 * pid should be the parent id of your activity
	 * 
	 * @param rootView
	 * @param pid
	 * @return the view with the given id, or null if none is found
	 */
	public View findParentRecursively(View rootView, int pid) {

		View parent = rootView;
		// The search starts at rootView itself, so rootView is returned when it already has the
		// id.
		if ((rootView.getId() != pid)) {
			parent = (View) rootView.getParent();

			// Reaching the top of the hierarchy without a match ends the search with null.
			if (parent == null) {
				return null;
			} else {
				parent = findParentRecursively(parent, pid);
			}
		}

		return parent;
	}

	/**
	 * Shows the timeline bar in zoomed mode and the zoom bar otherwise,
	 * based on the current zoom state.
	 * 
	 * @param zoomIn
	 */
	public void updateScrollLayouts(boolean zoomIn) {

		if (isZoomed) {

			timeLineRangeBar.setVisibility(View.VISIBLE);
			zoomBar.setVisibility(View.GONE);

		} else {

			timeLineRangeBar.setVisibility(View.GONE);
			zoomBar.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * This method updates the ZoomRangBar layout parameters based on the
	 * current zoom state.
	 * 
	 * @param zoomIn
	 */
	public void updateLayoutParams(boolean zoomIn) {
		if (parentView != null) {
			ViewGroup.LayoutParams params = mediaRangeBar.getLayoutParams();

			int scrollWidth = parentView.getMeasuredWidth();

			// A null instance is rebuilt for the current direction. Zooming in starts from the
			// parent width; zooming out starts from the current bar width.
			if (magnificationInfo == null) {
				magnificationInfo = new MagnificationInfo(mediaRangeBar.getAbsoluteMaxPrimValue() - mediaRangeBar.getAbsoluteMinPrimValue(), isZoomed ? scrollWidth
						: params.width, mediaRangeBar.getPadding());
			}

			// The same magnified width goes to the media bar, the timeline bar and their frame, so
			// the three stay aligned.
			params.width = (int) magnificationInfo.getMagnificationWidth(steps);

			mediaRangeBar.setLayoutParams(params);

			params = timeLineRangeBar.getLayoutParams();
			params.width = (int) magnificationInfo.getMagnificationWidth(steps);
			timeLineRangeBar.setLayoutParams(params);

			params = customFrameLayout.getLayoutParams();
			params.width = (int) magnificationInfo.getMagnificationWidth(steps);
			customFrameLayout.setLayoutParams(params);

			// Zooming out uses the reciprocal of the factor for the steps left until
			// MAX_STEPS_COUNT.
			double currentMagFactor = magnificationInfo.getMagnificationFactor(isZoomed ? steps : (MAX_STEPS_COUNT - steps));
			zoomBar.setMagnificationFactor(isZoomed ? currentMagFactor : (1 / currentMagFactor));
		}
	}

	/**
	 * Handles the tap gestures on the range bar.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * GestureDetector reports taps and double taps only after onDown returns true, so an
		 * unsupported zoom blocks all gestures.
		 */
		public boolean onDown(MotionEvent e) {
			// don't return false here or else none of the other
			// gestures will work
			return isZoomSupported;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (!isZoomSupported) {
				return false;
			}
			Rect r = new Rect();
			mScrollView.getDrawingRect(r);

			// In the player screen without zoom, the tapped value goes to the listener. Otherwise
			// the media bar checks the tap itself.
			if (isInPlayerScreen && !isZoomed) {
				// The listener receives an Integer here, whatever T is.
				zoomListener.OnZoomBarTouchListener(mediaRangeBar, (T) Integer.valueOf(mediaRangeBar.getValueForPoint(e.getX())));
			} else {
				mediaRangeBar.validateTouchPoint(e.getX());
			}

			return true;
		}

		public boolean onDoubleTap(MotionEvent e) {
			onDoubleTapMotionEvent(e);
			return false;
		}

		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}
	};

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	// Scroll changes of the ObservableHorizontalScrollView need no handling
	@Override
	public void onScrollChanged(ObservableHorizontalScrollView scrollView, int x, int y) {
	}

	/**
	 * Current animation step, from MIN_STEPS_COUNT up to MAX_STEPS_COUNT. It is reset to
	 * MIN_STEPS_COUNT at the start and end of each zoom.
	 */
	int steps = MIN_STEPS_COUNT;
	private float position;

	/**
	 * This method handles the double tap event of mediaplayer
	 * 
	 * @param e
	 *            - MotionEvent data
	 */
	private void onDoubleTapMotionEvent(MotionEvent e) {
		if (isZoomSupported) {
			// Each double tap toggles the zoom direction.
			isZoomed = !isZoomed;

			mScrollView.setEnabled(isZoomed);
			mScrollView.setHorizontalScrollBarEnabled(false);
			// Cleared so the next updateLayoutParams builds a progression for the new direction
			// and base width.
			magnificationInfo = null;
			steps = MIN_STEPS_COUNT;

			Rect r = new Rect();
			mScrollView.getDrawingRect(r);

			// Touch x relative to the visible part of the scroll view, which the layout listener
			// keeps fixed.
			prevPosition = e.getX() - mScrollView.getScrollX();

			// Value under the touch, used as the zoom anchor.
			position = mediaRangeBar.getValueForPoint(e.getX());
			zoomBar.setSeekBarTouchValue(position);

			// The layout listener must be attached before the first step changes widths, or the
			// first relayout will not be re-scrolled. A running animation is stopped first.
			handler.removeCallbacks(zoomHandler);
			removeLayoutListener();
			addLayoutListener();

			handler.postDelayed(zoomHandler, FRAME_RATE);
			if (zoomListener != null) {
				if (isZoomed) {
					zoomListener.OnZoomStartListener();
					mediaRangeBar.setStepCount(MAX_STEPS_COUNT);

				} else {
					zoomListener.OnZoomEndListener();
					mediaRangeBar.setStepCount(MIN_STEPS_COUNT);
					mediaRangeBar.setSelectedMarkerValue(0L);
				}
			}

		}

	}

	final Handler handler = new Handler();

	boolean firstTouch = false;
	long time;

	// Animates the zoom in steps, one step per FRAME_RATE
	Runnable zoomHandler = new Runnable() {
		@Override
		public void run() {
			// Bars are swapped at the first step when zooming in, and at the step before last when
			// zooming out.
			if ((isZoomed && (steps == 1)) || (!isZoomed && (steps == MAX_STEPS_COUNT - 1))) {
				updateScrollLayouts(isZoomed);
			}
			// Steps 1 to MAX_STEPS_COUNT - 1 resize. steps is read before it is incremented.
			if (steps < MAX_STEPS_COUNT) {
				updateLayoutParams(isZoomed);
				steps++;
				handler.postDelayed(zoomHandler, FRAME_RATE);

			} else {
				// Last tick: restore state and stop re-scrolling on later layouts.
				steps = MIN_STEPS_COUNT;
				mScrollView.setHorizontalScrollBarEnabled(isZoomed);
				// A factor of 0.0 ends the zoom bar's magnified drawing.
				zoomBar.setMagnificationFactor(0.0);
				zoomBar.invalidate();
				mScrollView.invalidate();
				removeLayoutListener();

			}

		}
	};

	/**
	 * Dismisses the tool tip and passes the touch to the gesture detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The first touch dismisses the tool tip. A flag is stored per screen type so it is not
		// shown again.
		if (textView != null) {
			textView.setVisibility(View.GONE);
			((FrameLayout) mView).removeView(textView);
			textView = null;

			if (isInPlayerScreen) {
				_editor.putBoolean("tool_tip_player", true);
			} else {
				_editor.putBoolean("tool_tip_search", true);
			}
			_editor.commit();
		}
		return gestures.onTouchEvent(event);

	}

	/**
	 * This class is used to calculate the magnification information.
	 *
	 */
	public class MagnificationInfo {
		private int zoomFactor = 1;// denotes magnification factor
		private double GP = 1;// Geometric Progression
		private double padding = 0;
		private double duration;// media duration
		private float baseWidth; // base width of the ZoomRangeBar Layout

		public MagnificationInfo(double duration, float baseWidth, double padding) {
			this.duration = duration;
			this.baseWidth = baseWidth;
			zoomFactor = calculateZoomFactor(duration);
			this.padding = padding;
			if (isZoomed) {
				// Nine equal ratios take the inner width from the base to zoomFactor times the
				// base. Example: zoomFactor 10 gives GP = 10^(1/9) ≈ 1.29, and step 9 gives about
				// 10x.
				GP = Math.pow(zoomFactor, 1.0 / (MAX_STEPS_COUNT - 1));
			} else {
				// Zooming out uses the inverse ratio, shrinking by zoomFactor over the same steps.
				GP = Math.pow(1 / (double) zoomFactor, 1.0 / (MAX_STEPS_COUNT - 1));
			}

		}

		/**
		 * This method is used to calculate the zoom factor for the mediaplayer
		 * based on media length.
		 * 
		 * @param length
		 *            - Length of the media in milli seconds
		 * @return zoomfactor - Magnification factor of mediaplayer
		 */
		private int calculateZoomFactor(double length) {
			// Media of 120000 ms or less always gets factor 2.
			int zoomfactor = 2;
			if (length > 120000) {
				// Roughly one unit per minute, truncated. Example: 300000 ms gives 5, and 150000
				// ms gives 2.
				zoomfactor = (int) (length / 60000);
			}
			return zoomfactor;
		}

		public double getDuration() {
			return duration;
		}

		public int getZoomFactor() {
			return zoomFactor;
		}

		public float getMagnificationWidth(int step) {
			// Padding on both ends stays fixed; only the inner width is scaled. Example: base 500,
			// padding 10, GP^step 2 gives (480 * 2) + 20 = 980.
			return (float) (((baseWidth - (2 * padding)) * Math.pow(GP, step)) + (2 * padding));
		}

		public void setPadding(double padding) {
			this.padding = padding;
		}

		public double getPadding() {
			return padding;
		}

		public float getMagnificationFactor(int step) {
			return (float) Math.pow(GP, step);
		}
	}

	public void setParams(int minval, long maxval, DataStripData dataStripData, Context mContext, int rootId) {

		mediaRangeBar.setParams(Integer.valueOf(minval), Long.valueOf(maxval), dataStripData, mContext);
		zoomBar.setParams(Integer.valueOf(minval), Long.valueOf(maxval), dataStripData, mContext);
		timeLineRangeBar.setParams(Integer.valueOf(minval), Long.valueOf(maxval), dataStripData, mContext);
		parentId = rootId;
		this.dataStripData = dataStripData;
		resetParams();
	}

	public void setParams(int minval, long maxval, Context mContext, int rootId) {
		setParams(minval, maxval, null, mContext, rootId);
	}

	/**
	 * Returns the maximum prim value of <code>mediaRangeBar </code>
	 * 
	 * @return
	 */
	public int getAbsoluteMaxPrimValue() {
		return (int) mediaRangeBar.getAbsoluteMaxPrimValue();
	}

	/**
	 * This is used to set the selected minimum value. Applied on
	 * <code>mediaRangeBar</code>, <code>zoomBar</code> and
	 * <code>timeLineRangeBar</code>
	 */
	public void setSelectedMinValue(long value) {
		mediaRangeBar.setSelectedMinValue(value);
		timeLineRangeBar.setSelectedMinValue(value);
		zoomBar.setSelectedMinValue(value);
	}

	/**
	 * This is used to set the selected max value. Applied on
	 * <code>mediaRangeBar</code>, <code>zoomBar</code> and
	 * <code>timeLineRangeBar</code>
	 */
	public void setSelectedMaxValue(long value) {
		mediaRangeBar.setSelectedMaxValue(value);
		timeLineRangeBar.setSelectedMaxValue(value);
		zoomBar.setSelectedMaxValue(value);
	}

	/**
	 * Flag to check whether the thumb is moving
	 */
	public boolean isDragging() {
		return mediaRangeBar.mIsDragging;
	}

	/**
	 * Enables the marker display on the range bars. The timeline bar uses
	 * type 16 and the zoom bar the given type with bit 0x20 set.
	 * 
	 * @param markertype
	 * @param dataType
	 */
	public void enableMarkers(int markertype, int dataType) {
		mediaRangeBar.enableMarkers(markertype, dataType);
		timeLineRangeBar.enableMarkers(16, dataType);
		zoomBar.enableMarkers(markertype | 0x20, dataType);
	}

	/**
	 * Returns the marker content of <code>mediaRangeBar</code> at the current
	 * player position.
	 * 
	 * @param currentPlayerPosition
	 */
	public MarkerContent getCurrentItem(long currentPlayerPosition) {
		return mediaRangeBar.getCurrentItem(currentPlayerPosition);
	}

	/**
	 * Returns the marker content of <code>mediaRangeBar</code> next to the
	 * current player position.
	 * 
	 * @param currentPlayerPosition
	 */
	public MarkerContent getNextItem(int currentPlayerPosition) {
		return mediaRangeBar.getNextItem(currentPlayerPosition);
	}

	/**
	 * Returns the marker content of <code>mediaRangeBar</code> prior to the
	 * current player position.
	 * 
	 * @param currentPlayerPosition
	 */
	public MarkerContent getPreviousItem(int currentPlayerPosition) {
		return mediaRangeBar.getPreviousItem(currentPlayerPosition);
	}

	/**
	 * Clears all the markers of <code>mediaRangeBar</code> and
	 * <code>zoomBar</code>.
	 */
	public void clearMarkers() {

		mediaRangeBar.clearMarkers();

		zoomBar.clearMarkers();
	}

	/**
	 * Clear the markers based on the markerType.
	 * 
	 * @param markerType
	 */
	public void removeMarkers(int markerType) {
		mediaRangeBar.removeMarkers(markerType);
		zoomBar.removeMarkers(markerType);
	}

	/**
	 * Disables the marker display on <code>mediaRangeBar</code> and
	 * <code>zoomBar</code>.
	 * 
	 * @param markertype
	 * @param dataType
	 */
	public void disableMarkers(int markertype, int dataType) {
		mediaRangeBar.disableMarkers(markertype, dataType);
		zoomBar.disableMarkers(markertype, dataType);
	}

	/**
	 * Adds the list of markers to <code>mediaRangeBar</code> and
	 * <code>zoomBar</code>.
	 * 
	 * @param markerHolder
	 */
	public void addMarkerArray(List<MarkerContent> markerHolder) {
		mediaRangeBar.addMarkerArray(markerHolder);
		zoomBar.addMarkerArray(markerHolder);
	}

	/**
	 * This is used to set minimum and maximum values for the range bar
	 * 
	 * @param leftValue
	 * @param rightValue
	 * @param pressedThumb
	 *            - left or right
	 */
	public void setMinMaxValues(long leftValue, long rightValue, RangeSeekBar.Thumb pressedThumb) {
		mediaRangeBar.setMinMaxValues(leftValue, rightValue, pressedThumb);
	}

	/**
	 * This will leave the zoom mode and reset the bars to the width of the
	 * parent view.
	 */
	public void resetParams() {

		// Any reset ends zoom mode, so the listener is told even when no zoom was active.
		if (zoomListener != null) {
			zoomListener.OnZoomEndListener();
		}

		isZoomed = false;
		updateScrollLayouts(isZoomed);
		mediaRangeBar.setSelectedMarkerValue(0L);
		
		// Without a positive root id, the parent view found earlier, if any, is reused.
		if (parentId > 0) {
			parentView = findParentRecursively(mView, parentId);

		}
		// Every bar, the frame and the scroll view get the parent's measured width, which is the
		// unzoomed layout.
		if (parentView != null) {

			ViewGroup.LayoutParams params = mediaRangeBar.getLayoutParams();

			params.width = parentView.getMeasuredWidth();

			mediaRangeBar.setLayoutParams(params);
			mediaRangeBar.requestLayout();

			params = zoomBar.getLayoutParams();
			params.width = parentView.getMeasuredWidth();
			zoomBar.setLayoutParams(params);

			params = timeLineRangeBar.getLayoutParams();
			params.width = parentView.getMeasuredWidth();
			timeLineRangeBar.setLayoutParams(params);

			params = customFrameLayout.getLayoutParams();
			params.width = parentView.getMeasuredWidth();
			customFrameLayout.setLayoutParams(params);

			params = mScrollView.getLayoutParams();
			params.width = parentView.getMeasuredWidth();
			mScrollView.setLayoutParams(params);

			this.invalidate();
		}

	}

	/**
	 * This is used to set the Range Bar value change listener to Range Seek Bar
	 * 
	 * @param OnInitiateZoomBarListeners
	 */
	public void setOnZoomBarEventListener(OnInitiateZoomBarListeners<T> OnInitiateZoomBarListeners) {

		this.zoomListener = OnInitiateZoomBarListeners;

		mediaRangeBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<T>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue, RangeSeekBar.Thumb touchThumb) {
				zoomListener.OnZoomBarValuesChangeListener(bar, minValue, maxValue, touchThumb);
			}
		});

		mediaRangeBar.setOnRangeSeekBarTouchListener(new RangeSeekBar.OnRangeSeekBarTouchListener<T>() {
			@Override
			public void OnRangeSeekBarTouchListener(RangeSeekBar<?> singleSeekBar, T value) {
				// Casts value to Integer, so a touched value of any other type throws here.
				if (isZoomed) {
					mediaRangeBar.setSelectedMarkerValue((Integer) value);
				}
				// The reported value is shifted by the display offset time when strip data is set.
				if (dataStripData != null) {
					value = (T) (new Integer((value.intValue()) - (dataStripData.getInfoPanelData().getDisplayOffsetTime())));
				}
				zoomListener.OnZoomBarTouchListener(singleSeekBar, value);
			}
		});

	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mediaRangeBar.setEnabled(enabled);
		
	}
	/**
	 * This method sets the whether zoom is <code>supported</code>
	 */
	public void setZoomSupported(boolean enabled) {
		this.isZoomSupported = enabled;
		mScrollView.setEnabled(enabled);
		if (enabled) {
			// The tool tip is shown only if it has not been dismissed on this kind of screen.
			if (isInPlayerScreen && !_prefs.getBoolean("tool_tip_player", false)) {
				addToolTip(mContext);
			} else {
				if (!isInPlayerScreen && !_prefs.getBoolean("tool_tip_search", false)) {
					addToolTip(mContext);
				}
			}
		} else if (textView != null) {
			((FrameLayout) mView).removeView(textView);
			textView = null;

		}

	}

	/**
	 * This method returns if zoom is in ZoomIn state <code>true</code> or not
	 * <code>false</code>
	 * 
	 * @return
	 */

	public boolean isInZoomMode() {
		return isZoomed;
	}

	@Override
	public void invalidate() {
		super.invalidate();
		mediaRangeBar.invalidate();
		zoomBar.invalidate();
		timeLineRangeBar.invalidate();
	}

	/**
	 * @param isInPlayerScreen
	 */
	public void setInPlayerScreen(boolean isInPlayerScreen) {
		this.isInPlayerScreen = isInPlayerScreen;
	}

	public void bringIntoView(long position) {

		if (isZoomed) {
			mediaRangeBar.setSelectedMarkerValue(position);
		}
		// Positions are made relative to the player offset before being mapped to pixels.
		long absoluteOffset = (dataStripData != null) ? (position - dataStripData.getInfoPanelData().getPlayerOffsetTime()) : position;
		float x = mediaRangeBar.getScreenPosition(absoluteOffset);
		float offset = 0;
		Rect r = new Rect();
		mScrollView.getDrawingRect(r);
		// A target inside the visible rect leaves offset at 0, so no scroll happens.
		if (x > r.right) {
			offset = (x - r.right);

			// Scrolls 20% past the overshoot to leave some margin. Example: 100 px beyond the
			// right edge scrolls 120 px.
			offset = offset + (offset / 5);
		}
		if (x < r.left) {
			offset = (x - r.left);

			offset = offset + (offset / 5);
		}

		mScrollView.smoothScrollBy((int) offset, 0);
	}

	/**
	 * This method adds the ViewTreeObserver.OnGlobalLayoutListener to the change
	 * window layouts.
	 */
	private void addLayoutListener() {
		vto = customFrameLayout.getViewTreeObserver();
		if (customFrameLayout.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT && globalLayoutListener != null) {
			vto.addOnGlobalLayoutListener(globalLayoutListener);
		}
	}

	/**
	 * This method removes the ViewTreeObserver.OnGlobalLayoutListener once
	 * the zoom animation is done.
	 */
	private void removeLayoutListener() {
		vto = customFrameLayout.getViewTreeObserver();
		if (customFrameLayout.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT && globalLayoutListener != null && vto.isAlive()) {
			// removeOnGlobalLayoutListener exists from API 16; older versions only have
			// removeGlobalOnLayoutListener.
			if (Build.VERSION.SDK_INT > 15) {
				vto.removeOnGlobalLayoutListener(globalLayoutListener);
			} else {
				vto.removeGlobalOnLayoutListener(globalLayoutListener);
			}

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size makes the magnified widths stale, so zoom is left and widths are recomputed.
		resetParams();

	}
}
