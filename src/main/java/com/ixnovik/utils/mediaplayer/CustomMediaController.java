/*
 * Runs a floating playback control overlay in its own application-panel window laid over an anchor
 * view, with a seek bar, a marker/zoom bar, time labels, play/pause, full screen, captions, poll,
 * replay, download and a switchable data strip panel. mHandler drives it: show() posts a delayed
 * SHOW that attaches or re-lays out the window and starts a SHOW_PROGRESS loop that refreshes
 * progress, and FADE_OUT hides it after the static sDefaultTimeout, where 0 keeps it pinned.
 * Positions are measured from the info panel's player start time, and a nonzero player end time
 * makes an END_PLAYBACK loop stop play at that trim end. User actions go to the callback taken
 * from DataStripData, and panel switches rebuild the data strip view and zoom bar markers.
 */
package com.ixnovik.utils.mediaplayer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.exoplayer.util.PlayerControl;
import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.SpeechMatchesData;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.adapters.SpeechMatchesDataStripAdapter;
import com.ixnovik.utils.adapters.SwitchPanelAdapter;
import com.ixnovik.utils.adapters.TOCPanelAdapter;
import com.ixnovik.utils.builders.IMediaControlCallBacks;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.downloads.DetailsDownloadTask;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.paneldata.DataStripData;
import com.ixnovik.utils.paneldata.ISwitchPanelCallBack;
import com.ixnovik.utils.paneldata.ITOCPanelCallBack;
import com.ixnovik.utils.paneldata.SwitchPanelData;
import com.ixnovik.utils.views.list.AdapterView;
import com.ixnovik.utils.views.list.HorizontalListView;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * The implemented listener interfaces let the switch panel adapter, TOC adapter, speech match list
 * and ZoomRangeBar call straight back into this controller, which passes itself to them when it
 * builds the views.
 */
