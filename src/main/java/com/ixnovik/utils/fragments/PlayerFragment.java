package com.ixnovik.utils.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.metadata.GeobMetadata;
import com.google.android.exoplayer.metadata.Id3Parser;
import com.google.android.exoplayer.metadata.PrivMetadata;
import com.google.android.exoplayer.metadata.TxxxMetadata;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;
import com.google.android.exoplayer.util.DebugTextViewHelper;
import com.google.android.exoplayer.util.Util;
import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.ContentLocationDTO;
import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.dto.ScriptMode;
import com.ixnovik.mobile.viewer.dto.SlideDeckDTO;
import com.ixnovik.mobile.viewer.dto.StreamPlaylistDTO;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUBroadcastScheduleInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUDataPlayListDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUProgramEntry;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedEventDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUInstanceQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.FetchPlayListTask;
import com.ixnovik.utils.GetProgramDetails;
import com.ixnovik.utils.MetricLoggingData;
import com.ixnovik.utils.MetricLoggingHandler;
import com.ixnovik.utils.PlayerData;
import com.ixnovik.utils.RIOperationalResult;
import com.ixnovik.utils.RIResultInf;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.builders.IMediaControlCallBacks;
import com.ixnovik.utils.builders.IPlayerFragmentCallBacks;
import com.ixnovik.utils.builders.request.FavoriteServiceRequest;
import com.ixnovik.utils.builders.request.LiveShortDetailsRequest;
import com.ixnovik.utils.builders.request.RatingServiceRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.FavoriteServiceBuilder;
import com.ixnovik.utils.builders.service.LiveServiceBuilder;
import com.ixnovik.utils.builders.service.RatingServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.client.ServerSettings;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.client.VCCAccountManager;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.dialog.PollsGraphDialog;
import com.ixnovik.utils.dialog.PollsSurveyDialog;
import com.ixnovik.utils.exoplayer.EventLogger;
import com.ixnovik.utils.exoplayer.SmoothStreamingTestMediaDrmCallback;
import com.ixnovik.utils.exoplayer.WidevineTestMediaDrmCallback;
import com.ixnovik.utils.exoplayer.util.DashRendererBuilder;
import com.ixnovik.utils.exoplayer.util.ExtractorRendererBuilder;
import com.ixnovik.utils.exoplayer.util.HlsRendererBuilder;
import com.ixnovik.utils.exoplayer.util.QUCustomPlayer;
import com.ixnovik.utils.exoplayer.util.SmoothStreamingRendererBuilder;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.ixnovik.utils.mediaplayer.CustomMediaController;
import com.ixnovik.utils.mediaplayer.RangeSeekBar;
import com.ixnovik.utils.paneldata.DataStripData;
import com.ixnovik.utils.paneldata.InfoPanelData;
import com.ixnovik.utils.paneldata.SwitchPanelData;
import com.ixnovik.utils.pollsurveydata.GetPollDataTask;
import com.ixnovik.utils.pollsurveydata.GetPollGraphDataTask;
import com.ixnovik.utils.pollsurveydata.GetSurveyDataTask;
import com.ixnovik.utils.pollsurveydata.PollData;
import com.ixnovik.utils.pollsurveydata.PollResultListener;
import com.ixnovik.utils.pollsurveydata.PollSurveyDialogData;
import com.ixnovik.utils.pollsurveydata.SurveyDataIterator;
import com.ixnovik.utils.views.CustomToast;
import com.astuetz.PagerSlidingTabStrip;
import com.velvetix.signal.content.ContentHelper;
import com.velvetix.signal.contentviewer.MediaHelper;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main element of VideoPlayer module, it displays videoplayer as well as the
 * collection of supplemental panels , share, slides, comments, search and
 * more_videos tabs and associated fragments.
 * 
 */
