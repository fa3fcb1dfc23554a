/*
 * Static helpers for an Android viewer app: screen-size classification, thumbnail and download URL
 * building, date and duration text, network checks, turning cached program details into summary
 * lists, starting the upload/download service, byte-array encryption, bitmap decoding and
 * runtime-permission checks. No method keeps instance state. The content-identifier methods read
 * and write through the singleton from SignalProxy.get(). secureEncrypt and secureDecrypt depend
 * on generateKey and generateIv: the first call stores a key and an IV in a preferences file, and
 * every later call reads them back. That shared pair is the only thing that lets decryption undo
 * an earlier encryption.
 */
package com.ixnovik.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.ServerResponse;
import com.ixnovik.mobile.viewer.client.android.QumuAndroidClientFactory;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.dto.ProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.converter.QUConverterDTO;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.utils.application.QumuApplication;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.DummyPrefs;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.comparator.TitleComparator;
import com.ixnovik.utils.logging.QumuCommonsLogger;
import com.velvetix.signal.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.cookie.Cookie;

/**
 * All members are static, so callers use them without an instance.
 */
public class Utils {
    /**
     * Leaves both streams open; closing them is the caller's job. Any exception during the copy is
     * logged and swallowed, so the method returns normally and the bytes already written stay in
     * os.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                // read may fill less than the whole buffer, so only count bytes are written. A
                // return of -1 marks the end of the stream and stops the loop.
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
            QumuCommonsLogger.errorLog("QUMU - Log", "Exception in copy stream", ex);
        }
    }

    /**
     * Masks screenLayout down to its size bucket. The platform orders the buckets small < normal <
     * large < xlarge, so both large and extra-large screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Derives the device type only from isTablet, so it uses the same large-or-bigger rule.
     */
    public static CodeConstants.DeviceType getDeviceType(Context context) {
        return isTablet(context) ? CodeConstants.DeviceType.DEVICE_TYPE_TABLET
                : CodeConstants.DeviceType.DEVICE_TYPE_PHONE;
    }

    /**
     * Each column is the thumbnail dimension in pixels plus 10dp of spacing converted to pixels,
     * and integer division drops the remainder. For example, a 1080px-wide screen with a 300px
     * thumbnail at density 3 gives a width of 300 + 30 = 330, and 1080 / 330 = 3 columns.
     */
    public static int getNumColumns(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;

        int width = (int) (ctx.getResources().getDimension(R.dimen.thumbnail_image_scalex) + (10 * dm.density));
        return widthPixels / width;
    }