public class CustomMediaController extends FrameLayout implements ISwitchPanelCallBack, ITOCPanelCallBack,
		AdapterView.OnItemClickListener, ZoomRangeBar.OnInitiateZoomBarListeners<Integer> {
	protected static final String TAG = "CustomMediaController";
	/**
	 * Message codes handled by mHandler. END_PLAYBACK runs the trim-end check, FADE_OUT hides,
	 * SHOW attaches or re-lays out the window, SHOW_PROGRESS refreshes progress.
	 */
	private static final int END_PLAYBACK = 4;
	/**
	 * Auto-hide delay in milliseconds, static and so shared by every instance. 0 pins the
	 * controls: SHOW posts no FADE_OUT and hide() returns at once. Hiding the data strip,
	 * dismissing replay, leaving full screen and some panel changes set it to 3000; a visible
	 * strip in full screen, replay, and the share or speech panels set it back to 0.
	 */
	private static int sDefaultTimeout = 0;
	private static final int FADE_OUT = 1;
	private static final int SHOW = 3;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Null until setMediaPlayer; several handlers check for null before using it.
	 */
	private PlayerControl mPlayer;
	/**
	 * True while the user drags the seek bar; setProgress returns 0 at once and the progress loop
	 * stops, so the thumb is not moved under the finger.
	 */
	private boolean mDragging;
	/**
	 * Set when SHOW adds the window and cleared by hide(); SHOW uses it to decide between adding
	 * and re-laying out the window.
	 */
	private boolean mShowing;
	private SeekBar mProgress;
	private TextView endTime, currentTime;
	/**
	 * Read once in the constructor from the details DTO; when true the seek bar and time labels
	 * are hidden and the zoom bar is never set up.
	 */
	private boolean isLive;
	private ZoomRangeBar mZoomBar;
	private Formatter timeFormatter;
	private StringBuilder formatBuffer = new StringBuilder();
	private boolean isInFullScreenMode = false;
	private IMediaControlCallBacks callback = null;
	private ToggleButton media_captions;
	private boolean isCaptionsEnabled = true;
	private ImageButton media_poll;
	private Button media_replay_btn;
	private TextView media_program_finished;
	/**
	 * Layout chosen with the slide deck buttons; the constructor switches the default to video
	 * plus slide when the program has slides, and calculatePlayerControlPosition reads it to size
	 * the window.
	 */
	private CodeConstants.SlideDeckType slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_ONLY;
	private ImageView media_video_only, media_video_slide, media_slide_only;
	private LinearLayout media_slidedeck;
	/**
	 * mRoot is the inflated control layout, mAnchor the view the window is placed over (while it
	 * is null, SHOW and hide() do nothing), and mDecor is this controller itself as added to the
	 * window manager.
	 */
	private View mRoot, mAnchor, mDecor;
	private RelativeLayout stripLayout, downrelativeLayout, upRelativeLayout;
	private LinearLayout dataStripLayout, prevNextLayout;
	private ImageView striphider;
	/**
	 * True when the data strip content is shown; the strip hider flips it and sets the timeout to
	 * match.
	 */
	private boolean dataStripVisibility = true;
	private ListView switchPanelList;
	private ImageView switchPanelbutton, prevItemButton, nextItemButton,
			mFullScreenButton, mPauseButton;
	private SwitchPanelAdapter switchPanelAdapter;
	private TOCPanelAdapter tocPanelAdapter;
	private AdapterViewFlipper viewFlipper;
	/**
	 * Position of the current panel type in the switch panel list, used as the adapter's selected
	 * index.
	 */
	private int mPanelIndex = 0;
	/**
	 * X of the last ACTION_DOWN passed to onTOCSwipe, compared with the X on ACTION_UP.
	 */
	private float lastX = 0.0f;
	private DataStripData dataStripData;
	private Context mContext;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager mWindowManager;
	private ImageButton player_download;
	/**
	 * A touch-down on the overlay while it is showing and not pinned hides it with animation;
	 * returning false lets the touch still reach the child views.
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && mShowing
					&& sDefaultTimeout != 0) {
				hide(false);
			}
			return false;
		}
	};
	/**
	 * Last type passed to displayPollKey; reapplied when the views are rebuilt and sent to the
	 * callback on a poll press.
	 */
	private int pollDisplayType = 0;
	/**
	 * The chosen layout is stored on every tap, but the callback and the re-show happen only in
	 * full screen when the program has slides; otherwise the choice waits until
	 * calculatePlayerControlPosition next reads it.
	 */
	private View.OnClickListener mSlideDeckListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.media_video_only) {
				slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_ONLY;
			} else if (v.getId() == R.id.media_video_slide) {
				slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_SLIDE;
			} else if (v.getId() == R.id.media_slide_only) {
				slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_SLIDE_ONLY;
			}
			if (callback != null
					&& dataStripData.getInfoPanelData().hasSlides()
					&& isInFullScreenMode) {
				QumuCommonsLogger
						.infoLog(TAG,
								"CustomMediaController=====mSlideDeckListener====> slideDeckType = "
										+ slideDeckType);
				callback.onSlideTypeChanged(slideDeckType);
				show();
			}
		}
	};
	/**
	 * Every message type is handled on this handler, so show, progress, fade and trim checks all
	 * run in order on its thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int pos;
			long delaytime;
			switch (msg.what) {
			case FADE_OUT:
				// While either the seek bar or the zoom bar is being dragged, the fade is posted
				// again for another timeout period instead of hiding under the finger.
				if (!mDragging && !mZoomBar.isDragging()) {
					hide(false);
				} else {
					Message tempmsg = obtainMessage(FADE_OUT);
					sendMessageDelayed(tempmsg, sDefaultTimeout);
				}
				break;
			case SHOW_PROGRESS:
				pos = setProgress();
				if (!mDragging && mShowing) {
					// Times the next tick to the next whole 100 ms of position: at position 12345
					// the delay is 100 - 45 = 55 ms. The loop stops while dragging or when hidden;
					// SHOW and onStopTrackingTouch start it again.
					delaytime = 100 - (pos % 100);
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, delaytime);
				}
				break;
			case SHOW:
				// On the first show the progress is refreshed, the window is added and the bars
				// slide in. When already showing and pinned, the window is only re-laid out so it
				// follows anchor size or slide layout changes.
				if (!mShowing && mAnchor != null) {
					setProgress();
					if (mPauseButton != null) {
						mPauseButton.requestFocus();
					}
					disableUnsupportedButtons();

					calculatePlayerControlPosition(true);

					mShowing = true;
				} else if (sDefaultTimeout == 0 && mShowing) {

					calculatePlayerControlPosition(false);

				}
				// These run on every SHOW, even when already showing, so the pause icon and the
				// progress loop stay current.
				updatePausePlay();
				mHandler.sendEmptyMessage(SHOW_PROGRESS);

				msg = mHandler.obtainMessage(FADE_OUT);

				// With a timeout of 0 no FADE_OUT is posted, so the controls stay until the
				// timeout changes and show() runs again.
				if (sDefaultTimeout != 0) {
					mHandler.removeMessages(FADE_OUT);
					mHandler.sendMessageDelayed(msg, sDefaultTimeout);
				}
				break;
			case END_PLAYBACK:
				updatePlayerPostion();
				break;
			}

		}
	};
	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
		}
	};
	private View.OnClickListener mPollListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (callback != null) {
				callback.onPollPressed(pollDisplayType);
			}
		}
	};
	/**
	 * Only reports OPERATION_REPLAY; the replay button and finished text stay until dismissReplay
	 * is called.
	 */
	private View.OnClickListener mReplayListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (callback != null) {
				callback.onReplay(OPERATION_REPLAY);
			}
		}
	};
	/**
	 * Ignored while the replay button is visible. The controller changes its own layout first and
	 * then calls the callback, which is not null-checked here.
	 */
	private View.OnClickListener mFullScreenListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (media_replay_btn.getVisibility() != View.VISIBLE) {
				if (isInFullScreenMode) {
					exitFullScreenMode();
					callback.shrinkToPotraitMode();
				} else {
					setLayoutsFullscreen();
					callback.goFullScreen();
				}
				QumuCommonsLogger.infoLog(TAG,
						"mFullScreenListener=====isInFullScreenMode = "
								+ isInFullScreenMode);
			}
		}
	};
	private CompoundButton.OnCheckedChangeListener mCaptionsEnableListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The state is stored even without a callback; setIdsToPlayerBarControls uses it as
			// the toggle's checked state when the views are rebuilt.
			isCaptionsEnabled = isChecked;
			QumuCommonsLogger.infoLog(TAG,
					"mFullScreenListener=====isCaptionsEnabled = "
							+ isCaptionsEnabled);
			if (callback != null) {
				QumuCommonsLogger
						.infoLog(TAG,
								"CustomMediaController=====>Inside CallBack===>mCaptionsEnableListener====> isCaptionsEnabled = "
										+ isCaptionsEnabled);
				callback.onCaptionsChecked(isChecked);
			}
		}
	};
	/**
	 * The seek bar runs 0..1000 over the playable span: the player duration when no trim end is
	 * set, otherwise end minus start.
	 */
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// Cancels a pending fade and schedules a SHOW so the controls stay up for the drag.
			show(3600000);
			long duration = 0l;
			if (dataStripData.getInfoPanelData().getPlayerEndTime() == 0) {
				duration = mPlayer.getDuration();
			} else {
				duration = dataStripData.getInfoPanelData().getPlayerEndTime()
						- dataStripData.getInfoPanelData().getPlayerStartTime();
			}
			// Turns the current bar value into an absolute position: progress 250, span 120000 ms
			// and start 10000 give 250 * 120000 / 1000 + 10000 = 40000.
			long oldPosition = bar.getProgress() * duration / 1000
					+ dataStripData.getInfoPanelData().getPlayerStartTime();

			// The callback gets the position from before the drag, and the progress loop is
			// stopped until the touch ends.
			callback.beforePlayerSeek(oldPosition);

			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {

			if (fromuser) {

				long duration;
				if (dataStripData.getInfoPanelData().getPlayerEndTime() == 0) {
					duration = mPlayer.getDuration();
				} else {
					duration = dataStripData.getInfoPanelData()
							.getPlayerEndTime()
							- dataStripData.getInfoPanelData()
									.getPlayerStartTime();
				}
				// Each user step seeks at once, so the player follows the thumb. Example: span
				// 120000 and progress 500 give 60000 ms plus the start time.
				long newposition = (duration * progress) / 1000;
				newposition = newposition
						+ dataStripData.getInfoPanelData().getPlayerStartTime();

				// With a trim end set the target is clamped to that end, and updatePlayerPostion
				// then checks at once whether the end has been reached.
				if (dataStripData.getInfoPanelData().getPlayerEndTime() > 0) {
					if (newposition > dataStripData.getInfoPanelData()
							.getPlayerEndTime()) {
						newposition = dataStripData.getInfoPanelData()
								.getPlayerEndTime();
					}
				}
				mPlayer.seekTo((int) newposition);

				if (dataStripData.getInfoPanelData().getPlayerEndTime() > 0) {
					updatePlayerPostion();
				}
			}
		}

		public void onStopTrackingTouch(SeekBar bar) {

			// mDragging is cleared first because setProgress does nothing while it is true; the
			// later SHOW_PROGRESS restarts the loop stopped at touch start.
			mDragging = false;
			setProgress();
			updatePausePlay();
			show();

			// Ensure that progress is properly updated in the future,
			// the call to show() does not guarantee this because it is a
			// no-op if we are already showing.
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};
	private GestureDetector mGestureDetector;
	/**
	 * Double taps are reported as handled; long presses do nothing.
	 */
	private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
		public boolean onDoubleTap(MotionEvent e) {

			return true;
		}

		public void onLongPress(MotionEvent e) {
		}
	};
	/**
	 * From Utils.getDeviceType; on phones the prev/next row is shown only in full screen.
	 */
	private CodeConstants.DeviceType deviceType;
	/**
	 * Seeks to the first marker the zoom bar gives after the current position, plus the appended
	 * time, through the 300 ms delayed setPlayerProgress, and scrolls the zoom bar to that marker.
	 * With no marker nothing happens.
	 */
	private View.OnClickListener mNextItemListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mZoomBar != null && mPlayer != null) {

				MarkerContent next = mZoomBar.getNextItem(mPlayer
						.getCurrentPosition());

				if (next != null) {
					setPlayerProgress((int) (next.getMarkerPoint() + dataStripData
							.getInfoPanelData().getAppendedTime()));
					mZoomBar.bringIntoView(next.getMarkerPoint());
				}
			}
		}
	};
	/**
	 * Same as the next-item listener but with the marker the zoom bar gives before the current
	 * position.
	 */
	private View.OnClickListener mPreviousItemListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mZoomBar != null && mPlayer != null) {
				MarkerContent previous = mZoomBar.getPreviousItem(mPlayer
						.getCurrentPosition());

				if (previous != null) {
					setPlayerProgress((int) (previous.getMarkerPoint() + dataStripData
							.getInfoPanelData().getAppendedTime()));
					mZoomBar.bringIntoView(previous.getMarkerPoint());
				}
			}
		}
	};
	/**
	 * Hiding the strip makes the controls auto-hide: the timeout becomes 3000 and a fade is posted
	 * now. Showing it pins them with a timeout of 0. The icon is then swapped and the callback
	 * asked to adjust captions.
	 */
	private View.OnClickListener mStripHiderListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (dataStripVisibility) {
				dataStripLayout.setVisibility(View.GONE);
				dataStripVisibility = false;
				sDefaultTimeout = 3000;
				Message msg = mHandler.obtainMessage(FADE_OUT);
				if (sDefaultTimeout != 0) {
					mHandler.removeMessages(FADE_OUT);
					mHandler.sendMessageDelayed(msg, sDefaultTimeout);
				}
			} else {
				dataStripLayout.setVisibility(View.VISIBLE);
				dataStripVisibility = true;
				sDefaultTimeout = 0;
			}
			striphider
					.setImageResource(dataStripVisibility ? R.drawable.ic_datastrip_hider_close
							: R.drawable.ic_datastrip_hider_open);
			callback.adjustCaptions();
		}
	};
	/**
	 * Toggles the panel list. It only opens when the switch panel list has at least one entry; the
	 * adapter is built on the first open after each view rebuild, and its selection is set from
	 * the current panel type on every open.
	 */
	private View.OnClickListener mSwitchPanelListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (switchPanelList.getVisibility() == View.VISIBLE) {
				slideOutRight(switchPanelList, false);
				if (switchPanelbutton != null) {
					switchPanelbutton
							.setImageResource(R.drawable.fullscreen_menu_open);
				}
			} else {
				if (dataStripData.getSwitchPanelDataList().size() > 0) {

					if (switchPanelbutton != null) {
						switchPanelbutton
								.setImageResource(R.drawable.fullscreen_menu_close);
					}

					slideInRight(switchPanelList, true);

					if (switchPanelAdapter == null) {
						switchPanelAdapter = new SwitchPanelAdapter(mContext,
								dataStripData.getSwitchPanelDataList(),
								CustomMediaController.this);
						switchPanelList.setAdapter(switchPanelAdapter);
					}

					mPanelIndex = dataStripData
							.getIndexForSuppPanelType(dataStripData
									.getSuppPanelType());
					switchPanelAdapter.setSelectedIndex(mPanelIndex);
					switchPanelAdapter.notifyDataSetChanged();

				}
			}
		}
	};

	/**
	 * The three view constructors leave mContext, callback and dataStripData null; only the
	 * DataStripData constructor sets them, and most methods here read dataStripData.
	 */
	public CustomMediaController(Context context) {
		super(context);
	}

	public CustomMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomMediaController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Takes the callback and program data from dataStripData and picks the starting slide layout.
	 * With a trim end set, the first trim-end check runs after 3000 ms. Views are not built here;
	 * setAnchorView builds them.
	 */
	public CustomMediaController(Context context, DataStripData dataStripData) {
		super(context);
		mContext = context;
		this.callback = dataStripData.getCallBack();
		this.dataStripData = dataStripData;
		if (this.dataStripData.getInfoPanelData().hasSlides()) {
			slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_SLIDE;
		}
		isLive = this.dataStripData.getInfoPanelData().getDetailsDTO().isLive();

		timeFormatter = new Formatter(formatBuffer);

		if (this.dataStripData.getInfoPanelData().getPlayerEndTime() > 0) {
			mHandler.sendEmptyMessageDelayed(END_PLAYBACK, 3000);
		}
		deviceType = Utils.getDeviceType(mContext);
		initFloatingWindow();

	}

	@Override
	public void onFinishInflate() {
		// mRoot is set only by makeControllerView, so after plain XML inflation nothing is rebound
		// here.
		if (mRoot != null)
			initControllerView(mRoot);
	}

	/**
	 * The controller is its own decor, added to and removed from the window manager by SHOW and
	 * hide(). The focus settings let it receive key events for dispatchKeyEvent.
	 */
	private void initFloatingWindow() {
		mGestureDetector = new GestureDetector(mContext, mGestureListener);
		mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		mDecor = this;
		mDecor.setOnTouchListener(mTouchListener);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		requestFocus();
	}

	public ImageView getFullScreenView() {
		return mFullScreenButton;
	}

	/**
	 * updatePausePlay returns at once if the views are not built yet.
	 */
	public void setMediaPlayer(PlayerControl player) {
		mPlayer = player;
		updatePausePlay();
		initVolumeLevel();
	}

	/**
	 * Set the view that acts as the anchor for the control view. This can for
	 * example be a VideoView, or your Activity's main view.
	 * 
	 * @param view
	 *            The view to which to anchor the controller when it is visible.
	 */
	public void setAnchorView(View view) {

		// Any earlier child is removed and the layout inflated again, so each call rebuilds and
		// rewires every control view.
		mAnchor = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		removeAllViews();
		View v = makeControllerView();
		addView(v, frameParams);
	}

	/**
	 * Inflated without a parent; setAnchorView supplies match-parent layout params when adding it.
	 */
	protected View makeControllerView() {
		LayoutInflater inflate = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = inflate.inflate(R.layout.player_controls, null);

		initControllerView(mRoot);

		return mRoot;
	}

	/**
	 * Replay and finished text always start hidden. The poll button starts hidden, then
	 * displayPollKey restores the last poll state, which calls show() for visible types.
	 */
	private void initControllerView(View v) {
		setIdsToPlayerBarControls(v);

		media_replay_btn = (Button) v.findViewById(R.id.media_replay_btn);
		media_replay_btn.setVisibility(View.GONE);
		media_replay_btn.setOnClickListener(mReplayListener);
		media_program_finished = (TextView) v
				.findViewById(R.id.media_program_finished);
		media_program_finished.setVisibility(View.GONE);
		media_poll = (ImageButton) v.findViewById(R.id.media_poll);
		if (media_poll != null) {
			media_poll.setVisibility(View.GONE);
			media_poll.setOnClickListener(mPollListener);
			displayPollKey(pollDisplayType);
		}

		setIdsToSlideDeckViews(v);

		setIdsToDataStripViews(v);

		setIdsToDownloadButton(v);

	}

	/**
	 * Download is offered only when signed in, the device is registered and this program id is not
	 * already in the available program list.
	 */
	private boolean enableDownload() {
		return ClientFactory.isSignedIn
				&& SignalProxy.get().isDeviceRegistered()
				&& !SignalProxy.get()
						.getAvailableProgramList()
						.contains(
								dataStripData.getInfoPanelData().getDetailsDTO()
										.getProgramId());
	}

	private void setIdsToDownloadButton(View mView) {
		player_download = (ImageButton) mView
				.findViewById(R.id.player_download);
		// Shown when the program is downloadable or download secured and enableDownload passes.
		player_download
				.setVisibility((dataStripData.getInfoPanelData().getDetailsDTO()
						.isDownloadable() || dataStripData
						.getInfoPanelData().getDetailsDTO()
						.isDownloadSecured()) && enableDownload() ? View.VISIBLE
						: View.GONE);

		// Queues a download task for this one program on the shared async executor, hides the
		// button so this view cannot queue it again, and shows a dialog with a single OK button
		// that dismisses it.
		player_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<QUProgramDetailsDTO> detailsList = new ArrayList<QUProgramDetailsDTO>();
				detailsList.add(dataStripData.getInfoPanelData()
						.getDetailsDTO());
				new DetailsDownloadTask(mContext, detailsList)
						.executeOnExecutor(Utility.getAsyncExecutor());
				player_download.setVisibility(View.GONE);
				CustomAlertDialog alertbuilder = new CustomAlertDialog(mContext);
				alertbuilder.setTitle(R.string.download);
				alertbuilder.setMessage(mContext.getResources().getString(
						R.string.download_queue_msg));
				alertbuilder.setButton(DialogInterface.BUTTON_NEUTRAL,
						mContext.getResources().getString(R.string.OK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
				alertbuilder.show();

			}
		});

	}

	/**
	 * Optional buttons are null-checked, but endTime, currentTime, media_captions, mProgress and
	 * mZoomBar are used without checks, so the layout has to contain them.
	 */
	private void setIdsToPlayerBarControls(View v) {
		downrelativeLayout = (RelativeLayout) v
				.findViewById(R.id.downrelativeLayout);
		upRelativeLayout = (RelativeLayout) v
				.findViewById(R.id.upRelativeLayout);

		endTime = (TextView) v.findViewById(R.id.mediacontroller_totaltime);
		currentTime = (TextView) v
				.findViewById(R.id.mediacontroller_currenttime);

		prevNextLayout = (LinearLayout) v
				.findViewById(R.id.media_prev_next_layout);
		prevItemButton = (ImageView) v.findViewById(R.id.media_prev_btn);
		if (prevItemButton != null) {
			prevItemButton.requestFocus();
			prevItemButton.setOnClickListener(mPreviousItemListener);
		}

		nextItemButton = (ImageView) v.findViewById(R.id.media_next_btn);
		if (nextItemButton != null) {
			nextItemButton.requestFocus();
			nextItemButton.setOnClickListener(mNextItemListener);
		}

		mPauseButton = (ImageView) v.findViewById(R.id.media_pause);
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(mPauseListener);
		}

		mFullScreenButton = (ImageView) v.findViewById(R.id.media_small_screen);
		if (mFullScreenButton != null) {
			// The icon follows the current mode so views rebuilt while in full screen show the
			// small-screen icon.
			mFullScreenButton
					.setImageResource(isInFullScreenMode ? R.drawable.media_smallscreen
							: R.drawable.media_fullscreen);
			mFullScreenButton.requestFocus();
			mFullScreenButton.setOnClickListener(mFullScreenListener);
		}

		media_captions = (ToggleButton) v.findViewById(R.id.media_captions);
		if (dataStripData.getInfoPanelData().hasCaptions()) {
			media_captions.setVisibility(View.VISIBLE);
			media_captions.setChecked(isCaptionsEnabled);
			media_captions.setOnCheckedChangeListener(mCaptionsEnableListener);
		} else {
			media_captions.setVisibility(View.GONE);
		}

		mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		mZoomBar = ((ZoomRangeBar) v.findViewById(R.id.media_rangeseekbar));
		// Live programs hide the time labels and seek bar and skip all zoom bar setup, which also
		// leaves this controller unregistered as its listener.
		if (isLive) {
			endTime.setVisibility(View.INVISIBLE);
			mProgress.setVisibility(View.INVISIBLE);
			currentTime.setVisibility(View.INVISIBLE);
		} else {
			mZoomBar.calculateLayoutPositions();
			mZoomBar.setInPlayerScreen(true);
			mZoomBar.setOnZoomBarEventListener(this);
		}
		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			// The fixed 0..1000 scale is what setProgress and mSeekListener convert to and from
			// milliseconds.
			mProgress.setMax(1000);
		}
	}

	private void setIdsToSlideDeckViews(View mView) {
		media_slidedeck = (LinearLayout) mView
				.findViewById(R.id.media_slidedeck);
		media_video_only = (ImageView) mView
				.findViewById(R.id.media_video_only);
		media_video_only.setOnClickListener(mSlideDeckListener);
		media_video_slide = (ImageView) mView
				.findViewById(R.id.media_video_slide);
		media_video_slide.setOnClickListener(mSlideDeckListener);
		media_slide_only = (ImageView) mView.findViewById(R.id.media_slide_only);
		media_slide_only.setOnClickListener(mSlideDeckListener);
		// The slide deck row shows only in full screen for programs with slides;
		// setLayoutsFullscreen and exitFullScreenMode update it later.
		media_slidedeck
				.setVisibility(dataStripData.getInfoPanelData().hasSlides()
						&& isInFullScreenMode ? View.VISIBLE : View.GONE);

	}

	/**
	 * Shows/displays replay button and program finished text when trim out
	 * position reached. To remove these use dismissReplay function.
	 * 
	 * @param stringId
	 *            String resource id.
	 */
	public void updateReplay(int stringId) {
		// Pins the controls with a timeout of 0 so the replay button stays on screen. A stringId
		// of -1 clears the text and does not call show().
		QumuCommonsLogger.errorLog("updateReplay", "sDefaultTimeout = 0");
		media_replay_btn.setVisibility(View.VISIBLE);
		sDefaultTimeout = 0;
		if (stringId == -1) {
			media_program_finished.setText("");
		} else {
			media_program_finished.setText(stringId);
			show();
		}
		media_program_finished.setVisibility(View.VISIBLE);

	}

	/**
	 * This method hides the replay button and program finished text when trim
	 * out postion reached.
	 */
	public void dismissReplay() {
		// The timeout is set before hiding because hide() does nothing while it is 0; the window
		// is then removed without animation.
		QumuCommonsLogger.errorLog("updateReplay", "sDefaultTimeout = 3000");
		sDefaultTimeout = 3000;
		media_replay_btn.setVisibility(View.GONE);
		media_program_finished.setVisibility(View.GONE);
		if (mShowing) {
			hide(true);
		}
	}

	/**
	 * Display the poll Key in the Fullscreen Only.<br>
	 * 
	 * @param type
	 *            The poll key display type can be : <br>
	 *            0. HIDDEN_ALL: Hides all modes<br>
	 *            1. LAUNCH_POLL: Shows poll launch key<br>
	 *            2. SHOW_POLL: Shows poll key<br>
	 *            3. SHOW_GRAPH: Shows graph key<br>
	 * 
	 */
	public void displayPollKey(int type) {
		// Types 1 and 2 give the same poll icon and 3 the graph icon, each followed by show(). A
		// value outside 0..3 is stored but leaves the button unchanged.
		pollDisplayType = type;
		switch (type) {
		case 0:
			media_poll.setVisibility(View.GONE);
			break;
		case 1:
			media_poll.setVisibility(View.VISIBLE);
			media_poll.setImageResource(R.drawable.player_poll);
			show();
			break;
		case 2:
			media_poll.setVisibility(View.VISIBLE);
			media_poll.setImageResource(R.drawable.player_poll);
			show();
			break;
		case 3:
			media_poll.setVisibility(View.VISIBLE);
			media_poll.setImageResource(R.drawable.player_graph);
			show();
			break;
		}
	}

	/**
	 * The starting view counts as a match; otherwise it walks up parent by parent and returns null
	 * once a view has no parent. calculatePlayerControlPosition uses it to find the slides layout
	 * around the anchor.
	 */
	public View findParentRecursively(View view, int layoutId) {
		View parent = view;
		if (parent.getId() != layoutId) {
			parent = (View) view.getParent();
			if (parent == null) {
				return null;
			} else {
				parent = findParentRecursively(parent, layoutId);
				return parent;
			}
		} else {
			return view;
		}
	}

	/**
	 * Removes the pending play back messages of this class.
	 */
	public void removePlayBackMessages() {
		// Stops the trim-end loop started by the constructor or by updatePlayerPostion.
		if (mHandler != null) {
			mHandler.removeMessages(END_PLAYBACK);
		}

	}

	/**
	 * The method call when configuration changed of the device.
	 */
	public void onConfigChanged() {
		// Only pinned controls are shown again, so the SHOW message re-lays out the window for the
		// new size; auto-hiding controls are left alone.
		if (sDefaultTimeout == 0) {
			show();
		}
	}

	/**
	 * Show the controller on screen. It will go away automatically after the
	 * default timeout, unless that timeout is 0.
	 */
	public void show() {
		show(sDefaultTimeout);
	}

	/**
	 * Show the controller on screen after a short delay.
	 * 
	 * @param timeout
	 *            Ignored; the default timeout decides when the controller
	 *            goes away.
	 */
	public void show(int timeout) {
		// Cancelling pending SHOW and FADE_OUT first makes calls within 300 ms collapse into one
		// SHOW, which then posts its own fade.
		mHandler.removeMessages(SHOW);
		mHandler.removeMessages(FADE_OUT);
		mHandler.sendEmptyMessageDelayed(SHOW, 300);
	}

	/**
	 * Resets the view to wrap its content; the view must already have layout params.
	 */
	private void scaleDrawable(ImageView view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(lp);

	}

	/**
	 * Check the player visibility
	 * 
	 * @return true if showing
	 */
	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * Remove the controller from the screen.
	 * 
	 * @param noAnimation
	 *            Set 'true' will remove the controller at once, set 'false'
	 *            will animate the hide
	 */
	public void hide(boolean noAnimation) {

		// Without an anchor the window was never added, so there is nothing to remove.
		if (mAnchor == null)
			return;

		// Pinned controls cannot be hidden by touch, fade or the back key; callers that must hide
		// set a nonzero timeout first.
		if (sDefaultTimeout == 0) {
			return;
		}

		if (mShowing) {
			try {
				mHandler.removeMessages(SHOW_PROGRESS);
				// With noAnimation the window is removed at once. Otherwise an open switch panel
				// slides out and the top and bottom bars slide away, and slideOutBottom removes
				// the window when the bottom bar's animation ends.
				if (noAnimation) {
					mWindowManager.removeView(mDecor);
				} else {
					if (switchPanelList.isShown()) {
						if (switchPanelbutton != null) {
							switchPanelbutton
									.setImageResource(R.drawable.fullscreen_menu_open);
						}
						slideOutRight(switchPanelList, false);
					}

					slideOutTop(upRelativeLayout, false);
					slideOutBottom(downrelativeLayout, false);

				}

			} catch (IllegalArgumentException ex) {
				// removeView throws this when the window is not attached; mShowing is cleared
				// either way.
				Log.w("MediaController", "already removed");
			}
			mShowing = false;
		}
	}

	/**
	 * Places the window over the anchor, or over the enclosing slides layout when full screen
	 * shows slides in a slide layout. Because width and height equal that view's size, x and y
	 * reduce to its top-left corner: pos[0] 40 and width 800 give 40 + 800 - 800 = 40.
	 */
	private void calculatePlayerControlPosition(boolean mAttach) {
		int pos[] = new int[2];
		View mapView = mAnchor;
		if (dataStripData.getInfoPanelData().hasSlides()
				&& isInFullScreenMode
				&& slideDeckType != CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_ONLY) {
			mapView = findParentRecursively(mAnchor,
					R.id.video_play_with_slides_layout);
			mapView.getLocationOnScreen(pos);
		} else {
			mAnchor.getLocationOnScreen(pos);
		}
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.width = mapView.getWidth();

		layoutParams.height = mapView.getHeight();

		layoutParams.x = pos[0] + mapView.getWidth() - layoutParams.width;
		layoutParams.y = pos[1] + mapView.getHeight() - layoutParams.height;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		// The window never takes focus and lets touches outside it fall through to the window
		// below, while split touch lets touches go to more than one window.
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
				| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
		layoutParams.token = null;
		layoutParams.windowAnimations = 0;

		scaleDrawable(mPauseButton);
		// Attaching adds the window, ignoring any exception, and animates the top bar in from
		// above and the bottom bar in from below; otherwise the existing window is only re-laid
		// out.
		if (mAttach) {
			try {
				mWindowManager.addView(mDecor, layoutParams);
			} catch (Exception e) {
			}
			slideInBottom(upRelativeLayout, true);
			slideInTop(downrelativeLayout, true);
		} else {
			mWindowManager.updateViewLayout(mDecor, layoutParams);
		}
	}

	/**
	 * Trim-end loop. Once the position reaches the end time it notifies the callback, zeroes the
	 * seek bar, leaves full screen and copies the total time into the current-time label; with no
	 * callback it stops without doing anything else. Otherwise it reposts itself for the time
	 * left: end 60000 at position 45000 waits 15000 ms, and at position 0 the wait is measured
	 * from the start time.
	 */
	private void updatePlayerPostion() {
		mHandler.removeMessages(END_PLAYBACK);
		if (mPlayer != null) {
			if (mPlayer.getCurrentPosition() >= (dataStripData
					.getInfoPanelData().getPlayerEndTime())) {
				if (callback != null) {
					callback.onTrimEndPositionTriggered();
					mProgress.setProgress(0);
					exitFullScreenMode();
					if (currentTime != null && endTime != null) {
						currentTime.setText(endTime.getText());
					}
				}
			} else {
				mHandler.sendEmptyMessageDelayed(
						END_PLAYBACK,
						dataStripData.getInfoPanelData().getPlayerEndTime()
								- (mPlayer.getCurrentPosition() == 0 ? dataStripData
										.getInfoPanelData()
										.getPlayerStartTime() : mPlayer
										.getCurrentPosition()));
			}
		}
	}

	/**
	 * Returns 0 without touching any view when there is no player, while dragging, or before the
	 * start time.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging
				|| mPlayer.getCurrentPosition() < dataStripData.getInfoPanelData().getPlayerStartTime())
			return 0;
		// A zoom bar whose max is still 0 is set up on the first useful tick, with the same span
		// as the seek bar, the share selection and the current panel's markers.
		if ((!isLive) && (mZoomBar.getAbsoluteMaxPrimValue() <= 0)) {
			mZoomBar.setParams(0,
					(dataStripData.getInfoPanelData().getPlayerEndTime() == 0) ? mPlayer.getDuration()
							: (dataStripData.getInfoPanelData()
									.getPlayerEndTime() - dataStripData
									.getInfoPanelData().getPlayerStartTime()),
					dataStripData, mContext, ((ViewGroup) mZoomBar.getParent()).getId());
			mZoomBar.setSelectedMinValue(dataStripData.getSharePanelData()
					.getStartTimeInMillis());
			mZoomBar.setSelectedMaxValue(dataStripData.getSharePanelData()
					.getEndTimeInMillis());
			mZoomBar.invalidate();
			suppTabChanged(dataStripData.getSuppPanelType());
		}
		// Position and span are relative to the start time, so the labels and seek bar show only
		// the trimmed part.
		int position = mPlayer.getCurrentPosition()
				- dataStripData
				.getInfoPanelData().getPlayerStartTime();
		int duration = (dataStripData.getInfoPanelData().getPlayerEndTime() == 0) ? mPlayer.getDuration()
				: (dataStripData.getInfoPanelData().getPlayerEndTime()
				- dataStripData.getInfoPanelData().getPlayerStartTime());
		if (mProgress != null) {
			// A span of 0 gives progress 0. Example: position 30000 over a span of 120000 gives
			// 1000 * 30000 / 120000 = 250.
			if (duration > 0) {
				// use long to avoid overflow
				long pos = 1000L * position / duration;
				mProgress.setProgress((int) pos);
			} else {
				mProgress.setProgress(0);
			}
			int percent = mPlayer.getBufferPercentage();
			// Buffer percent is scaled to the 0..1000 bar: 40% gives 400.
			mProgress.setSecondaryProgress(percent * 10);
		}

		if (endTime != null)
			endTime.setText(Utils.stringForTime(duration));

		if (currentTime != null)
			currentTime.setText(Utils.stringForTime(position));

		// The relative position is what SHOW_PROGRESS uses to time its next tick.
		return position;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Returning false lets the trackball event continue after the controls are shown.
		show();
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Play and pause keys act only on the first down event, not on repeats, and are consumed.
		if (event.getRepeatCount() == 0
				&& (event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
						|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {

			doPauseResume();
			show();
			if (mPauseButton != null) {
				mPauseButton.requestFocus();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			// mPlayer is not null-checked here, so a stop key needs a player set.
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				updatePausePlay();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Volume keys pass through without showing the controls.
			return super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// hide() returns at once while pinned and leaves mShowing true, so the window is
			// removed and the callback notified here only when the controls are pinned.
			hide(true);
			if (mShowing) {
				if (callback != null) {
					mWindowManager.removeView(mDecor);
					callback.onBackKeyEventTriggered();
				}
			}
			return true;
		} else {
			// Any other key shows the controls before normal dispatch.
			show();
			return super.dispatchKeyEvent(event);
		}
	}

	public void setLayoutsFullscreen() {

		// Ignored while the replay button shows or when already in full screen.
		if (media_replay_btn.getVisibility() == View.VISIBLE) {
			return;
		}

		if (isInFullScreenMode) {
			return;
		}
		// The current window is removed first so the next SHOW adds it again with the full screen
		// size.
		hide(true);

		isInFullScreenMode = true;
		stripLayout.setVisibility(View.VISIBLE);
		mFullScreenButton.setImageResource(R.drawable.media_smallscreen);
		if (callback != null) {
			QumuCommonsLogger
					.infoLog(TAG,
							"CustomMediaController=====>Inside CallBack===>mFullScreenListener====> isInFullScreenMode = "
									+ isInFullScreenMode);
			callback.onScreenModeChanged(isInFullScreenMode);

			// With the speech panel current and a search text that is not null but empty, the
			// callback is asked to run a search right after the mode change.
			if (dataStripData.getSuppPanelType() == CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SPEECH
					&& dataStripData.getSpeechPanelData().getSearchText() != null
					&& dataStripData.getSpeechPanelData().getSearchText()
							.isEmpty()) {
				callback.onSpeechTextSearched();
			}
		}

		// On phones the prev/next row appears only in full screen, and only for slides, speech and
		// TOC panels.
		if (deviceType == CodeConstants.DeviceType.DEVICE_TYPE_PHONE) {
			if (dataStripData.getSuppPanelType() == CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SLIDES
					|| dataStripData.getSuppPanelType() == CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SPEECH
					|| dataStripData.getSuppPanelType() == CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_TOC) {
				prevNextLayout.setVisibility(View.VISIBLE);
			}
		}

		// A visible data strip pins the controls before they are shown; a hidden strip keeps the
		// current timeout.
		if (dataStripVisibility) {
			sDefaultTimeout = 0;
		}
		show();

		media_slidedeck
				.setVisibility(dataStripData.getInfoPanelData().hasSlides()
						&& isInFullScreenMode ? View.VISIBLE : View.GONE);

	}

	private void updatePausePlay() {
		if (mRoot == null || mPauseButton == null)
			return;
		// With no player or when paused, the play icon shows the action the button will take.
		if (mPlayer == null || !mPlayer.isPlaying()) {

			mPauseButton.setImageResource(R.drawable.media_play);
		} else {
			mPauseButton.setImageResource(R.drawable.media_pause);
		}
	}

	private void initVolumeLevel() {
	}

	private void doPauseResume() {
		// The state is read before toggling, so the callback gets OPERATION_PLAY when it was
		// paused or had no player, and OPERATION_PAUSE when it was playing.
		boolean hasPlayed = mPlayer != null
				&& (mPlayer.isPlaying()) ? true : false;
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
				// Starting play while zoomed resets the zoom bar.
				if (mZoomBar.isInZoomMode()) {
					resetZoomBarParams();
				}
			}
		}
		updatePausePlay();

		if (callback != null) {
			callback.onPlayPause(!hasPlayed ? OPERATION_PLAY : OPERATION_PAUSE);
		}
	}

	/**
	 * Operation codes passed to the callback's onPlayPause and onReplay.
	 */
	public static final int OPERATION_PAUSE = 1;
	public static final int OPERATION_PLAY = 2;
	public static final int OPERATION_REPLAY = 3;
	public static final int OPERATION_DISMISS_REPLAY = 4;

	@Override
	public void setEnabled(boolean enabled) {
		if (mPauseButton != null) {
			mPauseButton.setEnabled(enabled);
		}
		if (mProgress != null) {
			mProgress.setEnabled(enabled);
		}
		// Runs after the pause button is enabled, so a player that cannot pause keeps that button
		// disabled.
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}

	private void disableUnsupportedButtons() {
		try {
			if (mPauseButton != null && mPlayer != null
					&& !mPlayer.canPause()) {
				mPauseButton.setEnabled(false);
			}
		} catch (IncompatibleClassChangeError ex) {
			// We were given an old version of the interface, that doesn't have
			// the canPause/canSeekXYZ methods. This is OK, it just means we
			// assume the media can be paused and seeked, and so we don't
			// disable
			// the buttons.
		}
	}

	/*
	 * Leaves the full screen mode and restores the normal player layout.
	 */
	public void exitFullScreenMode() {
		// Returns early when not in full screen, so the callback hears only real mode changes.
		if (!isInFullScreenMode) {
			return;
		}
		isInFullScreenMode = false;
		mFullScreenButton.setImageResource(R.drawable.media_fullscreen);

		switchPanelList.setVisibility(View.GONE);
		if (switchPanelbutton != null) {
			switchPanelbutton.setImageResource(R.drawable.fullscreen_menu_open);
		}

		stripLayout.setVisibility(View.GONE);
		media_slidedeck.setVisibility(View.GONE);
		// The timeout is set before hide(true) because hide() does nothing while it is 0;
		// checkDisplayPlayerControl may pin and show again for share or speech panels.
		sDefaultTimeout = 3000;
		hide(true);

		if (deviceType == CodeConstants.DeviceType.DEVICE_TYPE_PHONE) {
			prevNextLayout.setVisibility(View.GONE);
		}

		checkDisplayPlayerControl(dataStripData.getSuppPanelType());

		if (callback != null) {
			callback.onScreenModeChanged(isInFullScreenMode);
		}
	}

	public void suppTabChanged(CodeConstants.SupplementalPanelType supplementalPanelType) {
		// Resets the zoom bar first, with no markers, disabled, no zoom and marker type 0, and
		// hides prev/next. The switch below reads the panel type from dataStripData; the argument
		// only goes to checkDisplayPlayerControl.
		clearMarkers();
		mZoomBar.setEnabled(false);
		mZoomBar.setZoomSupported(false);
		enableMarkers(0,
				RangeSeekBar.SpeechSearch.NONE.getSearchStatus());
		prevNextLayout.setVisibility(View.GONE);

		checkDisplayPlayerControl(supplementalPanelType);

		switch (dataStripData.getSuppPanelType()) {

		case SUPPLEMENTAL_PANEL_TYPE_SHARE:
			// The share panel makes the bar a range selector and restores a saved selection when
			// its end is above 0, with marker type 1.
			mZoomBar.setEnabled(true);
			if (dataStripData.getSharePanelData().getEndTimeInMillis() > 0) {
				mZoomBar.setSelectedMinValue(dataStripData.getSharePanelData()
						.getStartTimeInMillis());
				mZoomBar.setSelectedMaxValue(dataStripData.getSharePanelData()
						.getEndTimeInMillis());
			}
			enableMarkers(1,
					RangeSeekBar.SpeechSearch.NONE.getSearchStatus());
			break;
		case SUPPLEMENTAL_PANEL_TYPE_TOC:
		case SUPPLEMENTAL_PANEL_TYPE_SLIDES:
			// TOC and slides both show the TOC marker array with its own display type.
			addMarkerArray(dataStripData.getTocPanelData().getMarkerArray());
			enableMarkers(dataStripData.getTocPanelData().getMarkerDisplayType(),
					RangeSeekBar.SpeechSearch.NONE.getSearchStatus());
			if (isInFullScreenMode || deviceType != CodeConstants.DeviceType.DEVICE_TYPE_PHONE) {
				prevNextLayout.setVisibility(View.VISIBLE);
			}
			break;
		case SUPPLEMENTAL_PANEL_TYPE_SPEECH:
			// Speech markers come from the match at the current position and are shown only when
			// the filtered match list is not empty; the LEAST, NORMAL and OPTIMUM search bits are
			// combined.
			if (dataStripData.getSpeechPanelData()
					.getSpeechMatchesFilterList().size() > 0) {
				mZoomBar.setZoomSupported(true);
				addMarkerArray(((SpeechMatchesData) dataStripData
						.getSpeechPanelData()
						.getSpeechMatchesFilterList()
						.get(dataStripData.getSpeechPanelData()
								.getCurrentPosition())).getMarkerContentList());
				enableMarkers(
						8,
						(RangeSeekBar.SpeechSearch.LEAST.getSearchStatus()
								| RangeSeekBar.SpeechSearch.NORMAL.getSearchStatus() | RangeSeekBar.SpeechSearch.OPTIMUM
									.getSearchStatus()));
			}
			if (isInFullScreenMode || deviceType != CodeConstants.DeviceType.DEVICE_TYPE_PHONE) {
				prevNextLayout.setVisibility(View.VISIBLE);
			}
			break;
		}

		if (!isLive) {
			// The reset runs 700 ms later on a Handler bound to the calling thread's looper.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {

				@Override
				public void run() {
					resetZoomBarParams();
				}
			}, 700);

		}
		invalidateMarkers();

		// The strip content is rebuilt so it matches the panel type now set.
		if (dataStripLayout != null) {
			dataStripLayout.removeAllViews();
			addPanelToDataStripLayout(dataStripData.getSuppPanelType());
		}
	}

	private void checkDisplayPlayerControl(CodeConstants.SupplementalPanelType supplementalPanelType) {
		// Applies only outside full screen, with replay hidden and a pausable player. Share and
		// speech pin the controls and show them; other panels, while playing, restore 3000 ms and
		// hide at once.
		if (!isInFullScreenMode && !media_replay_btn.isShown()
				&& mPlayer != null && mPlayer.canPause()) {
			downrelativeLayout.clearAnimation();
			switch (supplementalPanelType) {
			case SUPPLEMENTAL_PANEL_TYPE_SHARE:
			case SUPPLEMENTAL_PANEL_TYPE_SPEECH:
				sDefaultTimeout = 0;
				if (!mShowing) {
					show();
				}
				break;
			default:
				if (mPlayer.isPlaying()) {
					sDefaultTimeout = 3000;
					hide(true);
				}
				break;
			}
		}
	}

	/**
	 * Return Player || TOC Range SeekBar
	 */
	public ZoomRangeBar getRangeSeekBar() {
		return mZoomBar;
	}

	/**
	 * Markers are forwarded to mZoomBar only when it exists; type and search status are passed
	 * through unchanged.
	 */
	private void enableMarkers(int type, int speechsearchtype) {
		if (mZoomBar != null) {
			mZoomBar.enableMarkers(type, speechsearchtype);
		}
	}

	private void addMarkerArray(List<MarkerContent> markerArray) {
		if (mZoomBar != null) {
			mZoomBar.addMarkerArray(markerArray);
		}
	}

	private void clearMarkers() {
		if (mZoomBar != null) {
			mZoomBar.clearMarkers();
		}

	}

	private void removeMarkers(int type) {
		if (mZoomBar != null) {
			mZoomBar.removeMarkers(type);
		}
	}

	private void disableMarkers(int type) {
		if (mZoomBar != null) {
			mZoomBar.disableMarkers(type, 0);
		}
	}

	private void invalidateMarkers() {
		if (mZoomBar != null) {
			mZoomBar.invalidate();
		}
	}

	
	/**
	 * pos is an absolute player time; callers add the start or appended time. The seek runs 300 ms
	 * later on a Handler of the calling thread and is skipped if no player is set then.
	 */
	public void setPlayerProgress(final int pos) {

		Handler h = new Handler();

		h.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (mPlayer != null) {
					mPlayer.seekTo(pos);
				}
			}
		}, 300);

	}

	/**
	 * Does nothing without a player or when already paused; the callback is not told.
	 */
	public void pauseVideo() {

		if (mPlayer != null) {

			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				updatePausePlay();
			}
		}

	}

	/**
	 * Returns null when there is no zoom bar.
	 */
	public MarkerContent getCurrentMarkerContent(long currentPlayerTimestamp) {

		if (mZoomBar != null) {
			return mZoomBar.getCurrentItem(currentPlayerTimestamp);
		}
		return null;
	}

	private void setIdsToDataStripViews(View v) {
		stripLayout = (RelativeLayout) v.findViewById(R.id.strip);
		// The strip row is shown only in full screen; setLayoutsFullscreen makes it visible.
		if (!isInFullScreenMode) {
			stripLayout.setVisibility(View.GONE);
		}

		dataStripLayout = (LinearLayout) v.findViewById(R.id.dataStrip);

		striphider = (ImageView) v.findViewById(R.id.striphider);
		if (striphider != null) {
			striphider.requestFocus();
			striphider.setOnClickListener(mStripHiderListener);
			// The strip content and hider icon are restored from dataStripVisibility so a rebuild
			// keeps the user's choice.
			if (dataStripVisibility) {
				dataStripLayout.setVisibility(View.VISIBLE);
			} else {
				dataStripLayout.setVisibility(View.GONE);
			}
			striphider
					.setImageResource(dataStripVisibility ? R.drawable.ic_datastrip_hider_close
							: R.drawable.ic_datastrip_hider_open);
		}

		switchPanelbutton = (ImageView) v.findViewById(R.id.switchPanelbutton);
		switchPanelList = (ListView) v.findViewById(R.id.switchPanel_list);
		// The adapter is reset so the next switch panel open builds one for the new list view, and
		// the index is taken from the current panel type.
		if (dataStripData.getSwitchPanelDataList().size() > 0) {
			switchPanelAdapter = null;
			mPanelIndex = dataStripData
					.getIndexForSuppPanelType(dataStripData.getSuppPanelType());
		}
		if (switchPanelbutton != null) {
			switchPanelbutton.requestFocus();
			switchPanelbutton.setOnClickListener(mSwitchPanelListener);
		}
		dataStripData.setSuppPanelType(dataStripData.getSuppPanelType());
		// The strip content is built for the panel type current at view creation.
		if (dataStripLayout != null) {
			dataStripLayout.removeAllViews();
			addPanelToDataStripLayout(dataStripData.getSuppPanelType());
		}
	}

	public boolean getDataStripVisibility() {
		return dataStripVisibility;
	}

	/**
	 * Adds exactly one panel view for the type; callers clear dataStripLayout first. The
	 * ask-question type adds nothing, and types without a case get the program title panel.
	 */
	private void addPanelToDataStripLayout(
			CodeConstants.SupplementalPanelType supplementalPanelType) {
		View supplementalPanelView = null;
		switch (supplementalPanelType) {
		case SUPPLEMENTAL_PANEL_TYPE_ASK_QUESTION:
			// no panel for this type
			break;

		case SUPPLEMENTAL_PANEL_TYPE_SHARE:
			supplementalPanelView = LayoutInflater.from(mContext).inflate(
					R.layout.player_controls_datastrip_share, null, false);
			TextView startTimeTextView = (TextView) supplementalPanelView
					.findViewById(R.id.datastrip_share_starttime);
			startTimeTextView.setText(dataStripData.getSharePanelData()
					.getStartTime());
			TextView endTimeTextView = (TextView) supplementalPanelView
					.findViewById(R.id.datastrip_share_endtime);
			endTimeTextView.setText(dataStripData.getSharePanelData()
					.getEndTime());
			Button shareBtn = (Button) supplementalPanelView
					.findViewById(R.id.btn_share);
			if (shareBtn != null) {
				shareBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						callback.onSharePressed();
					}
				});
			}
			break;

		case SUPPLEMENTAL_PANEL_TYPE_TOC:
		case SUPPLEMENTAL_PANEL_TYPE_SLIDES:
			supplementalPanelView = LayoutInflater.from(mContext).inflate(
					R.layout.player_controls_datastrip_toc, null, false);
			viewFlipper = (AdapterViewFlipper) supplementalPanelView
					.findViewById(R.id.datastrip_toc);
			// A new TOC adapter is built on every rebuild, and the flipper jumps to the TOC data's
			// selected index.
			tocPanelAdapter = new TOCPanelAdapter(mContext, dataStripData
					.getTocPanelData().getMarkerArray(), dataStripData
					.getTocPanelData().getMarkerDisplayType(),
					CustomMediaController.this);
			viewFlipper.setAdapter(tocPanelAdapter);
			tocPanelAdapter
					.setSelectedIndex(dataStripData.getTocPanelData().getSelectedIndex());
			tocPanelAdapter.notifyDataSetChanged();
			viewFlipper.setSelection(dataStripData.getTocPanelData().getSelectedIndex());
			viewFlipper.invalidate();
			break;

		case SUPPLEMENTAL_PANEL_TYPE_SPEECH:
			supplementalPanelView = LayoutInflater.from(mContext).inflate(
					R.layout.player_controls_datastrip_speech, null, false);
			ImageView datastrip_speech_search = (ImageView) supplementalPanelView
					.findViewById(R.id.datastrip_speech_search);
			datastrip_speech_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onSpeechTextSearched();
				}
			});
			SeekBar datastrip_speech_seekbar = (SeekBar) supplementalPanelView
					.findViewById(R.id.datastrip_speech_seekbar);
			// Stored progress is a fraction: 0.5 puts the bar at (0.5 - 0.2) * 100 = 30 and the
			// label at 50%.
			datastrip_speech_seekbar.setProgress((int) ((dataStripData.getSpeechPanelData().getProgress()-0.2f)*100));
			final TextView thresholdPercentage = (TextView) supplementalPanelView
					.findViewById(R.id.datastrip_speech_percentage);
			thresholdPercentage.setText((int)(dataStripData.getSpeechPanelData().getProgress()*100)+"%");
			datastrip_speech_seekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {

							// Only the released value is stored, as bar value / 100: a bar at 45
							// stores 0.45 and shows 45%.
							dataStripData.getSpeechPanelData().setProgress(seekBar.getProgress() / 100.0f);
							thresholdPercentage.setText((int)(dataStripData.getSpeechPanelData().getProgress()*100)+"%");
							callback.onSpeechThresholdValueChanged();
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

						}
					});

			LinearLayout speechsearch_loading = (LinearLayout) supplementalPanelView
					.findViewById(R.id.speechsearch_loading);
			HorizontalListView datastrip_speech_list = ((HorizontalListView) supplementalPanelView
					.findViewById(R.id.datastrip_speech_list));
			SpeechMatchesDataStripAdapter speechMatchesDataStripAdapter = new SpeechMatchesDataStripAdapter(
					mContext, dataStripData.getSpeechPanelData()
							.getSpeechMatchesFilterList());
			datastrip_speech_list.setAdapter(speechMatchesDataStripAdapter);
			speechMatchesDataStripAdapter.setSelectedIndex(dataStripData
					.getSpeechPanelData().getCurrentPosition());
			speechMatchesDataStripAdapter.notifyDataSetChanged();
			datastrip_speech_list.setOnItemClickListener(this);
			// In search mode the loading row shows and the match list is hidden; out of it the
			// reverse.
			speechsearch_loading.setVisibility(dataStripData
					.getSpeechPanelData().isSearchMode() ? View.VISIBLE
					: View.INVISIBLE);
			datastrip_speech_list.setVisibility(dataStripData
					.getSpeechPanelData().isSearchMode() ? View.INVISIBLE
					: View.VISIBLE);
			break;

		default:
			supplementalPanelView = LayoutInflater.from(mContext).inflate(
					R.layout.player_controls_datastrip_info, null, false);
			TextView textView = (TextView) supplementalPanelView
					.findViewById(R.id.datastrip_info);
			textView.setText(dataStripData.getInfoPanelData().getDetailsDTO()
					.getProgramTitle());
			break;
		}

		if (supplementalPanelView != null) {
			dataStripLayout.addView(supplementalPanelView);
		}
	}

	@Override
	public void onPanelSwitched(SwitchPanelData switchPanelData) {
		dataStripData.setSuppPanelType(switchPanelData.getSuppPanelType());
		// indexOf relies on the list's equals matching, and gives -1 when the entry is not in the
		// list.
		mPanelIndex = dataStripData.getSwitchPanelDataList().indexOf(
				switchPanelData);
		if (switchPanelAdapter != null) {
			switchPanelAdapter
					.setSelectedIndex(mPanelIndex);
			switchPanelAdapter.notifyDataSetChanged();
			slideOutRight(switchPanelList, false);
			// A hidden strip is shown by clicking the hider, which also pins the controls with a
			// timeout of 0.
			if (!dataStripVisibility) {
				striphider.performClick();
			}
		}

		if (switchPanelbutton != null) {
			switchPanelbutton
					.setImageResource(R.drawable.fullscreen_menu_open);
		}

		if (dataStripLayout != null) {
			dataStripLayout.removeAllViews();
			addPanelToDataStripLayout(dataStripData.getSuppPanelType());
		}
		if (callback != null) {
			callback.onSwitcherItemChanged(switchPanelData);

			// Same empty search text rule as setLayoutsFullscreen: with the speech panel chosen, a
			// non-null but empty text triggers a search.
			if (dataStripData.getSuppPanelType() == CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SPEECH
					&& dataStripData.getSpeechPanelData().getSearchText() != null
					&& dataStripData.getSpeechPanelData().getSearchText()
							.isEmpty())
				callback.onSpeechTextSearched();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Acts on the clicked item's view id; only speech match items respond.
		switch (view.getId()) {
		case R.id.datastrip_speech_item:
			dataStripData.getSpeechPanelData().setCurrentPosition(position);
			callback.onSpeechMatchSelectedIndexChanged();
			break;
		}
	}

	@Override
	public void onTOCSwipe(MotionEvent touchevent, int position) {
		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = touchevent.getX();
			break;
		case MotionEvent.ACTION_UP:
			float currentX = touchevent.getX();
			// A movement of 100 px or less counts as a tap and selects the item only if it differs
			// from the current selection and is inside the marker array. Example: down at 300 and
			// up at 100 is a 200 px swipe to the left and shows the next item.
			if ((Math.abs(lastX - currentX) <= 100)
					&& (dataStripData.getTocPanelData().getSelectedIndex() != position)
					&& (position < dataStripData.getTocPanelData()
							.getMarkerArray().size())) {
				dataStripData.getTocPanelData().setSelectedIndex(position);
				callback.onSlideItemSelected();
			} else if (lastX < currentX && Math.abs(lastX - currentX) > 100) {
				// On the first child showPrevious is called twice in total; the last-child branch
				// below calls showNext twice in the same way.
				if (viewFlipper.getDisplayedChild() == 0) {
					viewFlipper.showPrevious();
				}
				viewFlipper.setInAnimation(mContext, R.animator.slide_in_left);
				viewFlipper.setOutAnimation(mContext,
						R.animator.slide_out_right);
				viewFlipper.showPrevious();
				viewFlipper.invalidate();
			} else if (lastX > currentX && Math.abs(lastX - currentX) > 100) {
				if (viewFlipper.getDisplayedChild() == dataStripData
						.getTocPanelData().getMarkerArray().size() - 1) {
					viewFlipper.showNext();
				}
				viewFlipper.setInAnimation(mContext, R.animator.slide_in_right);
				viewFlipper.setOutAnimation(mContext, R.animator.slide_out_left);
				viewFlipper.showNext();
				viewFlipper.invalidate();

			}
			break;
		}
	}

	/**
	 * Each slide helper runs a 500 ms translate with fill-after and sets the final visibility at
	 * once, so the animation is only visual and the view is already gone or visible.
	 */
	public void slideInRight(View view, boolean visible) {
		TranslateAnimation anim = new TranslateAnimation(view.getWidth(), 0, 0,
				0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		view.startAnimation(anim);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);

	}

	public void slideOutRight(View view, boolean visible) {
		TranslateAnimation anim = new TranslateAnimation(0, view.getWidth(), 0,
				0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		view.startAnimation(anim);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void slideInLeft(View view, boolean visible) {
		TranslateAnimation anim = new TranslateAnimation(-view.getWidth(), 0,
				0, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		view.startAnimation(anim);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void slideOutLeft(View view, boolean visible) {
		TranslateAnimation anim = new TranslateAnimation(0, -view.getWidth(),
				0, 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		view.startAnimation(anim);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Starts one view height lower and moves up into place; SHOW uses it for the bottom bar.
	 */
	public void slideInTop(View view, boolean visible) {
		TranslateAnimation anim = new TranslateAnimation(0, 0,
				view.getHeight(), 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		view.startAnimation(anim);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void slideOutTop(View view, boolean visible) {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
				-view.getHeight());
		anim.setDuration(500);
		anim.setFillAfter(true);
		view.startAnimation(anim);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * When the bottom bar finishes sliding out, the window is removed, which completes an animated
	 * hide.
	 */
	public void slideOutBottom(final View view, boolean visible) {
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
				view.getHeight());
		anim.setDuration(500);
		anim.setFillAfter(true);

		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (view == downrelativeLayout) {
					mWindowManager.removeView(mDecor);
				}
			}
		});

		view.startAnimation(anim);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Starts one view height higher and moves down into place; SHOW uses it for the top bar.
	 */
	public void slideInBottom(View view, boolean visible) {
		TranslateAnimation anim = new TranslateAnimation(0, 0,
				-view.getHeight(), 0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		view.startAnimation(anim);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void resetZoomBarParams() {
		mZoomBar.resetParams();
	}

	@Override
	public void OnZoomStartListener() {

		// Starting a zoom pauses play through doPauseResume, so the callback is told, then hides
		// the seek bar thumb and swaps its track drawable until OnZoomEndListener restores both.
		if (mPlayer.isPlaying())
			doPauseResume();
		mProgress
				.setThumb(getResources().getDrawable(R.color.transparent));
		mProgress.setProgressDrawable(getResources().getDrawable(
				R.drawable.scrubber_track));
	}

	@Override
	public void OnZoomEndListener() {

		mProgress.setThumb(getResources()
				.getDrawable(R.drawable.scrubber_control_selector));
		mProgress.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_horizontal));
	}

	@Override
	public void OnZoomBarTouchListener(RangeSeekBar bar,
			final Integer pos) {

		// The zoom bar gives a position relative to the start time, so the start time is added
		// before the delayed seek.
		setPlayerProgress(pos + dataStripData.getInfoPanelData().getPlayerStartTime());
	}

	@Override
	public void OnZoomBarValuesChangeListener(RangeSeekBar bar,
			Integer minValue, Integer maxValue, RangeSeekBar.Thumb value) {
		// The callback gets the new share range and the thumb moved, without a null check.
		callback.onShareValuesChanged(bar, minValue, maxValue, value);
	}

}