@SuppressLint("ValidFragment")
public class PlayerFragment extends BaseFragment implements RIResultInf,
        View.OnClickListener, IMediaControlCallBacks, PollResultListener,
        CodeConstants, IPlayerFragmentCallBacks, SurfaceHolder.Callback,
        QUCustomPlayer.Listener,
        QUCustomPlayer.CaptionListener,QUCustomPlayer.Id3MetadataListener,AudioCapabilitiesReceiver.Listener{

    public static final String CONTENT_ID_EXTRA = "content_id";
    public static final String CONTENT_TYPE_EXTRA = "content_type";
    public static final String PROVIDER_EXTRA = "provider";
    private static final String TAG = "PlayerFragment"; 
    private ImageView media_slides, media_play_btn;
    public CustomMediaController mCustomMediaController;
    private LinearLayout video_play_with_slides_layout;
    private Context mContext;
    private CodeConstants.DeviceType deviceType;
    private View mView;
    private ProgressBar media_video_progress;
    private ViewPager player_pager;
    private RelativeLayout player_screen_detailslayout,mParentRelLayout;
    private PagerSlidingTabStrip player_tabbar;
    private PlayerPagerAdapter playerPagerAdapter;
    private LinearLayout video_player_super_layout;
    /**
     * isOffline and isNetworkTypeMobile send playback to the downloaded-content viewer through
     * playOfflineContent instead of the streaming player; hasSlides and hasChapters are cleared
     * and recomputed from timed events and the live slides response, and decide which tabs, switch
     * panels and layouts appear.
     */
    private boolean isOffline = false, isNetworkTypeMobile = false, hasSlides = false,hasChapters = false;
    /**
     * Slide image URLs, indexed by the slide number taken from a live status reply or from ID3
     * slide text; for live programs it is replaced by the broadcast slides request and set to null
     * when that request fails or returns nothing.
     */
    private String[] mSlidesArray;
    private SlideDeckDTO slideDeckDTO;
    /**
     * SLIDE and CAPTION timed events of the current stream, rebuilt by getScriptEvents and sorted
     * by ascending timestamp; displayVODSlides and displayCaptions scan them for the latest event
     * before the playback position.
     */
    private ArrayList<QUTimedEventDTO> mScriptEvents = new ArrayList<QUTimedEventDTO>(),mCaptionEvents = new ArrayList<QUTimedEventDTO>();
    /**
     * A null mDefaultSlidePath makes setCurrentSlidePath show the built-in default slide, and
     * onCreate and displayProgramFinished reset it to null; currentSlidePath is the slide now
     * shown, compared before each change so an image loads only when the URL differs.
     */
    public String mDefaultSlidePath = null, currentSlidePath;
    private ImageLoader mImageLoader;
    private Activity mActivity;
    private PollsSurveyDialog  pollSurveyDialog;
    private PollsGraphDialog pollsGraphDialog;
    /**
     * isCaptionsEnabled gates the caption timer's updates and follows both the captions checkbox
     * and whether caption events exist; isInFullScreenMode decides whether slides are drawn into
     * media_slides or forwarded to the live slides tab, and selects the layout branch.
     */
    private boolean isCaptionsEnabled = true,isInFullScreenMode = false;
    /**
     * Chooses the weights of the video and slide views in the full-screen layouts; set to
     * VIDEO_SLIDE when slides exist and VIDEO_ONLY otherwise, or directly by onSlideTypeChanged.
     */
    CodeConstants.SlideDeckType slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_ONLY;
    private TextView mCaptionsTextView,debugTextView,playerStateTextView;
    private SlidesFragment slidesFragment;
    /**
     * Delays are in seconds: the position timer fires every positionDelay, the caption timer every
     * captionDelay, and live status is fetched when the seconds counted by positionCheckCounter
     * are a multiple of slidedelay, which is read from preferences and is at least 20.
     * currentCaptionIndex is -1 until a caption is chosen; stopPosition is the millisecond
     * position saved by onPause and restored by onResume.
     */
    private int  slidedelay = 20,captionDelay = 4,positionDelay = 10, positionCheckCounter = 0, metricCounter = 0, currentCaptionIndex, stopPosition = 0;
    
    /**
     * Message codes for the handler at the end of the class: DISABLE_SLIDE removes the TOC tab,
     * UPDATE_SLIDE pushes currentSlidePath to the live slides tab, and UPDATE_ADAPTER inserts the
     * slides or TOC tab; onEnableSlides posts the first and third with a one second delay.
     */
    private static final int
    	DISABLE_SLIDE = 997,
        UPDATE_SLIDE = 998,
        UPDATE_ADAPTER = 999;
    
    /**
     * Replaced in onCreate from Utils.getVCCVersion. It decides whether a live program sends its
     * START report from refreshData (base version) or on the first status reply (other versions),
     * whether the speech search tab may appear, and which state name a START report carries.
     */
    private QUVCCVersion version = QUVCCVersion.VCC_ONYX;
    /**
     * Event id from the first live status reply; it is the reported entity of live metric reports,
     * and while it is null onError reports START instead of ERROR.
     */
    private String  broadcastId = null;
    /**
     * Viewing session index sent with every report; it grows by one for each replay and each newly
     * selected video, and fillExtras resets it to 0.
     */
    private int viewingSessionIndex = 0;
    /**
     * Start times of the open play, pause, waiting and buffering spans, where null means that span
     * is not open; updateMetrics and onBufferingListener add now minus the date to the matching
     * total below and then restart or clear the date.
     */
    private Date	startDate = new Date(), pausedDate = null,
		    		waitDate = null, bufferingDate = null;
	/**
	 * Accumulated milliseconds of playing, paused, waiting and buffering time sent in each report;
	 * currentTimeStamp is the offset timestamp of the caption last shown, used to skip redrawing
	 * the same caption.
	 */
	private long playTime = 0, pauseTime = 0, waitingTime = 0, bufferingTime = 0, currentTimeStamp;
	/**
	 * genId counts changes of reported state and seqId counts repeated reports within one state;
	 * updateMetrics raises one of them on every report, and refreshData, onReplay and
	 * moreVideoSelected reset both.
	 */
	private int bufferingCount = 0, genId = 0,seqId = 0;
	/**
	 * Position sent as the final position of the previous generation; set to the current position
	 * when a report enters or leaves PAUSE, and to the seek origin by beforePlayerSeek.
	 */
	private long  lastGenFinalPosition = 0;
	/**
	 * State of the last report; starting at DONE means the first START report opens generation 1.
	 */
	private LoggingMetricState prevMetricState = LoggingMetricState.STATE_METRIC_LOGGING_DONE;
	/**
	 * displayAlert dismisses a showing error dialog before building the next, so at most one is on
	 * screen.
	 */
	private CustomAlertDialog errorDialog = null;
    
    /**
     * Null until GetSurveyDataTask returns the questions in resultReceived; fetchSurveyData starts
     * that task only while it is null and otherwise redisplays the survey.
     */
    private SurveyDataIterator<QUQuestionDTO> surveyIterator = null;
    
    private PlayerSearchFragment speechSearchFragment;
	/**
	 * Parsed state of the current live poll, created from the first poll string and updated in
	 * place by later ones.
	 */
	private PollData pollData = null; 
	/**
	 * Orders timed events by ascending timestamp; comparing with < and > instead of subtracting
	 * avoids turning a long difference into an int that could overflow. Equal timestamps compare
	 * as 0, and Collections.sort is stable, so such events keep their received order.
	 */
	public static Comparator<QUTimedEventDTO> ScriptEventTimeComparator = new Comparator<QUTimedEventDTO>() {
		@Override
		public int compare(QUTimedEventDTO event1, QUTimedEventDTO event2) {
			return event1.getTimeStamp() > event2.getTimeStamp() ? 1
					: (event1.getTimeStamp() < event2.getTimeStamp() ? -1 : 0);
		}
	};
    
    /**
     * Kept so onSpeechTextSearched opens a new search dialog only when none is showing.
     */
    private CustomAlertDialog playerSearchDialog;
	
	private ShareFragment shareFragment;
	/**
	 * Shared model of the controller's data strip, holding info, switch, speech and TOC panel
	 * data; replaced when setURLForVideoView or refreshData builds a new controller, and read by
	 * the timers for the appended time offset.
	 */
	private DataStripData dataStripData = null;
	private ProgressDialog moreVideosProgressDialog;
	/**
	 * Remaining HTTP playback URLs of the current playlist; each setURLForVideoView call consumes
	 * one, and onError and onCompletion move to the next while any remain.
	 */
	private Iterator<ContentLocationDTO> playbackLinks;
	/**
	 * Tab list of the pager, one drawable id per tab in display order; the id is both the tab icon
	 * and the key by which getItem, buildSwitchPanelList and indexOf lookups find a tab.
	 */
	private ArrayList<Integer> pagerItemsArray  = new ArrayList<Integer>();
	/**
	 * Set by onPause when it pauses a playing or ready player; while true, onResume seeks a VOD
	 * back to the saved position without restarting it.
	 */
	private boolean isManuallyPaused = false;
	private QULiveStatus prevStatus = QULiveStatus.PENDING;
	private LiveSlidesFragment liveSlidesFragment;
	/**
	 * True between a buffering start and its end, so onBufferingListener counts each buffering
	 * span once even when several start or end callbacks arrive in a row.
	 */
	private boolean isBuffering = false;
	
	/***************Player Data*******************/
	private QUCustomPlayer mCustomPlayer;
    /**
     * True after a player is created or after an error, telling preparePlayer to call prepare()
     * once before attaching the surface.
     */
    private boolean playerNeedsPrepare;
    /**
     * Millisecond position a newly created player seeks to; releasePlayer saves the current
     * position here, and setURLForVideoView sets start or speech-search offsets.
     */
    private long playerPosition = 0l;
    /**
     * Daemon timers created by startTimerTask and cancelled and nulled by killSliderAsyncTask;
     * null means not running.
     */
    private Timer positionCheckTimer,captionCheckTimer;
    private EventLogger eventLogger;
    private View root;
    private View shutterView;
    private AspectRatioFrameLayout videoFrame;
    private SurfaceView surfaceView;
    private DebugTextViewHelper debugViewHelper;
    private Uri contentUri;
    private int contentType;
    private SubtitleLayout subtitleLayout;
    
    /********Videoplayer Data********************/
    private StreamPlaylistDTO streamPlaylistDTO;
	private PlayerData playerData;

    /**
     * One process-wide cookie store that accepts all cookies; setIdToViews installs it as the
     * default CookieHandler, so HttpURLConnection requests send and keep cookies.
     */
    private static final CookieManager defaultCookieManager;
    static {
      defaultCookieManager = new CookieManager();
      defaultCookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
    }
    
    public static PlayerFragment newInstance() {
        PlayerFragment frag = new PlayerFragment();
        return frag;
    }

    /**
     * called once the main activity "PlayerActivity" is created.
     * and collects relavant data needed for video playback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: mContext and isOffline are read by later steps, fillExtras loads the
        // playerData that isNetworkTypeMobile and the view setup rely on, and shrinkToPotraitMode
        // uses mActivity, which onAttach sets before onCreate runs.
        super.onCreate(savedInstanceState);
        // get the application context associated with activity creation
        mContext = this.getActivity().getApplicationContext();
        // see the device type
        deviceType = Utils.getDeviceType(mContext);
        // see if device is online or not.
        isOffline = !Utils.isConnectedToNetwork(mContext);
        // instantiating the imageloader for slides
        mImageLoader = new ImageLoader(this.getActivity(),CodeConstants.ImageLoaderType.IMAGE_LOADER_SLIDES);
        VCCAccountManager.getSettings(getActivity());
        mDefaultSlidePath = null;
        version = Utils.getVCCVersion();
        // Emptied so no tabs from earlier state remain; createPagerElements fills it once the
        // views exist.
        pagerItemsArray.clear();
        fillExtras(getActivity());
        // check the device network type once if its mobile or not.
        isNetworkTypeMobile();
        shrinkToPotraitMode();
       
    }

    /**
     * Recomputes the flag only when the preference to play downloaded content on cellular is on
     * and the program is not live: it becomes true when online, on a mobile network, signed in
     * with a registered device, and this stream's content is downloaded. Otherwise the field keeps
     * its previous value.
     */
    private void isNetworkTypeMobile() {
        if ((new Prefs(getActivity()).playDownloadedContentOnCellularNetwork()
                && (playerData == null || !playerData.isLive()))) {
            long id = -1;
            boolean isContentDownloaded = false;
            if (playerData.getStreamDataDTO() != null) {
                // The content id is the second ':'-separated field of the stream identifier, so
                // a:42 gives 42; without stream data id stays -1 for the download check.
                id = Long.valueOf(playerData.getStreamDataDTO()
                        .getStreamDataContentIdentifier().split(":")[1]);
            }
            if (ClientFactory.isSignedIn && SignalProxy.get().isDeviceRegistered()
                    && SignalProxy.get().isContentDownloaded(id)) {
                isContentDownloaded = true;
            }

            isNetworkTypeMobile = (!isOffline && Utils.isNetworkTypeMobile(mContext) && isContentDownloaded);
        }
    }

    /**
     * called once the activity "PlayerActivity" is attached to parent
     * fragments.
     */
    @Override
    public void onAttach(Activity activity) {
        // Keeps the activity for the orientation calls in goFullScreen, shrinkToPotraitMode and
        // the sensor listener.
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * gets the playerData Object from Playeractivity to be used for video
     * playback and associated data displays
     * 
     * @param activity
     */
    private void fillExtras(Activity activity) {
        // Works only when hosted by PlayerActivity; otherwise playerData stays null. With data
        // present it builds the first DataStripData from the program details and current tab list,
        // then copies the clip window into its info panel, which getScriptEvents later uses to
        // filter timed events.
        if (activity instanceof com.ixnovik.utils.activity.PlayerActivity) {
            PlayerActivity playerActivity = (PlayerActivity) activity;
            playerData = playerActivity.getPlayerData();
            
            if (playerData != null) {
				dataStripData = new DataStripData(getActivity(), new InfoPanelData(
            			 			playerData.getDetailsDTO()), buildSwitchPanelList(), this);
				dataStripData.getInfoPanelData().setClipStartTime(playerData.getStartTime());
				dataStripData.getInfoPanelData().setClipEndTime(playerData.getEndTime());
				viewingSessionIndex = 0;
            }
        }
    }

    /**
     * On phones, landscape switches the controller to full-screen layouts and portrait leaves full
     * screen; on every device the layouts are then rebuilt for the current isInFullScreenMode
     * value.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(deviceType==DeviceType.DEVICE_TYPE_PHONE && mCustomMediaController!=null)
	{
	 if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	mCustomMediaController.setLayoutsFullscreen();
	    } else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT) {
	    	mCustomMediaController.exitFullScreenMode();
	    }
	}
         onScreenModeChanged(isInFullScreenMode);
    }

    /**
     * called once the Activity is destroyed from memory
     * by doing this all the associated resources should be destroyed completely
     * clean-up
     */
    @Override
    public void onDestroy() {
        // Pending controller messages are removed before the player is released; clearing
        // mSensorStateChanges and disabling the listener stops the orientation handling.
        if (mCustomMediaController != null) {
            mCustomMediaController.removePlayBackMessages();
            releasePlayer();
        }

        mSensorStateChanges = null;
        if(sensorEvent!=null)
        sensorEvent.disable();
        super.onDestroy();
    }

    
    /**
     * called once the app is paused "video plays in background" 
     */
    @Override
    public void onPause() {
        // Saves the position in milliseconds when the player is playing or ready, and pauses it;
        // that also sets isManuallyPaused, so the VOD branch of onResume seeks back without
        // restarting. Timers and image loading stop here without resetting the slide, and onResume
        // starts the timers again.
        super.onPause();
        if (mCustomPlayer != null) {
            // playback state 4: ready
            if (mCustomPlayer.getPlayerControl().isPlaying() || mCustomPlayer.getPlaybackState() == ExoPlayer.STATE_READY) {
                stopPosition = mCustomPlayer.getPlayerControl().getCurrentPosition();
                if (!isManuallyPaused)
                    isManuallyPaused = true;
                mCustomPlayer.getPlayerControl().pause();
                
            }
        }
        if(mImageLoader!=null)
         mImageLoader.stopExecuter();
         killSliderAsyncTask(false);
    }

    /**
     * called once the app is resumed 
     * player continues to play from the same point from where it is paused.
     */
    @Override
    public void onResume() {
        // Seeks back to the position saved by onPause and clears it so a later resume does not
        // seek again; a saved 0 is not restored. Live programs restart unconditionally, then the
        // timers cancelled in onPause start again and the display markers refresh.
        super.onResume();
        
        if (mCustomPlayer != null) {
            if (stopPosition > 0) {
                mCustomPlayer.seekTo(stopPosition);
                stopPosition = 0;
                if (!isManuallyPaused) {
                	mCustomPlayer.setPlayWhenReady(true);
                    mCustomPlayer.getPlayerControl().start();
                }
            }
        }
        
        if(playerData != null && playerData.isLive() && mCustomPlayer!=null && mCustomPlayer.getPlayerControl()!=null){
	         mCustomPlayer.setPlayWhenReady(true);
             mCustomPlayer.getPlayerControl().start();
        }
        
        startTimerTask();
        updateDisplayMarkers();
    }

	/**
	 * Each timer is created only when null, so repeated calls from onResume, onPrepared and
	 * buffering callbacks do not add a second one. The position timer first runs after 2 seconds,
	 * then every positionDelay seconds. The caption timer runs only when caption events exist or a
	 * VOD has slides, first after captionDelay seconds and then at that period.
	 */
	private void startTimerTask() {
		if (positionCheckTimer == null) {
			positionCheckTimer = new Timer(true);
			positionCheckTimer.scheduleAtFixedRate(new PositionCheckTask(), 2000, positionDelay*1000);
		}
		if ((mCaptionEvents!=null&&mCaptionEvents.size()>0)||(hasSlides&&!playerData.isLive())) {
			if(captionCheckTimer == null){
				captionCheckTimer = new Timer(true);
				captionCheckTimer.scheduleAtFixedRate(new CaptionCheckTask(), captionDelay*1000, captionDelay*1000);
			}
		}
	}
    
    /**
     * called imeddiately after the view has been created 
     * used to associate views with their respective id's
     */
    @TargetApi(13)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Online streaming starts here through hasSlides(true), which leads to the playlist fetch.
        // Offline, or on a mobile network with the content downloaded, only the play button and
        // tabs are set up, and the play button opens the downloaded-content viewer.
        mView = view;
        setIdToViews();
        if (!isOffline && !isNetworkTypeMobile) {
            media_play_btn.setVisibility(View.INVISIBLE);
            setVideoViewProperties();
            // fetch large playlist when not in offline
            hasSlides(true);
        } else {
            dismissMoreVideosProgressDialog();
            media_play_btn.setVisibility(View.VISIBLE);
            mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1.0f));
            media_slides.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 0.0f));
            createFragments();
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * associates views with their respective Id's once the fragment view is created
     */
    private void setIdToViews() {
        // Must run before anything else touches the views, since every view field, the touch and
        // key handlers, the surface callback and the cookie handler are set here.
        video_player_super_layout = (LinearLayout) mView
                .findViewById(R.id.video_player_super_layout);
        video_play_with_slides_layout = (LinearLayout) mView
                .findViewById(R.id.video_play_with_slides_layout);
        mParentRelLayout = (RelativeLayout) mView.findViewById(R.id.video_view_rel_layout);
        
        mCaptionsTextView = (TextView)mView.findViewById(R.id.media_captions);
        player_screen_detailslayout = (RelativeLayout) mView
                .findViewById(R.id.player_screen_detailslayout);
        player_tabbar = (PagerSlidingTabStrip) mView
                .findViewById(R.id.player_tabbar);
        player_pager = (ViewPager) mView
                .findViewById(R.id.player_pager);
        // The default caption size is the second entry of the size values; the stored preference
        // replaces it and serves as an index into Prefs.captionTextSizeInSP. The live slide delay
        // is raised to at least 20 seconds, so a stored 5 becomes 20 and 30 stays 30. Any parse or
        // index failure keeps the defaults, and a failure on the caption size also skips reading
        // the delay.
        String textSize = getActivity().getResources().getStringArray(R.array.pref_caption_text_size_list_values)[1];
        try {
        	textSize = new Prefs(getActivity()).getValue("caption_text_size", textSize);
        	mCaptionsTextView.setTextSize(Prefs.captionTextSizeInSP[Integer.parseInt(textSize)]);
        	slidedelay = Integer.parseInt(new Prefs(getActivity()).getValue("live_slide_delay", "20"));
        	slidedelay = slidedelay <= 20 ? 20 : slidedelay;
		} catch (Exception e) {
		}
        
        media_slides = (ImageView) mView
                .findViewById(R.id.media_slides);
        // A tap on the slide image shows the playback controls, like a tap on the video.
        media_slides.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mCustomMediaController != null) {
                    mCustomMediaController.show();
                }
            }
        });
        media_play_btn = (ImageView) mView
                .findViewById(R.id.media_play_btn);
        media_play_btn.setVisibility(View.GONE);
        media_play_btn.setOnClickListener(this);

        media_video_progress = (ProgressBar) mView
                .findViewById(R.id.media_video_progress);
        
        root = (View) mView.findViewById(R.id.root);
        // Returning true consumes every touch on the video area: a press toggles the controls and
        // the release calls performClick so accessibility click handling still takes place.
        root.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
              toggleControlsVisibility();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
              view.performClick();
            }
            return true;
          }
        });
        // Back, escape and menu are not consumed, so the activity still handles them; every other
        // key goes to the media controller, which must exist by then.
        root.setOnKeyListener(new View.OnKeyListener() {
          @Override
          public boolean onKey(View v, int keyCode, KeyEvent event) {
            return (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_ESCAPE
                || keyCode == KeyEvent.KEYCODE_MENU)
                ? false : mCustomMediaController.dispatchKeyEvent(event);
          }
        });


        shutterView = (View) mView.findViewById(R.id.shutter);
        videoFrame =(AspectRatioFrameLayout) mView.findViewById(R.id.video_frame);
        surfaceView = (SurfaceView) mView.findViewById(R.id.surface_view);
        // The surface callbacks give the surface to the player when it is created and clear it
        // from the player before it is destroyed.
        surfaceView.getHolder().addCallback(this);
        
        debugTextView = (TextView) mView.findViewById(R.id.debug_text_view);
        
        playerStateTextView = (TextView) mView.findViewById(R.id.player_state_view);
        
        subtitleLayout = (SubtitleLayout) mView.findViewById(R.id.subtitles);
        
        // Installs the shared cookie manager only when another handler is the default, so repeated
        // view creation keeps the same store.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != defaultCookieManager) {
          CookieHandler.setDefault(defaultCookieManager);
        }
        
    }

    /**
     * to play offline content using signal proxy sdk
     */
    private void playOfflineContent() {
        // Opens the offline viewer for the downloaded copy: the content id is the second
        // ':'-separated field of the stream identifier, or the first downloaded id when there is
        // no stream data, and it is then mapped to the viewer's content id for the realm. The
        // viewer's reply arrives in onActivityResult under REQUEST_CODE_SIGNAL.
        Intent intent = new Intent(getActivity().getApplicationContext(),
                MediaHelper.class);

        List<Long> programIdList = null;
        programIdList = SignalProxy.get().getDownloadedList(
                playerData.getDetailsDTO().getProgramId());

        long extId = playerData.getStreamDataDTO() != null ? Long.valueOf(playerData
                .getStreamDataDTO().getStreamDataContentIdentifier().split(":")[1]) 
                : programIdList.get(0);

        long programId = new ContentHelper(Utility.getRealmId())
                .getSignalContentId(extId);

        intent.putExtra("contentId", programId);
        intent.putExtra("realmId", Utility.getRealmId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // request code 13: offline content viewer
        startActivityForResult(intent, CodeConstants.REQUEST_CODE_SIGNAL);
    }

    /**
     * Only a successful reply from the offline viewer is handled: a message equal to the PDF
     * viewer text is shown as a link dialog, any other message in a plain dialog, and a null
     * message shows nothing. All other results go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CodeConstants.REQUEST_CODE_SIGNAL && resultCode == Activity.RESULT_OK) {
            String msg = SignalProxy.get()
                    .getMsgFromSignalMediaServer(data);
            if (msg != null) {
                if (msg.equalsIgnoreCase(getActivity().getString(R.string.pdf_viewer_msg))) {
                    setDialogMessageHTML(msg, "");
                } else {
                    CustomAlertDialog dgInfo = new CustomAlertDialog(getActivity());
                    dgInfo.setButton(DialogInterface.BUTTON_POSITIVE, getActivity()
                            .getResources().getString(android.R.string.ok),
                            (DialogInterface.OnClickListener) null);
                    dgInfo.setIcon(R.drawable.logo);
                    dgInfo.setMessage(msg);
                    dgInfo.show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param messageString
     * @param link
     */
    private void setDialogMessageHTML(String messageString, String link) {
        // Wraps the message in an HTML anchor to link so the text renders as a link; the message
        // view is looked up after show(), once the dialog's views exist, and LinkMovementMethod
        // makes the link respond to taps.
        CustomAlertDialog dgInfo = new CustomAlertDialog(getActivity());
        dgInfo.setButton(DialogInterface.BUTTON_POSITIVE, getActivity()
                .getResources().getString(android.R.string.ok),
                (DialogInterface.OnClickListener) null);
        dgInfo.setIcon(R.drawable.logo);
        dgInfo.setMessage(Html.fromHtml("<a href=\"" + link + "\">" + messageString
                + "</a>"));
        dgInfo.show();
        TextView alertMessageBox = (TextView) dgInfo
                .findViewById(android.R.id.message);
        alertMessageBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setVideoViewProperties() {
    }

    /**
     * resets the playback metrics and fetches the playlist of the current program.
     */
    @Override
    public void refreshData() {
        // Starts a fresh metrics session and then either shows a status message or fetches the
        // playlist. waitingTime is kept for live programs so time spent waiting for the broadcast
        // keeps adding up. The START report goes out for VOD, and for live only on the base
        // version; other versions send it on the first status reply.
        displayMoreVideosProgressDialog();
        if (mCustomMediaController != null) {
            mCustomMediaController.dismissReplay();
        }
        startDate = new Date();
        pausedDate = null;
        waitDate = null;
        playTime = 0l;
		pauseTime = 0l;
		bufferingTime = 0l;
        bufferingCount = 0;
        genId = 0;
        seqId = 0;
        playerPosition = 0;
        prevMetricState = LoggingMetricState.STATE_METRIC_LOGGING_DONE;
        lastGenFinalPosition = 0;
        if(!playerData.isLive())
        waitingTime = 0;
        if (!playerData.isLive()
                || (playerData.isLive() && version == QUVCCVersion.VCC_BASE))
            updateMetrics(LoggingMetricState.STATE_METRIC_LOGGING_START);
        QumuCommonsLogger.infoLog(TAG, "FetchPlayListTask :getStreamDataDTO --> " + 
        									playerData.getStreamDataDTO()+ "   : getBroadcastScheduleInfoDTO -->"
        									+ playerData.getBroadcastScheduleInfoDTO());
        // A live program without stream data, or still pending, gets no playlist fetch: the
        // loading dialog closes and, unless the status is STARTED, the controller (built here when
        // missing) shows not started for PENDING and completed for any other status. Everything
        // else goes to FetchPlayListTask, whose result reaches resultReceived as PLAYLIST_TASK.
        if ((playerData.isLive()
                && (playerData.getStreamDataDTO() == null 
                || playerData.getLiveStatus() == QULiveStatus.PENDING)) ) {
            dismissMoreVideosProgressDialog();
            if (playerData.isLive()) {
            	if (playerData.getLiveStatus() != QULiveStatus.STARTED) {
            		if (mCustomMediaController == null) {
                        InfoPanelData infoPanelData = buildInfoPanelData();
                        dataStripData = new DataStripData(getActivity(), infoPanelData, buildSwitchPanelList(), this);
                        mCustomMediaController = new CustomMediaController(getActivity(), dataStripData);
                        mCustomMediaController.setAnchorView(root);
            		}
            		if(playerData.isLive() && mCustomMediaController!=null)
            			mCustomMediaController.updateReplay(playerData.isLive() ? 
							                							playerData.getLiveStatus() == QULiveStatus.PENDING ?
							                									R.string.live_not_started : R.string.live_completed
							                									: R.string.media_novideo_available);
				}
            }
        } else {

            new FetchPlayListTask(this, playerData.getDetailsDTO(),
                    playerData.getBroadcastScheduleInfoDTO(),
                    playerData.getStreamDataDTO()).executeOnExecutor(Utility.getAsyncExecutor(), new Void[0]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.player_video_fragment, container,
                false);
    }

    /**
     * to display an alert in case if video not able to play back.
     */
    private void displayAlert(int framework_err) {
        // Picks the message from the error code: code 1 before the first full second has played
        // (position/1000 is 0 up to 999 ms) means the video cannot play, 200 means invalid
        // progressive playback, and anything else is unknown. onError passes 1, so an error after
        // the first second shows the unknown message. The dialog is not cancelable, and OK runs
        // onCompletion.
        int messageId;
        if ((mCustomPlayer.getCurrentPosition() / 1000) == 0 && framework_err == 1) {
            messageId = R.string.VideoView_error_text_cant_play_video;
        } else if (framework_err == 200) {
            messageId = R.string.VideoView_error_text_invalid_progressive_playback;
        } else {
            messageId = R.string.VideoView_error_text_unknown;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = new CustomAlertDialog(getActivity());
        errorDialog.setTitle(R.string.VideoView_error_title);
        errorDialog.setMessage(getActivity().getResources().getString(
                messageId));
         errorDialog
                .setButton(DialogInterface.BUTTON_POSITIVE, getActivity()
                        .getResources()
                        .getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog,
                         int whichButton) {
                         onCompletion();
                         }
                         });
        errorDialog.setCancelable(false);
        errorDialog.show();
    }
    
    /**
     * Runs on STATE_ENDED, at the trim end and from the error dialog. It leaves full screen or
     * sends a BACK report, sends DONE, releases the player while saving its position, and stops
     * the timers with the slide reset. When links remain the next one loads into a new player;
     * otherwise the finished message shows and phones return to portrait.
     */
    public void onCompletion() {
    	QumuCommonsLogger.infoLog(TAG, "onCompletion called");
    	allowBackPressed();
    	showControls();
    	stopPosition = 0;
    	updateMetrics(LoggingMetricState.STATE_METRIC_LOGGING_DONE);
    	releasePlayer();  
    	killSliderAsyncTask(true);
    	if (playbackLinks != null && playbackLinks.hasNext()) {  
			setURLForVideoView(null);
			preparePlayer(true);
		} else {
			displayProgramFinished(playerData.isLive() ? R.string.live_completed : R.string.vod_completed);
			shrinkToPotraitMode();
		}
    }
    
    
	/**
	 * Restarts the timers if they were cancelled. A start opens a buffering span once; an end with
	 * an open span adds its length and counts it. Example: a span opened at 1000 ms and closed at
	 * 2500 ms adds 1500 ms to bufferingTime and 1 to bufferingCount; an end with no open span
	 * changes nothing.
	 */
	private void onBufferingListener(boolean isStart) {
		if(positionCheckTimer==null){   
		startTimerTask();
		}
		if (isStart&&!isBuffering) {
			bufferingDate = new Date();
			isBuffering= true;
		} else if (bufferingDate != null&&isBuffering) {
			bufferingTime += (new Date()).getTime() - bufferingDate.getTime();
			bufferingCount += 1;
			isBuffering = false;
		}
	}
	
    /**
     * cancels the position and caption timers
     */
    private void killSliderAsyncTask(boolean isComplete) {  
    	// Cancelling, purging and nulling each timer lets startTimerTask create new ones later.
    	// With isComplete the slide resets to the default, but only when the position timer was
    	// still running.
    	if (positionCheckTimer != null) {   
                positionCheckTimer.cancel();
                positionCheckTimer.purge();
                positionCheckTimer = null;
       			 if(isComplete)
       				 setCurrentSlidePath(mDefaultSlidePath); 
    	}
    	
    	if (captionCheckTimer != null) {  
                captionCheckTimer.cancel();
                captionCheckTimer.purge();
                captionCheckTimer = null;
    	}
    }
   
	/**
	 * Runs on each PREPARING state: play time is measured from now, VOD sends a keep-alive report,
	 * the timers start, and the share and slides tabs refresh for the new player.
	 */
	private void onPrepared(){
		startDate = new Date();
        if(!playerData.isLive()){
	        updateMetrics(LoggingMetricState.STATE_METRIC_LOGGING_KEEP_ALIVE);
        }
        
        startTimerTask();
        if(shareFragment!=null)
        	shareFragment.updateData();
        if (slidesFragment != null)
            slidesFragment.refreshData();
	}
	
	   
    /**
     * to set up views only if those are available for respective live/vod mode.
     */
    private void hasSlides(boolean updateLayoutParams) {
        // Entry point of the online setup chain. It clears the caption, slide and chapter flags
        // and loads slide URLs from the deck of the program details, or of the stream data when
        // the details have none. hasSlides is set later, by SLIDE timed events in getScriptEvents
        // or by a non-empty live slides reply. Live programs first fetch broadcast slides; both
        // paths end in updateViews.
        isCaptionsEnabled = true;
        hasChapters = false;
        hasSlides = false;
        if (playerData.getDetailsDTO() != null
                && playerData.getDetailsDTO().getSlideDeck() != null
                || (playerData.getStreamDataDTO() != null
                && playerData.getStreamDataDTO().getSlideDeck() != null)) {
        	slideDeckDTO = (playerData.getDetailsDTO().getSlideDeck() == null ? playerData.getStreamDataDTO().getSlideDeck() : playerData.getDetailsDTO().getSlideDeck());
            mSlidesArray = slideDeckDTO.getUrls();
            String slideLocation = slideDeckDTO.getDefaultSlide();
            if (Uri.parse(slideLocation).isRelative()) {
                ServerSettings serverSettings = VCCAccountManager
                        .getSettings(getActivity());
                slideLocation = serverSettings.vccHost + "/viewerportal/"
                        + serverSettings.vccDomain + "/"
                        + slideLocation;
            }
            // Shows the current slide, or the default slide when none is set yet.
            setCurrentSlidePath(currentSlidePath);
        }
        if (playerData.isLive()) {
            getLiveSlidesTask(updateLayoutParams);
        } else {
            updateViews(updateLayoutParams);
        }
    }

    /**
     * to update layout based on available views.
     */
    private void updateViews(boolean updateLayoutParams) {
    	
        // getScriptEvents must run first, because the deck type and the tabs built by
        // createFragments depend on the hasSlides and hasChapters values it sets. With
        // updateLayoutParams the video takes the full width and the slide view none. refreshData
        // then starts the playlist fetch before the tabs are created.
        getScriptEvents(playerData.getStreamDataDTO());
        getActivity().getResources().getConfiguration();
        if (hasSlides) {
            slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_SLIDE;
        } else {
            slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_ONLY;
        }
        if (updateLayoutParams){
            mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 1.0f));
            media_video_progress.invalidate();
            media_slides.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LayoutParams.MATCH_PARENT, 0.0f));
       }
        adjustCaptions();
        refreshData();
        createFragments();
    }

    /**
     * to get live slides
     */
    private void getLiveSlidesTask(final boolean updateLayoutParams) {
        // Without schedule info no request is made. A reply with a non-empty array sets hasSlides;
        // a null reply or an error clears the URLs, and every path calls updateViews so setup
        // continues even when the slides request fails.
        if (playerData.getBroadcastScheduleInfoDTO() != null){
            final LiveShortDetailsRequest<String[]> liveRequest = new LiveShortDetailsRequest<String[]>();
            liveRequest.setRequestService(LiveServiceBuilder.LiveServiceMethods.getBroadcastSlides);
            liveRequest.programId = playerData.getDetailsDTO().getProgramId();
            liveRequest.broadcastScheduleInfoDTO = playerData.getBroadcastScheduleInfoDTO();
            liveRequest.setResponseHandler(new QUSDKResponseHandler<String[]>() {

                @Override
                public void onSuccess(QUResponse<?> response) {

                    if (response.getData() != null) {
                        mSlidesArray = (String[]) response.getData();
                        if (mSlidesArray != null&&mSlidesArray.length>0) {
                        	hasSlides = true;
                        }
                        updateViews(updateLayoutParams);
                    } else{
                    	mSlidesArray = null;
                        updateViews(updateLayoutParams);
                    }      
                }

                @Override
                public void onError(QUResponse<?> response) {
                    mSlidesArray = null;
                    updateViews(updateLayoutParams);
                }
            });
            SDKRequestBuilder requestBuilder = new LiveServiceBuilder();
            requestBuilder.execute(liveRequest);
        } else {
            updateViews(updateLayoutParams);
        }
    }

    /**
     * to display slides as video plays back
     */
    public void displayVODSlides() {
        // Picks the latest SLIDE event strictly before the current position, shifting each
        // timestamp by the info panel's appended time, and parses the event data from character
        // index 8 on as an index into the deck's URLs. Example: events at 10000 and 20000 ms,
        // appended time 0 and position 15000 ms choose the first. The image reloads only when the
        // chosen URL differs from currentSlidePath.
        String slideLocation = null;
        String slideUrl = null;
        if (slideDeckDTO != null && slideDeckDTO.getUrls() != null) {
            int pos = mCustomPlayer.getPlayerControl().getCurrentPosition();
            long lastSlidePos = -1;
            if (slideDeckDTO != null && mScriptEvents != null) {
                for (QUTimedEventDTO scriptEvent : mScriptEvents) {
                    long localTimeStamp = scriptEvent.getTimeStamp()+dataStripData.getInfoPanelData().getAppendedTime();
                    if (localTimeStamp < pos
                            && localTimeStamp > lastSlidePos) {
                        lastSlidePos = localTimeStamp;
                        slideUrl = scriptEvent.getData();
                    }
                }
            }
            if (slideUrl != null) {
                int index = Integer.parseInt(slideUrl.substring(8));
                slideLocation = slideDeckDTO.getUrls()[index];
            }
        }
        if (slideLocation != null&&!slideLocation.equals(currentSlidePath)) {
        	currentSlidePath = slideLocation;
        	setCurrentSlidePath(currentSlidePath);
        }
    }

    /**
     * In full screen the slide is drawn into media_slides, or the default slide when the path is
     * null. Outside full screen nothing is drawn here; onSlideChanged posts UPDATE_SLIDE so the
     * live slides tab shows currentSlidePath. The parameter hides the field of the same name.
     */
    private void setCurrentSlidePath(String currentSlidePath) {
        if (media_slides != null && isInFullScreenMode) {
            
                	if(currentSlidePath!=null)
                			mImageLoader.DisplayImage(Utils.buildImageURL(
				                        getActivity(), currentSlidePath),
				                media_slides);
                		else
                			media_slides.setImageResource(R.drawable.defaultslide0);
        } 
        
        if(mCustomPlayer!=null && !isInFullScreenMode)
        	 onSlideChanged(mCustomPlayer.getCurrentPosition());
    }
    
    /**
     * poll data parsing and displaying
     * @param programEntry
     */
    private void handlePollData(QUProgramEntry programEntry){
       // Poll strings starting with survey switch to the survey flow: the poll needs no action,
       // and the survey is fetched on first use or its key is shown again after the user dismissed
       // it. Any other string is a live poll: a visible survey dialog closes, the survey counts as
       // submitted, and the string updates pollData. When that yields UPDATE_ACTION, open dialogs
       // close and the poll action decides what follows. Exceptions are logged.
       if (programEntry != null)
        try {
            if (programEntry.getPollState().startsWith("survey")) {
                if (pollData == null) {
                    pollData = new PollData("");
                } 
                pollData.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_NOACTION_REQUIRED);
                displayPollAlert();
                if (surveyIterator == null) {
                    fetchSurveyData();
                } else  if(mCustomMediaController!=null) {
                    if (surveyIterator.getSurveyPollAction() == SurveyPollAction.POLL_SURVEY_STATE_POLL_DISMISSED) {
                        mCustomMediaController.displayPollKey(2);
                    }
                }
            } else {
                if (surveyIterator != null) {
                    if (surveyIterator.getSurveyPollAction() == SurveyPollAction.POLL_SURVEY_STATE_POLL_VISIBLE
                            && pollSurveyDialog != null && pollSurveyDialog.isShowing() ) {
                        pollSurveyDialog.dismiss();
                        pollSurveyDialog = null;
                    }
                    surveyIterator.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_ALREADY_SUBMITTED);
                }
                if (pollData == null) {
                    pollData = new PollData(programEntry.getPollState());
                } else {
                    pollData.setPollString(programEntry.getPollState()); 
                } 
                if (pollData.getSurveyPollAction() == SurveyPollAction.POLL_SURVEY_STATE_UPDATE_ACTION) {
                    if(pollSurveyDialog!=null && pollSurveyDialog.isShowing()){
                        pollSurveyDialog.dismiss();
                        pollSurveyDialog = null;
                    }
                if(pollsGraphDialog!=null && pollsGraphDialog.isShowing()){
                  pollsGraphDialog.dismiss();
                  pollsGraphDialog = null;
                }
                // PUSH fetches the question, returned as GETPOLL_TASK; CLOSE hides the poll;
                // DISPLAY_RESULTS fetches the response summary, returned as GETPOLL_GRAPH_TASK.
                // Both replies end in displayPollAlert.
                switch (pollData.getPollStateAction()) {
                    case PUSH:
                        QUInstanceQuestionRequestDTO instanceQuestionRequestDTO = new QUInstanceQuestionRequestDTO(
                                pollData.getPollId(), pollData.getPollInstanceId(), pollData.getQuestionId(),null);
                        new GetPollDataTask(this, instanceQuestionRequestDTO).executeOnExecutor(Utility.getAsyncExecutor(), new Void[0]);
                        
                        break;
                    case CLOSE:
                        pollData.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_NOACTION_REQUIRED);
                        displayPollAlert();    
                        break;
                    case DISPLAY_RESULTS:
                        QUInstanceQuestionRequestDTO instanceQuestionRequest = new QUInstanceQuestionRequestDTO(
                                pollData.getPollId(), pollData.getPollInstanceId(), pollData.getQuestionId(),null);
                        new GetPollGraphDataTask(this,instanceQuestionRequest).executeOnExecutor(Utility.getAsyncExecutor(), new Void[0]);
                        break;
                    default:
                        break;
                }
            }
          }
        } catch (Exception e) {
            QumuCommonsLogger.errorLog(TAG, "handlePollData");
        }
    }
    
    /**
     * to notify user whether program is over.
     */
    private void displayProgramFinished(int resId){
        // Shows the finished message, resets the slide view when slides exist, and marks a poll
        // finished so its dialogs close. A survey is fetched or shown when the program has a
        // survey id and is a VOD or a stopped live broadcast.
        if(mCustomMediaController!=null){
        	mCustomMediaController.updateReplay(resId);
        }
        mDefaultSlidePath = null;
        if(hasSlides){
        	setCurrentSlidePath(mDefaultSlidePath);
        }
        if(pollData!=null){
        	pollData.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_LIVE_FINISHED);
        	displayPollAlert();
        }
        if(playerData.getDetailsDTO()!=null && playerData.getDetailsDTO().getSurveyData() != null
        			&& playerData.getDetailsDTO().getSurveyData().getSurveyId() != null
        			&& (!playerData.isLive() || playerData.getLiveStatus()== QULiveStatus.STOPPED)){
        	fetchSurveyData();
        }
    }

    /**
     * The first call starts GetSurveyDataTask, keyed by the schedule id for live programs and the
     * program id for VOD; its questions reach resultReceived as GETSURVEY_TASK and create
     * surveyIterator. Once the iterator exists, calls only redisplay the survey.
     */
    private  synchronized void fetchSurveyData() {

        if (surveyIterator == null) {
            QUQuestionRequestDTO questionRequestDTO = new QUQuestionRequestDTO();
            questionRequestDTO.setProgramId(playerData.getDetailsDTO().getProgramId());
            questionRequestDTO.setPollId(playerData.getDetailsDTO().getSurveyData().getSurveyId());
            questionRequestDTO.setScheduleOrProgramId(playerData.isLive() ? 
							            			playerData.getBroadcastScheduleInfoDTO()
							            			.getBroadcastScheduleIdentifier() : 
							            			playerData.getDetailsDTO().getProgramId());
            new GetSurveyDataTask(this, questionRequestDTO).executeOnExecutor(Utility.getAsyncExecutor(), new Void[0]);
            
        } else {
            displaySurveyAlert();
        }
    }
    
    
    /**
     * Marks the chosen poll or survey visible so the display methods reopen its dialog; with no
     * poll or survey loaded nothing is reopened.
     */
    @Override
    public void onPollPressed(int pollDisplayType) {
        switch (pollDisplayType) {
            case 1: // live poll
                if (pollData != null) {
                    pollData.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_POLL_VISIBLE);
                }
                displayPollAlert();
                break;
            case 2: // survey
                if (surveyIterator != null) {
                    surveyIterator.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_POLL_VISIBLE);
                }
                displaySurveyAlert();
                break;
            case 3: // closed poll
                if (pollData != null) {
                    pollData.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_POLL_VISIBLE);
                }
                displayPollAlert();
                break;
            default:
                break;
        }
    }
    
	/**
	 * Rebuilds the slide and caption lists and resets caption tracking. Events are kept when their
	 * timestamp lies in the clip window, or all are kept when the clip end is 0. If both the clip
	 * start and the playlist start are positive, the window shifts back by the playlist start:
	 * clip 60000 to 120000 with start 50000 keeps 10000 to 70000. It only sets hasSlides and
	 * hasChapters to true, so callers clear them first.
	 */
	private void getScriptEvents(QUContentStreamDataDTO quContentStreamDataDTO) {
		mScriptEvents = new ArrayList<QUTimedEventDTO>();
		mCaptionEvents = new ArrayList<QUTimedEventDTO>();
		currentCaptionIndex = -1;
		currentTimeStamp = 0;
		if (quContentStreamDataDTO != null
				&& quContentStreamDataDTO.getTimedEvents() != null) {
			long minValue = dataStripData.getInfoPanelData().getClipStartTime();
			long maxValue = dataStripData.getInfoPanelData().getClipEndTime();
			int startTime = streamPlaylistDTO == null ? 0 : streamPlaylistDTO
					.getStartTime() > 0 ? streamPlaylistDTO.getStartTime() : 0;
			if (dataStripData.getInfoPanelData().getClipStartTime() > 0&&startTime>0) {
				minValue = dataStripData.getInfoPanelData().getClipStartTime()
						- startTime;
				maxValue = dataStripData.getInfoPanelData().getClipEndTime()
						- startTime;
			}
			for (QUTimedEventDTO scriptEvent : quContentStreamDataDTO
					.getTimedEvents()) {
				if ((scriptEvent.getTimeStamp() >= minValue
						&& scriptEvent.getTimeStamp() <= maxValue)
						|| dataStripData.getInfoPanelData().getClipEndTime() == 0)
					switch (scriptEvent.getTimedTextType()) {

					case CHAPTER:
						hasChapters = true;
						break;
					case CAPTION:
						mCaptionEvents.add(scriptEvent);
						break;
					case SLIDE:
						mScriptEvents.add(scriptEvent);
						hasSlides  = true;
						break;
					default:
						break;
					}
			}
			Collections.sort(mScriptEvents, ScriptEventTimeComparator);
			Collections.sort(mCaptionEvents, ScriptEventTimeComparator);
		}
	}
	
    /**
     * Finds the latest caption strictly before the player position, offsetting each timestamp by
     * the appended time, and shows it only when its timestamp differs from the one last shown, so
     * timer ticks do not reset the same text. With no earlier event the index keeps its previous
     * value, -1 at first, which shows nothing.
     */
    public void displayCaptions() {
        long lastSlidePos = -1;
        long playerPos = mCustomPlayer.getCurrentPosition();
        for (int i=0;i<mCaptionEvents.size();i++) {
            QUTimedEventDTO eventDto = mCaptionEvents.get(i);
            long localTimeStamp = eventDto.getTimeStamp()+dataStripData.getInfoPanelData().getAppendedTime();
            if (localTimeStamp < playerPos && localTimeStamp > lastSlidePos) {
                lastSlidePos = localTimeStamp;
                currentCaptionIndex = i;
            }
        }
        if(currentCaptionIndex!=-1){
            long timeStamp = mCaptionEvents.get(currentCaptionIndex).getTimeStamp()+dataStripData.getInfoPanelData().getAppendedTime();
            if(timeStamp!=currentTimeStamp){
                currentTimeStamp = timeStamp;
                setCurrentCaption(""+mCaptionEvents.get(currentCaptionIndex).getData());
            }
        }
    }
    
    /**
     * Posts the text change to the UI thread so the method can be called from any thread, making
     * the caption view visible on each update.
     */
    public void setCurrentCaption(final String caption) {
    	getActivity().runOnUiThread(new Runnable() {      
    		@Override       
    		public void run() {	          	
    			mCaptionsTextView.setVisibility(View.VISIBLE);
    			mCaptionsTextView.setText(caption);  
    		}
    	});
    	
    }
	
    /**
     * handles operational results for response
     * for all Mobile APIs from Response Receiver
     */
    @SuppressWarnings("unchecked")
    @Override
    public void resultReceived(RIOperationalResult opResult, int resultCode) {
        // Results from the background tasks are dropped while the fragment is not visible. Each
        // case reads its payload from the RESULT key of the result bundle.
        if (isVisible()) {
            switch (resultCode) {
            // Program details reloaded after a live broadcast starts: the schedule entry matching
            // the stored identifier replaces it, and its first stream becomes the stream data.
            // Waiting time up to now is added, then refreshData fetches the playlist.
            case GetProgramDetails.GET_DETAILS_TASK: // program details reloaded
            		QUProgramDetailsDTO programDetailsDTO = (QUProgramDetailsDTO) opResult.getResult()
                            .getSerializable("RESULT");
            		if (programDetailsDTO != null) {
            			playerData.setDetailsDTO(programDetailsDTO);
            			if(programDetailsDTO.isLive()){
            				for (QUBroadcastScheduleInfoDTO schedOccur : playerData.getDetailsDTO().getLiveScheduleInfo()) {
            		        	if (playerData.getBroadcastScheduleInfoDTO()!=null&&playerData.getBroadcastScheduleInfoDTO().getBroadcastScheduleIdentifier().equals(schedOccur
            							.getBroadcastScheduleIdentifier())
            		            	) {
            		        		playerData.setBroadcastScheduleInfoDTO(schedOccur);
            		        		QUContentStreamDataDTO[] programStreamData = playerData.getBroadcastScheduleInfoDTO()
            		        				.getContentStreamData();
                		       		 if (programStreamData != null && programStreamData.length > 0) {
                		       			playerData.setStreamDataDTO(programStreamData[0]);
                		             }
            		        		break;
            		        	}
            		        }
            			}
            			if (waitDate != null)
            				waitingTime += (new Date()).getTime() - waitDate.getTime();
                		refreshData();
                	}
                    break;
            case GetPollGraphDataTask.GETPOLL_GRAPH_TASK: // poll question summary reloaded
                QUQuestionResponseSummaryDTO pollQuestionSummaryDTO = (QUQuestionResponseSummaryDTO) opResult
                        .getResult().getSerializable("RESULT");
                if (pollQuestionSummaryDTO != null) {
                    if(pollData!=null)
                    pollData.setQuestionSummaryDTO(pollQuestionSummaryDTO);
                    displayPollAlert();
                }
                break;
            case GetPollDataTask.GETPOLL_TASK: // poll question reloaded
                QUQuestionDTO pollQuestionDTO = (QUQuestionDTO) opResult.getResult()
                        .getSerializable("RESULT");
                if(pollQuestionDTO!=null){
                	if(pollData!=null)
                        pollData.setQuestionDTO(pollQuestionDTO); 
                    displayPollAlert();
                }
                break;
            case GetSurveyDataTask.GETSURVEY_TASK: // survey questions reloaded
                List<QUQuestionDTO> surveyQuestions = (List<QUQuestionDTO>) opResult.getResult().getSerializable("RESULT");
                if (surveyQuestions != null ) {
                    surveyIterator = new SurveyDataIterator<QUQuestionDTO>(surveyQuestions);
                    displaySurveyAlert();
                } 
                break;
            // Playlist loaded: a null result builds no playlist, so setURLForVideoView uses
            // whatever links remain and shows the no-video message when none do. Passing null
            // strip data makes setURLForVideoView build a new DataStripData.
            case FetchPlayListTask.PLAYLIST_TASK: // playlist reloaded
            	if (mCustomMediaController != null)
            			mCustomMediaController.dismissReplay();
                streamPlaylistDTO=null;
                if(opResult!=null && opResult.getResult()!=null && (QUDataPlayListDTO) opResult.getResult().getSerializable("RESULT")!=null){
                        streamPlaylistDTO = ((QUDataPlayListDTO) opResult
                                .getResult().getSerializable("RESULT"))
                                .getStreamPlaylist();
                }
                QumuCommonsLogger.infoLog("FETCHPLAYLIST",
                        "resultReceived :--> streamPlaylistDTO"
                                + streamPlaylistDTO);
                playVideo(streamPlaylistDTO, null);
                break;
            default:
                break;
            }
        }
    }

    /**
     * to display poll alerts
     */
    private void displayPollAlert() {     
        // VISIBLE or UPDATE_ACTION opens the question dialog for a PUSH poll, shown as question 1
        // of 1, or else the results graph, then records VISIBLE. A submitted PUSH poll closes its
        // dialog and leaves key 0; any other submitted poll gets key 3. A dismissed PUSH poll gets
        // key 1 and any other dismissed poll key 3, after its dialog closes. LIVE_FINISHED closes
        // both dialogs. The chosen key goes to the controller.
        if (pollData != null) {   
        	int pollDisplayType = 0;
            switch (pollData.getSurveyPollAction()) {
                case POLL_SURVEY_STATE_POLL_VISIBLE:
                case POLL_SURVEY_STATE_UPDATE_ACTION:
                		  if (pollData.getPollStateAction() == PollData.PollState.PUSH) {
				                    PollSurveyDialogData pollSurveyDialogData = new PollSurveyDialogData();
				                    pollSurveyDialogData.setMyOnClickListener(this);
				                    pollSurveyDialogData.setQuestionDTO(pollData.getQuestionDTO());
				                    pollSurveyDialogData.setCurrentIndex(1);
				                    pollSurveyDialogData.setTotalCount(1);
				                    // dialog type 1: poll
				                    pollSurveyDialogData.setType(1);
				                    pollSurveyDialogData.setProgramId(playerData.getDetailsDTO().getProgramId());
				                    pollSurveyDialogData.setPollId(pollData.getPollId());
				                    pollSurveyDialogData.setScheduleOrProgramId(playerData.isLive() ? 
														            			playerData.getBroadcastScheduleInfoDTO()
														            			.getBroadcastScheduleIdentifier() : 
														                        playerData.getDetailsDTO().getProgramId());
				                    pollSurveyDialog = new PollsSurveyDialog(getActivity(),
				                            pollSurveyDialogData);
				                    pollSurveyDialog.show();
                             } else {
                        		if(pollsGraphDialog!=null && pollsGraphDialog.isShowing()){
                            		pollsGraphDialog.dismiss();
                            		pollsGraphDialog = null;
                            	}
                        		 PollSurveyDialogData pollSurveyDialogData = new PollSurveyDialogData();
               			    	 pollSurveyDialogData.setMyOnClickListener(this);
               			    	 // dialog type 3: poll results graph
               			    	 pollSurveyDialogData.setType(3);
               			    	 pollSurveyDialogData.setQuestionSummaryDTO(pollData.getQuestionResponseSummaryDTO());
               			    	 pollSurveyDialogData.setProgramId(playerData.getDetailsDTO().getProgramId());
               			    	 pollSurveyDialogData.setPollId(pollData.getPollId());
               			    	 pollSurveyDialogData.setScheduleOrProgramId(playerData.isLive() ? 
												            				playerData.getBroadcastScheduleInfoDTO()
												            				.getBroadcastScheduleIdentifier() : 
												                            playerData.getDetailsDTO().getProgramId());
               			    	 pollsGraphDialog = new PollsGraphDialog(getActivity(), pollSurveyDialogData);
                                     pollsGraphDialog.show();
                             }
                    		pollData.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_POLL_VISIBLE);  
                    break;
                case POLL_SURVEY_STATE_ALREADY_SUBMITTED:
                	if (pollData.getPollStateAction() == PollData.PollState.PUSH) {
                		if(pollSurveyDialog != null && pollSurveyDialog.isShowing()){
                			pollSurveyDialog.dismiss();
                			pollSurveyDialog = null;
                		}
                		break;   
                	} 
                    pollDisplayType = 3;
                    break;
                case POLL_SURVEY_STATE_POLL_DISMISSED:
	                if (pollData.getPollStateAction() == PollData.PollState.PUSH) {
	                    if (pollSurveyDialog != null && pollSurveyDialog.isShowing()) {
	                    	pollSurveyDialog.dismiss();
	                    	pollSurveyDialog = null;
	                    }
	                    pollDisplayType = 1;
	                    break;
	                }
	                if(pollsGraphDialog!=null && pollsGraphDialog.isShowing()){
	              	  pollsGraphDialog.dismiss();
	              	  pollsGraphDialog = null;
	                }
	              pollDisplayType = 3;
	              break;
                case POLL_SURVEY_STATE_LIVE_FINISHED:
                    if (pollSurveyDialog != null && pollSurveyDialog.isShowing()) {
                    	pollSurveyDialog.dismiss();
                    	pollSurveyDialog = null;
                    }
                    
                    if(pollsGraphDialog!=null && pollsGraphDialog.isShowing()){
                    	pollsGraphDialog.dismiss();
                    	pollsGraphDialog = null;
                   }
                    break;
                default:
                    break;
            }
	    	if(mCustomMediaController!=null)
	    		mCustomMediaController.displayPollKey(pollDisplayType);
        }
    }
    
    /**
     * to display survey alerts if any.
     */
    private void displaySurveyAlert() {
    	// Any open question dialog closes first. UPDATE_ACTION shows the next question if one
    	// remains, at position getCurrentIndex()+1 of the total, and records VISIBLE; otherwise
    	// the survey counts as submitted. DISMISSED sets key 2 so the user can reopen it, and
    	// VISIBLE reopens the current question through getIndexAt. The key, 0 unless set, goes to
    	// the controller.
    	if(pollSurveyDialog != null && pollSurveyDialog.isShowing()){
    			pollSurveyDialog.dismiss();
    			pollSurveyDialog = null;
        }
        if (surveyIterator != null) {  
        	int pollDisplayType = 0;
            switch (surveyIterator.getSurveyPollAction()) {
                case POLL_SURVEY_STATE_UPDATE_ACTION:
                        if (surveyIterator.hasNext()) {
                            PollSurveyDialogData pollSurveyDialogData = new PollSurveyDialogData();
                            pollSurveyDialogData.setMyOnClickListener(this);
                            pollSurveyDialogData.setQuestionDTO(surveyIterator.next());
                            pollSurveyDialogData.setCurrentIndex(surveyIterator.getCurrentIndex()+1);
                            pollSurveyDialogData.setTotalCount(surveyIterator.getTotalSurveys());
                            // dialog type 2: survey
                            pollSurveyDialogData.setType(2);
                            
                            pollSurveyDialogData.setProgramId(playerData.getDetailsDTO().getProgramId());
                            pollSurveyDialogData.setPollId(playerData.getDetailsDTO().getSurveyData().getSurveyId());
                            pollSurveyDialogData.setScheduleOrProgramId(playerData.isLive() ? 
    													            			playerData.getBroadcastScheduleInfoDTO()
    													            			.getBroadcastScheduleIdentifier() : 
    													                        playerData.getDetailsDTO().getProgramId());
                            pollSurveyDialog = new PollsSurveyDialog(
                                    getActivity(), pollSurveyDialogData);
                            pollSurveyDialog.show();
                            surveyIterator.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_POLL_VISIBLE);
                        } else {
                            surveyIterator.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_ALREADY_SUBMITTED);
                        }
                        break;
                case POLL_SURVEY_STATE_ALREADY_SUBMITTED:
                    break;
                case POLL_SURVEY_STATE_POLL_DISMISSED:
                		pollDisplayType = 2;
                        break;
                case POLL_SURVEY_STATE_POLL_VISIBLE:
                        if (surveyIterator != null) {
                            PollSurveyDialogData pollSurveyDialogData = new PollSurveyDialogData();
                            pollSurveyDialogData.setMyOnClickListener(this);
                            pollSurveyDialogData.setQuestionDTO(surveyIterator.getIndexAt());
                            pollSurveyDialogData.setCurrentIndex(surveyIterator.getCurrentIndex()+1);
                            pollSurveyDialogData.setTotalCount(surveyIterator.getTotalSurveys());
                            pollSurveyDialogData.setType(2);
                            pollSurveyDialogData.setProgramId(playerData.getDetailsDTO().getProgramId());
                            pollSurveyDialogData.setPollId(playerData.getDetailsDTO().getSurveyData().getSurveyId());
                            pollSurveyDialogData.setScheduleOrProgramId(playerData.isLive() ? 
							            								playerData.getBroadcastScheduleInfoDTO()
							            								.getBroadcastScheduleIdentifier() : 
							                            				playerData.getDetailsDTO().getProgramId());
                            pollSurveyDialog = new PollsSurveyDialog(
                                    getActivity(), pollSurveyDialogData);
                        }
                        pollSurveyDialog.show();
                        break;
                default:
                    break;
               }
               if(mCustomMediaController!=null)
                 mCustomMediaController.displayPollKey(pollDisplayType);
        }
    }
    
    /** 
     * sends data to server upon poll closing
     */
    @Override
    public void selectedAnswersList(int type , int result) {
    	// Called by the dialogs when they close. A live poll becomes dismissed on cancel and
    	// submitted otherwise; a survey becomes dismissed on cancel and otherwise UPDATE_ACTION,
    	// which makes displaySurveyAlert move to the next question; a closed poll's results dialog
    	// is always treated as dismissed.
    	switch (type) {
			case 1: { // live poll
				if (pollData != null)	{
					// result 1002: dialog dismissed without submitting
					pollData.setSurveyPollAction(result == PollsSurveyDialog.CANCEL ? 
		                                    SurveyPollAction.POLL_SURVEY_STATE_POLL_DISMISSED : 
		                                    SurveyPollAction.POLL_SURVEY_STATE_ALREADY_SUBMITTED);
		            displayPollAlert();
				}
				break;
			} case 2: { // survey
				if (surveyIterator != null) {
	                surveyIterator.setSurveyPollAction(result == PollsSurveyDialog.CANCEL ? 
                                                   		SurveyPollAction.POLL_SURVEY_STATE_POLL_DISMISSED : 
                                                   		SurveyPollAction.POLL_SURVEY_STATE_UPDATE_ACTION);
                    displaySurveyAlert();
	            } 
				break;
			} case 3: { // closed poll
				if (pollData != null)	{
					pollData.setSurveyPollAction(SurveyPollAction.POLL_SURVEY_STATE_POLL_DISMISSED);
		            displayPollAlert();
				}
				break;
			}
			default:
				break;
		}
    }

    /**
     * @param streamPlaylistDTO
     * @param dataStripData
     */
    private void playVideo(final StreamPlaylistDTO streamPlaylistDTO,
            final DataStripData dataStripData) {
    	// A non-null playlist replaces the playback links; a null one keeps the current iterator.
    	// On the UI thread runOnUiThread runs setURLForVideoView at once, so contentUri and the
    	// controller exist before preparePlayer reads them. An existing player is only brought to
    	// the foreground. Exceptions close the loading dialog and are logged.
    	QumuCommonsLogger.infoLog("PlayerFragment", "playVideo called");
        try {
        	QumuCommonsLogger.infoLog(TAG, "playVideo streamPlaylistDTO >> "+streamPlaylistDTO);
            if (streamPlaylistDTO != null ) {
            	buildPlaylist(streamPlaylistDTO);
            }
            getActivity().runOnUiThread(new Runnable() {		              
    			@Override       
    			public void run() {	          	
    				setURLForVideoView(dataStripData);
    			}
    		});
            
            if (mCustomPlayer == null) {
				preparePlayer(true);
            } else {
            	 	mCustomPlayer.setBackgrounded(false);
            }  
        } catch (Exception e) {
            dismissMoreVideosProgressDialog();
            e.printStackTrace();   
            QumuCommonsLogger.errorLog(TAG, "Exception in playVideo()", e);
        }
        
        
     }
    
    /**
     * to get the url info of those contnets which can be played back.
     * 
     * @param locations.
     * 
     */
    private ArrayList<ContentLocationDTO> fetchHttpUrls(ContentLocationDTO[] locations) {
    	
    	ArrayList<ContentLocationDTO>  contentLocationDTOList = new ArrayList<ContentLocationDTO>();
        for (ContentLocationDTO contentLocationDTO : locations) {
	            String httpUrlString = contentLocationDTO.getUrl();
	            QumuCommonsLogger.infoLog(TAG, "httpUrlString :: "+httpUrlString);
	            if (httpUrlString != null) {
		            if(httpUrlString.indexOf(':') >=0){
		            	if(httpUrlString.substring(0,  httpUrlString.indexOf(':')).startsWith("http")){
		            		
			            	contentLocationDTOList.add(contentLocationDTO);
			            if (!playerData.isLive())
				            	return contentLocationDTOList;
	            	  }
	           	   }
	            }
	     }
        return contentLocationDTOList;
    }
    
    /**
     * builds the iterator of playable links from the playlist.
     */
    private void buildPlaylist(StreamPlaylistDTO streamPlaylistDTO) {
    	// Expects a non-null location array; the new iterator starts at the first playable link.
    	ContentLocationDTO[] locations = streamPlaylistDTO.getContentLocations();
    	QumuCommonsLogger.infoLog(TAG, "buildPlaylist :: "+locations.length);  
		playbackLinks = fetchHttpUrls(locations).iterator();
    }

    /**
     * sets url for video playback
     * 
     * @param localDataStripData
     *            .
     */
    private void setURLForVideoView(final DataStripData localDataStripData) {
        // Takes the next playback link and builds a new controller around fresh info panel data,
        // hiding the previous one; a null argument also replaces dataStripData. The link is
        // rewritten to the configured host where needed and its content type inferred for
        // getRendererBuilder. A pending speech-search start, or else a positive player start time,
        // sets the start position. Without a link a no-video toast and status message appear and
        // the default slide shows.
        String videoLink = null;
        if(playbackLinks!=null && playbackLinks.hasNext())
        	videoLink = playbackLinks.next().getUrl();
        QumuCommonsLogger.infoLog("PlayerFragment", "initial videoLink===000=====>"+ videoLink);
        InfoPanelData infoPanelData  = buildInfoPanelData();
        if (localDataStripData == null)
            dataStripData = new DataStripData(getActivity(), infoPanelData,
                    buildSwitchPanelList(), this);
        else
        	dataStripData.setInfoPanelData(infoPanelData);
        
        if(mCustomMediaController!=null){
        	mCustomMediaController.hide(true);
        }
        mCustomMediaController = new CustomMediaController(getActivity(), dataStripData);
        mCustomMediaController.setAnchorView(root);
        
        if (mCustomMediaController != null)
            mCustomMediaController.dismissReplay();
        if (videoLink != null) {
        	Uri video;
            try {
            	// A rewrite that fails to parse falls back to the original link.
            	video = Uri.parse(rewriteURL(videoLink));
			} catch (URISyntaxException e1) {
				e1.printStackTrace();
				video = Uri.parse(videoLink);
			}
            QumuCommonsLogger.infoLog(TAG,
                    "videoLink===000=====>" + video.toString());
			contentUri = video;  
			contentType = inferContentType(contentUri,null);
			QumuCommonsLogger.infoLog(TAG, "contentType========>" +contentType);
			if(playerData.getSpeechModeData()!=null&&playerData.getSpeechModeData().getSpeechStartTime()>0){
                dataStripData.getSpeechPanelData().setSearchText(playerData.getSpeechModeData().getSearchText());
                // Opens the speech tab; indexOf gives -1 when that tab is missing, and ViewPager
                // clamps a negative item to the first page.
                player_pager.setCurrentItem(pagerItemsArray.indexOf(R.drawable.btn_speech_search));
			}
	         getActivity().runOnUiThread(new Runnable() {		              
	    			@Override       
	    			public void run() {	          	
	    				// The speech start time is cleared after use so this seek happens once;
	    				// playerPosition is set too, so a player created afterwards by
	    				// preparePlayer seeks to the same point.
	    				if(playerData.getSpeechModeData()!=null&&playerData.getSpeechModeData().getSpeechStartTime()>0){
		    					   if (mCustomPlayer != null) {
		    						   mCustomPlayer.seekTo(playerData.getSpeechModeData().getSpeechStartTime()+dataStripData.getInfoPanelData().getAppendedTime());
		                            }
		    				   playerPosition = playerData.getSpeechModeData().getSpeechStartTime()+dataStripData.getInfoPanelData().getAppendedTime();
		    				   playerData.getSpeechModeData().setSpeechStartTime(0);
		    				   dataStripData.getSpeechPanelData().setSearchText(playerData.getSpeechModeData().getSearchText());
		                       dataStripData.getSpeechPanelData().setProgress(playerData.getSpeechModeData().getSpeechThreshold() - 0.2f);
		                       if (speechSearchFragment != null)
		                               speechSearchFragment.searchText();
		    				   
	    				} else {
	    					if(dataStripData.getInfoPanelData().getPlayerStartTime()>0) {
		                    	if (mCustomPlayer != null) {
		                        	mCustomPlayer.seekTo(dataStripData.getInfoPanelData().getPlayerStartTime());
		                         }
		                    	playerPosition = dataStripData.getInfoPanelData().getPlayerStartTime();
		                    }
	    				}
	    			}
	      	 });
	         root.setVisibility(View.VISIBLE);
        } else {
            new CustomToast(getActivity(),
                    getActivity().getResources().getString(
                            R.string.media_novideo_available));
            dismissMoreVideosProgressDialog();
            if (mCustomMediaController != null) {
            	mCustomMediaController.updateReplay(playerData.isLive() ? 
							                							playerData.getLiveStatus() == QULiveStatus.PENDING ?
							                									R.string.live_not_started : R.string.live_completed
							                									: R.string.media_novideo_available);
            }
            setCurrentSlidePath(mDefaultSlidePath);
        }
    }

	/**
	 * Trim times come from the playlist and count only when positive. When both are set the timed
	 * events are filtered again, and the TOC tab is removed if neither slides nor chapters remain,
	 * or scheduled for insertion through onEnableSlides when they appear. captionsAvailable is
	 * never changed, so captions are enabled exactly when caption events exist. The clip window
	 * comes from playerData.
	 */
	private InfoPanelData buildInfoPanelData() {
		boolean captionsAvailable = false;
		int startTime = streamPlaylistDTO != null
		        && streamPlaylistDTO.getStartTime() > 0 ? streamPlaylistDTO
		        .getStartTime() : 0;
		int endTime = streamPlaylistDTO != null && streamPlaylistDTO.getEndTime() > 0 ? streamPlaylistDTO
		        .getEndTime() : 0;
		if (startTime > 0 && endTime > 0) {
			hasSlides = false;
			hasChapters = false;
			getScriptEvents(getContentStreamDataDTO());
		    if (doesSlideTabExist(R.drawable.btn_toc)&&(!hasSlides&&!hasChapters))
		        pagerItemsArray.remove(Integer.valueOf(R.drawable.btn_toc));
		    else if(!doesSlideTabExist(R.drawable.btn_toc)&&(hasSlides||hasChapters))
		    	onEnableSlides(true);
			if (hasSlides) {
				slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_SLIDE;
			} else {
				slideDeckType = CodeConstants.SlideDeckType.SLIDE_DECK_VIDEO_ONLY;
			}
		}
		isCaptionsEnabled = mCaptionEvents.size() > 0 ? true : captionsAvailable;
		InfoPanelData infoPanelData  = new InfoPanelData(playerData.getDetailsDTO());
		infoPanelData.setTrimStartTime(startTime);
		infoPanelData.setTrimEndTime(endTime);
		infoPanelData.setHasSlides(hasSlides);
		infoPanelData.setHasCaptions(isCaptionsEnabled);
		infoPanelData.setClipStartTime(playerData.getStartTime());
		infoPanelData.setClipEndTime(playerData.getEndTime());
		return infoPanelData;
	}
    
	/**
	 * Maps tabs to switch panel entries in tab order. The TOC tab yields a chapters entry and a
	 * slides entry, with the slides icon, as the flags allow, and tabs without a case give none.
	 * Example: details, associated content, TOC and share with slides and chapters give DETAILS,
	 * TOC, SLIDES, SHARE.
	 */
	private List<SwitchPanelData> buildSwitchPanelList() {
		List<SwitchPanelData> switchPanelList = new ArrayList<SwitchPanelData>();
		for (int i = 0; i < pagerItemsArray.size(); i++) {
			int iconKey = pagerItemsArray.get(i);
			if (iconKey == R.drawable.btn_program_details) {
				switchPanelList.add(new SwitchPanelData(SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_DETAILS,
				                iconKey));
			} else if (iconKey == R.drawable.btn_toc) {
				if (hasChapters) 
                    switchPanelList.add(new SwitchPanelData(SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_TOC, iconKey));
				if (hasSlides) 
                    switchPanelList.add(new SwitchPanelData(SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SLIDES, R.drawable.btn_slides));
			} else if (iconKey == R.drawable.btn_speech_search) {
                switchPanelList.add(new SwitchPanelData(SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SPEECH, iconKey));
			} else if (iconKey == R.drawable.btn_share) {
                switchPanelList.add(new SwitchPanelData(SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SHARE, iconKey));
			}
		}
		return switchPanelList;
	}
    
    private String rewriteURL(String videoLink) throws URISyntaxException {

    	Uri baseVideoUri = Uri.parse(videoLink);
		String path = baseVideoUri.getPath();
		if (path.contains("contentprovider.do")) {
			String query = baseVideoUri.getQuery();
			Prefs prefs = new Prefs(getActivity());
			String vccHost = prefs.getVCCHost();
			String host = baseVideoUri.getHost();
			if ( !host.equalsIgnoreCase(vccHost) ) {
				URI newUri = new URI(prefs.getHTTPScheme(), null, vccHost, -1, path, query, null);
				videoLink = newUri.toString();
			}
		}
    	
    	return videoLink;
	}

    /**
     * The play button acts only offline or for downloaded content on a mobile network, and then
     * opens the downloaded-content viewer.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.media_play_btn) {
            if (isOffline||isNetworkTypeMobile) {
                playOfflineContent();
            }
        }
    }
    
    /**
     * used to get full screen or potrait mode .
     * Device specific full screen in handles
     * 
     */
    @Override
    public void onScreenModeChanged(boolean isInFullScreenMode) {
        // Records the mode first, because setCurrentSlidePath, setUpLayoutsForScreen and
        // adjustCaptions all read it. Full screen draws the current slide into media_slides;
        // otherwise the live slides tab is updated through UPDATE_SLIDE. PlayerActivity is told,
        // layouts are rebuilt and the controller adjusts to the new configuration.
        this.isInFullScreenMode = isInFullScreenMode;
        QumuCommonsLogger.infoLog(TAG, "onScreenModeChanged=====isInFullScreenMode = "+isInFullScreenMode);
       if(isInFullScreenMode) {
    	   setCurrentSlidePath(currentSlidePath);
       } else { 
    	   handler.sendEmptyMessage(UPDATE_SLIDE);
       }
        if (getActivity() instanceof PlayerActivity) {
        	PlayerActivity playerActivity = (PlayerActivity) getActivity();
            playerActivity.onScreenModeChanged(isInFullScreenMode);
       }
        setUpLayoutsForScreen();
        if(mCustomMediaController!=null){
        mCustomMediaController.onConfigChanged();
        }
    }

    /**
     * to setup the layouts based on orientation.
     */
    private void setUpLayoutsForScreen() {
        // In full screen with slides, the configuration orientation picks horizontal or vertical
        // layouts and slideDeckType picks weights: slides only gives the slide view 1 and the
        // video 0, video only the reverse, and video with slides 0.5 each, with 0 for the details
        // area. Otherwise the display size decides the orientation and the slide view gets 0.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        QumuCommonsLogger.infoLog(TAG, "setUpLayoutsForScreen=====isInFullScreenMode = "+isInFullScreenMode);
        adjustCaptions();
        if(isInFullScreenMode&& hasSlides) {
            if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE ){
                video_player_super_layout.setOrientation(LinearLayout.HORIZONTAL);
                video_play_with_slides_layout
                        .setOrientation(LinearLayout.HORIZONTAL);
                switch (slideDeckType) {
                    case SLIDE_DECK_SLIDE_ONLY:
                        mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 0.0f));
                        media_slides.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1.0f));
                        video_play_with_slides_layout.setLayoutParams(
                        new LinearLayout.LayoutParams(0,
                        LayoutParams.MATCH_PARENT, 1.0f));
                        player_screen_detailslayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 0.0f));
                        break;
                    case SLIDE_DECK_VIDEO_ONLY:
                        mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 1.0f));
                        media_slides.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 0.0f));
                        video_play_with_slides_layout.setLayoutParams(
                        new LinearLayout.LayoutParams(0,
                        LayoutParams.MATCH_PARENT, 1.0f));
                        player_screen_detailslayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 0.0f));
                        break;
                    case SLIDE_DECK_VIDEO_SLIDE:
                        mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 0.5f));
                        media_slides.setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 0.5f));
                        video_play_with_slides_layout.setLayoutParams(
                        new LinearLayout.LayoutParams(0,
                        LayoutParams.MATCH_PARENT, 1.0f));
                        player_screen_detailslayout
                        .setLayoutParams(new LinearLayout.LayoutParams(
                        0, LayoutParams.MATCH_PARENT, 0.0f));
                        break;
                    default:
                        break;
                }
            } else {
            	 	        video_player_super_layout.setOrientation(LinearLayout.VERTICAL);
		                video_play_with_slides_layout
		                        .setOrientation(LinearLayout.VERTICAL);
		                switch (slideDeckType) {
		                    case SLIDE_DECK_SLIDE_ONLY:
		                        mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
		                                        LayoutParams.MATCH_PARENT, 0, 0.0f));
		                        media_slides.setLayoutParams(new LinearLayout.LayoutParams(
		                                        LayoutParams.MATCH_PARENT, 0, 1.0f));
		                        video_play_with_slides_layout.setLayoutParams(
		                                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		                                                        0, 1.0f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.0f));
		                        break;
		                    case SLIDE_DECK_VIDEO_ONLY:
		                        mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
		                                        LayoutParams.MATCH_PARENT, 0, 1.0f));
		                        media_slides.setLayoutParams(new LinearLayout.LayoutParams(
		                                        LayoutParams.MATCH_PARENT, 0, 0.0f));
		                        video_play_with_slides_layout.setLayoutParams(
		                                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		                                                        0, 1.0f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.0f));
		                        break;
		                    case SLIDE_DECK_VIDEO_SLIDE:
		                        mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
		                                        LayoutParams.MATCH_PARENT, 0, 0.5f));
		                        media_slides.setLayoutParams(new LinearLayout.LayoutParams(
		                                        LayoutParams.MATCH_PARENT, 0, 0.5f));
		                        video_play_with_slides_layout.setLayoutParams(
		                                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		                                                        0, 1.0f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.0f));
		                        break;
		                    default:
		                        break;
		                }
            	       
			}
        } else {
            // portrait mode
            if (dm.heightPixels > dm.widthPixels) {
            	        // Portrait by display size: outside full screen tablets split player and
            	        // details 0.5 and 0.5 and phones 0.35 and 0.65; in full screen the player
            	        // takes all the height.
            	        video_player_super_layout.setOrientation(LinearLayout.VERTICAL);
		                video_play_with_slides_layout
		                        .setOrientation(LinearLayout.VERTICAL);
		                mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
		                                LayoutParams.MATCH_PARENT, 0, 1.0f));
		                media_slides.setLayoutParams(new LinearLayout.LayoutParams(
		                                LayoutParams.MATCH_PARENT, 0, 0.0f));
		                if (deviceType != DeviceType.DEVICE_TYPE_PHONE) {
		                    if (isInFullScreenMode) {
		                        video_play_with_slides_layout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 1.0f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.0f));
		                    } else {
		                        video_play_with_slides_layout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.5f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.5f));
		                    }
		                } else {
		                    if (isInFullScreenMode) {
		                        video_play_with_slides_layout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 1.0f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.0f));
		                    } else {
		                        video_play_with_slides_layout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.35f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        LayoutParams.MATCH_PARENT, 0, 0.65f));
		                    }
		                }
            } else {
                // landscape mode
            	        video_player_super_layout.setOrientation(LinearLayout.HORIZONTAL);
		                // Landscape by display size: outside full screen tablets give the player
		                // 0.65 and the details 0.35 of the width, while phones are sent back to
		                // portrait through shrinkToPotraitMode.
		                video_play_with_slides_layout
		                                .setOrientation(LinearLayout.HORIZONTAL);
		                mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
		                                                0, LayoutParams.MATCH_PARENT, 1.0f));
		                media_slides.setLayoutParams(new LinearLayout.LayoutParams(
		                                                0, LayoutParams.MATCH_PARENT, 0.0f));
		                if (deviceType != DeviceType.DEVICE_TYPE_PHONE) {
		                    if (isInFullScreenMode) {
		                        video_play_with_slides_layout.setLayoutParams(
		                                        new LinearLayout.LayoutParams(0,
		                                                        LayoutParams.MATCH_PARENT, 1.0f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        0, LayoutParams.MATCH_PARENT, 0.0f));
		                    } else {
		                        LayoutParams lp = new LinearLayout.LayoutParams(0,
		                                                        LayoutParams.MATCH_PARENT, 0.65f);
		                        // 5 dp converted to pixels by the device density, so at density
		                        // 2.0 the bottom margin is 10 px.
		                        lp.setMargins(0, 0, 0,
		                                                        (int)(5 * Utils.getDeviceDensity(mContext)));
		                        video_play_with_slides_layout.setLayoutParams(lp);
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        0, LayoutParams.MATCH_PARENT, 0.35f));
		                    }
		                } else {
		                    if (isInFullScreenMode) {
		                        video_play_with_slides_layout.setLayoutParams(
		                                        new LinearLayout.LayoutParams(0,
		                                                        LayoutParams.MATCH_PARENT, 1.0f));
		                        player_screen_detailslayout
		                                        .setLayoutParams(new LinearLayout.LayoutParams(
		                                                        0, LayoutParams.MATCH_PARENT, 0.0f));
		                    } else {
		                        shrinkToPotraitMode();
		                    }
		                }
            }
        }
    }

    /**
     * Keeps captions above the controls: the bottom margin is the control height, plus a 40 dp
     * data strip in full screen with the strip visible, plus 2 dp. Example at density 2 with a 96
     * px control height and a visible strip: 96 + 80 + 4 = 180 px. Without a controller the strip
     * counts as visible exactly in full screen.
     */
    @Override
    public void adjustCaptions() {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCaptionsTextView.getLayoutParams();  
      boolean isVisible = isInFullScreenMode;
      if(mCustomMediaController!=null){
    	  isVisible =   mCustomMediaController.getDataStripVisibility();
    	}
      float density = Utils.getDeviceDensity(getActivity());
      float player_height = getActivity().getResources().getDimension(R.dimen.player_control_height);
      float player_strip_height = 40 * density;
      if(isInFullScreenMode && isVisible)
    	player_height  = player_height + player_strip_height;
      params.setMargins(0, 0, 0, (int)(player_height + 2 * density));
      mCaptionsTextView.setLayoutParams(params);
    }

    /**
     * Stores the checkbox state read by the caption timer and shows or hides the caption view at
     * once.
     */
    @Override
    public void onCaptionsChecked(boolean isEnabled) {
		isCaptionsEnabled = isEnabled;
		mCaptionsTextView.setVisibility(isEnabled?View.VISIBLE:View.GONE);
	}

	/**
	 * Requires a signed-in user, else a login toast; the request goes out without a response
	 * handler, so its outcome is not reported here.
	 */
	@Override
	public void onProgramLiked(boolean like) {
		if (!ClientFactory.isSignedIn) {
	            new CustomToast(getActivity(), getActivity().getString(R.string.comment_login_required));
	    } else {
             likeProgramTask(LikeEnum.LIKE, playerData.getDetailsDTO().getProgramId());
        }
	}

	/**
	 * Same sign-in rule as liking; a signed-in user's toggle request goes out without a response
	 * handler.
	 */
	@Override
	public void onFavoriteChecked(boolean isFavorite) {
		if (!ClientFactory.isSignedIn) {
           new CustomToast(getActivity(), getActivity().getString(R.string.comment_login_required));
        } else {
            toggleFavoriteTask(playerData.getDetailsDTO().getProgramId());
        }
	}

	/**
	 * Ignored for a pending live program, and for a stopped one unless the operation is 4. A pause
	 * sends PAUSE. A play sends PLAY when a player exists and is in playback state or not ended;
	 * otherwise it is handled as a replay. Each return to READY after buffering also arrives here,
	 * so repeated PLAY reports raise seqId rather than genId.
	 */
	@Override
	public void onPlayPause(int operation) {
		// operation 1: paused, 2: played, 4: playback finished
		if ((playerData.isLive() && playerData.getLiveStatus()==QULiveStatus.STOPPED && operation!=4) 
				|| (playerData.isLive() && playerData.getLiveStatus()==QULiveStatus.PENDING))
            return;
        switch (operation) {
            case 1:
                    updateMetrics(LoggingMetricState.STATE_METRIC_LOGGING_PAUSE);
                    break;
            case 2:
                // playback state 5: ended
                if (mCustomPlayer != null && (mCustomPlayer == null
                        || mCustomPlayer.isInPlaybackState() 
                        || mCustomPlayer.getPlaybackState() != ExoPlayer.STATE_ENDED)) {
                    updateMetrics(LoggingMetricState.STATE_METRIC_LOGGING_PLAY);
                } else {
                    onReplay(3);
                }
                break;
            default:
                break;
        }
	}

	/**
	 * Same live guard as onPlayPause. Replay opens a new viewing session: counters and times
	 * reset, and playerPosition goes to 0 so the new player starts from the beginning rather than
	 * where releasePlayer left it. Offline content reopens in the viewer; otherwise playVideo
	 * rebuilds links from the stored playlist with the existing strip data and the live slides tab
	 * is cleared. Operation 4 only hides the replay view.
	 */
	@Override
	public void onReplay(int operation) {
		// operation 3: replay, 4: dismiss the replay view
		if ((playerData.isLive() && playerData.getLiveStatus()==QULiveStatus.STOPPED && operation!=4) 
				|| (playerData.isLive() && playerData.getLiveStatus()==QULiveStatus.PENDING))
		            return;
		        switch (operation) {
		            case 3:
		            	
		            	viewingSessionIndex += 1;
		            	startDate = new Date();
		                pausedDate = null;
		                waitDate = null;
		                playTime = 0l;
		                pauseTime = 0l;
		                bufferingTime = 0l;
		                bufferingCount = 0;
		                genId = 0;
		                seqId = 0;
		                playerPosition=0;
		                prevMetricState = LoggingMetricState.STATE_METRIC_LOGGING_DONE;
		                lastGenFinalPosition = 0;
		                
		                if(hasSlides) 
		                	  slideDeckType = SlideDeckType.SLIDE_DECK_VIDEO_SLIDE;
		                else
		                	slideDeckType = SlideDeckType.SLIDE_DECK_VIDEO_ONLY;
		                if (isOffline||isNetworkTypeMobile) {
		                    playOfflineContent();
		                } else {
		                	 displayMoreVideosProgressDialog();
		                	 if (mCustomMediaController != null)
			                    mCustomMediaController.dismissReplay();
	                               playVideo(streamPlaylistDTO,
		                             dataStripData);
	                               if (liveSlidesFragment != null
		                                  && liveSlidesFragment.isVisible()) {
		                                liveSlidesFragment.setCurrentSlideLocation(null);
		                    }
		                }
		                
		                break;
		            case 4:
		                if (mCustomMediaController != null)
		                	mCustomMediaController.dismissReplay();
		                break;
		            default:
		                break;
		        }
	}

	/**
	 * Reaching the trim end is handled like the end of playback, but only while a player exists.
	 */
	@Override
	public void onTrimEndPositionTriggered() {
		if(mCustomPlayer!=null){
		onCompletion();
		}
		
	}
	
	 /**
     * Likes the program clicked
     *
     * @param likeEnum
     * @param programId
     */
    private void likeProgramTask(LikeEnum likeEnum, String programId) {
       // Sends the like through RatingServiceBuilder with no response handler attached.
       final RatingServiceRequest<Boolean> ratingRequest = new RatingServiceRequest<Boolean>();
       ratingRequest.setRequestService(RatingServiceBuilder.RatingServiceMethods.likeOrUnlikeEntity);
       ratingRequest.like = likeEnum;
       ratingRequest.programId = programId;
       SDKRequestBuilder requestBuilder = new RatingServiceBuilder();
       requestBuilder.execute(ratingRequest);
    }


    /**
     * favuorites or unfavourites the program clicked
     *
     * @param programId
     */
    private void toggleFavoriteTask(String programId) {
        // Sends the favorite toggle through FavoriteServiceBuilder with no response handler
        // attached.
        final FavoriteServiceRequest<Boolean> favoriteRequest = new FavoriteServiceRequest<Boolean>();
        favoriteRequest.setRequestService(FavoriteServiceBuilder.FavoriteServiceMethods.togglefavorite);
        favoriteRequest.programId = programId;
        SDKRequestBuilder requestBuilder = new FavoriteServiceBuilder();
        requestBuilder.execute(favoriteRequest);
    }

    /**
     * @param selectedContentStreamDataDTO
     */
    public void moreVideoSelected(QUContentStreamDataDTO selectedContentStreamDataDTO) {
        // Switches to another stream of the program. The old video gets its DONE report before
        // anything changes, the clip window is cleared so all timed events of the new stream
        // count, counters reset, timers stop with the slide reset, the network route is checked
        // again and a new viewing session begins. Fragment references are dropped because the tabs
        // are rebuilt.
        if (mCustomMediaController != null)
            mCustomMediaController.hide(true);
        slidesFragment = null;
        shareFragment = null;
        updateMetrics(LoggingMetricState.STATE_METRIC_LOGGING_DONE);
        playerData.setStreamDataDTO(selectedContentStreamDataDTO);
        playerData.setStartTime(0);
        playerData.setEndTime(0);
        stopPosition = 0;
        playbackLinks = null;
        broadcastId = null;
        positionCheckCounter = 0;
        metricCounter = 0;
        bufferingCount = 0;
        genId = 0;
        seqId = 0;
        prevMetricState = LoggingMetricState.STATE_METRIC_LOGGING_DONE;
        lastGenFinalPosition = 0;
        killSliderAsyncTask(true);
        isNetworkTypeMobile();
        viewingSessionIndex ++;
        
        // Seeks to 0 before release; releasePlayer then stores the player's current position in
        // playerPosition for the next player.
        if(mCustomPlayer!=null)
        mCustomPlayer.seekTo(stopPosition);
        releasePlayer();
       
        // Offline or downloaded content on a mobile network opens the viewer and only rebuilds
        // tabs; otherwise hasSlides(false) reruns the setup chain, ending in a playlist fetch,
        // while keeping the current layout weights.
        if (isOffline || isNetworkTypeMobile) {
            playOfflineContent();
            createFragments();
        } else {
            displayMoreVideosProgressDialog();
            if (mCustomMediaController != null)
            	mCustomMediaController.dismissReplay();
            hasSlides(false);
           
        }

    }

    /**
     * to dismiss the progress dialog
     */
    private void dismissMoreVideosProgressDialog() {
        // Does nothing unless the loading dialog is showing.
        if (moreVideosProgressDialog != null
                && moreVideosProgressDialog.isShowing()) {
            moreVideosProgressDialog.dismiss();
            moreVideosProgressDialog = null;
        }
    }

    /**
     * to display progressdialog for Associated videos
     */
    private void displayMoreVideosProgressDialog() {
        // Any existing loading dialog closes first, so at most one is on screen; the user may
        // cancel it.
        dismissMoreVideosProgressDialog();
        moreVideosProgressDialog = new ProgressDialog(getActivity());
        moreVideosProgressDialog.setMessage(getActivity()
                .getText(R.string.loading));
        moreVideosProgressDialog.setCancelable(true);
        moreVideosProgressDialog.show();
    }

    /**
     * Applies the new deck type to the video and slide views only, horizontally in landscape and
     * vertically otherwise, with the full-screen weights: slides only 0 and 1, video only 1 and 0,
     * both 0.5 each. The outer layout and details area are left unchanged.
     */
    @Override
    public void onSlideTypeChanged(SlideDeckType type) {
        slideDeckType = type;
        switch (slideDeckType) {
            case SLIDE_DECK_SLIDE_ONLY:
                if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
                    video_play_with_slides_layout
                                    .setOrientation(LinearLayout.HORIZONTAL);
                    mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                    0, LayoutParams.MATCH_PARENT, 0.0f));
                    media_slides.setLayoutParams(new LinearLayout.LayoutParams(0,
                                    LayoutParams.MATCH_PARENT, 1.0f));
                } else {
                    video_play_with_slides_layout
                                    .setOrientation(LinearLayout.VERTICAL);
                    mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 0.0f));
                    media_slides.setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 1.0f));
                }
                break;
            case SLIDE_DECK_VIDEO_ONLY:
                if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    video_play_with_slides_layout
                                    .setOrientation(LinearLayout.HORIZONTAL);
                    mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                    0, LayoutParams.MATCH_PARENT, 1.0f));
                    media_slides.setLayoutParams(new LinearLayout.LayoutParams(0,
                                    LayoutParams.MATCH_PARENT, 0.0f));
                } else {
                    video_play_with_slides_layout
                                    .setOrientation(LinearLayout.VERTICAL);
                    mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 1.0f));
                    media_slides.setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 0.0f));
                }
                break;
            case SLIDE_DECK_VIDEO_SLIDE:
                if(getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
                    video_play_with_slides_layout
                                    .setOrientation(LinearLayout.HORIZONTAL);
                    mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                    0, LayoutParams.MATCH_PARENT, 0.5f));
                    media_slides.setLayoutParams(new LinearLayout.LayoutParams(0,
                                    LayoutParams.MATCH_PARENT, 0.5f));
                } else {
                    video_play_with_slides_layout
                                    .setOrientation(LinearLayout.VERTICAL);
                    mParentRelLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 0.5f));
                    media_slides.setLayoutParams(new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, 0, 0.5f));
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Assumes the host is PlayerActivity; any other activity fails the cast.
	 */
	@Override
	public void onBackKeyEventTriggered() {
		((PlayerActivity)getActivity()).onBackPressed();
		
	}
    
	/**
	 * In full screen with a controller, back only leaves full screen and returns false. Otherwise
	 * a BACK report, which is a final report, is sent and true lets the activity close.
	 * onCompletion calls this too and ignores the result.
	 */
	public boolean allowBackPressed() {	
		boolean allowed = true;
		if (isInFullScreenMode && mCustomMediaController != null) {
			mCustomMediaController.exitFullScreenMode();
			allowed = false;
		} else {
			updateMetrics(LoggingMetricState.STATE_METRIC_LOGGING_BACK);
		}
		
		return allowed;
	}
	
    /**
     * custom Metrics are applied
     */
    private void updateMetrics(LoggingMetricState metricState) {
        // Nothing happens without a network connection, not even a state change. A report in the
        // same state as the last raises seqId; a new state raises genId and resets seqId. A null
        // state, from beforePlayerSeek, opens a new generation but reuses the previous state.
        // Example from DONE: START gives gen 1 seq 0, KEEP_ALIVE gen 2 seq 0, another KEEP_ALIVE
        // gen 2 seq 1, PAUSE gen 3 seq 0.
        if (Utils.isConnectedToNetwork(QumuApplication.getContext())) {
            // Resetting metricCounter makes the next keep-alive from the position timer come 30
            // seconds after this report.
            metricCounter = 0;
            if (prevMetricState == metricState) {
                seqId ++;
            } else {
                genId ++;
                seqId = 0;
                if (metricState == null) {
                    metricState = prevMetricState;
                } else if(metricState != LoggingMetricState.STATE_METRIC_LOGGING_DONE) {
				    // Entering or leaving PAUSE records the current position as the final position
				    // of the closing generation; without a player that is 0.
				    if (metricState == LoggingMetricState.STATE_METRIC_LOGGING_PAUSE ||
				    		prevMetricState == LoggingMetricState.STATE_METRIC_LOGGING_PAUSE)	
				    	lastGenFinalPosition = mCustomPlayer != null ? mCustomPlayer.getCurrentPosition() : 0;
                }
            }
            MetricLoggingData metricLoggingData = new MetricLoggingData();
            metricLoggingData.setProgramDetailsDTO(playerData.getDetailsDTO());
            // Live reports use the first stream of the broadcast schedule, falling back to the
            // stored stream data.
            metricLoggingData.setContentStreamDataDTO(playerData.isLive() ? 
            												getContentAssociationForLiveProgram() : 
            												playerData.getStreamDataDTO());
            if (playerData.isLive()) {
                metricLoggingData.setScheduledOccurenceId(playerData
                        .getBroadcastScheduleInfoDTO() == null ? null
                        : playerData.getBroadcastScheduleInfoDTO().getBroadcastScheduleIdentifier());
                metricLoggingData.setInstanceId(playerData
                        .getBroadcastScheduleInfoDTO() == null ? null
                        : playerData.getBroadcastScheduleInfoDTO()
                                .getBroadcastScheduleIdentifier());
            } else {
                metricLoggingData.setInstanceId(playerData.getDetailsDTO()
                        .getProgramId());
            }
            // For live programs the reported entity is the event id from the first status reply,
            // null before it arrives.
            metricLoggingData.setReportedEntityId(playerData.isLive() ? 
							            						broadcastId : 
							            						playerData.getDetailsDTO()
							            											.getProgramId());
            metricLoggingData.setGen(genId);
            metricLoggingData.setSeq(seqId);
            metricLoggingData.setLastGenFinalPosition(lastGenFinalPosition);
            metricLoggingData.setEmbedLocation("VCC");
            // Delivery ids are taken from the first content location of the playlist.
            if (streamPlaylistDTO != null
                    && streamPlaylistDTO.getContentLocations() != null
                    && streamPlaylistDTO.getContentLocations().length > 0) {
                ContentLocationDTO contentLocationDTO = streamPlaylistDTO
                        .getContentLocations()[0];
                metricLoggingData
                        .setDeliveryOptionId(contentLocationDTO
                                .getDeliveryOptionId());
                metricLoggingData
                        .setDeliveryCorrelationKey(contentLocationDTO
                                .getDeliveryCorrelationKey());
            }
            metricLoggingData.setPlaybackPosition(mCustomPlayer != null ? (int) mCustomPlayer.getCurrentPosition() : 0);
            // While a live broadcast is pending, play, pause and buffering totals stay zero and
            // waiting time grows by the interval since the previous report. Example: reports at 0,
            // 30 and 60 seconds add 30000 ms twice, 60000 ms in all.
            if (playerData.isLive() && playerData.getLiveStatus()== QULiveStatus.PENDING){
            	startDate = new Date();
                pausedDate = null;
                playTime = 0l;
                bufferingTime = 0l;
                pauseTime = 0l;
                bufferingCount = 0;
                if (waitDate != null)
					waitingTime += (new Date()).getTime() - waitDate.getTime();
                waitDate = new Date();
            } else {
            	// A pause closes the play span and opens a pause span. Every other state except
            	// ERROR closes and reopens whichever spans are open so this report's totals are
            	// current, and PLAY then ends the pause span and starts a play span. Example: play
            	// from 0 and pause at 40 s adds 40000 ms to playTime; play again at 55 s adds
            	// 15000 ms to pauseTime. ERROR changes no times.
            	if (metricState == LoggingMetricState.STATE_METRIC_LOGGING_PAUSE) {	
            		if (startDate != null)
            			playTime += (new Date()).getTime() - startDate.getTime();
            		startDate = null;
            		pausedDate = new Date();
            	} else if (metricState != LoggingMetricState.STATE_METRIC_LOGGING_ERROR) {	
            		
            		if (pausedDate != null) {
            			pauseTime += (new Date()).getTime() - pausedDate.getTime() ;
            			pausedDate = new Date() ;
            		}
            		
            		if (startDate != null) {	
            			playTime += (new Date()).getTime() - startDate.getTime() ;
            			startDate = new Date() ;
            		} 
            		
            		if (metricState == LoggingMetricState.STATE_METRIC_LOGGING_PLAY) {	
            			pausedDate = null;
            			startDate = new Date();
            		}
            	} 
            }
            
			// DONE falls through to BACK, so both are final reports in the WAITING state; a DONE
			// at position 0 reports the program duration less the appended time as its position.
			switch (metricState) {
	            case STATE_METRIC_LOGGING_DONE:
	                if (metricLoggingData.getPlaybackPosition() == 0)
	                	metricLoggingData.setPlaybackPosition((int) playerData.getDetailsDTO()
	                			.getProgramDurationMillis() - dataStripData.getInfoPanelData().getAppendedTime());
	            case STATE_METRIC_LOGGING_BACK:
	                metricLoggingData.setPlayerState("WAITING");
	                metricLoggingData.setFinalReport(true);
	                break;
	            case STATE_METRIC_LOGGING_ERROR:
	                metricLoggingData.setPlayerState("ERROR");
	                break;
	            case STATE_METRIC_LOGGING_PLAY:
	                metricLoggingData.setPlayerState("PLAYING");
	                break;
	            case STATE_METRIC_LOGGING_KEEP_ALIVE:
	            	metricLoggingData.setPlayerState(mCustomPlayer != null &&
                            mCustomPlayer.getPlayerControl() != null &&
                            mCustomPlayer.getPlayerControl()
                                    .isPlaying() ? "PLAYING" : "PAUSED");
                	
	                break;
	            case STATE_METRIC_LOGGING_PAUSE:
	                metricLoggingData.setPlayerState("PAUSED");
	                break;
	            // START marks the first report; its state is CONNECTING on every version but onyx,
	            // which uses WAITING.
	            case STATE_METRIC_LOGGING_START:
                if (version != QUVCCVersion.VCC_ONYX) {
                    metricLoggingData.setPlayerState("CONNECTING");
                } else {
                    metricLoggingData.setPlayerState("WAITING");
                }
                metricLoggingData.setFirstReport(true);
                break;
            case STATE_METRIC_LOGGING_LIVE_NOTSTARTED:
                metricLoggingData.setPlayerState("WAITING");
                break;
            default:
                break;
            	}
           metricLoggingData.setPlayingTime(playTime) ;
           metricLoggingData.setPausedTime(pauseTime) ;
           metricLoggingData.setWaitingTime(waitingTime) ;
           metricLoggingData.setBufferingTime(bufferingTime) ;
           metricLoggingData.setBufferingCount(bufferingCount);
           metricLoggingData.setViewingSessionId(playerData.getDetailsDTO().getProgramViewingSessionId());
           metricLoggingData.setViewingSessionIndex(viewingSessionIndex);
            
            // The state is stored once the report is built, so the next call compares against it;
            // MetricLoggingHandler sends the report.
            prevMetricState = metricState;
            new MetricLoggingHandler(null, metricLoggingData, 0).start();
        }
    }

    /**
     * @return QUContentStreamDataDTO
     */
    private QUContentStreamDataDTO getContentAssociationForLiveProgram() {
        // First stream of the current broadcast schedule, or the stored stream data when the
        // schedule has none.
        QUContentStreamDataDTO dto = null;
        if (playerData.getBroadcastScheduleInfoDTO() != null
                && playerData.getBroadcastScheduleInfoDTO()
                        .getContentStreamData() != null
                && playerData.getBroadcastScheduleInfoDTO()
                        .getContentStreamData().length > 0)
            dto = playerData.getBroadcastScheduleInfoDTO()
                    .getContentStreamData()[0];
        else
            dto = playerData.getStreamDataDTO();
        return dto;
    }

    /**
     * Create ViewPagers
     */
    protected void createViewPager() {
        // Builds a fresh adapter on the child fragment manager whenever the tab list changes.
        // Keeping as many offscreen pages as there are tabs keeps every tab's fragment alive, so
        // the slides, speech, share and live slides references stay usable.
        playerPagerAdapter = new PlayerPagerAdapter(getChildFragmentManager());
        player_pager.setAdapter(playerPagerAdapter);
        player_tabbar.setViewPager(player_pager);
        player_pager.setOffscreenPageLimit(pagerItemsArray.size());
    }

    /**
     * Tab order: details, associated content, then online only the slides tab for live or the TOC
     * tab for VOD when slides or chapters exist, speech search on non-base versions when enabled
     * and indexed, share when allowed, and comments for VOD or ask-a-question for live. Example:
     * online VOD with chapters, share and comments enabled gives details, associated, TOC, share,
     * comments.
     */
    private void createPagerElements() {
        pagerItemsArray.clear();
        pagerItemsArray.add(R.drawable.btn_program_details);
        pagerItemsArray.add(R.drawable.btn_associated_content);
        if (!isOffline) {
        	int type = playerData.isLive() ? R.drawable.btn_slides : R.drawable.btn_toc;
        	if (hasSlides||hasChapters)
            pagerItemsArray.add(type);
        	
            if (version != QUVCCVersion.VCC_BASE) {
                if (ClientFactory.domainOptions != null
                                && ClientFactory.domainOptions.isSpeechSearchEnabled()
                                && playerData.getStreamDataDTO() != null
                                && playerData.getStreamDataDTO().getSpeechSearchIndexId() != null
                                && !playerData.getStreamDataDTO().getSpeechSearchIndexId().isEmpty())
                    pagerItemsArray.add(R.drawable.btn_speech_search);
            }
            if(playerData.getDetailsDTO() !=null && playerData.getDetailsDTO().isShareEnabled())
            pagerItemsArray.add(R.drawable.btn_share);
            if(!playerData.isLive()){
            if (ClientFactory.domainOptions != null && ClientFactory.domainOptions.isCommentsEnabled())
                pagerItemsArray.add(R.drawable.btn_comments);
            } else {
                // Add check for enabling Ask a Question Setting.
                enableAskQuestionFunctionality() ;
            }
        }

    }
    
    /**
     * Questions are allowed before a pending broadcast or during a started one when the program
     * permits each; the tab is added when anonymous questions are allowed or the user is signed
     * in.
     */
    private void enableAskQuestionFunctionality() {
        
       boolean askQstn = false;
       if (playerData.getLiveStatus() == QULiveStatus.PENDING &&
    		   playerData.getDetailsDTO().isCanAskQuestionBeforeBroadcast()) {
            askQstn = true;
        } else if (playerData.getLiveStatus() == QULiveStatus.STARTED &&
        		playerData.getDetailsDTO().isCanAskQuestionDuringBroadcast()) {
            askQstn = true;
        }

        if (askQstn) {
            if (playerData.getDetailsDTO().isCanAskQuestionsAnonymously()
                            || ClientFactory.isSignedIn)
                pagerItemsArray.add(R.drawable.btn_live_question);
        }
    }

    /**
     * @param searchValue
     * @return whether the tab with the given icon exists
     */
    protected boolean doesSlideTabExist(int searchValue) {
        // Linear search of the tab list for the given icon id, logging the outcome.
        int value;
        for (int i = 0,nsize = pagerItemsArray.size(); i < nsize; i++) {
            value = pagerItemsArray.get(i);
            if (value == searchValue) {
                 QumuCommonsLogger.infoLog(TAG, "doesSlideTabExist======true ");
                return true;
            }
        }  
        QumuCommonsLogger.infoLog(TAG, "doesSlideTabExist======false ");
        return false;
    }

    /**
     * Both changes are posted one second later to the handler, which also rebuilds the switch
     * panel list and the pager.
     */
    @Override
    public void onEnableSlides(boolean enable) {
       if(enable )
    	handler.sendEmptyMessageDelayed(UPDATE_ADAPTER,1000);
       else
    	 handler.sendEmptyMessageDelayed(DISABLE_SLIDE,1000);
    }

    /**
     * Live programs and windowed mode update the live slides tab with currentSlidePath through
     * UPDATE_SLIDE.
     */
    @Override
    public void onSlideChanged(long slideTimeStamp) {
    	QumuCommonsLogger.infoLog(TAG, "onSlideChanged=====currentSlidePath = "+currentSlidePath);
    	if(playerData.isLive() || !isInFullScreenMode)
    		handler.sendEmptyMessage(UPDATE_SLIDE);
    }

    /**
     * Fills the tab list before building the adapter, which reads its size.
     */
    private void createFragments() {
        createPagerElements();
        createViewPager();
    }

    /**
     * Position in milliseconds cast to int, or 0 without a player; the duration getter below works
     * the same way.
     */
    public int getPlayerCurrentPosition() {
        return mCustomPlayer!=null?(int)mCustomPlayer.getCurrentPosition():0;
    }

    public int getPlayerDuration() {
        return mCustomPlayer!=null?(int)mCustomPlayer.getDuration():0;
    }

    public QUContentStreamDataDTO getContentStreamDataDTO() {
        return playerData.getStreamDataDTO();
    }

    /**
     * Maps the chosen switch panel to its tab: share and speech have their own, slides and
     * chapters share the TOC tab and differ only in marker display type, and anything else opens
     * details. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
     * page. The data strip then switches panel type.
     */
    @Override
    public void onSwitcherItemChanged(SwitchPanelData switchPanelData) {
    	int iconKey = R.drawable.btn_program_details;
        switch (switchPanelData.getSuppPanelType()) {
            case SUPPLEMENTAL_PANEL_TYPE_SHARE:
            	iconKey = R.drawable.btn_share;
                break;
            case SUPPLEMENTAL_PANEL_TYPE_SLIDES:
            	// marker display type 2: slides
            	dataStripData.getTocPanelData().setMarkerDisplayType(2);
    	    	if(slidesFragment!=null){
    	    		slidesFragment.updateSpinner();
    	    	}
    	    	iconKey = R.drawable.btn_toc;
                break;
            case SUPPLEMENTAL_PANEL_TYPE_SPEECH:
            	iconKey = R.drawable.btn_speech_search;
                break;
            case SUPPLEMENTAL_PANEL_TYPE_TOC:
            	// marker display type 6: chapters
            	dataStripData.getTocPanelData().setMarkerDisplayType(6);
	            if(slidesFragment!=null){
	    		    slidesFragment.updateSpinner();
	    	    }
	            iconKey = R.drawable.btn_toc;
                break;
            default:
            	break;
        }
        player_pager.setCurrentItem(pagerItemsArray.indexOf(iconKey));
        playerPagerAdapter.notifyDataSetChanged();
        setSuppPanelType(switchPanelData.getSuppPanelType());
    }

    @Override
    public void onSharePressed() {
        if (shareFragment != null)
            shareFragment.onSharePressed();
    }

    @Override
    public void onShareValuesChanged(RangeSeekBar bar, Integer minValue,
            Integer maxValue, RangeSeekBar.Thumb thumb) {
    	
        if (shareFragment != null)
            shareFragment
                    .onShareValuesChanged(bar,minValue, maxValue, thumb);

    }

    /**
     * shows the dialog to enter a speech search term
     */
    @Override
    public void onSpeechTextSearched() {
        // Opens at most one search dialog, prefilled with the current search text; the keyboard's
        // search action presses OK. OK stores the term and runs the search, unless the term is
        // empty or PlayerSearchFragment.findOccurences reports more than 5 spaces in it, in which
        // case a toast explains.
        if (playerSearchDialog == null
                || !playerSearchDialog.isShowing()) {
            playerSearchDialog = new CustomAlertDialog(
                    getActivity());
            playerSearchDialog
                    .setTitle(getActivity().getResources().getString(
                            R.string.player_speechsearch_title));
            LayoutInflater mInflater = getActivity()
                    .getLayoutInflater();
            final View view = mInflater.inflate(
                    R.layout.search_datastrip_edittext, null);
            playerSearchDialog.setView(view);
            final EditText searchEditText = (EditText) view.findViewById(R.id.searchEditTextView);
            searchEditText.setSelectAllOnFocus(true);
        	final String baseString = dataStripData.getSpeechPanelData().getSearchText();
            if (baseString != null && !baseString.isEmpty()) {
            	searchEditText.setText(baseString);
            }
            
            
            searchEditText
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView exampleView,
                                int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                                playerSearchDialog
                                        .getButton(DialogInterface.BUTTON_POSITIVE)
                                        .performClick();
                                return true;
                            }
                            return false;
                        }
                    });

            playerSearchDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getActivity().getResources().getString(
                            android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                int which) {
                            final String searchTerm = searchEditText.getText()
                                    .toString();
                            if (searchTerm != null && !searchTerm.isEmpty()) {
								if (PlayerSearchFragment.findOccurences(
										searchTerm, " ") > 5) {
									new CustomToast(getActivity(),
											getString(R.string.player_speechsearch_moreterms));
								} else {
									dataStripData.getSpeechPanelData()
											.setSearchText(searchTerm);
									playerSearchDialog.dismiss();
									if (speechSearchFragment != null)
										speechSearchFragment.searchText();
								}
                            } else {
                                new CustomToast(getActivity(),
                                        getString(R.string.comment_empty));

                            }
                        }
                    });
            playerSearchDialog.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    getActivity().getResources().getString(
                            android.R.string.cancel),
                    (DialogInterface.OnClickListener) null);
            playerSearchDialog.show();
        }
    }
    
    /**
     * Takes effect only when both the strip data and the controller exist.
     */
    public void setSuppPanelType(SupplementalPanelType supplementalPanelType) {
    	if(dataStripData != null && mCustomMediaController != null){  
	        dataStripData.setSuppPanelType(supplementalPanelType);
	        mCustomMediaController.suppTabChanged(supplementalPanelType);
    	}
	}
    
    /**
     * Re-applies the current panel type so the controller redraws its markers; needs dataStripData
     * whenever a controller exists.
     */
    public void updateDisplayMarkers() {
        if (mCustomMediaController != null)
        	mCustomMediaController.suppTabChanged(dataStripData.getSuppPanelType());
    }
    
    public DataStripData getDataStripData(){
    	return dataStripData;
    }

	@Override
	public void onSpeechMatchSelectedIndexChanged() {
		if (speechSearchFragment != null)
            speechSearchFragment.updateSelection();
	}

	@Override
	public void onSlideItemSelected() {
		 if (slidesFragment != null)
                slidesFragment.updateSelection();
	}

	@Override
	public void onSpeechThresholdValueChanged() {
		if (speechSearchFragment != null)
            speechSearchFragment.updateDataOnProgressChange();
	}

    public  String[] getUrlArray() {
        return mSlidesArray;
    }
    
    
    /**
     * States of a two-step release of a forced orientation: the listener waits until the device is
     * held in the forced orientation (WATCH), then until it is turned back (SWITCH), and then
     * lifts the lock.
     */
    private enum SensorStateChangeActions {
    	WATCH_FOR_LANDSCAPE_CHANGES, 
    	SWITCH_FROM_LANDSCAPE_TO_STANDARD,
    	WATCH_FOR_POTRAIT_CHANGES, 
    	SWITCH_FROM_POTRAIT_TO_STANDARD
    }
    
    private SensorStateChangeActions mSensorStateChanges;
    private OrientationEventListener sensorEvent;

    /**
     * Phones only: forces sensor landscape and watches the sensor so the lock lifts once the
     * device has been turned sideways and back upright; the listener is created on first use and
     * re-enabled afterwards.
     */
    @Override
    public void goFullScreen() {
    	if (deviceType == DeviceType.DEVICE_TYPE_PHONE) {
    		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    		mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES;
    		if (sensorEvent == null) {
    			initialiseSensor(true);
            } else {
            	sensorEvent.enable();
            }
    	}
	}

	/**
	 * Phones only: forces portrait and watches so the lock lifts after the device has been held
	 * upright and then turned sideways.
	 */
	@Override
	public void shrinkToPotraitMode() {
		
		if (deviceType == DeviceType.DEVICE_TYPE_PHONE) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mSensorStateChanges = SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES;
			if (sensorEvent == null) {
    			initialiseSensor(true);
            } else {
            	sensorEvent.enable();
            }
     	}
	}
	
	/**
	 * Orientation is in degrees with 0 upright, and readings count only while system auto-rotate
	 * is on. After full screen, 60-120 or 240-300 arms the release and a later reading of at most
	 * 40 or at least 320 unlocks and disables the listener. After portrait, 300-359 or 0-45 arms
	 * it and 240-300 or 60-130 unlocks. Example: forced landscape, turned to 90 arms, back to 10
	 * unlocks. ORIENTATION_UNKNOWN, -1, also counts as at most 40.
	 */
	private void initialiseSensor(boolean active) {
    	sensorEvent = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
	        @Override
	        public void onOrientationChanged(int orientation) {
	        	if (Settings.System.getInt(
	        												mContext.getContentResolver(), 
	        												Settings.System.ACCELEROMETER_ROTATION, 0) 
	        						== 1) { 
	        		if (mSensorStateChanges != null && 
	        				mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_LANDSCAPE_CHANGES &&
	        				((orientation>=60&&orientation<=120) || (orientation>=240&&orientation<=300))) {
	        			mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD;
	        		} else if (mSensorStateChanges != null && 
	        				mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_LANDSCAPE_TO_STANDARD &&
	        				(orientation<=40||orientation>=320)) {
	        			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        			mSensorStateChanges = null;
	        			sensorEvent.disable();
	        		} else if (mSensorStateChanges != null && 
	        				mSensorStateChanges == SensorStateChangeActions.WATCH_FOR_POTRAIT_CHANGES &&
	        				((orientation>=300&&orientation<=359) || (orientation>=0&&orientation<=45))) {
	        			mSensorStateChanges = SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD;
	        		} else if (mSensorStateChanges != null && 
	        				mSensorStateChanges == SensorStateChangeActions.SWITCH_FROM_POTRAIT_TO_STANDARD &&
	        				((orientation<=300&&orientation>=240) || (orientation<=130&&orientation>=60))) {
	        			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	        			mSensorStateChanges = null;
	        			sensorEvent.disable();
	        		}
	        	}
	    	}
    	};
    	if (active) {
        	sensorEvent.enable();
        }
	}
	
	public boolean isInFullScreen() {
		return isInFullScreenMode;
	}

	/**
	 * The seek origin becomes the last generation's final position before a null-state report
	 * opens a new generation with the same state; the null path in updateMetrics leaves this value
	 * as set here.
	 */
	@Override
	public void beforePlayerSeek(long startTime) {
		lastGenFinalPosition = startTime;
		updateMetrics(null);
	}

	/**
	 * Chooses the renderer builder for the inferred content type, all with the same user agent.
	 * DASH needs program details for its DRM callback, whose first argument is the title
	 * lowercased with whitespace removed, so My Talk gives mytalk; without details, as for any
	 * unknown type, an IllegalStateException is thrown.
	 */
	private QUCustomPlayer.RendererBuilder getRendererBuilder() {
		String userAgent = Util.getUserAgent(getActivity(), "QumuAndroidCinnamon");
		switch (contentType) {
		case Util.TYPE_SS:
			return new SmoothStreamingRendererBuilder(getActivity(), userAgent,
					contentUri.toString(), new SmoothStreamingTestMediaDrmCallback());
		case Util.TYPE_DASH:
		    if(playerData!=null && playerData.getDetailsDTO()!=null)
			return new DashRendererBuilder(getActivity(), userAgent, contentUri.toString(),
			        new WidevineTestMediaDrmCallback(playerData.getDetailsDTO().getProgramTitle().toLowerCase(Locale.US).replaceAll("\\s", ""),""));
			break;
		case Util.TYPE_HLS:
			return new HlsRendererBuilder(getActivity(), userAgent, contentUri.toString());
		case Util.TYPE_OTHER:
		    return new ExtractorRendererBuilder(getActivity(), userAgent, contentUri);
		default:
			throw new IllegalStateException("Unsupported type: " + contentType);
		}
		
		throw new IllegalStateException("Unsupported type: " + contentType);
	}

	/**
	 * Creates the player only when none exists, attaching this fragment and an event logger as
	 * listeners, seeking to playerPosition and connecting the controller, which setURLForVideoView
	 * must already have built. prepare() runs only when flagged; the surface is then attached,
	 * with surfaceCreated attaching it again once it exists, and playWhenReady applied.
	 */
	private void preparePlayer(boolean playWhenReady) {
		if (mCustomPlayer == null) {
			mCustomPlayer = new QUCustomPlayer(getRendererBuilder());
			mCustomPlayer.addListener(this);
			mCustomPlayer.setCaptionListener(this);
			mCustomPlayer.setMetadataListener(this);
			mCustomPlayer.seekTo(playerPosition);
			playerNeedsPrepare = true;
			mCustomMediaController.setMediaPlayer(mCustomPlayer.getPlayerControl());
			mCustomMediaController.setEnabled(true);
			eventLogger = new EventLogger();
			eventLogger.startSession();
			mCustomPlayer.addListener(eventLogger);
			mCustomPlayer.setInfoListener(eventLogger);
			mCustomPlayer.setInternalErrorListener(eventLogger);
			debugViewHelper = new DebugTextViewHelper(mCustomPlayer, debugTextView);
			debugViewHelper.start();
		}
		if (playerNeedsPrepare) {
			mCustomPlayer.prepare();
			playerNeedsPrepare = false;
		}
		mCustomPlayer.setSurface(surfaceView.getHolder().getSurface());
		mCustomPlayer.setPlayWhenReady(playWhenReady);
	}

	/**
	 * Saves the position before release so the next preparePlayer resumes there, pauses through
	 * the controller, releases the player and ends the logging session. A controller must exist
	 * whenever a player does.
	 */
	private void releasePlayer() {
		if (mCustomPlayer != null) {
			if (debugViewHelper != null) 
				debugViewHelper.stop();
			debugViewHelper = null;
			playerPosition = mCustomPlayer.getCurrentPosition();
			mCustomMediaController.pauseVideo();
			if (mCustomPlayer != null)
				mCustomPlayer.release();
			mCustomPlayer = null;
			if (eventLogger != null)
				eventLogger.endSession();
			eventLogger = null;
		}
	}

	/**
	 * Rebuilds the player with the same playWhenReady and background flags; the position carries
	 * over through playerPosition.
	 */
	@Override
	public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
		if (mCustomPlayer != null) {
	        boolean backgrounded = mCustomPlayer.getBackgrounded();
	        boolean playWhenReady = mCustomPlayer.getPlayWhenReady();
			releasePlayer();
			preparePlayer(playWhenReady);
	        mCustomPlayer.setBackgrounded(backgrounded);
		}
	}

	/**
	 * Hides the controls when they are showing, otherwise shows them; without a controller nothing
	 * happens.
	 */
	private void toggleControlsVisibility()  {
		if (mCustomMediaController != null && mCustomMediaController.isShowing()) {
			mCustomMediaController.hide(true);
		} else {
			showControls();
		}
	}

	private void showControls() {
		if(mCustomMediaController!=null)
			mCustomMediaController.show();
	}

	/**
	 * Makes a best guess to infer the content type from an extension, the
	 * "ext" query parameter or the url path.
	 *
	 * @param uri Url of the content.
	 * @param fileExtension Extension of the content, may be empty.
	 * @return The content type.
	 */
	private static int inferContentType(Uri uri, String fileExtension) {
		String lastPathSegment;
		if (!TextUtils.isEmpty(fileExtension)) {
			lastPathSegment = "." + fileExtension;
		} else if (uri.getQueryParameter("ext") != null) {
			lastPathSegment = uri.getQueryParameter("ext");
		} else {
			String path = uri.toString();
			String[] splited = path.split("\\?");
			lastPathSegment = splited[0];
		}
		return Util.inferContentType(lastPathSegment);
	}

	// SurfaceHolder.Callback implementation
	  
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new surface goes to an existing player; otherwise preparePlayer attaches it when the
		// player is built.
		if (mCustomPlayer != null) { 
			mCustomPlayer.setSurface(holder.getSurface());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Do nothing.
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the surface from the player and waits for that, so the player stops rendering
		// before the surface goes away.
		if (mCustomPlayer != null) { 
			mCustomPlayer.blockingClearSurface();
		}
	}

	// QUCustomPlayer.Listener implementation

	@Override
	public void onStateChanged(boolean playWhenReady, int playbackState) {
		// Drives the fragment from player states: BUFFERING opens a buffering span; PREPARING
		// closes one and runs onPrepared; READY closes one, closes the loading dialog and reports
		// play or pause from playWhenReady; ENDED runs onCompletion and shows the controls. The
		// state text goes to the player state view.
		String text = "playWhenReady=" + playWhenReady + ", playbackState=";
		switch(playbackState) {
			case ExoPlayer.STATE_BUFFERING:
				text += "buffering";
				onBufferingListener(true);
				break;
			case ExoPlayer.STATE_ENDED:
				text += "ended";
				onCompletion();
				break;
			case ExoPlayer.STATE_IDLE:
				text += "idle";
				break;
			case ExoPlayer.STATE_PREPARING:
				text += "preparing";
				onBufferingListener(false);
				onPrepared();
				break;
			case ExoPlayer.STATE_READY:
				text += "ready";
				onBufferingListener(false);
				dismissMoreVideosProgressDialog();
				if(playWhenReady){
					onPlayPause(2); }
				else	{
					onPlayPause(1);
					}
				break;
			default:
				text += "unknown";
				break;
		}
		if (playbackState == ExoPlayer.STATE_ENDED) {
			showControls();
		}
		playerStateTextView.setText(text);
	}

	/**
	 * Builds a description of DRM and decoder set-up failures, which is only logged. The report is
	 * START for a live program whose event id is not yet known and ERROR otherwise. Remaining
	 * links are tried in a new player; with none the error alert appears. Prepare is then flagged
	 * again and the controls shown.
	 */
	@Override
	public void onError(Exception e) {
		QumuCommonsLogger.infoLog(TAG, "onError called");
		String errorString = null;
	    dismissMoreVideosProgressDialog();
		if (e instanceof UnsupportedDrmException) {
			// Special case DRM failures.
			UnsupportedDrmException unsupportedDrmException = (UnsupportedDrmException) e;
			if (Util.SDK_INT < 18) {
				errorString = "Protected content not supported on API levels below 18";
			} else if (unsupportedDrmException.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
				errorString = "This device does not support the required DRM scheme";
			} else {
				errorString = "An unknown DRM error occurred";
			}
		} else if (e instanceof ExoPlaybackException
				&& e.getCause() instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
			// Special case for decoder initialization failures.
			MediaCodecTrackRenderer.DecoderInitializationException decoderInitializationException =
					(MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();
			if (decoderInitializationException.decoderName == null) {
				if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
					errorString = "Unable to query device decoders";
				} else if (decoderInitializationException.secureDecoderRequired) {
					errorString = "This device does not provide a secure decoder for " +
							decoderInitializationException.mimeType;
				} else {
					errorString = "This device does not provide a decoder for " +
							decoderInitializationException.mimeType;
				}
			} else {
				errorString = "Unable to instantiate decoder " +
						decoderInitializationException.decoderName;
			}
		}
		if (errorString != null) {
			QumuCommonsLogger.errorLog(TAG, "onError : " + errorString);
		}
		
		stopPosition = 0;
		dismissMoreVideosProgressDialog();
		updateMetrics(playerData.isLive() && broadcastId == null ? 
							LoggingMetricState.STATE_METRIC_LOGGING_START : 
							LoggingMetricState.STATE_METRIC_LOGGING_ERROR);
		if (playbackLinks != null && playbackLinks.hasNext()) {   
			// setURLForVideoView consumes the next link and sets contentUri before the old player
			// is released and a new one is built from it.
			setURLForVideoView(null);
			releasePlayer();
			preparePlayer(true);
		} else {
			displayAlert(1);
		}

		playerNeedsPrepare = true;
		showControls();
	}

	/**
	 * The shutter hides once the video has a size. The aspect ratio is display width over height:
	 * 1280 by 720 with square pixels gives about 1.78, and a height of 0 gives 1.
	 */
	@Override
	public void onVideoSizeChanged(int width, int height,
			int unappliedRotationDegrees, float pixelWidthAspectRatio) {
		shutterView.setVisibility(View.GONE);
		videoFrame.setAspectRatio(
				height == 0 ? 1 : (width * pixelWidthAspectRatio) / height);
	}
	
	
	// QUCustomPlayer.CaptionListener implementation

	@Override
	public void onCues(List<Cue> cues) {
		// Hands caption cues straight to the subtitle view.
		subtitleLayout.setCues(cues);
	}

	// QUCustomPlayer.Id3MetadataListener implementation

	@SuppressWarnings("unused")
	@Override
	public void onId3Metadata(Map<String, Object> metadata) {
		// TXXX, PRIV and GEOB frames are only logged. Any other frame's bytes are read as UTF-8
		// text: poll or survey text goes to handlePollData, and slide text selects mSlidesArray at
		// the number after its last '/', so text ending in /4 shows the fifth URL. A bad number, a
		// missing array or an out-of-range index is caught and printed.
		String TAG = "PlayerFragment";
		for (Map.Entry<String, Object> entry : metadata.entrySet()) {
			if (TxxxMetadata.TYPE.equals(entry.getKey())) {
				TxxxMetadata txxxMetadata = (TxxxMetadata) entry.getValue();
				Log.i(TAG, String.format("ID3 TimedMetadata %s: description=%s, value=%s",
						TxxxMetadata.TYPE, txxxMetadata.description, txxxMetadata.value));
			} else if (PrivMetadata.TYPE.equals(entry.getKey())) {
				PrivMetadata privMetadata = (PrivMetadata) entry.getValue();
				Log.i(TAG, String.format("ID3 TimedMetadata %s: owner=%s",
						PrivMetadata.TYPE, privMetadata.owner));
			} else if (GeobMetadata.TYPE.equals(entry.getKey())) {
				GeobMetadata geobMetadata = (GeobMetadata) entry.getValue();
				Log.i(TAG, String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
						GeobMetadata.TYPE, geobMetadata.mimeType, geobMetadata.filename,
						geobMetadata.description));
			} else {
				Id3Parser id3Parser = new Id3Parser();
				byte[] bytes = (byte[]) entry.getValue();
				String id3Text = null;
				try {
					id3Text = new String(bytes, "UTF-8").trim().toString();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				Log.i(TAG, String.format("ID3 TimedMetadata %s :: %s",entry.getKey(),id3Text));
				if (id3Text.startsWith("poll")||id3Text.startsWith("survey")) {
					QUProgramEntry programEntry = new QUProgramEntry();
					programEntry.setPollState(id3Text);
					handlePollData(programEntry);
				} else {
					if (id3Text.startsWith("slide")) {
						int splitIndex = id3Text.lastIndexOf("/");
						if (splitIndex != -1) {
						     try {
							      if (currentSlidePath != mSlidesArray[Integer.parseInt(id3Text.substring(splitIndex + 1))]) {
							  	  
							          currentSlidePath = mSlidesArray[Integer.parseInt(id3Text.substring(splitIndex + 1))];
							          setCurrentSlidePath(currentSlidePath);
							      }
						     } catch (Exception e) {
						    	 e.printStackTrace();
						     }
						}
					}
			    }
			}
		}
	}

	 
    /**
     * 
     * to handle the view pager , controls the addition, the deletion of the
     * elments
     * Array is used to store the resource id of every tab associated with view
     * pager. iteams are added/removed depending on whether a perticular tab has
     * to be added/removed respectively
     */

    public class PlayerPagerAdapter extends FragmentStatePagerAdapter implements
            PagerSlidingTabStrip.IconTabProvider {

        public PlayerPagerAdapter(FragmentManager fm) {
           super(fm);
        }

        /**
         * Creates the fragment for the tab's icon id and keeps references to the slides, speech,
         * share and live slides fragments so this fragment can call them; an icon without a case
         * yields null.
         */
        @Override
        public Fragment getItem(int position) {
			int iconKey = pagerItemsArray.get(position);
			BaseFragment fragment = null;
			if (iconKey == R.drawable.btn_program_details) {
				fragment = DetailsFragment.newInstance(playerData
				                .getDetailsDTO());
			} else if (iconKey == R.drawable.btn_associated_content) {
				fragment = MoreVideosFragment.newInstance(playerData
				                .getDetailsDTO());
			} else if (iconKey == R.drawable.btn_comments) {
				fragment = CommentsFragment.newInstance(playerData.getDetailsDTO());
			} else if (iconKey == R.drawable.btn_live_question) {
				fragment = AskQuestionFragment.newInstance(playerData.getDetailsDTO(), 
										playerData.getBroadcastScheduleInfoDTO());
			} else if (iconKey == R.drawable.btn_toc) {
				slidesFragment = SlidesFragment.newInstance(playerData.getDetailsDTO());
				fragment = slidesFragment;
			} else if (iconKey == R.drawable.btn_speech_search) {
				speechSearchFragment = PlayerSearchFragment.newInstance(playerData.getDetailsDTO());
				fragment = speechSearchFragment;
			} else if (iconKey == R.drawable.btn_share) {
				shareFragment = ShareFragment.newInstance(playerData.getDetailsDTO());
				fragment = shareFragment;
			} else if (iconKey == R.drawable.btn_slides) {
				liveSlidesFragment = LiveSlidesFragment
							            .newInstance(currentSlidePath);
				fragment = liveSlidesFragment;
			}
			
			return fragment;
	    }

        @Override
        public int getCount() {
            return pagerItemsArray.size();
        }

        @Override
        public int getPageIconResId(int position) {
            return pagerItemsArray.get(position);
        }

        /**
         * POSITION_NONE makes each notifyDataSetChanged destroy and recreate every page.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
        
        /**
         * Returning null saves no page state, so pages are created fresh when restored.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }       
       
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }       
        
    }

/**
 * Runs on the timer thread every positionDelay seconds. For live programs it fetches broadcast
 * status when the elapsed seconds divide evenly by slidedelay: with 10 and 30 every third tick,
 * with 10 and 25 every fifth. While a player exists a report goes out 30 seconds after the last
 * one, NOT_STARTED for a pending live program and KEEP_ALIVE otherwise. Exceptions are caught so
 * the Timer's thread keeps running.
 */
private class PositionCheckTask extends TimerTask {
        @Override
        public void run() {

            try {
            	   positionCheckCounter ++;
            	   metricCounter ++;
            	 if (playerData.isLive() && ((positionCheckCounter * positionDelay) % slidedelay) == 0) {
                     if (playerData.getDetailsDTO() != null) {
                     	
                         new BroadcastStatusTask().executeOnExecutor(Utility.getAsyncExecutor(), new Void[0]);
                         
                     }
                 }
                 if (metricCounter * positionDelay % 30 == 0 && mCustomPlayer != null) {
		               updateMetrics(playerData.isLive() && playerData.getLiveStatus()== QULiveStatus.PENDING
		                    ? LoggingMetricState.STATE_METRIC_LOGGING_LIVE_NOTSTARTED
		                    : LoggingMetricState.STATE_METRIC_LOGGING_KEEP_ALIVE);
                 }
            } catch (Exception ex) {
            	ex.printStackTrace();
            }
        }
    }

 /**
  * Runs on the timer thread and, with no player or one in playback state, posts caption and VOD
  * slide updates to the UI thread. Each posted runnable checks the player again because it may be
  * released before the runnable runs. Exceptions are swallowed so the timer keeps running.
  */
 private class CaptionCheckTask extends TimerTask {
	@Override
	public void run() {
		try {
			if (mCustomPlayer==null||mCustomPlayer.isInPlaybackState()) {
				if (mCaptionEvents!=null&&mCaptionEvents.size() > 0&&isCaptionsEnabled) {
					getActivity().runOnUiThread(new Runnable() {
	    	            @Override
	    	            public void run() {
	    	            	if(mCustomPlayer!=null)
	    	            	displayCaptions();
	    	            }
	    	       });
				}
				if (hasSlides&&(!playerData.isLive()) ) {
					getActivity().runOnUiThread(new Runnable() {
	    	            @Override
	    	            public void run() {
	    	            	if(mCustomPlayer!=null)
	    	            	displayVODSlides();
	    	            }
	    	       });
				}
			} 
			
		} catch (Exception ex) {
		}
	}
}

/**
 * The background step only sends the status request; the reply arrives in onSuccess, which does
 * nothing while the fragment is not visible.
 */
private class BroadcastStatusTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		if (playerData.isLive()) {
        	final LiveShortDetailsRequest<QUProgramEntry> liveRequest = new LiveShortDetailsRequest<QUProgramEntry>();
            liveRequest.setRequestService(LiveServiceBuilder.LiveServiceMethods.getBroadcastStatus);
            liveRequest.programId = playerData.getDetailsDTO().getProgramId();
            liveRequest.broadcastScheduleInfoDTO = playerData.getBroadcastScheduleInfoDTO();
            liveRequest.setResponseHandler(new QUSDKResponseHandler<QUProgramEntry>() {
                @Override
                public void onSuccess(QUResponse<?> response) {
                	// On non-base versions the first reply supplies the event id and the START
                	// report. Poll state comes from the reply unless script mode is in-band, where
                	// onId3Metadata handles polls and slides. A STOPPED status with a player ends
                	// playback and informs the activity; a change from PENDING to STARTED reloads
                	// program details, which return in resultReceived and start the playlist
                	// fetch.
                	if(isVisible()){
	                    QUProgramEntry programEntry = (QUProgramEntry) response.getData();
	                    if (broadcastId == null && version != QUVCCVersion.VCC_BASE) {
	                        broadcastId = programEntry.getEventId();
	                        updateMetrics(LoggingMetricState.STATE_METRIC_LOGGING_START);
	                    }
	                    if(!playerData.getScriptMode().equalsIgnoreCase(ScriptMode.INBAND.toString()))
                        handlePollData(programEntry);
	                   
	                    QULiveStatus prevStatus = playerData.getLiveStatus();
	               	    playerData.setLiveStatus(programEntry.getStatus());
	                    QumuCommonsLogger.infoLog("PlayerFragment", "prevStatus:"+prevStatus.toString()+" : currentStatus:"+
	                    playerData.getLiveStatus().toString());
	              	    if(playerData.getLiveStatus()==QULiveStatus.STOPPED){
	              		 if (mCustomPlayer != null) {
	                        allowBackPressed();
			    	    	releasePlayer();
			    	    		killSliderAsyncTask(true);
			    	    		displayProgramFinished(R.string.live_completed);
			    	    		((PlayerActivity)getActivity()).updateLiveStatus(playerData.getLiveStatus());
			    	    if(hasSlides && handler!=null){
			                 currentSlidePath = null;
			                 handler.sendEmptyMessage(UPDATE_SLIDE);
			    	    }
	              		 return;
	              		 }
	              	}
	                  else if(prevStatus==QULiveStatus.PENDING && playerData.getLiveStatus()==QULiveStatus.STARTED){ 
	                	  QumuCommonsLogger.infoLog("PlayerFragment", "Status changed to started");
	                	  new GetProgramDetails(PlayerFragment.this,playerData.getDetailsDTO().getProgramId(),playerData.getBroadcastScheduleInfoDTO().getBroadcastScheduleIdentifier());
	                  }
	                    // Outside in-band mode, while playing or with no player, the reply's slide
	                    // index picks the slide URL; -1 means no slide, and the image changes only
	                    // when the URL differs.
	                    if(!playerData.getScriptMode().equalsIgnoreCase(ScriptMode.INBAND.toString()))
	                    if (null == mCustomPlayer || (mCustomPlayer.getPlayerControl().isPlaying())) {
							int mSlideIndex = programEntry.getSlideIndex();
							if (mSlideIndex != -1) {
	                            String slideLocation = (mSlidesArray != null && mSlidesArray.length > 0 ? 
						                    					mSlidesArray[mSlideIndex] : 
						                    					null);
						    	    if (slideLocation != null&&!slideLocation.equals(currentSlidePath)) {
								       	    currentSlidePath = slideLocation;
								       	 setCurrentSlidePath(currentSlidePath);
						    	    }
							}
						}
                	}
                }

                @Override
                public void onError(QUResponse<?> response) {
                    QumuCommonsLogger.errorLog(TAG, "" + response.toString());
                }
            });
            SDKRequestBuilder requestBuilder = new LiveServiceBuilder();
            requestBuilder.execute(liveRequest);
        }
		return null;
	}

}

