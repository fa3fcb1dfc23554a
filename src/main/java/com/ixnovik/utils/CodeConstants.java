/*
 * Defines app-wide constants: enums that pair each state or category with a fixed integer code,
 * plus plain int and String constants for page sizes, preference keys, intent extras, request and
 * result codes, refresh triggers, broadcast message fields and drawable ids. Most enums only store
 * their code and return it from a getter. ContentMedium can map a code back to its constant.
 * MyDownloadsType, MyProgramsType and FragmentType use their code as an index into a string array
 * resource to convert to and from display text. As interface fields, the plain constants are
 * implicitly public, static and final.
 */
package com.ixnovik.utils;

import android.content.Context;

import com.ixnovik.android.R;

import java.util.regex.Pattern;

/**
 * Constants specified for the app
 */
public interface CodeConstants {

    /**
     * Codes are not contiguous (0, 1, 2, 8, 9), so a constant's ordinal is not its code and lookup
     * has to compare codes rather than index into values().
     */
    enum ContentMedium {
        UNKNOWN(0),
        VIDEO(1),
        AUDIO(2),
        DOCUMENT(8),
        IMAGE(9);
        /**
         * Set only by the constructor in the shown code, so each constant keeps the code it was
         * declared with.
         */
        private int contentMedium;

        ContentMedium(int contenttype) {
            this.contentMedium = contenttype;
        }