    public static float getDeviceDensity(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Converts a dp value to pixels and truncates toward zero. At density 1.5, 100 becomes 150 and
     * 5 becomes 7, because 7.5 is cut down.
     */
    public static int calcResolutionByDensity(Context ctx, int dimension) {
        return (int) (dimension * getDeviceDensity(ctx));
    }

    /**
     * The condition reduces to non-null and non-empty. Null or empty input is returned unchanged.
     * A value that starts with "http" (so "https" too) is returned as given, and any other value
     * is treated as a relative path and appended to the base thumbnail URL.
     */
    public static String buildImageURL(Context ctx, String imageURL) {
        // Do not pre-pend the base URL if the URL already starts with http
        if (imageURL != null && (imageURL == null || imageURL.length() != 0)
                && !imageURL.startsWith("http")) {
            return ClientFactory.getViewerBaseThumbnailUrl(ctx) + imageURL;
        }
        return imageURL;
    }

    /**
     * Uses the same rules as buildImageURL, but relative paths are appended to the base download
     * URL.
     */
    public static String buildDownloadURL(Context ctx, String downloadURL) {
        if (downloadURL != null && (downloadURL == null || downloadURL.length() != 0)
                && !downloadURL.startsWith("http")) {
            return ClientFactory.getViewerBaseDownloadUrl(ctx) + downloadURL;
        }
        return downloadURL;
    }

    /**
     * Records one content association id for the program in the external content store behind the
     * proxy.
     */
    private static void saveContentIdentifier(String programId,
                                             long contentAssociationId) {
        SignalProxy.get().addToExternalContentDB(programId,
                contentAssociationId);
    }

    /**
     * Makes the stored ids for programId match contentAssociationList: ids that are missing get
     * added and ids that are no longer listed get deleted. For example, stored [1, 2] with new [2,
     * 3] adds 3 and deletes 1. When the new list is null or empty, nothing happens and the stored
     * ids are kept.
     */
    public static void saveContentIdentifierList(String programId, List<Long> contentAssociationList) {
        List<Long> extIdList = SignalProxy.get().getExternalContentIdList(programId);
        if (contentAssociationList != null && contentAssociationList.size() > 0) {
            for (long associationId : contentAssociationList) {
                // Each primitive long is boxed to a Long, so contains compares by value through
                // Long.equals.
                if (!extIdList.contains(associationId)) {
                    saveContentIdentifier(programId, associationId);
                }
            }

            for (long extId: extIdList) {
                if (!contentAssociationList.contains(extId)) {
                    SignalProxy.get().deleteEntryFromExternalContentDB(programId, extId);
                }
            }
        }
    }

    /**
     * Returns the first id the proxy lists for the program, or the sentinel -999 when it lists
     * none.
     */
    public static long findPrimaryContentAssociationId(String programId) {
        long id = -999L;
        List<Long> list = SignalProxy.get().getExternalContentIdList(programId);
        if (list.size() > 0) {
            id = list.get(0).longValue();
        }
        return id;
    }

    /**
     * Performs a one-time migration from the primaryContentIdentifiers preferences file. The
     * file's presence on disk decides whether anything is done. Every entry whose content is
     * already downloaded is copied into the proxy's downloaded data, and then the file is deleted.
     * When the file is absent, an empty map is returned, never null.
     */
    public static Map<String, ?> getAllContentIdentifiers() {
        String filePath = "/data/data/"
                + QumuAndroidClientFactory.appCtx.getPackageName()
                + "/shared_prefs/primaryContentIdentifiers.xml";
        Map<String, ?> primaryIdentifierList;
        File deletePrefFile = new File(filePath);
        if (deletePrefFile.exists()) {
            SharedPreferences prefs = QumuAndroidClientFactory.appCtx
                    .getSharedPreferences("primaryContentIdentifiers", 0);

            // list of primaryIdentifiers
            primaryIdentifierList = prefs.getAll();
            QumuCommonsLogger.errorLog("getAllContentIdentifiers",
                    "primaryIdentifierList.size()::::::"
                            + primaryIdentifierList.size());
            for (Map.Entry<String, ?> entry : primaryIdentifierList.entrySet()) {
                QumuCommonsLogger.errorLog("getAllContentIdentifiers", entry.getKey() + "::::::" + entry.getValue());
                // Each stored value must be a String with a colon; the part after the first colon
                // is parsed as the external id. A non-String value, a value without a colon or a
                // non-numeric part throws out of this method, because nothing here catches it.
                long extId = Long.valueOf(((String) entry.getValue()).split(":")[1]);
                SignalProxy signalProxy = SignalProxy.get();
                if(signalProxy.isContentDownloaded(extId)) {
                    signalProxy.insertDownloadedData(entry.getKey(), extId);
                }
            }

            // The file is deleted only after every entry has been processed, so an exception in
            // the loop leaves it in place for the next call.
            deletePrefFile.delete();
            // getAll reads this SharedPreferences instance's in-memory copy, so the map returned
            // here can still hold the migrated entries even though the file is gone.
            primaryIdentifierList = prefs.getAll();
        } else {
            primaryIdentifierList = new HashMap<String, String>();
        }
        return primaryIdentifierList;
    }

    /**
     * Uses the same size-bucket test as isTablet, so it returns true for large screens as well as
     * extra-large ones.
     */
    public static boolean isXLargeTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns false when there is no active network; otherwise it returns whether that network is
     * connected.
     */
    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Returns true only for a connected network of TYPE_MOBILE. Wi-Fi, WiMAX, any type not listed,
     * and no connection all fall through to false.
     */
    public static boolean isNetworkTypeMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return true;
                case ConnectivityManager.TYPE_WIFI:
                    return false;
                case ConnectivityManager.TYPE_WIMAX:
                    return false;
            }
        }
        return false;
    }

    /**
     * Reads the version from the config manager obtained with the application context.
     */
    public static QUVCCVersion getVCCVersion() {
        return QUConfigManager.getInstance(QumuApplication.getContext())
                .getVCCVersion();
    }

    /**
     * Returns 0.5 only when domain options are loaded and mark speech search as the default;
     * otherwise it returns -1.0, including when the options are still null.
     */
    public static float getSpeechSearchThreshold() {
        if (ClientFactory.domainOptions != null && ClientFactory.domainOptions.isSpeechSearchDefault()) {
            return 0.5F;
        } else {
            return -1.0F;
        }
    }

    /**
     * Uses STYLE_1 (date and year). A zero timestamp yields value, or "" when value is null.
     */
    public static String getFormattedDate(long datemillis, String value) {
        return getFormattedDate(datemillis, CodeConstants.DateFormatType.STYLE_1, value);
    }

    /**
     * Expects text in the form "EEE, dd MMM yyyy HH:mm ZONE", where the last space-separated token
     * is a time-zone id. The text is first rewritten into the device's default zone and then
     * reformatted with the localized pattern. Null gives "". If either parse fails, the text as it
     * stands at that point is returned unformatted.
     */
    public static String getFormattedDate(String datestr, String pattern) {
        String formattedDateStr;
        if (datestr == null) {
            formattedDateStr = "";
        } else {
            SimpleDateFormat df = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm");
            Date timestamp;
            try {
                // Text after the last space is passed to TimeZone.getTimeZone, which gives GMT for
                // an id it does not know. If the text has no space, substring(0, -1) throws, the
                // general catch swallows it, and datestr stays as given.
                TimeZone timeZone = TimeZone.getTimeZone(datestr.substring(datestr.lastIndexOf(" ") + 1));
                df.setTimeZone(timeZone);
                timestamp = df.parse(datestr.substring(0, datestr.lastIndexOf(" ")));
                // Switching df to the default zone before formatting makes datestr local time. The
                // second df.parse below then reads it back in the same default zone, so the
                // instant is preserved.
                df.setTimeZone(TimeZone.getDefault());
                datestr = df.format(timestamp);
            } catch (ParseException e) {
            } catch (Exception e) {
            }

            SimpleDateFormat sdf = new SimpleDateFormat();
            // applyLocalizedPattern reads the pattern letters in the current locale's symbols, not
            // the ASCII letters that applyPattern uses.
            sdf.applyLocalizedPattern(pattern);
            try {
                formattedDateStr = sdf.format(df.parse(datestr));
            } catch (ParseException e) {
                formattedDateStr = datestr;
            }
        }
        return formattedDateStr;
    }

    /**
     * A zero timestamp returns defaultValue, or "" when defaultValue is null, and does no
     * formatting. A non-zero timestamp is formatted with DateUtils flags chosen by style; a style
     * the switch does not handle returns defaultValue.
     */
    public static String getFormattedDate(long datemillis,
                                          CodeConstants.DateFormatType dateFormatType, String defaultValue) {
        if (datemillis == 0 && defaultValue == null) {
            defaultValue = "";
        } else if (datemillis != 0) {
            int displayFormatFlags;
            String ret = defaultValue;
            switch (dateFormatType) {
                // Show the date and year
                case STYLE_1:
                    displayFormatFlags = DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_YEAR;
                    ret = DateUtils.formatDateTime(QumuApplication.getContext(),
                            datemillis, displayFormatFlags);
                    break;
                // Show just the numeric date fields. e.g. 1/21
                case STYLE_2:
                    displayFormatFlags = DateUtils.FORMAT_NUMERIC_DATE;
                    ret = DateUtils.formatDateTime(QumuApplication.getContext(),
                            datemillis, displayFormatFlags);
                    break;
                // Show the date, year and time
                case STYLE_3:
                    displayFormatFlags = DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_YEAR;
                    ret = DateUtils.formatDateTime(QumuApplication.getContext(),
                            datemillis, displayFormatFlags);
                    displayFormatFlags = DateUtils.FORMAT_SHOW_TIME;
                    // The time comes from a second formatDateTime call and is joined to the date
                    // with a single space, so each part follows the locale on its own.
                    ret = ret
                            + " "
                            + DateUtils.formatDateTime(
                            QumuApplication.getContext(), datemillis,
                            displayFormatFlags);
                    break;
                // Show just the time
                case STYLE_4:
                    displayFormatFlags = DateUtils.FORMAT_SHOW_TIME;
                    ret = DateUtils.formatDateTime(QumuApplication.getContext(),
                            datemillis, displayFormatFlags);
                    break;
                // Show the numeric date and time
                case STYLE_5:
                    displayFormatFlags = DateUtils.FORMAT_NUMERIC_DATE;
                    ret = DateUtils.formatDateTime(QumuApplication.getContext(),
                            datemillis, displayFormatFlags);
                    displayFormatFlags = DateUtils.FORMAT_SHOW_TIME;
                    ret = ret
                            + " "
                            + DateUtils.formatDateTime(
                            QumuApplication.getContext(), datemillis,
                            displayFormatFlags);
                    break;
                // Show the weekday and year
                case STYLE_6:
                    displayFormatFlags = DateUtils.FORMAT_SHOW_WEEKDAY;
                    ret = DateUtils.formatDateTime(QumuApplication.getContext(),
                            datemillis, displayFormatFlags);
                    displayFormatFlags = DateUtils.FORMAT_SHOW_YEAR;
                    ret = ret
                            + ", "
                            + DateUtils.formatDateTime(
                            QumuApplication.getContext(), datemillis,
                            displayFormatFlags);
                    break;
            }
            defaultValue = ret;
        }
        return defaultValue;
    }

    /**
     * Puts a backslash before each match of the pattern. In the replacement "\\$0", the escaped
     * backslash is literal and $0 is the whole match, so a matched character c becomes \c. The
     * escaped text becomes the query string and the second argument is left null.
     */
    public static com.ixnovik.mobile.viewer.client.SearchQuery buildSearchQuery(
            String searchString) {
        String escapedString = CodeConstants.LUCENE_PATTERN.matcher(searchString)
                .replaceAll("\\\\$0");
        return new SearchQuery(escapedString, null);
    }

    /*
     * The device is treated as a tablet if its screen size is at least
     * SCREENLAYOUT_SIZE_LARGE.
     */
    public static boolean findoutDeviceType(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Joins cookies as name=value with a semicolon after each one, including the last, and no
     * spaces. For example, cookies a=1 and b=2 give "a=1;b=2;". A null or empty list gives "".
     */
    public static String getServerCookie(List<Cookie> cookies) {
        String cookie = "";
        if (cookies != null) {
            for (Cookie clientCookie : cookies) {
                cookie += clientCookie.getName() + "=" + clientCookie.getValue() + ";";
            }
        }
        return cookie;
    }

    /*
     * Returns the duration as hours, minutes and seconds with localized unit
     * suffixes.
     */
    public static String getDuration(long millis) { // Milliseconds
        String duration = "";
        // Milliseconds are truncated to whole seconds before being split. For example, 3,725,000
        // ms is 3725 s, which is 1 hour, 2 minutes and 5 seconds.
        int totalSeconds = (int) (millis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        StringBuilder formatBuffer = new StringBuilder();
        Formatter timeFormatter = new Formatter(formatBuffer);
        try {
            // Only the largest non-zero unit is unpadded; smaller units use two digits. So 3725 s
            // gives "1" + hour suffix, "02" + minute suffix, "05" + second suffix, while 5 s gives
            // just "5" + second suffix.
            if (hours > 0) {
                duration = timeFormatter.format(
                        "%d%s %02d%s %02d%s",
                        hours,
                        QumuApplication.getContext().getString(
                                R.string.duration_hour),
                        minutes,
                        QumuApplication.getContext().getString(
                                R.string.duration_minute),
                        seconds,
                        QumuApplication.getContext().getString(
                                R.string.duration_second)).toString();
            } else if (minutes > 0) {
                duration = timeFormatter.format(
                        "%d%s %02d%s",
                        minutes,
                        QumuApplication.getContext().getString(
                                R.string.duration_minute),
                        seconds,
                        QumuApplication.getContext().getString(
                                R.string.duration_second)).toString();
            } else {
                duration = timeFormatter.format(
                        "%d%s",
                        seconds,
                        QumuApplication.getContext().getString(
                                R.string.duration_second)).toString();
            }
        } catch (Exception e) {
            // retain same value
        } finally {
            // The text is already copied out by toString, so closing the formatter here does not
            // affect the returned value.
            timeFormatter.close();
        }
        return duration;
    }

    /**
     * These are unit lengths in milliseconds, ordered from largest to smallest, with a year as 365
     * days and a month as 30 days. toDuration walks them in this order and stops at the first one
     * that fits. Their indexes must stay aligned with timeString and timeString_s.
     */
    public static final List<Long> times = Arrays.asList(TimeUnit.DAYS.toMillis(365),
            TimeUnit.DAYS.toMillis(30), TimeUnit.DAYS.toMillis(7),
            TimeUnit.DAYS.toMillis(1), TimeUnit.HOURS.toMillis(1),
            TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1));
    /**
     * Singular unit string resources, in the same order as times.
     */
    public static final List<Integer> timeString = Arrays.asList(R.string.year,
            R.string.month, R.string.week, R.string.day, R.string.hour,
            R.string.minute, R.string.second);
    /**
     * Plural unit string resources, in the same order as times.
     */
    public static final List<Integer> timeString_s = Arrays.asList(R.string.year_s,
            R.string.month_s, R.string.week_s, R.string.day_s,
            R.string.hour_s, R.string.minute_s, R.string.second_s);

    /**
     * Treats the argument as an epoch time in milliseconds and describes how long ago it was using
     * only the largest whole unit. For example, 90 minutes ago gives 1 plus the singular hour
     * string, and 10 days ago gives 1 plus the singular week string. Zero returns "". A time less
     * than a second ago, or in the future, makes every quotient zero or negative, so the
     * zero-seconds string is returned.
     */
    public static String toDuration(Context ctx, long duration) {
        Resources resources = ctx.getResources();
        if (duration!=0) {
            long diffMillis = new Date().getTime() - new Date(duration).getTime();
            StringBuffer res = new StringBuffer();
            for (int i = 0; i < times.size(); i++) {
                Long current = times.get(i);
                long temp = diffMillis / current;
                if (temp > 0) {
                    res.append(temp)
                            .append(resources.getString(temp > 1 ? timeString_s.get(i) : timeString.get(i)));
                    break;
                }
            }
            if ("".equals(res.toString())) {
                return resources.getString(R.string.zerosecondsago);
            }
            return res.toString();
        }
        return "";
    }

    /**
     * Returns the downloaded programs sorted by title.
     *
     * @return the downloaded programs
     */
    public static List<QUProgramSummaryDTO> loadDownloadedProgramData() {
        List<QUProgramSummaryDTO> downloadedList = new ArrayList<QUProgramSummaryDTO>();
        // Each listed identifier is looked up in the serialized program-details cache; identifiers
        // with no cached entry are skipped.
        List<String> primaryIdentifierList = SignalProxy.get().getDownloadedList();

        Iterator<String> i = primaryIdentifierList.iterator();
        while (i.hasNext()) {
            String primaryIdentifier = i.next();
            // A cache entry may hold either the newer QUResponse form or the older ServerResponse
            // form; both are reduced to one QUProgramDetailsDTO.
            Object response = Utility.deSerialize("ProgramDetailService_fetchProgramDetails_" + primaryIdentifier);
            if(response != null) {
                QUProgramDetailsDTO detailsDTO = null;
                if(response instanceof QUResponse) {
                    QUResponse<QUProgramDetailsDTO> detailsResponse = ((QUResponse<QUProgramDetailsDTO>)response);
                    if(QUResult.toBoolean(detailsResponse.getResult()) && detailsResponse.getData()!=null) {
                        detailsDTO = detailsResponse.getData();
                    }
                } else if(response instanceof ServerResponse) {
                    ServerResponse<ProgramDetailsDTO> detailsResponse = ((ServerResponse<ProgramDetailsDTO>)response);
                    if(detailsResponse != null && detailsResponse.isSuccess() && detailsResponse.getResult()!=null) {
                        ProgramDetailsDTO oldDetailsDTO = detailsResponse.getResult();
                        // An old-format entry is converted and written back as a QUResponse, so a
                        // later read takes the QUResponse branch. The key for the write is built
                        // from the converted program id, not from primaryIdentifier.
                        detailsDTO = QUConverterDTO.convertProgramDetailsToQUProgramDetails(oldDetailsDTO);
                        QUResponse<QUProgramDetailsDTO> convertDetailsObjResp = new QUResponse<QUProgramDetailsDTO>(detailsDTO);

                        Utility.serialize(
                                "ProgramDetailService_fetchProgramDetails_"+detailsDTO.getProgramId(),
                                convertDetailsObjResp);
                    }
                }
                // A summary is built only when a successful response with data was found, so
                // failed or empty cache entries leave no item in the list.
                if(detailsDTO!=null) {
                    QUProgramSummaryDTO dto = new QUProgramSummaryDTO();
                    dto.setActive(detailsDTO.isActive());
                    dto.setApprovalState(detailsDTO.getApprovalState());
                    dto.setProgramAuthor(detailsDTO.getProgramAuthor());
                    dto.setDownloadable(detailsDTO.isDownloadable());
                    dto.setProgramDurationMillis(detailsDTO.getProgramDurationMillis());
                    dto.setAvailableDateString(detailsDTO.getAvailableDateString());
                    dto.setAvailableDateMillis(detailsDTO.getAvailableDateMillis());
                    dto.setProgramId(detailsDTO.getProgramId());
                    dto.setProgramLongDescription(detailsDTO.getProgramLongDescription());
                    dto.setPrivate(detailsDTO.isPrivate());
                    dto.setProgramAuthor(detailsDTO.getProgramAuthor());
                    dto.setRequiresEULAAcceptance(detailsDTO.isRequiresEULAAcceptance());
                    dto.setRequiresPrivateCodeEntry(detailsDTO.isRequiresPrivateCodeEntry());
                    dto.setProgramShortDescription(detailsDTO.getProgramShortDescription());
                    dto.setProgramThumbnailUrls(detailsDTO.getProgramThumbnailUrls());
                    dto.setProgramTitle(detailsDTO.getProgramTitle());
                    dto.setProgramViewCount(detailsDTO.getProgramViewCount());
                    dto.setProgramLikeCount(detailsDTO.getProgramLikeCount());
                    downloadedList.add(dto);
                }
            }
        }
        // Sorting happens after all summaries are built, so the order does not depend on the order
        // the proxy returns.
        Collections.sort(downloadedList, new TitleComparator());
        return downloadedList;
    }

    /**
     * Mirrors loadDownloadedProgramData but starts from the downloadable list, also copies the
     * download-secured flag, leaves old-format cache entries unchanged and does not sort, so the
     * result follows the proxy's order.
     */
    public static List<QUProgramSummaryDTO> loadDownloadableProgramData() {
        List<QUProgramSummaryDTO> downloadableList = new ArrayList<QUProgramSummaryDTO>();
        List<String> primaryIdentifierList = SignalProxy.get().getDownloadableList();

        Iterator<String> i = primaryIdentifierList.iterator();
        while (i.hasNext()) {
            String primaryIdentifier = i.next();
            Object response = Utility.deSerialize("ProgramDetailService_fetchProgramDetails_" + primaryIdentifier);
            if (response != null) {
                QUProgramDetailsDTO detailsDTO = null;
                if (response instanceof QUResponse) {
                    QUResponse<QUProgramDetailsDTO> detailsResponse = ((QUResponse<QUProgramDetailsDTO>) response);
                    if (QUResult.toBoolean(detailsResponse.getResult()) && detailsResponse.getData() != null) {
                        detailsDTO = detailsResponse.getData();
                    }
                } else if (response instanceof ServerResponse) {
                    ServerResponse<ProgramDetailsDTO> detailsResponse = ((ServerResponse<ProgramDetailsDTO>) response);
                    if (detailsResponse != null && detailsResponse.isSuccess() && detailsResponse.getResult() != null) {
                        ProgramDetailsDTO oldDetailsDTO = detailsResponse.getResult();
                        detailsDTO = QUConverterDTO.convertProgramDetailsToQUProgramDetails(oldDetailsDTO);
                    }
                }
                if (detailsDTO != null) {
                    QUProgramSummaryDTO dto = new QUProgramSummaryDTO();
                    dto.setActive(detailsDTO.isActive());
                    dto.setApprovalState(detailsDTO.getApprovalState());
                    dto.setProgramAuthor(detailsDTO.getProgramAuthor());
                    dto.setDownloadable(detailsDTO.isDownloadable());
                    dto.setDownloadSecured(detailsDTO.isDownloadSecured());
                    dto.setProgramDurationMillis(detailsDTO.getProgramDurationMillis());
                    dto.setAvailableDateString(detailsDTO.getAvailableDateString());
                    dto.setAvailableDateMillis(detailsDTO.getAvailableDateMillis());
                    dto.setProgramId(detailsDTO.getProgramId());
                    dto.setProgramLongDescription(detailsDTO.getProgramLongDescription());
                    dto.setPrivate(detailsDTO.isPrivate());
                    dto.setProgramAuthor(detailsDTO.getProgramAuthor());
                    dto.setRequiresEULAAcceptance(detailsDTO.isRequiresEULAAcceptance());
                    dto.setRequiresPrivateCodeEntry(detailsDTO.isRequiresPrivateCodeEntry());
                    dto.setProgramShortDescription(detailsDTO.getProgramShortDescription());
                    dto.setProgramThumbnailUrls(detailsDTO.getProgramThumbnailUrls());
                    dto.setProgramTitle(detailsDTO.getProgramTitle());
                    dto.setProgramViewCount(detailsDTO.getProgramViewCount());
                    dto.setProgramLikeCount(detailsDTO.getProgramLikeCount());
                    downloadableList.add(dto);
                }
            }
        }
        return downloadableList;
    }

    /**
     * Returns true when a running service has the given class name and belongs to this app's own
     * package; a service with the same class name in another package does not match.
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceClassName) && runningServiceInfo.service.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the service is already running, so a request made while it runs is not
     * delivered by this call. Otherwise it starts the service with the upload or the download
     * intent.
     */
    public static void startUploadDownloadService(Context ctx, boolean isUpload) {
        if(!Utils.isServiceRunning(ctx, "com.ixnovik.mobile.viewer.uploads.UploadDownloadService")) {
            if (isUpload) {
                Intent intent = Utils.getUploadDownloadServiceIntent(true);
                ctx.startService(intent);
            }
            else {
                Intent intent = getUploadDownloadServiceIntent(false);
                ctx.startService(intent);
            }
        }
    }

    /**
     * Builds an explicit intent: the action string tells the service whether to upload or
     * download, and the component is fixed to this app's own package.
     */
    public static Intent getUploadDownloadServiceIntent(boolean isUpload) {
        Intent intent = new Intent(isUpload? "com.ixnovik.mobile.viewer.uploads.UPLOADS" :
                "com.ixnovik.mobile.viewer.uploads.DOWNLOADS");
        intent.setClassName(QumuApplication.getContext().getPackageName(),
                "com.ixnovik.mobile.viewer.uploads.UploadDownloadService");
        return intent;
    }

    /**
     * Transformation and key algorithm shared by the device-id methods and by secureEncrypt and
     * secureDecrypt.
     */
    private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final String SECRET_KEY_ALGORITHM = "AES";

    /**
     * Uses the device id bytes directly as the AES key, so init succeeds only when the id is 16,
     * 24 or 32 bytes long. decryptWithDeviceId uses the same fixed IV, which is what lets it
     * reverse this output. Any failure is logged and null is returned.
     */
    public static byte[] encryptWithDeviceId(Context ctx, byte[] baData) {
        byte[] baEncryptedData = null;
        try {
            byte[] baDeviceId = DeviceIdentification.getDeviceId(ctx);
            SecretKeySpec skeySpec = new SecretKeySpec(baDeviceId,
                    SECRET_KEY_ALGORITHM);
            IvParameterSpec ips = new IvParameterSpec(new byte[] { 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00 });
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ips);
            baEncryptedData = cipher.doFinal(baData);
        } catch (Exception ex) {
            QumuCommonsLogger.errorLog("QUMU - Log", "Exception in encryptWithDeviceId", ex);
        }
        return baEncryptedData;
    }

    /**
     * Reverses encryptWithDeviceId with the same key bytes and the same fixed IV. Data from
     * another device, or damaged data, fails padding checks in doFinal; the exception is caught
     * and null is returned.
     */
    public static byte[] decryptWithDeviceId(Context ctx, byte[] baData) {
        byte[] baDecriptedData = null;
        try {
            byte[] baDeviceId = DeviceIdentification.getDeviceId(ctx);
            IvParameterSpec ips = new IvParameterSpec(new byte[] { 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                    0x00, 0x00, 0x00, 0x00 });
            SecretKeySpec skeySpec = new SecretKeySpec(baDeviceId,
                    SECRET_KEY_ALGORITHM);
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ips);
            baDecriptedData = cipher.doFinal(baData);
        } catch (Exception ex) {
            QumuCommonsLogger.errorLog("QUMU - Log", "Exception in decryptWithDeviceId", ex);
        }
        return baDecriptedData;
    }

    /**
     * Uses password-based encryption with a constant password, the device id as the salt and 20
     * iterations. The result can therefore only be decrypted by doubleDecrypt on a device
     * reporting the same id. Unlike the device-id pair, exceptions propagate to the caller.
     */
    public static  byte[] doubleEncrypt(Context ctx, byte[] doubleEncrypt) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey key = keyFactory.generateSecret(new PBEKeySpec("PLACEHOLDER_PASSWORD".toCharArray()));
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(
                DeviceIdentification.getDeviceId(ctx), 20));
        return pbeCipher.doFinal(doubleEncrypt);
    }

    /**
     * Must match doubleEncrypt exactly in algorithm, password, salt source and iteration count, or
     * doFinal throws.
     */
    public static byte[] doubleDecrypt(Context ctx, byte[] doubleEncrypt) throws Exception {
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        SecretKey key = keyFactory.generateSecret(new PBEKeySpec("PLACEHOLDER_PASSWORD".toCharArray()));
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(
                DeviceIdentification.getDeviceId(ctx), 20));
        return pbeCipher.doFinal(doubleEncrypt);
    }

    /**
     * Key and IV come from preferences that are written on first use and read back afterward, so
     * every call uses the same pair. A cipher from the provider named by PROVIDER is required;
     * exceptions propagate to the caller.
     */
    public static byte[] secureEncrypt(Context ctx, byte[] doubleEncrypt) throws Exception {
        SecretKey secret = generateKey(ctx);
        byte[] iv = generateIv(ctx);
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        Cipher encryptionCipher = Cipher.getInstance(CIPHER_ALGORITHM, PROVIDER);
        encryptionCipher.init(Cipher.ENCRYPT_MODE, secret, ivspec);
        byte[] encryptedText = encryptionCipher.doFinal(doubleEncrypt);
        return encryptedText;
    }

    /**
     * Works only while the stored key and IV are unchanged since encryption. If either preference
     * entry is cleared, a new pair is generated and earlier ciphertext can no longer be decrypted.
     */
    public static byte[] secureDecrypt(Context ctx, byte[] doubleEncrypt) throws Exception {
        SecretKey secret = generateKey(ctx);
        Cipher decryptionCipher = Cipher.getInstance(CIPHER_ALGORITHM, PROVIDER);
        byte[] iv = generateIv(ctx);
        IvParameterSpec ivspec = new IvParameterSpec(iv);
        decryptionCipher.init(Cipher.DECRYPT_MODE, secret, ivspec);
        byte[] decryptedText = decryptionCipher.doFinal(doubleEncrypt);
        return decryptedText;
    }

    /**
     * SALT_LENGTH is in raw bytes before Base64. IV_LENGTH is 16 bytes, the AES block size that
     * CBC requires.
     */
    public static final int SALT_LENGTH = 20;
    public static final int IV_LENGTH = 16;
    public static final int PBE_ITERATION_COUNT = 1000;
    private static final String RANDOM_ALGORITHM = "SHA1PRNG";
    public static final String PROVIDER = "BC";
    private static final String PBE_ALGORITHM = "PBEWithSHA256And256BitAES-CBC-BC";

    /**
     * On first use, derives a 256-bit AES key from the Base64 device id and a fresh random salt,
     * then stores the key Base64-encoded. The salt is not kept, so the stored value is the only
     * copy of the key. Later calls only decode it. If the entry exists but reads as null, null is
     * returned.
     */
    private static SecretKey generateKey(Context ctx) throws Exception {
        String password = Base64.encodeBytes(DeviceIdentification.getDeviceId(ctx));
        String prefFileName = "programIDs";
        String prefName = "programGarbageId";
        DummyPrefs prefs = new DummyPrefs(QumuAndroidClientFactory.appCtx,
                prefFileName);
        SecretKey key = null;
        if (!prefs.isExists(prefName)) {
            PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(),
                    generateSalt().getBytes(), PBE_ITERATION_COUNT, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(
                    PBE_ALGORITHM, PROVIDER);
            SecretKey tmp = factory.generateSecret(pbeKeySpec);
            // Re-wraps the derived bytes as a plain AES key so a normal AES cipher can take it.
            key = new SecretKeySpec(tmp.getEncoded(), SECRET_KEY_ALGORITHM);
            if (null != key) {
                String encodedKey = Base64.encodeBytes(key.getEncoded());
                prefs.setValue(prefName, encodedKey);
                prefs.save();
            }
        } else {
            String stringKey = prefs.getValue(prefName, null);
            if (null != stringKey) {
                byte[] encodedKey = Base64.decode(stringKey);
                key = new SecretKeySpec(encodedKey, 0,
                        encodedKey.length, SECRET_KEY_ALGORITHM);
            }
        }
        return key;
    }

    /**
     * Returns 20 random bytes from SHA1PRNG as Base64 text.
     */
    private static String generateSalt() throws Exception {
        SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
        byte[] salt = new byte[SALT_LENGTH];
        random.nextBytes(salt);
        return Base64.encodeBytes(salt);
    }

    /**
     * Uses the same store-once pattern as generateKey: on the first call it creates 16 random
     * bytes and saves them Base64-encoded, and every later call decodes the saved bytes. This
     * gives one IV for all encryptions. If the entry exists but reads as null, null is returned.
     */
    private static byte[] generateIv(Context ctx) throws NoSuchAlgorithmException, NoSuchProviderException, IOException {
        SecureRandom random = SecureRandom.getInstance(RANDOM_ALGORITHM);
        byte[] iv = null;
        String prefFileName = "programIDs";
        String prefName = "programGarbageIv";
        DummyPrefs prefs = new DummyPrefs(QumuAndroidClientFactory.appCtx,
                prefFileName);
        if (!prefs.isExists(prefName)) {
            iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            if (null != iv) {
                String encodedKey = Base64.encodeBytes(iv);
                prefs.setValue(prefName, encodedKey);
                prefs.save();
            }
        } else {
            String stringKey = prefs.getValue(prefName, null);
            if (null != stringKey) {
                iv = Base64.decode(stringKey);
            }
        }
        return iv;
    }

    /**
     * Reads the whole named file from the app's private files directory into one array sized from
     * the file's length. A missing file throws an IOException to the caller, and the finally block
     * closes the file on every path once it has been opened.
     */
    public static byte[] getStoredM3U8Metadta() throws IOException {
        byte[] retBytes;
        RandomAccessFile file = null;
        try {
            File metadataFile = QumuApplication.getQumuApplication().getFileStreamPath("NavQumuMediaPlayerHack");
            file = new RandomAccessFile(metadataFile, "r");
            retBytes = new byte[(int) file.length()];
            file.read(retBytes);
        }finally {
            if (file != null) {
                file.close();
            }
        }
        return retBytes;
    }

    /**
     * Load the file into memory and perform some scaling to max out at the
     * default with and height.
     *
     * @param path
     * @return bitmap in memory
     */
    public static Bitmap decodeBitmap(Context ctx, String path) {
        // Uses a target of 390 by 260 scaled by density. At density 2, that is 780 by 520 pixels.
        return decodeBitmap(ctx, path, (int) (Utils.getDeviceDensity(ctx) * 390),
                (int) (Utils.getDeviceDensity(ctx) * 260));
    }

    /**
     * Load the file into memory and perform some scaling to max out at the
     * inputted width and height.
     *
     * @param path
     * @return bitmap in memory
     */
    public static Bitmap decodeBitmap(Context ctx, String path, int qumu_width,
                                      int qumu_height) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);

        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            // Halves the size while both halves would still meet the target, so the result stays
            // at or above the target. For example, 4000x3000 with target 780x520 passes 2000x1500
            // and 1000x750, then stops because 500 < 780, giving scale 4. If the bounds pass
            // failed, the size is -1, so the loop exits at once with scale 1.
            if (width_tmp / 2 < qumu_width || height_tmp / 2 < qumu_height) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // inSampleSize works best as a power of two, which the doubling loop guarantees; the
        // second pass then decodes the actual pixels.
        o2.inSampleSize = scale;
        o2.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o2);
        return bitmap;
    }

    /**
     * Formats playback time as m:ss, or h:mm:ss once an hour is reached. For example, 65,000 ms
     * gives "1:05" and 3,725,000 ms gives "1:02:05". Minutes are not padded when there are no
     * hours.
     */
    public static String stringForTime(int timeMs) {
        StringBuilder formatBuffer = new StringBuilder();
        Formatter timeFormatter = new Formatter(formatBuffer);
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuffer.setLength(0);
        if (hours > 0) {
            return timeFormatter.format("%d:%02d:%02d", hours, minutes,
                    seconds).toString();
        } else {
            return timeFormatter.format("%d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Parses a time string of the form [[hh:]mm:]ss into milliseconds. Hours
     * are limited to 0-23; a string that does not match yields 0.
     */
    public static int millisForTime(String time) {
        int ms = 0;
        Pattern p = Pattern
                .compile("^(?:(?:([01]?\\d|2[0-3]):)?([0-5]?\\d):)?([0-5]?\\d)$");
        Matcher m = p.matcher(time);
        if (m.matches()) {
            int hrs = Integer.parseInt((m.group(1) == null ? "0" : m.group(1)));
            int min = Integer.parseInt((m.group(2) == null ? "0" : m.group(2)));
            int sec = Integer.parseInt((m.group(3) == null ? "0" : m.group(3)));
            // For example, "2:05" gives (0 + 120 + 5) * 1000 = 125,000. The largest accepted
            // value, 23:59:59, gives 86,399,000, which fits in an int.
            ms = (hrs * 60 * 60 + min * 60 + sec) * 1000;
        }

        return ms;
    }

    /**
     * Maps a page's type id to the display type its adapter row uses. Every list-of-programs type
     * shares the horizontal list, both backup pods share the grid, and any value without a case
     * gets TYPE_NONE.
     */
    public static int getExpandableAdapterChildType(QUPageDTO pageDTO) {
        int type;
        switch (DataSetName.fromString(pageDTO.getPageTypeId())) {
            case ALL_CATEGORIES:
                type = CodeConstants.HomePODDisplayType.TYPE_LIST_HORIZONTAL_CATEGORIES
                        .getHomePODDisplayType();
                break;
            case MOST_RECENT:
            case MOST_VIEWED:
            case MOST_LIKED:
            case ALL_PROGRAMS:
            case MOST_RECENT_CHANNEL:
            case MOST_VIEWED_CHANNEL:
            case MOST_LIKED_CHANNEL:
            case ALL_PROGRAMS_CHANNEL:
            case FEATURED:
            case PROGRAM_SEARCH:
            case UPCOMING:
                type = CodeConstants.HomePODDisplayType.TYPE_LIST_HORIZONTAL
                        .getHomePODDisplayType();
                break;
            case VIEWER_MESSAGES:
                type = CodeConstants.HomePODDisplayType.TYPE_VIEWER_MSG
                        .getHomePODDisplayType();
                break;
            case SHOW_CASE:
                type =
                        CodeConstants.HomePODDisplayType.TYPE_SHOWCASE.getHomePODDisplayType();
                break;
            case HTML:
                type = CodeConstants.HomePODDisplayType.TYPE_HTML
                        .getHomePODDisplayType();
                break;
            case DETAILS_CHANNEL:
                type = CodeConstants.HomePODDisplayType.TYPE_CHANNEL_DETAILS
                        .getHomePODDisplayType();
                break;
            case ALL_TAGS:
            case ALL_TAGS_CHANNEL:
                type = CodeConstants.HomePODDisplayType.TYPE_TAGS
                        .getHomePODDisplayType();
                break;
            case DEFAULT_CHANNEL_BACKUP_POD:
            case DEFAULT_HOME_BACKUP_POD:
                type = CodeConstants.HomePODDisplayType.TYPE_GRID
                        .getHomePODDisplayType();
                break;
            default:
                type = CodeConstants.HomePODDisplayType.TYPE_NONE
                        .getHomePODDisplayType();
                break;
        }
        return type;
    }

    /**
     * Collects every permission not yet granted and, if there are any, asks the Activity to
     * request them with permRequestCode and returns false. The grant result then arrives through
     * the Activity's permission-result callback. An empty array, or all permissions granted,
     * returns true with no request.
     */
    public static boolean askForPermission(Context context, String[] permissions, int permRequestCode) {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (int i=0; i<permissions.length; i++) {
            String perm = permissions[i];
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                // Both branches add the permission, so whether a rationale should be shown does
                // not change the result. The Activity cast runs only for a permission that is not
                // granted, and it throws if context is not an Activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permissions[i])) {
                    permissionsNeeded.add(perm);
                } else {
                    permissionsNeeded.add(perm);
                }
            }
        }

        if(permissionsNeeded.size()>0) {
            ActivityCompat.requestPermissions((Activity)context, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permRequestCode);
            return false;
        }
        // all permissions are already granted
        return true;
    }

    /**
     * Runs the same check as askForPermission but never requests anything: it returns true only
     * when every permission is granted. context must be an Activity once any permission is
     * missing, because of the cast below.
     */
    public static boolean checkForPermission(Context context, String[] permissions) {
        List<String> permissionsNeeded = new ArrayList<String>();
        for (int i=0; i<permissions.length; i++) {
            String perm = permissions[i];
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity)context, permissions[i])) {
                    permissionsNeeded.add(perm);
                } else {
                    permissionsNeeded.add(perm);
                }
            }
        }

        if(permissionsNeeded.size()>0) {
            return false;
        }
        // all permissions are already granted
        return true;
    }
}