/**
 * Handles messages on the thread that constructed the fragment and ignores them once the fragment
 * is being removed; returning false lets the Handler's own handleMessage run as well.
 */
Handler handler = new Handler(new Handler.Callback() {
	
	 @Override
     public boolean handleMessage(Message msg) {
             if (!isRemoving() ) {
                 switch (msg.what) {
                     case UPDATE_ADAPTER:
                     		// Inserts the slides tab for live or the TOC tab for VOD right after
                     		// associated content, or at position 1 when that tab is missing, so
                     		// details, associated, share becomes details, associated, TOC, share.
                     		// The switch panel list and pager are then rebuilt.
                     		boolean found = doesSlideTabExist(playerData.isLive() ?  R.drawable.btn_slides : R.drawable.btn_toc);
                     		if (!found) {
                     			int index = 0;
                     			if (pagerItemsArray.contains(R.drawable.btn_associated_content)) {
                     			    index = pagerItemsArray.indexOf(R.drawable.btn_associated_content);
                     			}
                     			pagerItemsArray
                     			    .add(index + 1,playerData.isLive() ? R.drawable.btn_slides : R.drawable.btn_toc);
                     		}
                            dataStripData.setSwitchPanelDataList(buildSwitchPanelList());
                            createViewPager();
                            break;
                     case UPDATE_SLIDE:
                    	        if (liveSlidesFragment != null) {
                                liveSlidesFragment.setCurrentSlideLocation(currentSlidePath);
                         }
                         break;
                     case DISABLE_SLIDE:
                    	    // Removes the first TOC tab only when it is not at position 0, then
                    	    // rebuilds the switch panel list and pager.
                    	    int slideposition  = -1;
                    	    int value;
                    	    for (int i = 0,nsize = pagerItemsArray.size(); i < nsize; i++) {
			                      value = pagerItemsArray.get(i);
			                      if (value == R.drawable.btn_toc) {
			                    	  slideposition  = i;
			                             break;
			                      }
			                }
                     		if(slideposition>0)
                     		pagerItemsArray.remove(slideposition);
                             dataStripData.setSwitchPanelDataList(buildSwitchPanelList());
                             createViewPager();
                         break;
                     default:
                         break;
                 }
             }
     return false;
	}
});
}