        public int getContentMedium() {
            return this.contentMedium;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code equals the
         * argument; an unmatched code such as 5 falls through to UNKNOWN, the same result as
         * passing 0.
         */
        public static ContentMedium getType(int contenttype) {
            for (ContentMedium type : values()) {
                if (type.getContentMedium() == contenttype) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Codes run from 1 to 6 rather than from 0, and there is no reverse lookup from a code to a
     * constant.
     */
    enum DateFormatType {
        STYLE_1(1),
        STYLE_2(2),
        STYLE_3(3),
        STYLE_4(4),
        STYLE_5(5),
        STYLE_6(6);

        private int dateFormatType;

        DateFormatType(int dateFormatType) {
            this.dateFormatType = dateFormatType;
        }

        public int getDateFormatType() {
            return this.dateFormatType;
        }
    }

    /**
     * The getter is spelled getToCDeckItem, with a capital C, unlike the enum name.
     */
    enum TocDeckItem {

        SHOW_ALL(0),
        CHAPTERS(1),
        SLIDES(2);

        private int deckItem;

        TocDeckItem(int deckItem) {
            this.deckItem = deckItem;
        }

        public int getToCDeckItem() {
            return deckItem;
        }

    }

    enum LoggingMetricState {
        STATE_METRIC_LOGGING_START(0),
        STATE_METRIC_LOGGING_ERROR(1),
        STATE_METRIC_LOGGING_DONE(2),
        STATE_METRIC_LOGGING_BACK(3),
        STATE_METRIC_LOGGING_KEEP_ALIVE(4),
        STATE_METRIC_LOGGING_PAUSE(5),
        STATE_METRIC_LOGGING_PLAY(6),
        STATE_METRIC_LOGGING_LIVE_NOTSTARTED(7);

        private int metricState;

        LoggingMetricState(int metricState) {
            this.metricState = metricState;
        }

        public int getLoggingMetricState() {
            return metricState;
        }

    }

    enum ImageLoaderType {
        IMAGE_LOADER_GRID(0),
        IMAGE_LOADER_LIST(1),
        IMAGE_LOADER_SHOWCASE(2),
        IMAGE_LOADER_SLIDES(3),
        IMAGE_LOADER_SLIDE_ITEM(4);

        private int imageLoaderType;

        ImageLoaderType(int imageLoaderType) {
            this.imageLoaderType = imageLoaderType;
        }

        public int getImageLoaderType() {
            return imageLoaderType;
        }

    }

    /**
     * Codes start at 1, so there is no constant for 0.
     */
    enum InterceptDestinyType {
        INTERCEPT_DESTINY_PROGRAM_DETAILS(1),
        INTERCEPT_DESTINY_PROGRAM_PLAY(2);

        private int interceptDestinyType;

        InterceptDestinyType(int interceptDestinyType) {
            this.interceptDestinyType = interceptDestinyType;
        }

        public int getInterceptDestinyType() {
            return interceptDestinyType;
        }
    }

    enum MyProgramType {
        MY_PROGRAM_NORMAL(0),
        MY_PROGRAM_DOWNLOADED(1),
        MY_PROGRAM_AVAILABLE_FOR_DOWNLOAD(2),
        MY_PROGRAM_DWONLOAD_QUEUE(3);

        private int myProgramType;

        MyProgramType(int myProgramType) {
            this.myProgramType = myProgramType;
        }

        public int getMyProgramType() {
            return myProgramType;
        }

    }

    enum SlideDeckType {

        SLIDE_DECK_VIDEO_ONLY(0),
        SLIDE_DECK_VIDEO_SLIDE(1),
        SLIDE_DECK_SLIDE_ONLY(2);

        private int slideDeckType;

        SlideDeckType(int slideDeckType) {
            this.slideDeckType = slideDeckType;
        }

        public int getSlideDeckType() {
            return slideDeckType;
        }
    }

    /**
     * STATE_ERROR is -1, so these codes cannot be used directly as zero-based array indices.
     */
    enum PlayerState {

        STATE_ERROR(-1),
        STATE_IDLE(0),
        STATE_PREPARING(1),
        STATE_PREPARED(2),
        STATE_PLAYING(3),
        STATE_PAUSED(4),
        STATE_PLAYBACK_COMPLETED(5),
        STATE_SUSPEND(6),
        STATE_RESUME(7),
        STATE_SUSPEND_UNSUPPORTED(8);

        private int playerState;

        PlayerState(int playerState) {
            this.playerState = playerState;
        }

        public int getPlayerState() {
            return playerState;
        }

    }

    enum ProgramGridType {
        PROGRAM_GRID_DEFAULT(0),
        PROGRAM_GRID_DATASET(1);

        private int programGridType;

        ProgramGridType(int programGridType) {
            this.programGridType = programGridType;
        }

        public int getProgramGridType() {
            return programGridType;
        }
    }

    /**
     * The getter for this enum is named getProgramGridType and returns the adapter code.
     * ADAPTER_TYPE_NONE is 10, leaving 4 to 9 unused.
     */
    enum AdapterType {
        ADAPTER_TYPE_NAV_DETAILS_ADAPTER(0),
        ADAPTER_TYPE_SHORT_DETAILS_ADAPTER(1),
        ADAPTER_TYPE_WEB_VIEW(2),
        ADAPTER_TYPE_SHOW_CASE(3),
        ADAPTER_TYPE_NONE(10);

        private int adapterType;

        AdapterType(int adapterType) {
            this.adapterType = adapterType;
        }

        public int getProgramGridType() {
            return adapterType;
        }
    }

    enum DeviceType {
        DEVICE_TYPE_PHONE(0),
        DEVICE_TYPE_TABLET(1);

        private int deviceType;

        DeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getDeviceType() {
            return deviceType;
        }
    }

    /**
     * The code doubles as an index into R.array.mydownloads_items, so that array needs at least
     * four entries in this order, or MYDOWNLOADS_NONE (index 3) would throw
     * ArrayIndexOutOfBoundsException.
     */
    enum MyDownloadsType {
        MYDOWNLOADS_DOWNLOADED(0),
        MYDOWNLOADS_AVAILABLE(1),
        MYDOWNLOADS_QUEUE(2),
        MYDOWNLOADS_NONE(3);
        private int myDownloadsType;

        MyDownloadsType(int myDownloadsType) {
            this.myDownloadsType = myDownloadsType;
        }

        /**
         * Returns the localized label at this constant's index; the text therefore follows the
         * current resource configuration of the given Context.
         */
        public String getMyDownloadsType(Context ctx) {
            return ctx.getResources().getStringArray(R.array.mydownloads_items)[myDownloadsType];
        }

        /**
         * A null text skips the loop and returns MYDOWNLOADS_NONE. Otherwise the first constant in
         * declaration order whose label equals the text, ignoring case, wins, so duplicate labels
         * resolve to the earlier constant. The NONE label itself can also match.
         */
        public static MyDownloadsType fromString(Context ctx, String text) {
            if (text != null) {
                for (MyDownloadsType type : MyDownloadsType.values()) {
                    // The string array is fetched from resources again on each iteration, once per
                    // constant checked.
                    if (text.equalsIgnoreCase(ctx.getResources().getStringArray(R.array.mydownloads_items)[type.myDownloadsType])) {
                        return type;
                    }
                }
            }
            return MYDOWNLOADS_NONE;
        }
    }

    /**
     * Same scheme as MyDownloadsType but indexing R.array.myprograms_items, which needs at least
     * four entries so that MYPROGRAMS_NONE (index 3) resolves.
     */
    enum MyProgramsType {
        MYPROGRAMS_COMPLETED(0),
        MYPROGRAMS_PENDING(1),
        MYPROGRAMS_UPLOADS(2),
        MYPROGRAMS_NONE(3);
        private int myProgramsType;

        MyProgramsType(int myProgramsType) {
            this.myProgramsType = myProgramsType;
        }

        public String getMyProgramsType(Context ctx) {
            return ctx.getResources().getStringArray(R.array.myprograms_items)[myProgramsType];
        }

        /**
         * Null text, or text matching no label when compared ignoring case, yields
         * MYPROGRAMS_NONE. When labels repeat, the earliest declared constant is returned.
         */
        public static MyProgramsType fromString(Context ctx, String text) {
            if (text != null) {
                for (MyProgramsType type : MyProgramsType.values()) {
                    if (text.equalsIgnoreCase(ctx.getResources().getStringArray(R.array.myprograms_items)[type.myProgramsType])) {
                        return type;
                    }
                }
            }
            return MYPROGRAMS_NONE;
        }
    }

    /**
     * Codes 0 to 8 follow declaration order, with TYPE_NONE last at 8.
     */
    enum HomePODDisplayType {
        TYPE_LIST_HORIZONTAL(0),
        TYPE_LIST_HORIZONTAL_CATEGORIES(1),
        TYPE_TAGS(2),
        TYPE_CHANNEL_DETAILS(3),
        TYPE_HTML(4),
        TYPE_VIEWER_MSG(5),
        TYPE_SHOWCASE(6),
        TYPE_GRID(7),
        TYPE_NONE(8);

        private int homePODDisplayType;

        HomePODDisplayType(int homePODDisplayType) {
            this.homePODDisplayType = homePODDisplayType;
        }

        public int getHomePODDisplayType() {
            return homePODDisplayType;
        }
    }

    /**
     * Each code indexes R.array.nav_drawer_items, so that array must hold at least 13 entries
     * (indices 0 to 12) for every constant, including FRAGMENT_TAG_NONE, to resolve without an
     * out-of-bounds exception.
     */
    enum FragmentType {
        FRAGMENT_TAG_HOME(0),
        FRAGMENT_TAG_CHANNELS(1),
        FRAGMENT_TAG_FAVORITES(2),
        FRAGMENT_TAG_ALL_PROGRAMS(3),
        FRAGMENT_TAG_POPULAR(4),
        FRAGMENT_TAG_RECENTLY_ADDED(5),
        FRAGMENT_TAG_MYPROGRAMS(6),
        FRAGMENT_TAG_MYDOWNLOADS(7),
        FRAGMENT_TAG_LIVE_EVENTS(8),
        FRAGMENT_TAG_CHANNEL_PODS(9),
        FRAGMENT_TAG_ALL_PROGRAMS_STACK(10),
        FRAGMENT_TAG_ALL_PROGRAMS_SEARCH(11),
        FRAGMENT_TAG_NONE(12);

        private int fragmentType;

        FragmentType(int fragmentType) {
            this.fragmentType = fragmentType;
        }

        public String getFragmentType(Context ctx) {
            return ctx.getResources().getStringArray(R.array.nav_drawer_items)[fragmentType];
        }

        /**
         * Null or unmatched text returns FRAGMENT_TAG_NONE. Matching ignores case and follows
         * declaration order, so if two drawer labels are equal the lower-coded fragment is chosen.
         */
        public static FragmentType fromString(Context ctx, String text) {
            if (text != null) {
                for (FragmentType type : FragmentType.values()) {
                    if (text.equalsIgnoreCase(ctx.getResources().getStringArray(R.array.nav_drawer_items)[type.fragmentType])) {
                        return type;
                    }
                }
            }
            return FRAGMENT_TAG_NONE;
        }

    }

    /**
     * Every code from SLIDES (1) upward is a distinct single bit, so a set of panels fits in one
     * int by OR-ing codes. For example, SHARE | COMMENTS = 4 | 16 = 20. DETAILS is 0 and
     * contributes no bit, so its presence cannot be detected in such a mask.
     */
    enum SupplementalPanelType {

        SUPPLEMENTAL_PANEL_TYPE_DETAILS(0),
        SUPPLEMENTAL_PANEL_TYPE_SLIDES(1),
        SUPPLEMENTAL_PANEL_TYPE_TOC(2),
        SUPPLEMENTAL_PANEL_TYPE_SHARE(4),
        SUPPLEMENTAL_PANEL_TYPE_SPEECH(8),
        SUPPLEMENTAL_PANEL_TYPE_COMMENTS(16),
        SUPPLEMENTAL_PANEL_TYPE_ASK_QUESTION(32),
        SUPPLEMENTAL_PANEL_TYPE_MORE_VIDEOS(64),
        SUPPLEMENTAL_PANEL_TYPE_LIVE_SLIDES(128);

        private int supplementalPanelType;

        SupplementalPanelType(int supplementalPanelType) {
            this.supplementalPanelType = supplementalPanelType;
        }

        public int getSupplementalPanelType() {
            return this.supplementalPanelType;
        }

    }

    enum SurveyPollAction {
        POLL_SURVEY_STATE_NOACTION_REQUIRED(0),
        POLL_SURVEY_STATE_ALREADY_SUBMITTED(1),
        POLL_SURVEY_STATE_POLL_DISMISSED(2),
        POLL_SURVEY_STATE_POLL_VISIBLE(3),
        POLL_SURVEY_STATE_UPDATE_ACTION(4),
        POLL_SURVEY_STATE_LIVE_FINISHED(5);

        private int surveyPollAction;

        SurveyPollAction(int surveyPollAction) {
            this.surveyPollAction = surveyPollAction;
        }

        public int getSurveyPollAction() {
            return surveyPollAction;
        }
    }


    /**
     * Page sizes and limits are plain counts, e.g. channels are paged 10 at a time and programs 15
     * at a time.
     */
    int CHANNELS_PAGE_SIZE = 10;
    int CATEGORY_PAGE_SIZE = 10;
    int CHANNEL_DESC_LENGTH_MAX = 255;
    int COMMENTS_PAGE_SIZE = 5;
    int PROGRAMS_PAGE_SIZE = 15;
    int WEBVIEW_DIMENSION_HEIGHT = 100;
    int MAX_LOAD_ITEMS = 99;
    int COMPLETE_LOAD_ITEMS = 999;

    /**
     * Display types run from 1 to 5, so 0 is not one of them.
     */
    int DISPLAY_TYPE_NORMAL = 1;
    int DISPLAY_TYPE_DOWNLOADED = 2;
    int DISPLAY_TYPE_DOWNLOADABLE = 3;
    int DISPLAY_TYPE_MYVIDEOS_ACTIVE = 4;
    int DISPLAY_TYPE_MYVIDEOS_PENDING = 5;

    /***
     * My videos action constants
     */
    int MYVIDEO_EDIT = 1;
    int MYVIDEO_SUSPEND = 2;
    int MYVIDEO_ACTIVATE = 3;
    int MYVIDEO_DELETE = 4;


    /**
     * Negative codes keep these conditions apart from non-negative counts or ids returned through
     * the same int.
     */
    int NETWORK_CONNECTIVITY_UNAVAILABLE = -301;
    int INVALID_SERVER_SETTINGS = -302;

    /**
     * Refresh required settings
     */
    String PREF_VERSION_CODE = "version_code";
    String PREF_DOMAIN = "domain";
    String PREF_HOST = "host";


    /**
     * Logging key/values
     */
    String PREF_LOGGING_CLICK_COUNT = "logging_click_count";


    //double encryption key
    String DOUBLE_ENC_KEY = "DOUBLE_ENC_KEY_PLACEHOLDER";

    //Dummy Refresh Identities
    long DUMMY_PRIVATE_ACCESS_IDENTIFIER = -8888;

    /* Search related constants*/
    String LUCENE_ESCAPE_CHARS = "[\\\\+\\-\\!\\(\\)\\:\\^\\[\\]\\{\\}\\~\\*\\?]";
    /**
     * Matches one of backslash, + - ! ( ) : ^ [ ] { } ~ * ?; compiled once, when the interface is
     * initialized.
     */
    Pattern LUCENE_PATTERN = Pattern.compile(LUCENE_ESCAPE_CHARS);
    /**
     * As a regex replacement this is backslash-backslash then $0, meaning a literal backslash
     * followed by the whole match. For example,
     * LUCENE_PATTERN.matcher("a+b").replaceAll(REPLACEMENT_STRING) gives a\+b.
     */
    String REPLACEMENT_STRING = "\\\\$0";

    String PREF_TOOL_TIP_SEARCH = "tool_tip_search";
    String PREF_TOOL_TIP_PLAYER = "tool_tip_player";

    /**
     * Activity request codes
     */
    int REQUEST_CODE_SETTINGS = 11;
    int REQUEST_CODE_LOGIN = 12;
    int REQUEST_CODE_SIGNAL = 13;
    String INTENT_PARAM_REFRESH = "refresh";
    String INTENT_PARAM_LOGIN_SUCCESS = "loginsuccess";
    String INTENT_PARAM_SSO_URL = "ssoUrl";
    String INTENT_PARAM_FROM_ACTIVITY = "fromActivity";
    String INTENT_PARAM_ATTACHMENT_URL = "attachmentUrl";
    //Result code
    int RESULT_CODE_REFRESH_SETTINGS = 222;
    String INTENT_ROTATE_ISVIDEO = "isVideo";
    /**
     * The permission request codes 1100 to 1102 are distinct from the activity request codes 11 to
     * 13 above, so a single result callback can tell the two kinds apart by value.
     */
    int MY_PERMISSIONS_REQUEST_MULTIPLE = 1100;
    int MY_PERMISSIONS_REQUEST_TELEPHONY = 1101;
    int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1102;

    String INTENT_VALUE_ACTIVITY_MAIN = "mainActivity";

    String SETTINGS_RESULT_CODE_KEY = "settings_result_code";

    //REFRESH related constants
    String REFRESH_FAVORITES = "REFRESH_FAVORITES";
    String INTENT_PARAM_DOMAIN_EULA = "domainEULA";
    String INTENT_PARAM_ERROR_CODE = "errorCode";

    /***
     * Logging related constants
     */
    String METRIC_EMBED_LOCATION = "VCC";

    /**
     * Refresh triggers & Flags
     */
    int REFRESH_NO_ACTION_REQUIRED = 0;
    /**
     * Refresh triggers use 800 to 804, refresh flags 822 to 828, and login flags 841 to 844. These
     * blocks do not overlap, so a value identifies its group.
     */
    int REFRESH_DATA = 800;
    int REFRESH_TRIGGER_LOGIN = 801;
    int REFRESH_TRIGGER_DOMAIN_OPTIONS = 802;
    int REFRESH_TRIGGER_DOMAIN_EULA = 803;
    int REFRESH_NO_ACTION_SETTINGS_CHANGE = 804;
    int REFRESH_FLAG_DEFAULT = 822;
    int REFRESH_FLAG_USER_ACTION = 823;
    int REFRESH_FLAG_FROM_LOGIN = 824;
    int REFRESH_FLAG_FROM_SETTINGS = 825;
    int REFRESH_FLAG_FROM_OFFLINE = 826;
    int REFRESH_FLAG_LOG_OUT = 827;
    int REFRESH_FLAG_DOMAIN_CHANGED = 828;

    /**
     * Device logging related constants
     */
    String DEVICE_LOGGING_TIMESTAMP = "device_logging_timestamp";
    String ENABLE_DEVICE_LOGGING = "enable_device_logging";
    int DEVICE_LOGGING_COUNT = 4;


    /**
     * Broadcast receiver things
     */
    String BROADCAST_FILTER_REFRESH_RECEIVER = "com.ixnovik.utils.fragment.downloadqueue";
    /**
     * The msgType field carries one of the message types 11 to 13 below, and msgData is the key
     * for the accompanying payload.
     */
    String BROADCAST_CLIENT_CONNECTION_OPTIONS = "QumuClient-ConnectionStats";
    String BROADCAST_MSG_TYPE = "msgType";
    String BROADCAST_MSG_DATA = "msgData";
    int BROADCAST_MSG_LOGIN_TYPE = 11;
    int BROADCAST_MSG_REFRESH_TYPE = 12;
    int BROADCAST_MSG_DOMAIN_EULA = 13;


    //Broadcast refresh Data Types
    int BROADCAST_DATA_REFRESH_TYPE_NO_ACTION = 20;
    int BROADCAST_DATA_REFRESH_TYPE_VERIFY_SERVER = 21;
    int BROADCAST_DATA_REFRESH_TYPE_FETCH_DOMAIN_OPTIONS = 22;
    int BROADCAST_DATA_REFRESH_TYPE_INVALID_SERVER = 23;
    int BROADCAST_DATA_DOMAIN_EULA_TYPE_DISPLAY = 24;
    int BROADCAST_DATA_REFRESH_TYPE_REFRESH_DATA = 25;
    int BROADCAST_DATA_REFRESH_TYPE_REFRESH_FROM_SIGNAL = 26;

    /**
     * Pager icons
     */
    int PAGER_COMMENTS_ICON = R.drawable.btn_comments;
    int PAGER_TOC_ICON = R.drawable.btn_toc;
    int PAGER_SLIDESHOW_ICON = R.drawable.btn_slides;
    /**
     * Uses the same drawable as PAGER_SLIDESHOW_ICON, so the live and recorded slide tabs show an
     * identical icon.
     */
    int PAGER_LIVE_SLIDESHOW_ICON = R.drawable.btn_slides;
    int PAGER_SPEECHSEARCH_ICON = R.drawable.btn_speech_search;
    int PAGER_ASKQUESTION_ICON = R.drawable.btn_live_question;
    int PAGER_SHARE_ICON = R.drawable.btn_share;
    int PAGER_DETAILS_ICON = R.drawable.btn_program_details;
    int PAGER_MOREVIDEOS_ICON = R.drawable.btn_associated_content;

    /**
     * Default image name
     **/
    String DEFAULT_IMAGE = "default_event.jpg";

    int LOGIN_FLAG_USER_ACTION = 841;
    int LOGIN_FLAG_TRIGGERED_BY_REFRESH = 842;
    int LOGIN_FLAG_ADD_VIDEO = 843;
    int LOGIN_FLAG_MOBILE_LINK_DATA = 844;

    String INTENT_VALUE_ACTIVITY_ADD_VIDEO = "addVideo";
    /**
     * Two version code thresholds, with the Cinnamon value one above the base value.
     */
    int VCC_CINNAMON_VERSIONCODE = 17;
    int VCC_BASE_VERSIONCODE = 16;

    //WidgetConfigKeys;
    String WIDGET_CONFIG_SHOW_TITLE = "showTitle";
    String WIDGET_CONFIG_SHOW_CUSTOM_TITLE = "customTitle";
    String WIDGET_CONFIG_TITLE = "title";
}
