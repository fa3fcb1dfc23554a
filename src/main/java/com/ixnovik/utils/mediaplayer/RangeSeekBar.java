package com.ixnovik.utils.mediaplayer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.ixnovik.android.R;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.paneldata.DataStripData;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RangeSeekBar<T extends Number> extends ImageView {

	
	
    public enum SpeechSearch {
		NONE(0),
		LEAST(1),
		NORMAL(2),
		OPTIMUM(4);

		private int speechSearch;

		SpeechSearch(int searchStatus) {
			this.speechSearch = searchStatus;
		}
		
		public int getSearchStatus() {
			return speechSearch;
		}
	}
	
	/**
	 * Bit flags that are combined in displayType and tested against each marker's type.
	 */
	public static final int RANGE_NONE = 0x0000;
	public static final int RANGE_SHARE = 0x0001;
	public static final int RANGE_SLIDES = 0x0002;
	public static final int RANGE_CHAPTER = 0x004;
	public static final int RANGE_SPEECH = 0x0008;
	public static final int RANGE_TIMELINE = 0x0010;
	public static final int RANGE_ZOOMSCROLLBAR = 0x0020;

	public static final int INVALID_POINTER_ID = 255;
	public static final int DEFAULT_COLOR = Color.argb(255, 255, 255, 255);

	// Local copies of MotionEvent constants.
	public static final int ACTION_POINTER_UP = 0x6, ACTION_POINTER_INDEX_MASK = 0xff00,
			ACTION_POINTER_INDEX_SHIFT = 0x8;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Bitmap leftThumbImage = BitmapFactory.decodeResource(
			getResources(), R.drawable.ic_datastrip_share_left_thumb);
	private final Bitmap rightThumbImage = BitmapFactory.decodeResource(
			getResources(), R.drawable.ic_datastrip_share_right_thumb);
	/**
	 * All thumb geometry comes from the left thumb bitmap. Example: a 40 px wide thumb gives a
	 * half width of 20 and a padding of 10 on each side of the track.
	 */
	private final float thumbWidth = leftThumbImage.getWidth();
	private final float thumbHalfWidth = 0.5f * thumbWidth;
	private final float thumbHalfHeight = 0.5f * leftThumbImage.getHeight();
	private final float padding = thumbHalfWidth * 0.5f;

	private T absoluteMinValue, absoluteMaxValue;
	private double absoluteMinValuePrim, absoluteMaxValuePrim;
	private double normalizedMinValue = 0d;
	private double normalizedMaxValue = 1d;
	private double normalizedRangeValue = 0.02;
	private Thumb pressedThumb = null;
	private boolean notifyWhileDragging = false;
	private OnRangeSeekBarChangeListener<T> listener;
	private OnRangeSeekBarTouchListener<T> touchListener;

	private int displayType, subType;
	private float deviceDensity;

	private List<MarkerContent> mMarkerContentValues;

	/**
	 * Enables event markers
	 * 
	 * @param type
	 * @param subtype
	 */
	public void enableMarkers(int type, int subtype) {
		// Replaces both flag sets rather than adding to them.
		this.displayType = type;
		this.subType = subtype;
	}

	/**
	 * Disables event markers
	 * 
	 * @param type
	 * @param subtype
	 */
	public void disableMarkers(int type, int subtype) {
		// Clears the given bits. Bits passed here that are not currently set stay cleared.
		this.displayType = this.displayType & ~type;
		this.subType = this.subType & ~subtype;
	}

	/**
	 * Sets the selected min and max values and notifies the listener if they
	 * changed
	 * 
	 * @param min
	 * @param max
	 * @param thumb
	 */
	public void setMinMaxValues(T min, T max, Thumb thumb) {
		try {
			if ((this.getSelectedMinValue().doubleValue() == min.doubleValue())
					&& (this.getSelectedMaxValue().doubleValue() == max.doubleValue())) {
				return;
			}
			this.setSelectedMinValue(min);
			this.setSelectedMaxValue(max);
			if (listener != null) {
				listener.onRangeSeekBarValuesChanged(this,
						this.getSelectedMinValue(),
						this.getSelectedMaxValue(), thumb);
			}
		} catch (Exception ex) {
			QumuCommonsLogger.errorLog(TAG,
					"Exception setting min and max values", ex);
		}
	}

	/**
	 * Marker Type to be added
	 * 
	 * @param markerContents
	 *            - Marker content values
	 */
	public void addMarkerArray(List<MarkerContent> markerContents) {
		if (mMarkerContentValues != null) {
			mMarkerContentValues.addAll(markerContents);
			// Sorting keeps the list ascending by marker point. getNextItem, getPreviousItem and
			// getCurrentItem depend on that order.
			Collections.sort(mMarkerContentValues, MarkerTimeComparator);
		}
	}

	/**
	 * Removes the marker from the type
	 * 
	 * @param type
	 *            - type to be removed
	 */
	public void removeMarkers(int type) {
		if (mMarkerContentValues != null) {
			for (int i = mMarkerContentValues.size() - 1; i >= 0; i--) {
				if ((mMarkerContentValues.get(i).getMarkerType() & type) == mMarkerContentValues
						.get(i).getMarkerType()) {
					mMarkerContentValues.remove(i);
				}
			}
		}
	}

	/**
	 * Clears all the markers available
	 */
	public void clearMarkers() {
		if (mMarkerContentValues != null) {
			mMarkerContentValues.clear();
		}
	}

	public static Comparator<MarkerContent> MarkerTimeComparator = new Comparator<MarkerContent>() {

		@Override
		public int compare(MarkerContent event1, MarkerContent event2) {
			return event1.getMarkerPoint() > event2.getMarkerPoint() ? 1
					: (event1.getMarkerPoint() < event2.getMarkerPoint() ? -1 : 0);
		}
	};

	/**
	 * An interface for listening to 'range seek bar touch' events
	 * 
	 * @param <T>
	 *            The Number type of the range seek bar listening to
	 */
	public interface OnRangeSeekBarTouchListener<T> {
		public void OnRangeSeekBarTouchListener(RangeSeekBar<?> bar, T minValue);
	}

	/**
	 * An interface for listening to 'range seek bar changed' events.
	 * 
	 * @param <T>
	 *            The Number type the RangeSeekBar listens to
	 */
	public interface OnRangeSeekBarChangeListener<T> {
		public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
				T minValue, T maxValue, Thumb thumb);
	}

	private Context mContext;
	private int mScaledTouchSlop;
	private float mDownMotionX;
	public boolean mIsDragging;
	private int mActivePointerId = INVALID_POINTER_ID;
	private String TAG = "RangeSeekBar";
	private long selectedMarkerValue = 0;
	private int stepCount = 1;
	float mTouchProgressOffset;
	private DataStripData dataStripData;
	private float mSeekBarTouchValue = 0.00f;
	private double magnificationFactor = 0.0;

	/**
	 * Focus is off until setParams turns it on.
	 */
	public RangeSeekBar(Context context) throws IllegalArgumentException {
		super(context);
		setFocusable(false);
		setFocusableInTouchMode(false);
		init(null, context);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, context);
	}

	public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, context);
	}

	private final void init(AttributeSet attrs, Context context) {
		mScaledTouchSlop = ViewConfiguration.get(getContext())
				.getScaledTouchSlop();
		mContext = context;
		deviceDensity = Utils.getDeviceDensity(mContext);
		mMarkerContentValues = new ArrayList<MarkerContent>();
	}

	/**
	 * Must run before any selected-value getter, since normalizedToValue needs the number type
	 * taken from absoluteMinValue. A null absoluteMinValue throws NullPointerException here.
	 */
	public void setParams(T absoluteMinValue, T absoluteMaxValue,
			DataStripData dataStripData, Context context) {
		this.absoluteMinValue = absoluteMinValue;
		this.absoluteMaxValue = absoluteMaxValue;
		this.absoluteMinValuePrim = absoluteMinValue.doubleValue();
		this.absoluteMaxValuePrim = absoluteMaxValue.doubleValue();
		this.dataStripData = dataStripData;
		// initialize the minimum and maximum value
		this.numberType = NumberType.fromNumber(absoluteMinValue);

		setFocusable(true);
		setFocusableInTouchMode(true);

		// init runs again and replaces the marker list with an empty one. Markers added before
		// setParams are dropped.
		init(null, context);
	}

	public void setParams(T absoluteMinValue, T absoluteMaxValue, Context context) {
		setParams(absoluteMinValue, absoluteMaxValue, null, context);
	}

	public Thumb getPressedThumb() {
		return pressedThumb;
	}

	public boolean isNotifyWhileDragging() {
		return notifyWhileDragging;
	}

	/**
	 * Should the widget notify the listener callback while the user is still
	 * dragging a thumb? Default is false.
	 * 
	 * @param flag
	 */
	public void setNotifyWhileDragging(boolean flag) {
		this.notifyWhileDragging = flag;
	}

	/**
	 * Returns the absolute minimum value of the range that has been set via
	 * setParams.
	 * 
	 * @return The absolute minimum value of the range.
	 */
	public T getAbsoluteMinValue() {
		return absoluteMinValue;
	}

	/**
	 * Returns the absolute maximum value of the range that has been set via
	 * setParams.
	 * 
	 * @return The absolute maximum value of the range.
	 */
	public T getAbsoluteMaxValue() {
		return absoluteMaxValue;
	}

	public double getAbsoluteMaxPrimValue() {
		return this.absoluteMaxValuePrim;
	}

	public double getAbsoluteMinPrimValue() {
		return this.absoluteMinValuePrim;
	}

	/**
	 * Returns the currently selected min value.
	 * 
	 * @return The currently selected min value.
	 */
	public T getSelectedMinValue() {
		return normalizedToValue(normalizedMinValue);
	}

	/**
	 * Sets the currently selected minimum value. The Seekbar's appearance will
	 * be updated.
	 * 
	 * @param value
	 *            The new selected minimum value.
	 */
	public void setSelectedMinValue(T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero
		// when normalizing.
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
			setNormalizedMinValue(0d);
		} else {
			setNormalizedMinValue(valueToNormalized(value));
		}
	}

	/**
	 * Returns the currently selected max value.
	 * 
	 * @return The currently selected max value.
	 */
	public T getSelectedMaxValue() {
		return normalizedToValue(normalizedMaxValue);
	}

	/**
	 * Sets the currently selected maximum value. The Seekbar's appearance will
	 * be updated.
	 * 
	 * @param value
	 *            The new selected maximum value.
	 */
	public void setSelectedMaxValue(T value) {
		// in case absoluteMinValue == absoluteMaxValue, avoid division by zero
		// when normalizing.
		if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
			setNormalizedMaxValue(1d);
		} else {
			setNormalizedMaxValue(valueToNormalized(value));
		}
	}

	/**
	 * Registers given listener callback to notify about changed selected
	 * values.
	 * 
	 * @param listener
	 *            The listener to notify about changed selected values.
	 */
	public void setOnRangeSeekBarChangeListener(
			OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setOnRangeSeekBarTouchListener(
			OnRangeSeekBarTouchListener<T> listener) {
		this.touchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!isEnabled())
			return false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			// The newest pointer becomes the active one, and its x is the reference for the
			// touch-slop test.
			mActivePointerId = event.getPointerId(event.getPointerCount() - 1);
			final int pointerIndex = event.findPointerIndex(mActivePointerId);
			mDownMotionX = event.getX(pointerIndex);

			pressedThumb = evalPressedThumb(mDownMotionX);

			// Only handle thumb presses, or any touch when a touch listener is set.
			if (pressedThumb == null && touchListener == null)
				return super.onTouchEvent(event);

			if (pressedThumb != null) {
				setPressed(true);
				invalidate();
				onStartTrackingTouch();
				trackTouchEvent(event);
				attemptClaimDrag();
			}
			break;
		}
		case MotionEvent.ACTION_MOVE:
			if (pressedThumb != null) {

				if (mIsDragging) {
					trackTouchEvent(event);
				} else {
					// Start dragging once the motion exceeds the touch slop
					final int pointerIndex = event
							.findPointerIndex(mActivePointerId);
					final float x = event.getX(pointerIndex);

					// Dragging starts only once the horizontal motion passes the system touch
					// slop. Until then a move leaves the thumbs where they are.
					if (Math.abs(x - mDownMotionX) > mScaledTouchSlop) {
						setPressed(true);
						invalidate();
						onStartTrackingTouch();
						trackTouchEvent(event);
						attemptClaimDrag();
					}
				}

				if (notifyWhileDragging && listener != null) {
					listener.onRangeSeekBarValuesChanged(this,
							getSelectedMinValue(), getSelectedMaxValue(),
							pressedThumb);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Uses the x of the down event, not the up event, so the touch listener hears about
			// the marker nearest to where the touch began.
			validateTouchPoint(mDownMotionX);

			if (mIsDragging) {
				trackTouchEvent(event);
				onStopTrackingTouch();
				setPressed(false);
			} else {
				onStartTrackingTouch();
				trackTouchEvent(event);
				onStopTrackingTouch();
			}

			invalidate();
			// The listener is told on every up, even when no thumb moved. Its exceptions are
			// swallowed.
			if (listener != null) {
				try {
					listener.onRangeSeekBarValuesChanged(this,
							getSelectedMinValue(), getSelectedMaxValue(),
							pressedThumb);
				} catch (Exception ex) {

				}
			}
			// Cleared only after the listener call, so the listener still sees which thumb was
			// released.
			pressedThumb = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			// A new finger takes over as the active pointer and resets the drag reference x.
			final int index = event.getPointerCount() - 1;
			mDownMotionX = event.getX(index);
			mActivePointerId = event.getPointerId(index);
			invalidate();
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				onStopTrackingTouch();
				setPressed(false);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			onSecondaryPointerUp(event);
			invalidate();
			break;
		}
		return true;
	}

	public void validateTouchPoint(float point) {
		if (touchListener != null) {
			// Converts the screen x to a value in the range, then truncates it to a whole number
			// for the marker search.
			long value = normalizedToValue(screenToNormalized(point))
					.longValue();
			double markerPoint = getNearestItem(value);
			if (markerPoint != -1) {
				((OnRangeSeekBarTouchListener) touchListener).OnRangeSeekBarTouchListener(this, numberType.toNumber(
						(int) markerPoint));
			}
		}
	}

	private final void onSecondaryPointerUp(MotionEvent ev) {
		// Reads the index of the pointer going up from the action's high byte.
		final int pointerIndex = (ev.getAction() & ACTION_POINTER_INDEX_MASK) >> ACTION_POINTER_INDEX_SHIFT;

		final int pointerId = ev.getPointerId(pointerIndex);
		if (pointerId == mActivePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			mDownMotionX = ev.getX(newPointerIndex);
			mActivePointerId = ev.getPointerId(newPointerIndex);
		}
	}

	private final void trackTouchEvent(MotionEvent event) {
		final int pointerIndex = event.findPointerIndex(mActivePointerId);
		final float x = event.getX(pointerIndex);

		if (Thumb.MIN.equals(pressedThumb)) {
			setNormalizedMinValue(screenToNormalized(x));
		} else if (Thumb.MAX.equals(pressedThumb)) {
			setNormalizedMaxValue(screenToNormalized(x));
		}
	}

	/**
	 * Tries to claim the user's drag motion, and requests disallowing any
	 * ancestors from stealing events in the drag.
	 */
	private void attemptClaimDrag() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/**
	 * This is called when the user has started touching this widget.
	 */
	void onStartTrackingTouch() {
		mIsDragging = true;
	}

	/**
	 * This is called when the user either releases his touch or the touch is
	 * canceled.
	 */
	void onStopTrackingTouch() {
		mIsDragging = false;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (this.absoluteMaxValuePrim < 0) {
			return;
		}
		Resources res = getResources();

		// The branches are exclusive. SHARE is checked before TIMELINE, and TIMELINE before
		// ZOOMSCROLLBAR. Markers are drawn after every branch.
		if ((displayType & RANGE_SHARE) == RANGE_SHARE) {
			float lineHeight = 2 * deviceDensity;
			RectF rect = new RectF(padding, 0.5f * (getHeightByPadding() - lineHeight),
					getWidth() - padding, 0.5f * (getHeightByPadding() + lineHeight));
			paint.setStyle(Paint.Style.FILL);
			// The full track is painted transparent, and only the selected span between the thumbs
			// is painted visibly.
			paint.setColor(Color.TRANSPARENT);
			paint.setAntiAlias(true);
			canvas.drawRect(rect, paint);

			rect.left = normalizedToScreen(normalizedMinValue);
			rect.right = normalizedToScreen(normalizedMaxValue);

			paint.setColor(DEFAULT_COLOR);
			canvas.drawRect(rect, paint);

			drawThumb(normalizedToScreen(normalizedMinValue), leftThumbImage, Thumb.MIN.equals(pressedThumb), canvas);
			drawThumb(normalizedToScreen(normalizedMaxValue), rightThumbImage,
					Thumb.MAX.equals(pressedThumb), canvas);
		}else if((displayType & RANGE_TIMELINE) == RANGE_TIMELINE){
			float lineHeight = 2 * deviceDensity;
			float markerHeight =  2 * deviceDensity;
			float markerLength = getHeightByPadding() - (4 * deviceDensity);
			int fromSeconds = 60 * 1000;
			// One tick for each whole minute of the range. Example: a range of 185000 gives ticks
			// at 60000, 120000 and 180000.
			int minutes = (int) (this.absoluteMaxValuePrim - this.absoluteMinValuePrim) / 60000;
			for (int i = 1; i <=  minutes; i++) {
				float value = normalizedToScreen(valueToNormalized((T) new Long(i * fromSeconds)));
				paint.setColor(res.getColor(R.color.time_line_marker));
				canvas.drawLine((int) value, (int) ((0.5f * getHeightByPadding()) - (markerLength / 2)),
						(int) value, (int)((0.5f * getHeightByPadding()) + (markerLength / 2)  - (3 * deviceDensity)), paint);
				float textSize = 10 * deviceDensity;
				paint.setColor(res.getColor(R.color.time_line_text));
				paint.setTextSize(textSize);
				canvas.drawText("" + Utils.stringForTime(i * fromSeconds), (int) (value + (markerHeight / 2)), (int)(textSize + lineHeight), paint);
			}
			
		}else if((displayType & RANGE_ZOOMSCROLLBAR) == RANGE_ZOOMSCROLLBAR){
			float lineHeight = 2 * deviceDensity;
			// The bar reaches 5 dp times the magnification factor on each side of the touch value.
			// Example: density 2 and factor 3 give 30 px on each side.
			float  seekRangeValue  = (float)(5 * deviceDensity * magnificationFactor);
			float zoomStartPoint = normalizedToScreen(valueToNormalized((T) new Float(mSeekBarTouchValue)))- seekRangeValue;
			float zoomEndPoint = normalizedToScreen(valueToNormalized((T) new Float(mSeekBarTouchValue)))+ seekRangeValue;
			RectF rect = new RectF(zoomStartPoint , 0.5f * ((float)getHeight() - lineHeight), zoomEndPoint,
					0.5f * ((float)getHeight() + lineHeight));
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);
			paint.setColor(res.getColor(R.color.scroll_bar_track_background));
			canvas.drawRect(rect, paint);
		}
		
		for (MarkerContent markerContent : mMarkerContentValues) {
			// A marker is drawn only when all of its type bits are enabled in displayType and all
			// of its subtype bits in subType.
			if (((displayType & markerContent.getMarkerType()) == markerContent
					.getMarkerType())
					&& ((subType & markerContent.getMarkerSubType()) == markerContent
							.getMarkerSubType())) {

				Drawable myDrawable = null;
				XmlResourceParser markerParser = null;
				try {
					// The drawable is parsed from XML again on every draw. A load failure is
					// logged and that marker is skipped.
					markerParser = res.getXml(markerContent.getDrawableID());
					myDrawable = Drawable.createFromXml(res,
							markerParser);
				} catch (Exception exception) {
					QumuCommonsLogger.errorLog(TAG,
							"Exception loading drawable", exception);
				} finally {
					if (markerParser != null) {
						markerParser.close();
					}
				}

				if (myDrawable != null) {
					float markerWidth = markerContent.getDrawableWidth();
					float markerHeight = markerContent.getDrawableHeight();

					// Special handling for zoom scrollbar
					if (displayType == (displayType | RANGE_ZOOMSCROLLBAR)) {
						try {
							myDrawable = res.getDrawable(R.drawable.vertical_line);
						} catch (Resources.NotFoundException exception) {
							exception.printStackTrace();
						}
						markerHeight = 8 * deviceDensity;
						markerWidth = 8 *deviceDensity;
					}

					float value = normalizedToScreen(valueToNormalized((T) new Long(
							markerContent.getMarkerPoint())));
					// When the clip has a start time, the marker is shifted back by the player
					// offset before it is mapped to the screen.
					if (dataStripData != null && dataStripData.getInfoPanelData()
							.getClipStartTime() > 0) {
						value = normalizedToScreen(valueToNormalized((T) new Long(
								markerContent.getMarkerPoint()
										- dataStripData.getInfoPanelData()
												.getPlayerOffsetTime())));
					}

					myDrawable.setBounds(
							(int) (value - (markerWidth / 2)),
							(int) ((0.5f * getHeightByPadding()) - (markerHeight / 2)),
							(int) (value + (markerWidth / 2)),
							(int) (0.5f * getHeightByPadding()
									+ (markerHeight / 2)));

					myDrawable.draw(canvas);

					if (this.selectedMarkerValue == markerContent
							.getMarkerPoint()) {
						paint.setColor(res.getColor(R.color.app_theme_color));
						paint.setStyle(Paint.Style.STROKE);
						paint.setStrokeWidth(2 * deviceDensity);
						// The ring sits 2 dp outside the marker's half height.
						float radius = (markerHeight / 2) + (2 * deviceDensity);
						canvas.drawCircle(value, 0.5f * getHeightByPadding(),
								radius, paint);
					}
				}

			}
		}
	}
	
	public void setSeekBarTouchValue(float value){
		mSeekBarTouchValue = value;
	}
	
	public void setMagnificationFactor(double value){
		magnificationFactor = value;
	}
	
	/**
	 * Adds 2 dp, so everything centred on half of this value lands 1 dp below the view's true
	 * centre.
	 */
	private int getHeightByPadding() {
		return getHeight() + (int) (2 * deviceDensity);
	}

	/**
	 * Overridden to save instance state when device orientation changes. This
	 * method is called automatically if you assign an id to the RangeSeekBar
	 * widget using the {@link #setId(int)} method. Other members of this class
	 * than the normalized min and max values don't need to be saved.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("SUPER", super.onSaveInstanceState());
		bundle.putDouble("MIN", normalizedMinValue);
		bundle.putDouble("MAX", normalizedMaxValue);
		return bundle;
	}

	/**
	 * Overridden to restore instance state when device orientation changes.
	 * This method is called automatically if you assign an id to the
	 * RangeSeekBar widget using the {@link #setId(int)} method.
	 */
	@Override
	protected void onRestoreInstanceState(Parcelable parcel) {
		// Writes the fields directly and bypasses the clamping setters and invalidate.
		final Bundle bundle = (Bundle) parcel;
		super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
		normalizedMinValue = bundle.getDouble("MIN");
		normalizedMaxValue = bundle.getDouble("MAX");
	}

	/**
	 * Draws the "normal" resp. "pressed" thumb image on specified x-coordinate.
	 * 
	 * @param screenCoord
	 *            The x-coordinate in screen space where to draw the image.
	 * @param pressed
	 *            Is the thumb currently in "pressed" state?
	 * @param canvas
	 *            The canvas to draw upon.
	 */
	private void drawThumb(float screenCoord, Bitmap buttonImage,
			boolean pressed, Canvas canvas) {
		// The bitmap is centred horizontally on the coordinate and raised 3 dp above the vertical
		// centre.
		canvas.drawBitmap(buttonImage, screenCoord - thumbHalfWidth,
				(0.5f * getHeightByPadding()) - thumbHalfHeight - 3
						* deviceDensity, paint);
	}

	/**
	 * Decides which (if any) thumb is touched by the given x-coordinate.
	 * 
	 * @param touchX
	 *            The x-coordinate of a touch event in screen space.
	 * @return The pressed thumb or null if none has been touched.
	 */
	private Thumb evalPressedThumb(float touchX) {
		Thumb result = null;
		boolean minThumbPressed = isInThumbRange(touchX, normalizedMinValue);
		boolean maxThumbPressed = isInThumbRange(touchX, normalizedMaxValue);
		if (minThumbPressed && maxThumbPressed) {
			// if both thumbs are pressed (they lie on top of each other), choose
			// the one with more room to drag. this avoids "stalling" the thumbs
			// in a corner, not being able to drag them apart anymore.
			result = (touchX / getWidth() > 0.5f) ? Thumb.MIN : Thumb.MAX;
		} else if (minThumbPressed) {
			result = Thumb.MIN;
		} else if (maxThumbPressed) {
			result = Thumb.MAX;
		}
		return result;
	}

	/**
	 * Decides if given x-coordinate in screen space needs to be interpreted as
	 * "within" the normalized thumb x-coordinate.
	 * 
	 * @param touchX
	 *            The x-coordinate in screen space to check.
	 * @param normalizedThumbValue
	 *            The normalized x-coordinate of the thumb to check.
	 * @return true if x-coordinate is in thumb range, false otherwise.
	 */
	private boolean isInThumbRange(float touchX, double normalizedThumbValue) {
		return Math.abs(touchX - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth;
	}

	private boolean isInTouchRange(float touchX, float markerPos) {
		return Math.abs(touchX - markerPos) <= normalizedToScreen(getNormalizedRangeValue());
	}

	/**
	 * Sets normalized min value to value so that 0 <= value <= normalized max
	 * value <= 1. The View will get invalidated when calling this method.
	 * 
	 * @param value
	 *            The new normalized min value to set.
	 */
	public void setNormalizedMinValue(double value) {
		// Keeps 0 <= min <= max <= 1. A min above the current max is pulled down to the max.
		normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value,
				normalizedMaxValue)));
		invalidate();
	}

	/**
	 * Sets normalized max value to value so that 0 <= normalized min value <=
	 * value <= 1. The View will get invalidated when calling this method.
	 * 
	 * @param value
	 *            The new normalized max value to set.
	 */
	public void setNormalizedMaxValue(double value) {
		// Keeps 0 <= min <= max <= 1. A max below the current min is pulled up to the min.
		normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value,
				normalizedMinValue)));
		invalidate();
	}

	private enum NumberType {

		LONG, DOUBLE, INTEGER, FLOAT, SHORT, BYTE, BIG_DECIMAL;

		public static <E extends Number> NumberType fromNumber(E value)
				throws IllegalArgumentException {
			if (value instanceof Long) {
				return LONG;
			} else if (value instanceof Double) {
				return DOUBLE;
			} else if (value instanceof Integer) {
				return INTEGER;
			} else if (value instanceof Float) {
				return FLOAT;
			} else if (value instanceof Short) {
				return SHORT;
			} else if (value instanceof Byte) {
				return BYTE;
			} else if (value instanceof BigDecimal) {
				return BIG_DECIMAL;
			} else {
				// A null value reaches this line and throws NullPointerException from getClass,
				// not IllegalArgumentException.
				throw new IllegalArgumentException("Number class '"
						+ value.getClass().getName() + "' is not supported");
			}
		}

		/**
		 * The integer types truncate toward zero, so 2.9 becomes 2 as a LONG. BIG_DECIMAL takes
		 * the exact binary value of the double.
		 */
		public Number toNumber(double value) {
			switch (this) {
			case LONG:
				return new Long((long) value);
			case DOUBLE:
				return value;
			case INTEGER:
				return new Integer((int) value);
			case FLOAT:
				return new Float(value);
			case SHORT:
				return new Short((short) value);
			case BYTE:
				return new Byte((byte) value);
			case BIG_DECIMAL:
				return new BigDecimal(value);
			}
			throw new InstantiationError("can't convert " + this
					+ " to a Number object");
		}
	}

	private NumberType numberType;

	/**
	 * Converts a normalized value to a Number object in the value space between
	 * absolute minimum and maximum.
	 */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		// Example: a range of 0 to 60000 at normalized 0.25 gives 15000, converted to T's number
		// type.
		return (T) numberType.toNumber(absoluteMinValuePrim
				+ normalized * (absoluteMaxValuePrim - absoluteMinValuePrim));
	}

	/**
	 * Converts the given Number value to a normalized double.
	 * 
	 * @param value
	 *            The Number value to normalize.
	 * @return The normalized double.
	 */
	private double valueToNormalized(T value) {
		if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
			// prevent division by zero, simply return 0.
			return 0d;
		}
		// Only doubleValue is used, so callers may pass any Number boxed and cast to T.
		return (value.doubleValue() - absoluteMinValuePrim)
				/ (absoluteMaxValuePrim - absoluteMinValuePrim);
	}

	/**
	 * Converts a normalized value into screen space.
	 * 
	 * @param normalizedCoord
	 *            The normalized value to convert.
	 * @return The converted value in screen space.
	 */
	private float normalizedToScreen(double normalizedCoord) {
		// Example: a width of 400 with padding 10 puts normalized 0.5 at 10 + 0.5 * 380 = 200.
		return (float) (padding + normalizedCoord
				* (getWidth() - (2 * padding)));
	}

	/**
	 * Converts screen space x-coordinates into normalized values.
	 * 
	 * @param screenCoord
	 *            The x-coordinate in screen space to convert.
	 * @return The normalized value.
	 */
	private double screenToNormalized(float screenCoord) {
		int width = getWidth();
		// Also covers a width of 0 before layout. The result is clamped to [0, 1], so touches in
		// the padding map to the ends.
		if (width <= (2 * padding)) {
			// prevent division by zero, simply return 0.
			return 0d;
		} else {
			double result = (screenCoord - padding) / (width - (2 * padding));
			return Math.min(1d, Math.max(0d, result));
		}
	}

	/**
	 * Get the next marker from the current position
	 * 
	 * @param pos
	 *            - Current logical position
	 * @return - The next marker content
	 */

	public MarkerContent getNextItem(long pos) {
		long apendedTime = 0;
		if (mMarkerContentValues != null) {
			if (this.dataStripData != null) {
				apendedTime = this.dataStripData.getInfoPanelData()
						.getAppendedTime();
			}
			for (MarkerContent markerContent : mMarkerContentValues) {
				// Returns the first marker strictly after pos minus the appended time, or null if
				// there is none.
				if (markerContent.getMarkerPoint() > (pos - apendedTime)) {
					return markerContent;
				}
			}
		}
		return null;
	}

	/**
	 * Get the previous marker from the current position
	 * 
	 * @param pos
	 *            - Current logical position
	 * @return - The previous marker content
	 */

	public MarkerContent getPreviousItem(long pos) {
		long apendedTime = 0;
		if (this.dataStripData != null) {
			apendedTime = this.dataStripData.getInfoPanelData()
					.getAppendedTime();
		}
		if (mMarkerContentValues != null && mMarkerContentValues.size() > 0) {
			for (int i = mMarkerContentValues.size() - 1; i >= 0; i--) {
				if (mMarkerContentValues.get(i).getMarkerPoint() <= (pos - apendedTime)) {
					// Markers are ascending by time. This finds the last marker at or before pos
					// minus the appended time. If that marker and the one before it fall in the
					// same whole second and pos is under 3000 past it, both are skipped. Example:
					// markers at 2000, 7100, 7600 and an adjusted pos of 8000 give 2000.
					if (i > 1
							&& ((mMarkerContentValues.get(i).getMarkerPoint() / 1000) == (mMarkerContentValues
									.get(i - 1).getMarkerPoint() / 1000))
							&& ((pos - apendedTime - mMarkerContentValues.get(
									i).getMarkerPoint()) < 3000)) {
						return mMarkerContentValues.get(i - 2);
					} else if ((pos - apendedTime - mMarkerContentValues.get(i)
							.getMarkerPoint()) > 3000) {
						return mMarkerContentValues.get(i);
					} else if (i > 0) {
						return mMarkerContentValues.get(i - 1);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get the current marker from the current position
	 * 
	 * @param pos
	 *            - Current logical position
	 * @return - The current marker content
	 */
	public MarkerContent getCurrentItem(long pos) {
		long apendedTime = 0;
		if (this.dataStripData != null) {
			apendedTime = this.dataStripData.getInfoPanelData()
					.getAppendedTime();
		}
		if (mMarkerContentValues != null && mMarkerContentValues.size() > 0) {
			for (int i = mMarkerContentValues.size() - 1; i >= 0; i--) {
				// Returns the last marker at or before pos minus the appended time, or null if
				// every marker is later.
				if (mMarkerContentValues.get(i).getMarkerPoint() <= (pos - apendedTime)) {
					return mMarkerContentValues.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Returns an exact match first, or else the first marker within the normalized touch range of
	 * pos plus the display offset. If the following marker is also in range, the closer of the two
	 * wins, and a tie keeps the earlier one. Returns -1 when no marker is in range.
	 */
	public double getNearestItem(long pos) {
		double offset = 0.0;
		if (this.dataStripData != null) {
			offset = this.dataStripData.getInfoPanelData()
					.getDisplayOffsetTime();
		}
		if (mMarkerContentValues != null && mMarkerContentValues.size() > 0) {
			for (int i = 0; i < mMarkerContentValues.size(); i++) {
				if (mMarkerContentValues.get(i).getMarkerPoint() == (pos + offset)) {
					return mMarkerContentValues.get(i).getMarkerPoint();
				}

				double currentValue = mMarkerContentValues.get(i)
						.getMarkerPoint();

				if (Math.abs(valueToNormalized((T) new Double(pos + offset))
						- valueToNormalized((T) new Double(currentValue))) <= getNormalizedRangeValue()) {

					if (i < mMarkerContentValues.size() - 1) {

						double nextValue = mMarkerContentValues.get(i + 1)
								.getMarkerPoint();

						if (Math.abs(valueToNormalized((T) new Double(pos
								+ offset))
								- valueToNormalized((T) new Double(nextValue)) ) <= getNormalizedRangeValue()) {

							if (Math.abs((pos + offset) - nextValue) < Math
									.abs((pos + offset) - currentValue)) {
								return nextValue;
							} else {
								return currentValue;
							}
						} else {
							return currentValue;
						}
					}

					return currentValue;
				}
			}
		}
		return -1.0;
	}

	/**
	 * Gets the actual value from the x coordinate
	 * 
	 * @param x
	 *            - X position of the screen
	 * @return - The value from the screen position
	 */
	public int getValueForPoint(float x) {
		// The value is truncated to int whatever T is.
		return normalizedToValue(screenToNormalized(x)).intValue();
	}

	/**
	 * Returns the current marker's position in the surface
	 * 
	 * @param x
	 *            - Logical position
	 * @return - Absolute position
	 */
	public float getScreenPosition(double x) {
		// Maps a value in the range to an x coordinate that includes the left padding.
		return normalizedToScreen(valueToNormalized((T) new Double(x)));
	}

	/**
	 * With stepCount 1 the range is 0.02 of the normalized width. Otherwise it is divided by the
	 * whole minutes of the range, so 10 minutes gives 0.002.
	 */
	private double getNormalizedRangeValue() {
		if (stepCount == 1) {
			return normalizedRangeValue;
		} else {
			return (normalizedRangeValue / getMinutes());
		}
	}

	private int getMinutes() {
		// Truncates to whole minutes and never returns less than 1. Example: a range of 150000
		// gives 150 s and then 2 minutes.
		int minutes = (int) (((long) ((absoluteMaxValuePrim - absoluteMinValuePrim) / 1000)) / 60);
		if (minutes == 0) {
			minutes = 1;
		}
		return minutes;
	}

	/**
	 * Sets the step count of the thumb in relation to the time values
	 * 
	 * @param type
	 *            - Step count
	 */
	public void setStepCount(int type) {
		this.stepCount = type;
	}

	/**
	 * Gets the current selected marker
	 * 
	 * @return Current selected marker value
	 */
	public long getSelectedMarkerValue() {
		return this.selectedMarkerValue;
	}

	/**
	 * Sets the Current selected marker. Otherwise the seekbar does not have any
	 * selected marker.
	 * 
	 * @param value
	 *            - Selected marker value
	 */
	public void setSelectedMarkerValue(long value) {
		this.selectedMarkerValue = value;
		invalidate();
	}

	
	public double getPadding(){
		return padding;
	}
	public static enum Thumb {
		MIN, MAX
	};
}
