package com.ixnovik.utils.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.android.R;
import com.ixnovik.android.good.GoodCaller;
import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.client.android.Utility;
import com.ixnovik.mobile.viewer.dto.CustomProgramAttributeDTO;
import com.ixnovik.mobile.viewer.dto.CustomProgramAttributeOptionDTO;
import com.ixnovik.mobile.viewer.dto.EgcUploadDTO;
import com.ixnovik.mobile.viewer.dto.TagInfo;
import com.ixnovik.mobile.viewer.rest.config.IQUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.converter.QUConverterDTO;
import com.ixnovik.mobile.viewer.rest.network.HttpMethod;
import com.ixnovik.mobile.viewer.rest.network.IQUNetworkProxy;
import com.ixnovik.mobile.viewer.rest.network.QUPaginationParams;
import com.ixnovik.mobile.viewer.rest.network.QURequest;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUSDKResponseHandler;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUChannelInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramCreateTaskDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUInfoDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUProgramCustomAttributeDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUEGCPublisherDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset.QUIngestAssetTaskDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUAssetInfo;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUBaseProgramTemplateSettingsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUContentCreationJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUDetailDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUEGCTagDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramCreateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramTemplateDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUProgramUpdateJobDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUThumbnailUse;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationTemplateDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUEGCErrorPolicy;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUJobType;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUMediumType;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUNotificationPolicy;
import com.ixnovik.mobile.viewer.uploads.ConnectionParams;
import com.ixnovik.mobile.viewer.uploads.IUpload;
import com.ixnovik.mobile.viewer.uploads.UploadData;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.builders.request.EgcRequest;
import com.ixnovik.utils.builders.request.ProgramDetailRequest;
import com.ixnovik.utils.builders.request.SDKRequestBuilder;
import com.ixnovik.utils.builders.service.EgcServiceBuilder;
import com.ixnovik.utils.builders.service.ProgramDetailServiceBuilder;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.ServerSettings;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;
import com.ixnovik.utils.dialog.CustomAlertDialog;
import com.ixnovik.utils.fragments.TagSelectDialog;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.ixnovik.utils.logging.QumuCommonsLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AddEGCVideoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        TagSelectDialog.TagSelectDialogListener {
    // activity request codes
    private static final int SELECT_PHOTO = 100;
    /**
     * The four request codes tell onActivityResult which screen answered: the gallery picker for
     * an image or a video, or the camera screen in video or image mode; chooseImageVideoSource
     * picks which one is launched.
     */
    private static final int SELECT_VIDEO = 200;
    private static final int ACTION_REQUEST_VIDEO_CAMERA = 10001;
    private static final int ACTION_REQUEST_IMAGE_CAMERA = 10002;
    /**
     * Used by getDateString to name JPEG files saved from a camera bitmap; the pattern gives date
     * digits, an underscore and time digits down to the second, so names are unique only to the
     * second.
     */
    public static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Attribute type strings are compared ignoring case with each custom attribute's type, and
     * attributes of any other type get no input view; the asterisk is the marker that spanString
     * appends to required labels.
     */
    private static final String FREE_TEXT = "freetext", PICK_LIST = "picklist", MANDATORY_FIELD = "*";
    // views
    private ImageView thumbnailBtn, videoBtn;
    private Button submitBtn, cancelBtn, addTagBtn, selectTagBtn;
    private EditText programNameField, programDescField, keywordsField, selectTagField, addTagField;
    private Spinner channelSpinner;
    private CheckBox activeChk, secureDownloadChk;
    private LinearLayout customAttributesLayout, secureDownloadLinearLayout;
    private Context mContext;

    private ImageLoader imageLoader;
    /**
     * Every tag known to the screen, in the order the server returns them (requested sorted by
     * name), with tags added on this screen appended at the end; selections refer to positions in
     * this list.
     */
    private ArrayList<TagInfo> allTags;
    /**
     * Names typed into the add-tag field during this session; they are sent as new tags on submit.
     */
    private List<String> createdTags;
    private List<String> defaultTags;
    /**
     * Positions in allTags that were selected because the current channel or its program template
     * carries those tags; a channel change removes these from mSelectedTags before adding the new
     * channel's tags.
     */
    private Set<Integer> prevChanneltags;
    /**
     * Server-defined custom attributes, in the order the input views were built; null until
     * FetchCustomAttributesTask answers and an empty list after an error.
     */
    private List<CustomProgramAttributeDTO> customProgramAttributes;
    /**
     * Attribute values of the program being edited, applied to the input views by
     * setSelectedValuesForCustomAttributes.
     */
    private QUProgramCustomAttributeDTO[] editCustomAttrValues;
    /**
     * Channels the user may publish to, filled by FetchChannelsTask; the spinner shows names, so
     * this list is searched by name whenever a selection is turned back into a channel.
     */
    private List<QUPublicationChannelSummaryDTO> supportedChannels;
    /**
     * A non-null value selects edit mode: details are loaded from the server, the video becomes
     * optional in verifyData, and submit updates the program instead of creating one.
     */
    private String editProgramId;
    /**
     * Local path of the chosen image, or the value fetched by FetchProgramThumbnailTask. Only a
     * local file makes getThumbnailContentJobList add an image content job.
     */
    private String photoThumbUrl;
    /**
     * Local file path of the chosen or recorded video; in create mode verifyData refuses to submit
     * while it is null, and getVideoContentJobList adds a video job only when it is non-empty.
     */
    private String videoThumbUrl;
    /**
     * Rebuilt from the form on every valid submit; the job builders and resumeUploadProcess read
     * it, so they must run after onClick has filled it.
     */
    private EgcUploadDTO uploadDTO;
    /**
     * Program template of the selected channel, set only when FetchProgramTemplate succeeds; on
     * VCC_ONYX, submit stops with an error toast while it is null.
     */
    private QUProgramTemplateDTO programTemplateDTO = null;

    /**
     * Details of the program being edited; createProgramUpdateJob writes the form values into this
     * same object before it is sent.
     */
    private QUEGCProgramDetailsDTO egcDTO = null;
    /**
     * Holds positions in allTags, not tag identifiers; onDialogPositiveClick replaces the whole
     * set with the dialog's result.
     */
    private Set<Integer> mSelectedTags;// SelectTagDialog
    private List<QUEGCTagDTO> mSelectedTagDTOList;// SelectTagDialog
    /**
     * Empty in create mode, which makes FetchChannelsTask list every channel; a non-empty value
     * limits the spinner to that one channel.
     */
    private String mSelectedChannelId = "";// identifier of the selected channel
    /**
     * Read by setSelectedValuesOnScreenOrientation and keyed by attribute identifier; while it is
     * null the views are left untouched.
     */
    private HashMap<String, String> saveCustomAttributeInstance = null;

    private CodeConstants.DeviceType deviceType = CodeConstants.DeviceType.DEVICE_TYPE_PHONE;
    private ProgressDialog dialog = null;
    /**
     * Binder interface to the upload service, set when mServiceConnection connects and cleared on
     * disconnect; resumeUploadProcess calls through it.
     */
    private IUpload mIUploadService = null;
    /**
     * Channel name to pre-select once the channel list loads; the match ignores case.
     */
    private String selectedChannel = null;
    /**
     * At most one source chooser is kept, so it can be dismissed before a new one opens and when
     * the activity is destroyed.
     */
    private CustomAlertDialog cameraChooserDialog = null;

    /**
     * Sets up the form and starts the loads. The progress dialog shown here is dismissed by
     * FetchCustomAttributesTask's handler on success and on error, so the loading state ends when
     * custom attributes arrive, not when tags or channels do. Utils.startUploadDownloadService is
     * called before the service is bound, and the binding later fills mIUploadService for submit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setHomeButtonEnabled(true);
        GoodCaller.activityInit(this);
        setTitle(getString(R.string.menu_add_video));
        deviceType = Utils.getDeviceType(this);
        // Phones are locked to portrait; other device types may rotate.
        if (CodeConstants.DeviceType.DEVICE_TYPE_PHONE == deviceType) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.add_video_layout);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        imageLoader = new ImageLoader(this, CodeConstants.ImageLoaderType.IMAGE_LOADER_GRID);

        bindControls();
        // Must be assigned before getProgressDialog below, which builds the dialog with mContext.
        mContext = this;
        allTags = new ArrayList<TagInfo>();
        createdTags = new ArrayList<String>();
        defaultTags = new ArrayList<String>();
        mSelectedTags = new HashSet<Integer>();
        prevChanneltags = new HashSet<Integer>();
        mSelectedTagDTOList = new ArrayList<QUEGCTagDTO>();
        // load all tags to tags buffer
        dialog = getProgressDialog(R.string.splash_loading_message);
        dialog.show();
        // The program identifier extra decides the mode. In edit mode the tag and channel fetches
        // wait until the program details arrive, because processEgcProgramDetails and
        // setDataToViews start them, and submit stays disabled until getChannel re-enables it.
        editProgramId = getIntent().getStringExtra(getString(R.string.extra_programIdentifier));
        if (editProgramId != null) {
            getEGCProgramDetails();
            submitBtn.setEnabled(false);
            activeChk.setEnabled(false);
            secureDownloadChk.setEnabled(false);
        } else {
            getAllTags();
            getSupportedChannels();
        }

        // This listener replaces the activity-level one set in bindControls, since a spinner keeps
        // only one item-selected listener; every selection change recomputes the channel tags.
        channelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                updateTagsOnSpinnerSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Custom attributes are fetched in both modes; their views are built when the answer
        // arrives.
        new FetchCustomAttributesTask().executeOnExecutor(Utility.getAsyncExecutor());

        Utils.startUploadDownloadService(this, true);
        bindService(Utils.getUploadDownloadServiceIntent(true), mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Swaps the tags contributed by the previous channel for those of the channel now shown in the
     * spinner. The channel is found by display name in supportedChannels and its identifier
     * stored, then earlier channel tags are dropped from the selection. On VCC_ONYX the new tags
     * arrive later through FetchChannelDetailsTask and FetchProgramTemplate; otherwise each
     * channel tag name is matched to every allTags position with that name. Example: allTags [a,
     * b, c] and channel tags [c] select position 2 and record it in prevChanneltags. Nothing
     * happens before the spinner has a selection.
     */
    private void updateTagsOnSpinnerSelection() {
        if (channelSpinner != null && channelSpinner.getSelectedItem() != null) {
            for (QUPublicationChannelSummaryDTO channel : supportedChannels) {
                if (channel.getChannelName().equals((String) channelSpinner.getSelectedItem())) {
                    mSelectedChannelId = channel.getChannelId();
                    for (Integer k : prevChanneltags) {
                        if (mSelectedTags.contains(k)) {
                            mSelectedTags.remove(k);
                        }
                    }
                    // Cleared so that the next channel change removes only tags added for this
                    // channel.
                    prevChanneltags.clear();
                    // Refreshes the field right away so removed tags disappear even if the
                    // asynchronous VCC_ONYX fetch fails.
                    updateSelectTagField();
                    if (QUConfigManager.getInstance(mContext).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
                        new FetchChannelDetailsTask().executeOnExecutor(Utility.getAsyncExecutor());
                    } else {
                        TagInfo channelTags[] = channel.getChannelTags();
                        for (TagInfo tag : channelTags) {
                            for (int p = 0; p < allTags.size(); p++) {
                                if (tag.getName().equals(allTags.get(p).getName())) {
                                    mSelectedTags.add(p);
                                    prevChanneltags.add(p);
                                }
                            }
                        }
                        updateSelectTagField();
                    }
                    // Only the first channel with this name is used.
                    break;
                }
            }
        }
    }

    /**
     * Dismisses the source chooser and the progress dialog so no window outlives the activity, and
     * unbinds the upload service bound in onCreate.
     */
    @Override
    public void onDestroy() {
        if ((cameraChooserDialog != null) && (cameraChooserDialog.isShowing())) {
            cameraChooserDialog.dismiss();
            cameraChooserDialog = null;
        }
        if (mServiceConnection != null) {
            unbindService(mServiceConnection);
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * Starts FetchTagsTask; its handler refills allTags and re-applies the channel and program
     * tags.
     */
    private void getAllTags() {
        new FetchTagsTask().executeOnExecutor(Utility.getAsyncExecutor());
    }

    /**
     * In edit mode submit is disabled until getChannel re-enables it after the channel list
     * arrives, so a submit cannot run before supportedChannels is set. No fetch starts once the
     * activity is finishing.
     */
    private void getSupportedChannels() {
        if (editProgramId != null) {
            submitBtn.setEnabled(false);
        }
        if (!isFinishing())
            new FetchChannelsTask().executeOnExecutor(Utility.getAsyncExecutor());
    }

    /**
     * Starts FetchEgcProgramTask for editProgramId; its success handler passes the program to
     * processEgcProgramDetails.
     */
    private void getEGCProgramDetails() {
        if (QUConfigManager.getInstance(mContext).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
        }
        new FetchEgcProgramTask().executeOnExecutor(Utility.getAsyncExecutor());
    }

    /**
     * Stores the chosen media path and shows a preview. A cancelled result changes nothing.
     * Gallery results are used without checking for RESULT_OK, while the camera cases require it.
     * A gallery pick turns the returned URI into a file path with getRealPathFromURI; camera
     * results are looked up through the content resolver.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        } else {
            switch (requestCode) {
                case SELECT_PHOTO:
                    // Image previews are drawn with MATRIX scaling, which places the bitmap
                    // unscaled from the top-left corner; video previews below are fitted on a
                    // black background.
                    photoThumbUrl = getRealPathFromURI(data.getData(), false);
                    thumbnailBtn.setScaleType(ImageView.ScaleType.MATRIX);
                    thumbnailBtn.setImageBitmap(Utils.decodeBitmap(this, photoThumbUrl));
                    break;

                case SELECT_VIDEO:
                    videoThumbUrl = getRealPathFromURI(data.getData(), true);
                    // MINI_KIND asks for a small frame; createVideoThumbnail returns null when no
                    // frame can be read, and setImageBitmap(null) then leaves the button without
                    // an image.
                    Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoThumbUrl,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    videoBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    videoBtn.setBackgroundColor(Color.BLACK);
                    videoBtn.setImageBitmap(videoThumb);
                    break;
                case ACTION_REQUEST_VIDEO_CAMERA:
                    if (resultCode == RESULT_OK) {
                        if (data.getData() != null) {
                            ContentResolver contentResolver = getContentResolver();
                            Cursor cursor = contentResolver.query(data.getData(), null, null, null, null);
                            try {
                                // When the returned URI matches several rows, the last one is
                                // used; its DATA column holds the file path.
                                if (cursor != null && cursor.moveToLast()) {
                                    videoThumbUrl = Uri.parse(
                                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)))
                                            .toString();
                                    Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoThumbUrl,
                                            MediaStore.Images.Thumbnails.MINI_KIND);
                                    videoBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    videoBtn.setBackgroundColor(Color.BLACK);
                                    videoBtn.setImageBitmap(videoThumbnail);
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else {
                            Toast.makeText(this,
                                    getResources().getString(R.string.add_video_recording_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case ACTION_REQUEST_IMAGE_CAMERA:
                    if (resultCode == RESULT_OK) {
                        // The camera screen may return a bitmap in the data extra instead of a
                        // URI; the URI wins when both are present, and a bitmap alone is saved to
                        // a file so that later code has a path to upload.
                        Bitmap bmp = (Bitmap)data.getExtras().getParcelable("data");
                        if (data.getData() != null) {
                            ContentResolver contentResolver = getContentResolver();
                            Cursor cursor = contentResolver.query(data.getData(), null, null, null, null);
                            try {
                                if (cursor != null && cursor.moveToFirst()) {
                                    photoThumbUrl = Uri.parse(
                                            cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)))
                                            .toString();
                                    thumbnailBtn.setScaleType(ImageView.ScaleType.MATRIX);
                                    thumbnailBtn.setImageBitmap(Utils.decodeBitmap(this, photoThumbUrl));
                                }
                            } finally {
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } else if ((bmp != null)) {
                            // If saving fails, photoThumbUrl keeps its previous value and the
                            // preview is not changed.
                            String pathName = saveBitmap(bmp);
                            if (pathName != null) {
                                photoThumbUrl = pathName;
                                thumbnailBtn.setScaleType(ImageView.ScaleType.MATRIX);
                                thumbnailBtn.setImageBitmap(Utils.decodeBitmap(this, photoThumbUrl));
                            }
                        } else {
                            Toast.makeText(this,
                                    getResources().getString(R.string.add_video_image_capture_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows a two-item list: position 0 opens the system picker for videos or images, and position
     * 1 opens RotateActivity with an isVideo extra. The request code passed along decides which
     * branch of onActivityResult handles the answer. Any chooser still showing is dismissed first,
     * so only one exists at a time.
     */
    private void chooseImageVideoSource(final boolean isVideo) {
        if ((cameraChooserDialog != null) && (cameraChooserDialog.isShowing())) {
            cameraChooserDialog.dismiss();
            cameraChooserDialog = null;
        }
        cameraChooserDialog = new CustomAlertDialog(this);
        cameraChooserDialog.setTitle(isVideo ?
                getResources().getString(R.string.add_video_choose_video_source) :
                getResources().getString(R.string.add_video_choose_image_source));

        View rootLayout = LayoutInflater.from(this)
                .inflate(R.layout.generic_list, null);

        ListView listView = (ListView) rootLayout.findViewById(R.id.generic_list);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.generic_list_item, R.id.generic_item,
                new String[] {
                        getResources().getString(R.string.add_video_gallery),
                        getResources().getString(R.string.add_video_camera)
                }));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                switch (pos) {
                    case 0: {
                        Intent i;
                        if (isVideo) {
                            i = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                            i.setType("video/*");
                            startActivityForResult(i, SELECT_VIDEO);
                        } else {
                            i = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            i.setType("image/*");
                            startActivityForResult(i, SELECT_PHOTO);
                        }
                        break;
                    }

                    case 1: {
                        Intent i = new Intent(mContext, RotateActivity.class);
                        i.putExtra("isVideo", isVideo);
                        startActivityForResult(i, isVideo ? ACTION_REQUEST_VIDEO_CAMERA : ACTION_REQUEST_IMAGE_CAMERA);
                        break;
                    }
                }
                // Closes the chooser after the chosen screen has been launched.
                cameraChooserDialog.dismiss();
            }
        });

        cameraChooserDialog.setView(rootLayout);
        cameraChooserDialog.show();
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the public DCIM directory under a
     * time-stamped name and returns its absolute path, or null if any step throws. Example: a
     * capture at 14:30:05 gets a name ending in _143005.jpeg.
     */
    private String saveBitmap(Bitmap bmp) {
        String pathName = getOutputUri(false).toString();
        File f = new File(pathName);

        if (!f.exists()) {
            f.mkdirs();
        }
        // The directory path from getOutputUri becomes the parent, and getDateString supplies the
        // file name.
        f = new File(pathName, getDateString());
        try {
            FileOutputStream fos = new FileOutputStream(f);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            pathName = f.getAbsolutePath();
        } catch (Exception e) {
            QumuCommonsLogger.errorLog("CreateEGCVideoActivity", "Exception in saveBitmap()" + e);
            pathName = null;
        }
        return pathName;
    }

    /**
     * Returns the current local time in dateFormatter's pattern followed by .jpeg; the Calendar
     * step yields the same instant as new Date().
     */
    private String getDateString() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        String pictureName = dateFormatter.format(cal.getTime()) + ".jpeg";
        return pictureName;
    }

    /**
     * Returns the public DCIM directory path as a Uri, creating the directory when it is missing;
     * both branches use DCIM, so isVideo does not change the result.
     */
    private Uri getOutputUri(boolean isVideo) {
        String pathName;
        if (isVideo) {
            pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        } else {
            pathName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
        }
        File f = new File(pathName);
        if (!f.exists()) {
            f.mkdirs();
        }
        return Uri.parse(pathName);
    }

    /**
     * Continues a media click that had to ask for storage permission. isAddThumbnailClicked tells
     * which button started it: true means the image button, so chooseImageVideoSource receives
     * false and shows the image sources. On a grant the chooser opens 500 ms later; a denial only
     * shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CodeConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Only the first result is checked, which belongs to the write-storage entry of
                // permissionArray.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            chooseImageVideoSource(!isAddThumbnailClicked);
                        }
                    }, 500);
                } else {
                    Toast.makeText(this,
                            getResources().getString(R.string.permission_write_storage_denied_gallery),
                            Toast.LENGTH_LONG).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Set by onClick before asking for permission, because the permission callback carries only
     * the request code and cannot tell which button was pressed.
     */
    private boolean isAddThumbnailClicked = false;

    /**
     * Dispatches the form's buttons. The media buttons hide the keyboard and open the source
     * chooser once storage permission is held. Submit validates the form, copies it into a new
     * uploadDTO, and then either sends a server job (VCC_ONYX) or starts the upload directly. The
     * add-tag button records a typed tag and selects it, and the select-tag button opens
     * TagSelectDialog over the current tags.
     */
    @Override
    public void onClick(View v) {
        final String[] permissionArray = new String[] {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
        };
        if (v == thumbnailBtn) {
            hideSoftKeyboard(this);
            v.requestFocus();
            boolean result;

            isAddThumbnailClicked = true;
            // When this returns false the chooser is not opened here; onRequestPermissionsResult
            // opens it if the same request code is granted.
            result = Utils.askForPermission(this, permissionArray, CodeConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            if (result) {
                chooseImageVideoSource(false);
            }
        } else if (v == videoBtn) {
            hideSoftKeyboard(this);
            v.requestFocus();
            boolean result;

            isAddThumbnailClicked = false;
            result = Utils.askForPermission(this, permissionArray, CodeConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            if (result) {
                chooseImageVideoSource(true);
            }
        } else if (v == submitBtn) {
            if (verifyData()) {
                uploadDTO = new EgcUploadDTO();
                // The spinner holds channel names, so the channel identifier is found by comparing
                // names; if no channel matches, setChannelId is never called.
                for (QUPublicationChannelSummaryDTO channel : supportedChannels) {
                    if (channel.getChannelName()
                            .equals((String)channelSpinner.getSelectedItem())) {
                        uploadDTO.setChannelId(channel.getChannelId());
                        break;
                    }
                }
                uploadDTO.setTitle(programNameField.getText().toString());
                uploadDTO.setDescription(programDescField.getText().toString());
                uploadDTO.setKeywords(keywordsField.getText().toString());
                uploadDTO.setActive(activeChk.isChecked());
                uploadDTO.setDownloadSecured(secureDownloadChk.isChecked());
                uploadDTO.setDownloadAllowed(false);

                // In edit mode the new DTO carries the existing program's identifier, program id
                // and author, with both file identifiers cleared.
                if (editProgramId != null) {
                    uploadDTO.setIdentifier(editProgramId);
                    uploadDTO.setProgramId(egcDTO.getProgramId());
                    uploadDTO.setVideoFileId(null);
                    uploadDTO.setThumbnailFileId(null);
                    uploadDTO.setPublisher(egcDTO.getProgramAuthor());
                }
                // Selected positions are turned into tag identifiers through allTags. Off
                // VCC_ONYX, each typed tag is also sent as newTag_ followed by its name, so a
                // typed tag news becomes newTag_news.
                if (mSelectedTags != null) {
                    List<String> tagIdentifiers = new ArrayList<String>();
                    for (Integer tagIndex : mSelectedTags) {
                        tagIdentifiers.add(allTags.get(tagIndex).getIdentifier());
                    }

                    if (QUConfigManager.getInstance(mContext).getVCCVersion() != QUVCCVersion.VCC_ONYX) {
                        for (String tag : createdTags) {
                            tagIdentifiers.add("newTag_" + tag);
                        }
                    }
                    String tagArray[] = tagIdentifiers.toArray(new String[tagIdentifiers.size()]);
                    uploadDTO.setSelectedTags(tagArray);
                    uploadDTO.setNewTags(createdTags.toArray(new String[createdTags.size()]));
                }
                // Element 0 holds the attribute identifiers and element 1 their values, as built
                // by getSelectedCustomAttributes.
                List<String[]> selectedAttributes = getSelectedCustomAttributes();
                uploadDTO.setSelectedAttributeIds(selectedAttributes.get(0));
                uploadDTO.setSelectedAttributes(selectedAttributes.get(1));

                if (QUConfigManager.getInstance(mContext).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
                    // The template comes from the chain that updateTagsOnSpinnerSelection starts
                    // for the selected channel; without it no job can be built.
                    if (programTemplateDTO == null) {
                        Toast.makeText(this, getResources().getString(R.string.post_error),
                                Toast.LENGTH_SHORT).show();
                    } else if (editProgramId != null) {
                        new UpdateContentJobTask().executeOnExecutor(Utility.getAsyncExecutor());
                    } else {
                        new CreateContentJobTask().executeOnExecutor(Utility.getAsyncExecutor());
                    }
                } else {
                    resumeUploadProcess();
                }
            }
        } else if (v == cancelBtn) {
            finish();
        } else if (v == addTagBtn) {
            // Blank or space-only input shows an error dialog and records nothing. Otherwise the
            // name goes into createdTags at once, before any server reply, and the input field is
            // cleared.
            String tag = addTagField.getText().toString();
            if (tag.trim().isEmpty()) {
                CustomAlertDialog finishedDialog = new CustomAlertDialog(this);
                finishedDialog.setTitle(R.string.add_video_error);
                finishedDialog.setMessage(getString(R.string.add_video_enter_tag));
                finishedDialog.setButton(CustomAlertDialog.BUTTON_NEUTRAL, getString(R.string.OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                finishedDialog.show();
            } else {
                createdTags.add(tag);
                addTagField.setText("");

                if (QUConfigManager.getInstance(mContext).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
                    //create new tags on server
                    // The tag reaches allTags later, in the nested success callback of
                    // CreateNewTagsTask; a failure shows post_error.
                    new CreateNewTagsTask(tag).executeOnExecutor(Utility.getAsyncExecutor());
                } else {
                    //create new tags offline
                    TagInfo newTag = new TagInfo();
                    newTag.setName(tag);
                    // Appending at the end leaves every earlier selected position pointing at the
                    // same tag; the new tag has only a name set.
                    allTags.add(newTag);
                    mSelectedTags.add(allTags.size() - 1 /* index of this new tag */);
                    updateSelectTagField();
                }
            }
        } else if (v == selectTagBtn) {
            // The dialog receives the live allTags list and the selection set; its chosen set
            // comes back through onDialogPositiveClick.
            TagSelectDialog tagDialog = new TagSelectDialog(allTags, mSelectedTags);
            tagDialog.show(getFragmentManager(), "listTagsDialog");
        }
    }

    /**
     * The action bar home button behaves like the back key; other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Takes no action; channel changes are handled by the listener that onCreate sets on the
     * spinner.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (view == channelSpinner) {
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Replaces the selection with the dialog's set and redraws the tag field. prevChanneltags is
     * left as it is, so a later channel change still removes those positions if they are still
     * selected.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        TagSelectDialog tagDialog = (TagSelectDialog)dialog;
        mSelectedTags = tagDialog.getSelectedTags();
        updateSelectTagField();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    // Helper to inflate the views
    private void bindControls() {
        // Looks up each view and routes clicks to onClick. The program name label gets the red
        // asterisk marker. Tag adding is hidden when the domain options say tags are disabled, and
        // the secure download option is hidden when the device is not registered.
        customAttributesLayout = (LinearLayout)findViewById(R.id.custom_attributes_view);
        thumbnailBtn = (ImageView)findViewById(R.id.egc_thumb_imagebtn);
        thumbnailBtn.setOnClickListener(this);
        videoBtn = (ImageView)findViewById(R.id.egc_video_imagebtn);
        videoBtn.setOnClickListener(this);
        submitBtn = (Button)findViewById(R.id.egc_submit_btn);
        submitBtn.setOnClickListener(this);
        cancelBtn = (Button)findViewById(R.id.egc_cancel_btn);
        cancelBtn.setOnClickListener(this);
        addTagBtn = (Button)findViewById(R.id.egc_addtag_btn);
        addTagBtn.setOnClickListener(this);
        selectTagBtn = (Button)findViewById(R.id.egc_tagselect_btn);
        selectTagBtn.setOnClickListener(this);

        programNameField = (EditText)findViewById(R.id.egc_name_edittext);
        programNameField.setOnClickListener(this);
        programDescField = (EditText)findViewById(R.id.egc_desc_edittext);
        programDescField.setOnClickListener(this);
        selectTagField = (EditText)findViewById(R.id.egc_tags_edittext);
        selectTagField.setOnClickListener(this);
        addTagField = (EditText)findViewById(R.id.egc_addtag_edittext);
        addTagField.setOnClickListener(this);
        keywordsField = (EditText)findViewById(R.id.egc_keyword_edittext);
        keywordsField.setOnClickListener(this);
        channelSpinner = (Spinner)findViewById(R.id.egc_chn_spinner);
        channelSpinner.setOnItemSelectedListener(this);
        activeChk = (CheckBox)findViewById(R.id.egc_active_chkbox);
        secureDownloadChk = (CheckBox)findViewById(R.id.egc_secure_download);
        secureDownloadLinearLayout = (LinearLayout)findViewById(R.id.egc_linearlayout_securedownload);

        TextView programNameText = (TextView)findViewById(R.id.egc_name_txtview);
        programNameText.setText(spanString(programNameText.getText(), MANDATORY_FIELD));

        // When domainOptions is null, tag adding stays visible.
        if (ClientFactory.domainOptions != null) {
            if (!ClientFactory.domainOptions.isTagsEnabled()) {
                addTagField.setVisibility(View.GONE);
                addTagBtn.setVisibility(View.GONE);
            }
        }

        if (!SignalProxy.get().isDeviceRegistered()) {
            secureDownloadChk.setVisibility(View.GONE);
            secureDownloadLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns baseText with appendString added, styled as bold sans-serif red text sized at 24
     * times the display density in pixels over exactly the appended characters. Example: label
     * Name and marker * on a density 2.0 screen give Name* with the * drawn at 48 px. A null or
     * empty appendString returns the text unstyled.
     */
    private SpannableString spanString(CharSequence baseText, String appendString) {

        SpannableString spannableString;

        if (appendString == null || "".equalsIgnoreCase(appendString)) {
            spannableString = new SpannableString(baseText);
        } else {
            spannableString = new SpannableString(baseText + appendString);

            TextAppearanceSpan textAppSpan =
                    new TextAppearanceSpan("sans-serif", Typeface.BOLD,
                            (int)(24 * getDeviceDensity(this)), null, null);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);

            spannableString.setSpan(textAppSpan, baseText.length(),
                    baseText.length() + appendString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(foregroundSpan, baseText.length(),
                    baseText.length() + appendString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Returns the display density factor, for example 2.0 on a 320 dpi screen, which converts
     * density-independent sizes to pixels.
     */
    public static float getDeviceDensity(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Maps a picker URI to a file path. Content URIs are queried for their DATA column, and other
     * URIs, such as file URIs, give their path part. A null URI gives null, and a query that
     * returns no cursor falls back to the URI path. The result is later decoded, thumbnailed or
     * uploaded as a local file.
     */
    private String getRealPathFromURI(Uri contentUri, boolean isVideo) {
        String thumbFilePath = null;
        if (contentUri == null) {
            return thumbFilePath;
        }
        if (!isVideo) {
            if (contentUri.toString().startsWith("content://")) {
                String[] proj = { MediaStore.Images.Media.DATA };
                CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
                Cursor cursor = loader.loadInBackground();

                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Only the first row of the query is read.
                    cursor.moveToFirst();
                    thumbFilePath = cursor.getString(column_index);
                    cursor.close();
                } else {
                    thumbFilePath = contentUri.getPath();
                }
            } else {
                thumbFilePath = contentUri.getPath();
            }
        } else {
            if (contentUri.toString().startsWith("content://")) {
                String[] proj = { MediaStore.Video.Media.DATA };
                CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
                Cursor cursor = loader.loadInBackground();

                if (cursor != null) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    thumbFilePath = cursor.getString(column_index);
                    cursor.close();
                } else {
                    thumbFilePath = contentUri.getPath();
                }
            } else {
                thumbFilePath = contentUri.getPath();
            }
        }
        return thumbFilePath;
    }

    /**
     * Verifies whether the required data is present. Returns true if all the required fields
     * are filled, false if any of them is missing or empty.
     */
    private boolean verifyData() {
        boolean verified = false;
        // The video is required only in create mode, so an edit may keep the program's existing
        // media. Checks stop at the first failure and show a single dialog for it.
        if ((videoThumbUrl == null) && (editProgramId == null)) {
            CustomAlertDialog finishedDialog = new CustomAlertDialog(this);
            finishedDialog.setTitle(R.string.add_video_error);
            finishedDialog.setMessage(getString(R.string.add_video_alert_select_video));
            finishedDialog.setButton(CustomAlertDialog.BUTTON_NEUTRAL, getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            finishedDialog.show();
        } else if (programNameField.getText().toString().trim().isEmpty()) {
            CustomAlertDialog finishedDialog = new CustomAlertDialog(this);
            finishedDialog.setTitle(R.string.add_video_error);
            finishedDialog.setMessage(getString(R.string.add_video_alert_enter_program_name));
            finishedDialog.setButton(CustomAlertDialog.BUTTON_NEUTRAL, getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            finishedDialog.show();
        } else {
            // Verify the custom attribute values
            verified = validateCustomAttributes();
        }
        return verified;
    }

    /**
     * This method builds the custom attribute views depending on the type - Text type (FreeText) is an
     * edit field, Spinner type (PickList) presents a dropdown containing the given values set
     */
    private void buildCustomAttributesView() {

        // View ids are handed out as 1, 2, 3 in list order, one for each visible attribute that is
        // free text or pick list. validateCustomAttributes, setSelectedValuesForCustomAttributes
        // and getSelectedCustomAttributes find the input views again by recounting visible
        // attributes of those two types in the same order. The ids line up only while the list
        // order does not change. Example: [A visible text, B hidden, C visible pick list] gives A
        // id 1 and C id 2.
        int viewId = 0;

        // Runs inside the attribute fetch handler and stops adding views as soon as the activity
        // starts finishing.
        if (customProgramAttributes != null) {
            for (CustomProgramAttributeDTO cpaDTO : customProgramAttributes) {
                if (isFinishing()) {
                    return;
                }
                if (cpaDTO.isVisible()) {
                    if (FREE_TEXT.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                        viewId++;
                        // text type
                        buildTextTypeCustomAttribute(cpaDTO, viewId);
                    } else if (PICK_LIST.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                        viewId++;
                        // spinner type
                        buildPickListTypeCustomAttribute(cpaDTO, viewId);
                    }
                }
            }
            // Edit values are applied right after the views exist, because they may have arrived
            // earlier and been skipped for lack of views.
            setSelectedValuesForCustomAttributes();

            setSelectedValuesOnScreenOrientation();
        }
    }

    /**
     * Inflates a label and an edit field for a free-text attribute and appends them to
     * customAttributesLayout. The edit field carries the attribute identifier as its tag and
     * viewId as its id, and the readers find it by that id. Phones use Line2TextStyle for the
     * label and other devices Line1TextStyle; required attributes get the red asterisk.
     */
    private void buildTextTypeCustomAttribute(CustomProgramAttributeDTO custAttrDTO, int viewId) {
        View custAttrText = null;
        int textStyleId;

        if (CodeConstants.DeviceType.DEVICE_TYPE_PHONE == deviceType) {
            textStyleId = R.style.Line2TextStyle;
        } else {
            textStyleId = R.style.Line1TextStyle;
        }

        // attachToRoot is false, so the inflated view is not attached here; it is added to
        // customAttributesLayout below with full width.
        custAttrText = getLayoutInflater().inflate(
                R.layout.custom_attribute_text,
                (ViewGroup)findViewById(R.id.custom_attribute_text_layout), false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        custAttrText.setLayoutParams(layoutParams);

        TextView customAttrTV = (TextView)custAttrText.findViewById(R.id.custom_attribute_tv);
        EditText customAttrValueET = (EditText)custAttrText.findViewById(R.id.custom_attribute_value_et);
        customAttrValueET.setTag(custAttrDTO.getIdentifier());

        customAttrTV.setTextAppearance(this, textStyleId);
        if (custAttrDTO.isRequired() == false) {
            customAttrTV.setText(custAttrDTO.getDisplayName());
        } else {
            customAttrTV.setText(spanString(custAttrDTO.getDisplayName(), MANDATORY_FIELD));
        }

        customAttrValueET.setId(viewId);
        customAttributesLayout.addView(custAttrText);
    }

    /**
     * Builds a label and a spinner for a pick-list attribute. The spinner lists an empty entry
     * first and then each option's display text, so option j sits at position j + 1 and position 0
     * means nothing chosen. The option marked default is preselected, and with several defaults
     * the last one wins. Example: options Red and Blue (default) give the list empty, Red, Blue
     * with position 2 selected.
     */
    private void buildPickListTypeCustomAttribute(final CustomProgramAttributeDTO custAttrDTO, int viewId) {

        int textStyleId;
        if (CodeConstants.DeviceType.DEVICE_TYPE_PHONE == deviceType) {
            textStyleId = R.style.Line2TextStyle;
        } else {
            textStyleId = R.style.Line1TextStyle;
        }

        View custAttrPicklist = getLayoutInflater().inflate(
                R.layout.custom_attribute_picklist,
                (ViewGroup)findViewById(R.id.custom_attribute_picklist_layout), false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        custAttrPicklist.setLayoutParams(layoutParams);

        TextView customAttrPickTV =
                (TextView)custAttrPicklist.findViewById(R.id.custom_attribute_picklist_tv);
        Spinner customAttrPickSpinner =
                (Spinner)custAttrPicklist.findViewById(R.id.custom_attribute_spinner);
        customAttrPickSpinner.setTag(custAttrDTO.getIdentifier());

        customAttrPickSpinner.setId(viewId);

        customAttrPickTV.setTextAppearance(this, textStyleId);
        if (custAttrDTO.isRequired() == false) {
            customAttrPickTV.setText(custAttrDTO.getDisplayName());
        } else {
            customAttrPickTV.setText(spanString(custAttrDTO.getDisplayName(), MANDATORY_FIELD));
        }

        List<CustomProgramAttributeOptionDTO> options = custAttrDTO.getCustomProgramAttributeOptions();
        List<String> selectionList = new ArrayList<String>();
        selectionList.add(0, "");

        int j = 0, selectionIndex = 0;
        for (CustomProgramAttributeOptionDTO opt : options) {
            selectionList.add(opt.getDisplayText());
            if (opt.isDefaultAttribute()) {
                selectionIndex = j + 1;
            }
            j++;
        }

        ArrayAdapter<String> spinnerArray =
                new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, selectionList);
        spinnerArray.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customAttrPickSpinner.setAdapter(spinnerArray);
        customAttrPickSpinner.setSelection(selectionIndex);
        // Each selection recolours the text of the spinner's first child view, the item shown in
        // the closed spinner, to black.
        customAttrPickSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((TextView)arg0.getChildAt(0)).setTextColor(Color.BLACK);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        customAttributesLayout.addView(custAttrPicklist);
    }

    /**
     * set selected values to fields during change of screen orientation
     */
    private void setSelectedValuesOnScreenOrientation() {
        // Re-applies values from saveCustomAttributeInstance, keyed by attribute identifier. Free
        // text gets the saved string, and a pick list selects the first option whose value equals
        // it, at j + 1 to skip the empty entry. The id counter advances in the same order as in
        // buildCustomAttributesView, so each id finds its own view.
        int viewId = 0;
        if (customProgramAttributes != null) {
            for (CustomProgramAttributeDTO cpaDTO : customProgramAttributes) {
                if (cpaDTO.isVisible()) {
                    if (FREE_TEXT.equalsIgnoreCase(cpaDTO.getAttributeType())
                            || PICK_LIST.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                        viewId++;
                    }
                    if (FREE_TEXT.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                        EditText custAttrText = (EditText)customAttributesLayout.findViewById(viewId);
                        if (saveCustomAttributeInstance != null) {

                            if (saveCustomAttributeInstance.containsKey(cpaDTO.getIdentifier())) {
                                custAttrText.setText(saveCustomAttributeInstance.get(cpaDTO.getIdentifier()));
                            }
                        }
                    } else if (PICK_LIST.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                        Spinner custAttrPicker = (Spinner)customAttributesLayout.findViewById(viewId);
                        List<CustomProgramAttributeOptionDTO> options =
                                cpaDTO.getCustomProgramAttributeOptions();
                        for (int j = 0; j < options.size(); j++) {

                            CustomProgramAttributeOptionDTO opt = options.get(j);
                            if ((saveCustomAttributeInstance != null)
                                    && (saveCustomAttributeInstance.containsKey(cpaDTO.getIdentifier()))) {
                                if (opt.getValue().equals(saveCustomAttributeInstance.get(cpaDTO.getIdentifier()))) {
                                    custAttrPicker.setSelection(j + 1);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks that every visible required attribute has a value and shows a dialog naming the first
     * one that does not; it returns true when none is missing. The id counter advances for every
     * visible free-text or pick-list attribute, required or not, so ids keep matching the built
     * views. Free text counts as empty only with no characters at all, so spaces pass; for a pick
     * list, the empty first entry means no value.
     */
    private boolean validateCustomAttributes() {
        boolean valid = true;

        if (customProgramAttributes != null) {
            int viewId = 0;
            for (CustomProgramAttributeDTO cpaDTO : customProgramAttributes) {
                if (cpaDTO.isVisible()) {
                    if (FREE_TEXT.equalsIgnoreCase(cpaDTO.getAttributeType())
                            || PICK_LIST.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                        viewId++;
                    }
                    if (cpaDTO.isRequired() == true) {
                        if (FREE_TEXT.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                            EditText custAttrText = (EditText)customAttributesLayout.findViewById(viewId);
                            String selectedText = custAttrText.getText().toString();

                            if (((selectedText == null) || ("".equals(selectedText)))) {
                                CustomAlertDialog finishedDialog = new CustomAlertDialog(this);
                                finishedDialog.setTitle(R.string.add_video_error);
                                finishedDialog.setMessage(
                                        getString(R.string.egc_customAttr_et_txt) + " " + cpaDTO.getDisplayName());
                                finishedDialog.setButton(CustomAlertDialog.BUTTON_NEUTRAL, getString(R.string.OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                finishedDialog.show();
                                return false;
                            }
                        } else if (PICK_LIST.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                            Spinner custAttrPicker = (Spinner)customAttributesLayout.findViewById(viewId);
                            String selectedValue = custAttrPicker.getSelectedItem().toString();
                            if (((selectedValue == null) || ("".equals(selectedValue)))) {
                                CustomAlertDialog finishedDialog = new CustomAlertDialog(this);
                                finishedDialog.setTitle(R.string.add_video_error);
                                finishedDialog.setMessage(
                                        getString(R.string.egc_customAttr_et_txt) + " " + cpaDTO.getDisplayName());
                                finishedDialog.setButton(CustomAlertDialog.BUTTON_NEUTRAL, getString(R.string.OK),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                finishedDialog.show();
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return valid;
    }

    /**
     * get custom attributes selected by user in the UI screen
     */
    private List<String[]> getSelectedCustomAttributes() {
        // Builds two parallel arrays, attribute identifiers and the values the user chose. An
        // identifier is added for each visible attribute, but a value only for free-text and
        // pick-list ones, and for a pick list only when the empty entry is chosen (stored as an
        // empty string) or an option's display text matches. Pick lists store the option's value,
        // not its display text; example: an option shown as High with value 3 stores 3.
        List<String> selectedAttributeIdentifiers = new ArrayList<String>();
        List<String> selectedAttributeValues = new ArrayList<String>();
        int viewId = 0;
        if (customProgramAttributes != null) {
            for (CustomProgramAttributeDTO cpaDTO : customProgramAttributes) {
                if (cpaDTO.isVisible()) {
                    selectedAttributeIdentifiers.add(cpaDTO.getIdentifier());
                    if (FREE_TEXT.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                        // The pre-increment keeps ids in step with buildCustomAttributesView for
                        // both input types.
                        EditText custAttrText = (EditText)customAttributesLayout.findViewById(++viewId);
                        selectedAttributeValues.add(custAttrText.getText().toString());
                    } else if (PICK_LIST.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                        Spinner custAttrPicker = (Spinner)customAttributesLayout.findViewById(++viewId);
                        String selectedValue = custAttrPicker.getSelectedItem().toString();
                        if (selectedValue.equalsIgnoreCase("")) {
                            selectedAttributeValues.add("");
                            continue;
                        }
                        List<CustomProgramAttributeOptionDTO> options =
                                cpaDTO.getCustomProgramAttributeOptions();
                        for (int j = 0; j < options.size(); j++) {
                            CustomProgramAttributeOptionDTO opt = options.get(j);
                            if (opt.getDisplayText().equals(selectedValue)) {
                                selectedAttributeValues.add(opt.getValue());
                                break;
                            }
                        }
                    }
                }
            }
        }

        List<String[]> retList = new ArrayList<String[]>();
        retList.add(selectedAttributeIdentifiers.toArray(new String[selectedAttributeIdentifiers.size()]));
        retList.add(selectedAttributeValues.toArray(new String[selectedAttributeValues.size()]));
        return retList;
    }

    /**
     * set values to the fields from the program details when the video is being edited
     */
    private void setSelectedValuesForCustomAttributes() {
        // Fills the views from the edited program's attribute values. Values are keyed by their
        // definition attribute name, which is compared with the attribute's name on VCC_ONYX and
        // with its display name elsewhere. It runs from both setDataToViews and
        // buildCustomAttributesView and does nothing until both the edit values and the attribute
        // list exist, so whichever arrives second fills the form. Pick lists select the option
        // whose value matches, at position j + 1.
        int viewId = 0;
        if ((editCustomAttrValues != null) && (editCustomAttrValues.length != 0)) {
            if (customProgramAttributes != null) {
                HashMap<String, QUProgramCustomAttributeDTO> selectedValHashMap =
                        new HashMap<String, QUProgramCustomAttributeDTO>();

                for (QUProgramCustomAttributeDTO cusAttrVal : editCustomAttrValues) {
                    // If two values carry the same name, the later one replaces the earlier.
                    selectedValHashMap.put(cusAttrVal.getDefinitionAttributeDTO().getDefAttributeName(), cusAttrVal);
                }

                for (CustomProgramAttributeDTO cpaDTO : customProgramAttributes) {
                    if (cpaDTO.isVisible()) {
                        if (FREE_TEXT.equalsIgnoreCase(cpaDTO.getAttributeType())
                                || PICK_LIST.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                            viewId++;
                        }
                        String name = cpaDTO.getDisplayName();
                        if (QUConfigManager.getInstance(mContext).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
                            name = cpaDTO.getName();
                        }
                        if (selectedValHashMap.containsKey(name)) {
                            QUProgramCustomAttributeDTO cusAttrVal = selectedValHashMap.get(name);
                            if (FREE_TEXT.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                                EditText custAttrText = (EditText)customAttributesLayout.findViewById(viewId);
                                custAttrText.setText(cusAttrVal.getValue());
                            } else if (PICK_LIST.equalsIgnoreCase(cpaDTO.getAttributeType())) {
                                Spinner custAttrPicker = (Spinner)customAttributesLayout.findViewById(viewId);
                                List<CustomProgramAttributeOptionDTO> options =
                                        cpaDTO.getCustomProgramAttributeOptions();
                                for (int j = 0; j < options.size(); j++) {
                                    CustomProgramAttributeOptionDTO opt = options.get(j);
                                    if (opt.getValue().equals(cusAttrVal.getValue())) {
                                        custAttrPicker.setSelection(j + 1);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests all channels sorted by name, with paging from 0 up to
     * CodeConstants.COMPLETE_LOAD_ITEMS, and fills the spinner through getChannel. An error is
     * treated as an empty channel list, so the spinner is emptied and submit is still enabled.
     */
    private class FetchChannelsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Skips the request when the activity is already closing.
            if (isFinishing()) {
                return null;
            }
            EgcRequest<QUPublicationChannelSummaryDTO[]> request = new EgcRequest<QUPublicationChannelSummaryDTO[]>();

            Sort sort = new Sort();
            sort.setKey("name");
            sort.setDirection(Sort.ORDER_ASC);

            QUPaginationParams paginationParams = new QUPaginationParams();

            SortParams sortParams = new SortParams(new Sort[] { sort });
            paginationParams.setSortParams(sortParams);
            paginationParams.setPagingParams(new PagingParams(0, CodeConstants.COMPLETE_LOAD_ITEMS));
            request.paginationParams = paginationParams;
            request.isLive = false;

            request.setRequestService(EgcServiceBuilder.EgcServiceMethods.getSupportedChannels);
            request.setResponseHandler(new QUSDKResponseHandler<QUPublicationChannelSummaryDTO[]>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    supportedChannels = Arrays.asList((QUPublicationChannelSummaryDTO[])response.getData());
                    getChannel(supportedChannels);
                }

                @Override
                public void onError(QUResponse<?> response) {
                    supportedChannels = new ArrayList<QUPublicationChannelSummaryDTO>();
                    getChannel(supportedChannels);
                }
            });

            SDKRequestBuilder builder = new EgcServiceBuilder();
            builder.execute(request);
            return null;
        }

        /**
         * Turns channels into spinner names and re-enables submit. With a non-empty
         * mSelectedChannelId (edit mode) only the matching channel is listed, so the channel
         * cannot be changed; with an empty id every channel is listed. Example: id c2 among
         * channels c1, c2 and c3 lists only the name of c2.
         */
        protected void getChannel(List<QUPublicationChannelSummaryDTO> supportedChannels) {
            List<String> channelNames = new ArrayList<String>();
            if ((supportedChannels != null) &&
                    ((mSelectedChannelId == null) || (!mSelectedChannelId.equalsIgnoreCase("")))) {
                for (QUPublicationChannelSummaryDTO chan : supportedChannels) {
                    if (mSelectedChannelId.equalsIgnoreCase(chan.getChannelId())) {
                        channelNames.add(chan.getChannelName());
                        break;
                    }
                }
            } else if (supportedChannels != null) {
                for (QUPublicationChannelSummaryDTO chan : supportedChannels) {
                    channelNames.add(chan.getChannelName());
                }
            }
            if (isFinishing()) {
                return;
            }

            submitBtn.setEnabled(true);
            ArrayAdapter<String> spinnerArray =
                    new ArrayAdapter<String>(AddEGCVideoActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, channelNames);

            channelSpinner.setAdapter(spinnerArray);
            // After the adapter is set, a non-null selectedChannel selects the matching name,
            // ignoring case.
            if ((selectedChannel != null) && (spinnerArray != null)) {
                for (int index = 0; index < spinnerArray.getCount(); index++) {

                    if (selectedChannel.equalsIgnoreCase(spinnerArray.getItem(index))) {
                        channelSpinner.setSelection(index);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Requests every custom program attribute sorted by name and builds their views. Both outcomes
     * dismiss the loading dialog; after an error the list is empty, so no attribute views are
     * added.
     */
    private class FetchCustomAttributesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            EgcRequest<CustomProgramAttributeDTO[]> request =
                    new EgcRequest<CustomProgramAttributeDTO[]>();

            // Paginating and sorting the list
            QUPaginationParams paginationParams = new QUPaginationParams();
            PagingParams pagingParams = new PagingParams(0, CodeConstants.COMPLETE_LOAD_ITEMS);
            Sort sort = new Sort();
            sort.setKey("name");
            sort.setDirection(Sort.ORDER_ASC);
            SortParams sortParams = new SortParams(new Sort[] { sort });
            paginationParams.setSortParams(sortParams);
            paginationParams.setPagingParams(pagingParams);
            request.paginationParams = paginationParams;
            request.setRequestService(EgcServiceBuilder.EgcServiceMethods.getCustomProgramAttributes);
            request
                    .setResponseHandler(new QUSDKResponseHandler<CustomProgramAttributeDTO[]>() {

                        @Override
                        public void onSuccess(QUResponse<?> response) {
                            customProgramAttributes =
                                    Arrays.asList((CustomProgramAttributeDTO[])response.getData());
                            // The list is stored even while finishing, but no views are built then
                            // and the dialog is left for onDestroy to dismiss.
                            if (isFinishing()) {
                                return;
                            }
                            buildCustomAttributesView();
                            dismissProgressDialog();
                        }

                        @Override
                        public void onError(QUResponse<?> response) {
                            customProgramAttributes = Collections.<CustomProgramAttributeDTO> emptyList();
                            if (isFinishing()) {
                                return;
                            }
                            buildCustomAttributesView();
                            dismissProgressDialog();
                        }
                    });
            SDKRequestBuilder builder = new EgcServiceBuilder();
            builder.execute(request);
            return null;
        }
    }

    /**
     * This method handles the success case for the response
     */
    private void processEgcProgramDetails(QUEGCProgramDetailsDTO dto) {
        // Keeps the program, fills the form, and only then loads tags, because the tag handler
        // needs egcDTO to mark the program's own tags. An exception while filling the form is
        // logged and skips the tag load.
        try {
            egcDTO = (QUEGCProgramDetailsDTO)dto;
            setDataToViews(egcDTO);
            getAllTags();
        } catch (Exception e) {
            QumuCommonsLogger.errorLog("CreateEGCVideoActivity",
                    "Exception in processEgcProgramDetails()", e);
        }
    }

    /**
     * Fill all the values to the view components while being edited.
     *
     * @param egcDTOObj program being edited
     */
    private void setDataToViews(QUEGCProgramDetailsDTO egcDTOObj) {
        // On VCC_ONYX the thumbnail address is fetched by identifier first; other versions take
        // the URL from the program. The channel identifier must be stored before
        // getSupportedChannels so that the spinner lists only that channel. Active is shown
        // checked when the program is either active or listed.
        if (QUConfigManager.getInstance(mContext).getVCCVersion() == QUVCCVersion.VCC_ONYX) {
            new FetchProgramThumbnailTask(egcDTOObj).executeOnExecutor(Utility.getAsyncExecutor());
        } else {
            String urlStr = egcDTOObj.getThumbnail().getURL();
            imageLoader.DisplayImage(Utils.buildImageURL(mContext, urlStr), thumbnailBtn);
        }

        programNameField.setText(egcDTOObj.getProgramTitle());
        programDescField.setText(egcDTOObj.getProgramShortDescription());
        mSelectedChannelId = egcDTOObj.getChannelInfo().getIdentifier();

        getSupportedChannels();
        keywordsField.setText(egcDTOObj.getKeywords());
        activeChk.setChecked((egcDTOObj.isActive() || egcDTOObj.isListed()) ? true : false);
        secureDownloadChk.setChecked(egcDTOObj.isDownloadSecured());
        // Applied now if the attribute views already exist; otherwise buildCustomAttributesView
        // applies them when it runs.
        editCustomAttrValues = egcDTOObj.getProgramCustomAttributes();
        setSelectedValuesForCustomAttributes();
    }

    /**
     * Saves only what the base class saves.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops the image loader's pending work when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        if (imageLoader != null) {
            imageLoader.stopExecuter();
        }
        super.onPause();
    }

    /**
     * Shows the edited program's tags and selects them. The field text lists each name followed by
     * a comma, so tags news and sport give news,sport, and each name is then matched to the first
     * allTags position with that name. updateSelectTagField is not called, so the text stays as
     * built here until the selection next changes. Any exception is logged.
     */
    private void setTagsToTagsEt(QUEGCProgramDetailsDTO egcProgramDetailsDTO) {
        try {
            if ((egcProgramDetailsDTO.getTags() != null) && (egcProgramDetailsDTO.getTags().length > 0)) {
                QUEGCTagDTO[] tagDTOs = egcProgramDetailsDTO.getTags();
                String tagsStr = "";
                for (QUEGCTagDTO tagDTO : tagDTOs) {
                    tagsStr += tagDTO.getName() + ",";
                    mSelectedTagDTOList.add(tagDTO);
                }
                selectTagField.setText(tagsStr);

                if ((allTags != null) && (allTags.size() > 0)) {
                    for (int i = 0; i < tagDTOs.length; i++) {
                        String selectedTagName = tagDTOs[i].getName();
                        for (int j = 0; j < allTags.size(); j++) {
                            String allTagName = allTags.get(j).getName();
                            if (selectedTagName.equals(allTagName)) {
                                mSelectedTags.add(j);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            QumuCommonsLogger.errorLog("CreateEGCVideoActivity", "Exception in setTagsToTagsEt", e);
        }
    }

    /**
     * Loads all tags sorted by name. A non-empty answer replaces allTags and re-applies the
     * current channel's tags; an empty answer keeps the old list. In edit mode the program's tags
     * are marked afterwards, and errors are ignored.
     */
    private class FetchTagsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            EgcRequest<TagInfo[]> request = new EgcRequest<TagInfo[]>();
            request.setRequestService(EgcServiceBuilder.EgcServiceMethods.getAllTags);
            QUPaginationParams paginationParams = new QUPaginationParams();

            paginationParams.setPagingParams(new PagingParams(0, CodeConstants.COMPLETE_LOAD_ITEMS));
            Sort sort = new Sort();
            sort.setKey("name");
            sort.setDirection(Sort.ORDER_ASC);
            SortParams sortParams = new SortParams(new Sort[] { sort });
            paginationParams.setSortParams(sortParams);
            request.paginationParams = paginationParams;
            request.setResponseHandler(new QUSDKResponseHandler<TagInfo[]>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    if (((TagInfo[])response.getData()).length > 0) {
                        // Positions already held in mSelectedTags are not cleared and now refer to
                        // entries of the new list.
                        allTags.clear();
                        allTags.addAll(Arrays.asList((TagInfo[])response.getData()));
                        updateTagsOnSpinnerSelection();
                    }
                    if (egcDTO != null) {
                        setTagsToTagsEt(egcDTO);
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                }
            });
            SDKRequestBuilder builder = new EgcServiceBuilder();
            builder.execute(request);
            return null;
        }

    }

    /**
     * Writes the selected tag names joined by commas in the set's iteration order, so positions
     * {0, 2} over [a, b, c] give a,c. An empty selection clears the field, while a non-empty
     * selection with no tags loaded leaves the field unchanged.
     */
    private void updateSelectTagField() {
        if (mSelectedTags.isEmpty()) {
            selectTagField.setText("");
        } else if (allTags.size() > 0) {
            String tagString = "";
            for (Iterator<Integer> itr = mSelectedTags.iterator(); itr.hasNext();) {
                tagString += allTags.get(itr.next()).getName();
                if (itr.hasNext()) {
                    tagString += ",";
                }
            }
            selectTagField.setText(tagString);
        }
    }

    /**
     * Closes any showing dialog and returns a new one that is not yet shown; the caller shows it
     * and must store it in dialog so that dismissProgressDialog can find it.
     */
    private ProgressDialog getProgressDialog(int customMsg) {
        dismissProgressDialog();
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getText(customMsg));
        return progressDialog;
    }

    /**
     * dialog is reset to null only when it was showing; a dialog that was never shown stays
     * referenced.
     */
    private void dismissProgressDialog() {
        if ((dialog != null) && (dialog.isShowing())) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Loads the program named by editProgramId and passes it to processEgcProgramDetails; an error
     * leaves the form unfilled, with submit still disabled.
     */
    private class FetchEgcProgramTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ProgramDetailRequest<QUEGCProgramDetailsDTO> request =
                    new ProgramDetailRequest<QUEGCProgramDetailsDTO>();
            request.setRequestService(ProgramDetailServiceBuilder.ProgramDetailServiceMethods.fetchEgcProgramDetailsDTO);
            request.programIdentifier = editProgramId;
            request.setResponseHandler(new QUSDKResponseHandler<QUEGCProgramDetailsDTO>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    processEgcProgramDetails((QUEGCProgramDetailsDTO)response.getData());
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                }
            });
            SDKRequestBuilder builder = new ProgramDetailServiceBuilder();
            builder.execute(request);
            return null;
        }
    }

    /**
     * Fetch the details of the selected channel and load its first VOD program template
     */
    private class FetchChannelDetailsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Requests the details of mSelectedChannelId, passed in the request's programIdentifier
         * field. Only the first VOD program template is loaded; with none, no template fetch
         * starts and programTemplateDTO keeps its previous value.
         */
        @Override
        protected Void doInBackground(Void... params) {
            EgcRequest<String> request =
                    new EgcRequest<String>();
            request.setRequestService(EgcServiceBuilder.EgcServiceMethods.getSupportedChannelDetails);
            request.programIdentifier = mSelectedChannelId;
            request.setResponseHandler(new QUSDKResponseHandler<String>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }

                    if ((response != null)
                            && (response.getData() != null)
                            && (((QUPublicationChannelDetailsDTO)response.getData()).getVodProgramTemplates() != null)
                            && (((QUPublicationChannelDetailsDTO)response.getData()).getVodProgramTemplates()
                            .size() > 0)) {
                        // execute channel tag fetching task
                        new FetchProgramTemplate(((QUPublicationTemplateDTO)((QUPublicationChannelDetailsDTO)response
                                .getData()).getVodProgramTemplates().get(0)).getTemplateIdentifier())
                                .executeOnExecutor(Utility.getAsyncExecutor());
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(
                            AddEGCVideoActivity.this,
                            AddEGCVideoActivity.this.getResources().getString(
                                    R.string.VideoView_error_text_unknown),
                            Toast.LENGTH_SHORT).show();
                }
            });

            SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
            requestBuilder.execute(request);

            return null;
        }
    }

    /**
     * Fetch the tags which are associated with the selected channel
     */
    private class FetchProgramTemplate extends AsyncTask<Void, Void, Void> {

        String templateIdentifier;

        public FetchProgramTemplate(String templateIdentifier) {
            this.templateIdentifier = templateIdentifier;
        }

        /**
         * Loads the template by identifier. Its tags that match an allTags name and are not yet
         * selected get selected and recorded in prevChanneltags, so a later channel change removes
         * them; tags that were already selected stay out of prevChanneltags and survive the
         * change. The template itself is kept for job building even when it has no tags.
         */
        @Override
        protected Void doInBackground(Void... params) {
            EgcRequest<String> request = new EgcRequest<String>();
            request.setRequestService(EgcServiceBuilder.EgcServiceMethods.fetchProgramTemplate);
            request.programIdentifier = templateIdentifier;
            request.setResponseHandler(new QUSDKResponseHandler<String>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    if ((response != null)
                            && (response.getData() != null)
                            && (((QUProgramTemplateDTO)response.getData()).getProgramTemplateSettings() != null)
                            && (((QUProgramTemplateDTO)response.getData()).getProgramTemplateSettings().getTags() != null)
                            && (((QUProgramTemplateDTO)response.getData()).getProgramTemplateSettings()
                            .getTags().size() > 0)) {

                        for (QUEGCTagDTO egcTag : ((QUProgramTemplateDTO)response.getData())
                                .getProgramTemplateSettings().getTags()) {
                            for (int i = 0; i < allTags.size(); i++) {
                                if (egcTag.getName().equals(allTags.get(i).getName())) {
                                    if (!mSelectedTags.contains(i)) {
                                        mSelectedTags.add(i);
                                        prevChanneltags.add(i);
                                        mSelectedTagDTOList.add(egcTag);
                                    }
                                }
                            }
                        }

                        updateSelectTagField();
                    }

                    if ((response != null)
                            && (response.getData() != null)
                            && response.getData() instanceof QUProgramTemplateDTO) {
                        programTemplateDTO = (QUProgramTemplateDTO)response.getData();
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(
                            AddEGCVideoActivity.this,
                            AddEGCVideoActivity.this.getResources().getString(
                                    R.string.VideoView_error_text_unknown),
                            Toast.LENGTH_SHORT).show();
                }
            });

            SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
            requestBuilder.execute(request);

            return null;
        }
    }

    /**
     * Asks for the thumbnail address of the edited program by the thumbnail's identifier, which is
     * null when the program has no thumbnail, and displays the result through the image loader.
     */
    private class FetchProgramThumbnailTask extends AsyncTask<Void, Void, Void> {

        private QUEGCProgramDetailsDTO egcDetailsDTO;

        public FetchProgramThumbnailTask(QUEGCProgramDetailsDTO egcDetailsDTO) {
            this.egcDetailsDTO = egcDetailsDTO;
        }

        @Override
        protected Void doInBackground(Void... params) {
            EgcRequest<String> request = new EgcRequest<String>();
            request.setRequestService(EgcServiceBuilder.EgcServiceMethods.fetchProgramThumbnailTask);
            request.contentIdentifier =
                    ((egcDetailsDTO.getThumbnail() != null) ? egcDetailsDTO.getThumbnail().getIdentifier()
                            : null);
            request.setResponseHandler(new QUSDKResponseHandler<String>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }

                    if ((response != null) && (response.getData() != null)) {
                        photoThumbUrl = (String)response.getData();
                        imageLoader.DisplayImage(Utils.buildImageURL(mContext, photoThumbUrl), thumbnailBtn);
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                }
            });

            SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
            requestBuilder.execute(request);

            return null;
        }
    }

    /**
     * Builds the program create job in the constructor, on the thread that creates the task, from
     * uploadDTO and programTemplateDTO, so both must be set first, as onClick ensures. The job is
     * sent with createContentJob; the reply's asset upload URLs go into assetInfoArray and then
     * the upload starts. A success without data does nothing.
     */
    private class CreateContentJobTask extends AsyncTask<Void, Void, Void> {

        QUProgramCreateJobDTO quProgramCreateJobDTO;

        public CreateContentJobTask() {
            // createProgramCreateJob sets the program's channel from uploadDTO.getChannelId().
            QUBaseProgramTemplateSettingsDTO quBaseProgramTemplateSettingsDTO = programTemplateDTO.getProgramTemplateSettings();
            this.quProgramCreateJobDTO = createProgramCreateJob(quBaseProgramTemplateSettingsDTO.getChannel(),
                    programTemplateDTO.getIdentifier(), quBaseProgramTemplateSettingsDTO);
        }

        @Override
        protected Void doInBackground(Void... params) {
            EgcRequest<String> egcRequest = new EgcRequest<String>();
            egcRequest.setRequestService(EgcServiceBuilder.EgcServiceMethods.createContentJob);
            egcRequest.programCreateJobDTO = quProgramCreateJobDTO;
            egcRequest.setResponseHandler(new QUSDKResponseHandler<String>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    if ((response != null) && (response.getData() != null)) {
                        retreiveAssetInfo((QUProgramCreateJobDTO)response.getData());
                        resumeUploadProcess();
                    }
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(
                            AddEGCVideoActivity.this,
                            AddEGCVideoActivity.this.getResources().getString(R.string.post_error),
                            Toast.LENGTH_SHORT).show();
                }
            });

            SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
            requestBuilder.execute(egcRequest);

            return null;
        }
    }

    /**
     * Returns a list with one video content job when videoThumbUrl is non-empty and an empty list
     * otherwise, as in an edit that keeps the video. The job's single asset is the default,
     * original video, named Video - followed by the title. Thumbnail extraction is requested only
     * when no image is chosen and the template's thumbnail use is EXTRACTED: a null photo with
     * EXTRACTED gives true, and a chosen photo gives false.
     */
    private List<QUContentCreationJobDTO> getVideoContentJobList() {
        QUBaseProgramTemplateSettingsDTO quBaseProgramTemplateSettingsDTO =
                programTemplateDTO.getProgramTemplateSettings();
        List<QUContentCreationJobDTO> contents = new ArrayList<QUContentCreationJobDTO>();

        if ((videoThumbUrl != null) && (videoThumbUrl.length() > 0)) {
            List<QUIngestAssetTaskDTO> assets = new ArrayList<QUIngestAssetTaskDTO>();
            QUIngestAssetTaskDTO asset = new QUIngestAssetTaskDTO();
            asset.setName("Video - " + uploadDTO.getTitle());
            asset.setErrorPolicy(QUEGCErrorPolicy.ABORT_JOB);
            asset.setAssetType("esc_content.type.asset.staticfile");
            asset.setDefaultAsset(true);
            asset.setOriginalAsset(true);
            asset.setDistributed(true);
            asset.setExtractFormat(true);
            asset.setExtractMedium(true);
            asset.setExtractThumbnails(((photoThumbUrl == null) || (photoThumbUrl.isEmpty())) ? quBaseProgramTemplateSettingsDTO
                    .getThumbnailUse() == QUThumbnailUse.THUMBNAIL_USE_EXTRACTED : false);
            asset.setMedium(QUMediumType.VIDEO);
            assets.add(asset);

            QUContentCreationJobDTO content = new QUContentCreationJobDTO();
            content.setName(uploadDTO.getTitle());
            content.setJobType(QUJobType.CREATE);
            content.setNotificationPolicy(QUNotificationPolicy.NONE);
            content.setShouldExtractDuration(true);
            content.setShouldExtractName(true);
            content.setShouldExtractDescription(true);
            content.setShouldExtractMedium(true);
            content.setShouldExtractCopyright(false);
            content.setCopyright(null);
            content.setContentTypeId("content.streaming.simple");
            content.setMedium(QUMediumType.VIDEO);
            content.setAssets(assets);
            content.setDescription(uploadDTO.getDescription());
            contents.add(content);
        }
        return contents;
    }

    /**
     * Returns null when no local image is set (as in an edit that keeps the program's thumbnail);
     * the caller then leaves the thumbnail out.
     */
    private QUContentCreationJobDTO getThumbnailContentJobList() {
        QUBaseProgramTemplateSettingsDTO quBaseProgramTemplateSettingsDTO =
                programTemplateDTO.getProgramTemplateSettings();
        QUContentCreationJobDTO content = null;

        // isFile() is false for a server address or a missing file, so only an existing local file
        // leads to an image job.
        if ((photoThumbUrl != null) && (new File(photoThumbUrl).isFile())) {
            List<QUIngestAssetTaskDTO> assets = new ArrayList<QUIngestAssetTaskDTO>();
            QUIngestAssetTaskDTO asset = new QUIngestAssetTaskDTO();
            asset.setName("Image - " + uploadDTO.getTitle());
            asset.setErrorPolicy(QUEGCErrorPolicy.ABORT_JOB);
            asset.setAssetType("esc_content.type.asset.staticfile");
            asset.setDefaultAsset(true);
            asset.setOriginalAsset(true);
            asset.setDistributed(true);
            asset.setExtractFormat(true);
            asset.setExtractMedium(true);
            // photoThumbUrl is non-null inside this branch, so this extraction flag evaluates to
            // false.
            asset.setExtractThumbnails(((photoThumbUrl == null) || (photoThumbUrl.isEmpty())) ? quBaseProgramTemplateSettingsDTO
                    .getThumbnailUse() == QUThumbnailUse.THUMBNAIL_USE_EXTRACTED : false);
            asset.setMedium(QUMediumType.IMAGE);
            assets.add(asset);

            content = new QUContentCreationJobDTO();
            content.setName(uploadDTO.getTitle());
            content.setJobType(QUJobType.CREATE);
            content.setNotificationPolicy(QUNotificationPolicy.NONE);
            content.setShouldExtractDuration(true);
            content.setShouldExtractName(true);
            content.setShouldExtractDescription(true);
            content.setShouldExtractMedium(true);
            content.setShouldExtractCopyright(false);
            content.setCopyright(null);
            content.setContentTypeId("content.image");
            content.setMedium(QUMediumType.IMAGE);
            content.setAssets(assets);
            content.setDescription(uploadDTO.getDescription());
        }
        return content;
    }

    /**
     * Assembles the create job: program info taken from uploadDTO plus the template's audiences
     * and viewers, the publisher from the logged-in user, and the video and thumbnail content jobs
     * when present. The job is named after the title and links the program info to the template
     * identifier through its create task.
     */
    private QUProgramCreateJobDTO createProgramCreateJob(String channelIdentifier,
            String templateIdentifier, QUBaseProgramTemplateSettingsDTO qqubaseProgramTemplateSettings) {
        QUProgramCreateJobDTO programCreateJobDTO = new QUProgramCreateJobDTO();
        QUDetailDTO programDetail = new QUDetailDTO();
        programDetail.setDetailName(uploadDTO.getTitle());

        QUChannelInfoDTO channelInfoDTO = new QUChannelInfoDTO();
        channelInfoDTO.setIdentifier(uploadDTO.getChannelId());

        QUEGCProgramDetailsDTO egcProgramPdateDTO = new QUEGCProgramDetailsDTO();
        egcProgramPdateDTO.setProgramDetail(programDetail);
        egcProgramPdateDTO.setProgramTypeName("esc_program.type.1");
        egcProgramPdateDTO.setProgramTitle(uploadDTO.getTitle());
        egcProgramPdateDTO.setProgramShortDescription(uploadDTO.getDescription());
        egcProgramPdateDTO.setChannelInfo(channelInfoDTO);
        // The selected tag identifiers in uploadDTO are converted to tag DTOs by QUConverterDTO.
        egcProgramPdateDTO.setTags(QUConverterDTO.convertTagsTOQUEGCTags(uploadDTO.getSelectedTags()));
        egcProgramPdateDTO.setKeywords(uploadDTO.getKeywords());
        // Listed mirrors the Active checkbox.
        egcProgramPdateDTO.setListed(uploadDTO.isActive());
        egcProgramPdateDTO.setDistributed(true);
        egcProgramPdateDTO.setDownloadSecured(uploadDTO.isDownloadSecured());
        egcProgramPdateDTO.setProgramCustomAttributes(QUConverterDTO.convertCustAttrToQUPrgCustAttr(
                uploadDTO.getSelectedAttributeIds(), uploadDTO.getSelectedAttributes()));
        egcProgramPdateDTO.setAudiences(qqubaseProgramTemplateSettings.getAudiences());
        egcProgramPdateDTO.setViewers(qqubaseProgramTemplateSettings.getViewers());

        QUEGCPublisherDTO publisherDTO = new QUEGCPublisherDTO();
        // Without a logged-in user the publisher is sent with no name or email.
        if (ClientFactory.userDTO != null) {
            publisherDTO.setName(ClientFactory.userDTO.getUserName());
            publisherDTO.setEmail(ClientFactory.userDTO.getEmail());
        }
        egcProgramPdateDTO.setPublisher(publisherDTO);

        // available and recorded dates are set to the current time
        egcProgramPdateDTO.setAvailableDateMillis(System.currentTimeMillis());
        egcProgramPdateDTO.setRecordedDateMillis(System.currentTimeMillis());
        // expiration date is set to double the current time
        egcProgramPdateDTO.setExpirationDateMillis(System.currentTimeMillis() * 2);
        // Only ASSIGNED is copied from the template; any other setting leaves thumbnail use unset
        // on the program.
        if (qqubaseProgramTemplateSettings.getThumbnailUse() == QUThumbnailUse.THUMBNAIL_USE_ASSIGNED) {
            egcProgramPdateDTO.setThumbnailUse(QUThumbnailUse.THUMBNAIL_USE_ASSIGNED);
        }

        QUEGCProgramCreateTaskDTO programCreateTaskDTO = new QUEGCProgramCreateTaskDTO();
        programCreateTaskDTO.setTemplateId(templateIdentifier);
        programCreateTaskDTO.setProgramInfo(egcProgramPdateDTO);

        List<QUContentCreationJobDTO> videoContentDTOs = getVideoContentJobList();
        if (videoContentDTOs.size() > 0) {
            programCreateJobDTO.setContents(videoContentDTOs);
        }

        QUContentCreationJobDTO thumbnailContent = getThumbnailContentJobList();
        if (thumbnailContent != null) {
            programCreateJobDTO.setThumbnail(thumbnailContent);
        }

        programCreateJobDTO.setName(uploadDTO.getTitle());
        // Sent with COMMIT status right away, unlike the update job, which is sent as NEW and
        // committed in a second call.
        programCreateJobDTO.setStatus(QUContentJobStatus.COMMIT);
        // Job-type set as program_create
        programCreateJobDTO.setJobType(QUJobType.PROGRAM_CREATE);
        programCreateJobDTO.setProgramCreateTask(programCreateTaskDTO);
        programCreateJobDTO.setName(uploadDTO.getTitle());
        return programCreateJobDTO;
    }

    /**
     * Updates the program in three chained calls: save the edited program details, send the update
     * job with status NEW, then resend the job returned by the server with status COMMIT. Only
     * after the commit succeeds are upload URLs collected and the upload started, and each failure
     * shows post_error and ends the chain. The job is built in the constructor from uploadDTO,
     * egcDTO and programTemplateDTO.
     */
    private class UpdateContentJobTask extends AsyncTask<Void, Void, Void> {

        QUProgramUpdateJobDTO quProgramUpdateJobDTO;

        public UpdateContentJobTask() {
            this.quProgramUpdateJobDTO = createProgramUpdateJob();
        }

        @Override
        protected Void doInBackground(Void... params) {

            ProgramDetailRequest<QUEGCProgramDetailsDTO> programDetailRequest =
                    new ProgramDetailRequest<QUEGCProgramDetailsDTO>();
            programDetailRequest.setRequestService(
                    ProgramDetailServiceBuilder.ProgramDetailServiceMethods.updateProgramDetails);
            programDetailRequest.programIdentifier = editProgramId;

            // The program details sent here are the egcDTO that createProgramUpdateJob has just
            // updated.
            if (quProgramUpdateJobDTO != null
                    && (quProgramUpdateJobDTO.getProgramCreateTask() != null)) {
                programDetailRequest.programDetailsDTO =
                        quProgramUpdateJobDTO.getProgramCreateTask().getProgramInfo();
            }
            programDetailRequest.setResponseHandler(new QUSDKResponseHandler<QUEGCProgramDetailsDTO>() {

                @Override
                public void onSuccess(QUResponse<?> response) {
                    EgcRequest<String> egcRequest = new EgcRequest<String>();
                    egcRequest.setRequestService(EgcServiceBuilder.EgcServiceMethods.updateContentJob);
                    egcRequest.programUpdateJobDTO = quProgramUpdateJobDTO;
                    egcRequest.setResponseHandler(new QUSDKResponseHandler<String>() {

                        @Override
                        public void onSuccess(QUResponse<?> response) {
                            if (isFinishing()) {
                                return;
                            }
                            if ((response != null) && (response.getData() != null)) {
                                QUProgramUpdateJobDTO jobDTO = (QUProgramUpdateJobDTO)response.getData();
                                // The job returned by the server, not the local one, is switched
                                // to COMMIT and sent back.
                                jobDTO.setStatus(QUContentJobStatus.COMMIT);

                                EgcRequest<String> egcRequest = new EgcRequest<String>();
                                egcRequest.setRequestService(EgcServiceBuilder.EgcServiceMethods.updateContentJob);
                                egcRequest.programUpdateJobDTO = jobDTO;
                                egcRequest.setResponseHandler(new QUSDKResponseHandler<String>() {

                                    @Override
                                    public void onSuccess(QUResponse<?> response) {
                                        if (isFinishing()) {
                                            return;
                                        }

                                        retreiveAssetInfo((QUProgramCreateJobDTO)response.getData());
                                        resumeUploadProcess();
                                    }

                                    @Override
                                    public void onError(QUResponse<?> response) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        Toast.makeText(AddEGCVideoActivity.this, AddEGCVideoActivity.this
                                                .getResources().getString(R.string.post_error),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });

                                SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
                                requestBuilder.execute(egcRequest);
                            }
                        }

                        @Override
                        public void onError(QUResponse<?> response) {
                            if (isFinishing()) {
                                return;
                            }
                            Toast.makeText(AddEGCVideoActivity.this,
                                    AddEGCVideoActivity.this.getResources().getString(R.string.post_error),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                    SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
                    requestBuilder.execute(egcRequest);
                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(
                            AddEGCVideoActivity.this,
                            AddEGCVideoActivity.this.getResources().getString(R.string.post_error),
                            Toast.LENGTH_SHORT).show();
                }
            });

            SDKRequestBuilder requestBuilder = new ProgramDetailServiceBuilder();
            requestBuilder.execute(programDetailRequest);

            return null;
        }
    }

    /**
     * Copies the form into egcDTO in place and wraps it in an update job carrying the template
     * identifier, optional video and thumbnail content jobs, status NEW, and the program's
     * identifier and title. The expiration date and audiences keep the values loaded with the
     * program.
     */
    private QUProgramUpdateJobDTO createProgramUpdateJob() {
        QUProgramUpdateJobDTO programUpdateJobDTO = new QUProgramUpdateJobDTO();
        QUDetailDTO programDetail = new QUDetailDTO();
        programDetail.setDetailName(uploadDTO.getTitle());
        QUChannelInfoDTO channelInfoDTO = new QUChannelInfoDTO();
        channelInfoDTO.setIdentifier(uploadDTO.getChannelId());

        egcDTO.setProgramTitle(uploadDTO.getTitle());
        egcDTO.setProgramShortDescription(uploadDTO.getDescription());
        egcDTO.setTags(QUConverterDTO.convertTagsTOQUEGCTags(uploadDTO.getSelectedTags()));
        egcDTO.setKeywords(uploadDTO.getKeywords());
        egcDTO.setListed(uploadDTO.isActive());
        egcDTO.setDistributed(true);
        egcDTO.setDownloadSecured(uploadDTO.isDownloadSecured());
        egcDTO.setProgramCustomAttributes(QUConverterDTO.convertCustAttrToQUPrgCustAttr(
                uploadDTO.getSelectedAttributeIds(), uploadDTO.getSelectedAttributes()));

        QUEGCPublisherDTO publisherDTO = new QUEGCPublisherDTO();
        if (ClientFactory.userDTO != null) {
            publisherDTO.setName(ClientFactory.userDTO.getUserName());
            publisherDTO.setEmail(ClientFactory.userDTO.getEmail());
        }
        egcDTO.setPublisher(publisherDTO);
        // Available and recorded times are reset to the current time on every edit.
        egcDTO.setAvailableDateMillis(System.currentTimeMillis());
        egcDTO.setRecordedDateMillis(System.currentTimeMillis());

        QUEGCProgramCreateTaskDTO programCreateTaskDTO = new QUEGCProgramCreateTaskDTO();

        programCreateTaskDTO.setTemplateId(programTemplateDTO.getIdentifier());
        programCreateTaskDTO.setProgramInfo(egcDTO);

        List<QUContentCreationJobDTO> videoContentDTOs = getVideoContentJobList();
        if (videoContentDTOs.size() > 0) {
            programUpdateJobDTO.setContents(videoContentDTOs);
        }

        QUContentCreationJobDTO thumbnailContent = getThumbnailContentJobList();
        if (thumbnailContent != null) {
            programUpdateJobDTO.setThumbnail(thumbnailContent);
        }

        programUpdateJobDTO.setName(uploadDTO.getTitle());
        programUpdateJobDTO.setStatus(QUContentJobStatus.NEW);
        programUpdateJobDTO.setJobType(QUJobType.PROGRAM_UPDATE);
        programUpdateJobDTO.setProgramCreateTask(programCreateTaskDTO);
        programUpdateJobDTO.setName(uploadDTO.getTitle());

        // The program reference uses the title just written into egcDTO and its existing program
        // identifier.
        QUInfoDTO programInfoDTO = new QUInfoDTO();
        programInfoDTO.setName(egcDTO.getProgramTitle());
        programInfoDTO.setIdentifier(egcDTO.getProgramId());
        programUpdateJobDTO.setProgramId(programInfoDTO);
        return programUpdateJobDTO;
    }

    /**
     * Collects upload URLs from the server's job reply into assetInfoArray, tagging assets of
     * content jobs as VIDEO and assets of the thumbnail job as IMAGE. Assets without upload data
     * are skipped. The list is appended to and not cleared here; resumeUploadProcess passes it on
     * to the upload.
     */
    private void retreiveAssetInfo(QUProgramCreateJobDTO programCreateJobDTO) {
        if ((programCreateJobDTO.getContents() != null) && (programCreateJobDTO.getContents().size() > 0)) {
            List<QUContentCreationJobDTO> contents = programCreateJobDTO.getContents();
            for (QUContentCreationJobDTO content : contents) {
                List<QUIngestAssetTaskDTO> assets = content.getAssets();
                if (assets != null) {
                    for (QUIngestAssetTaskDTO asset : assets) {
                        if (asset.getUploadData() != null) {
                            assetInfoArray.add(new QUAssetInfo(QUMediumType.VIDEO, asset.getUploadData()
                                    .getUploadUrl()));
                        }
                    }
                }
            }
        }

        if (programCreateJobDTO.getThumbnail() != null) {
            QUContentCreationJobDTO content = programCreateJobDTO.getThumbnail();
            List<QUIngestAssetTaskDTO> assets = content.getAssets();
            if (assets != null) {
                for (QUIngestAssetTaskDTO asset : assets) {
                    if (asset.getUploadData() != null) {
                        assetInfoArray.add(new QUAssetInfo(QUMediumType.IMAGE, asset.getUploadData()
                                .getUploadUrl()));
                    }
                }
            }
        }
    }

    /**
     * Filled by retreiveAssetInfo and handed to UploadData; no shown code adds to it on the
     * non-VCC_ONYX path.
     */
    private List<QUAssetInfo> assetInfoArray = new ArrayList<QUAssetInfo>();

    /**
     * Hands the upload to the bound service and tells the user that it continues in the
     * background. Connection parameters come from the stored account and server settings plus the
     * current cookies. A RemoteException is only logged, and the confirmation dialog is shown
     * either way. The dialog cannot be cancelled; its OK button finishes the activity and reports
     * RESULT_OK only in edit mode.
     */
    private void resumeUploadProcess() {
        final UserAccount account = VCCAccountManager.getUserAccount(mContext);
        ServerSettings serverSettings = VCCAccountManager.getSettings(mContext);
        QUUserDetailsManager userDetailsMgr = QUUserDetailsManager.getInstance(mContext);
        ConnectionParams connParams =
                new ConnectionParams(ClientFactory.getViewerBaseUrl(serverSettings),
                        account.username, account.password, userDetailsMgr.getAuthType(),
                        userDetailsMgr.getLoginType());
        connParams.setCookieList(Utils.getServerCookie(QUConfigManager.getInstance(mContext).getCookies()));

        // Do upload in background
        UploadData uploadData =
                new UploadData(uploadDTO.getTitle(), photoThumbUrl, videoThumbUrl, uploadDTO, assetInfoArray);
        try {
            mIUploadService.uploadVideo(uploadData, connParams);
        } catch (RemoteException e) {
            QumuCommonsLogger.errorLog("AddEGCVideoActivity", "Exception in background Upload:::", e);
        }

        CustomAlertDialog finishedDialog = new CustomAlertDialog(mContext);
        finishedDialog.setTitle(getString(R.string.add_video_egcupload));
        finishedDialog.setMessage(getString(R.string.add_video_upload_background_msg));
        finishedDialog.setButton(CustomAlertDialog.BUTTON_NEUTRAL, getString(R.string.OK),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (editProgramId != null) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                });
        finishedDialog.setCancelable(false);
        finishedDialog.show();
    }

    /**
     * Creates one tag on the server, then fetches it from the Location URL in the reply and
     * appends it to allTags as a selected entry. If the reply carries no response parameters, the
     * tag is not added to the list. onClick has already put the name into createdTags.
     */
    private class CreateNewTagsTask extends AsyncTask<Void, Void, Void> {

        private QUEGCTagDTO tag;

        private CreateNewTagsTask(String tag) {
            this.tag = new QUEGCTagDTO();
            this.tag.setName(tag);
        }

        @Override
        protected Void doInBackground(Void... params) {
            EgcRequest<String> request = new EgcRequest<String>();
            request.setRequestService(EgcServiceBuilder.EgcServiceMethods.createNewTag);
            request.newTag = tag;
            request.setResponseHandler(new QUSDKResponseHandler<String>() {

                @Override
                public void onSuccess(QUResponse<?> response) {

                    if (isFinishing()) {
                        return;
                    }
                    if (response.getResponseParams() != null) {
                        String locationURL = response.getResponseParams().getLocationURL();

                        IQUConfigManager configManager = QUConfigManager.getInstance(mContext);
                        IQUNetworkProxy networkProxy = configManager.getNetworkProxy();
                        QURequest<QUEGCTagDTO> request =
                                new QURequest<QUEGCTagDTO>(locationURL, null,
                                        TagInfo.class);
                        request.setHttpMethod(HttpMethod.GET);
                        networkProxy.execute(request, new QUSDKResponseHandler<TagInfo>() {

                            @Override
                            public void onSuccess(QUResponse<?> response) {
                                TagInfo newTag = (TagInfo)response.getData();
                                // Appending keeps existing positions valid; unlike the other
                                // handlers, this success path does not check isFinishing.
                                allTags.add(newTag);
                                mSelectedTags.add(allTags.size() - 1 /* index of this new tag */);
                                updateSelectTagField();
                            }

                            @Override
                            public void onError(QUResponse<?> response) {
                                if (isFinishing()) {
                                    return;
                                }
                                Toast.makeText(AddEGCVideoActivity.this, AddEGCVideoActivity.this
                                        .getResources().getString(R.string.post_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                }

                @Override
                public void onError(QUResponse<?> response) {
                    if (isFinishing()) {
                        return;
                    }
                    Toast.makeText(
                            AddEGCVideoActivity.this,
                            AddEGCVideoActivity.this.getResources().getString(R.string.post_error),
                            Toast.LENGTH_SHORT).show();
                }
            });

            SDKRequestBuilder requestBuilder = new EgcServiceBuilder();
            requestBuilder.execute(request);

            return null;
        }
    }

    /**
     * Does nothing when no view has focus; getCurrentFocus() returns null then.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager)activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View focusedView = activity.getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    /**
     * Keeps mIUploadService in step with the binding: it is set on connect and nulled when the
     * service disconnects. onDestroy unbinds this connection.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                mIUploadService = IUpload.Stub.asInterface(service);
            } catch (Exception e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mIUploadService = null;
        }
    };

}
