/*
 * Lists a program's extra content streams and attachments in a ListView. A tap on a stream is
 * handed to the hosting PlayerActivity, and a tap on an attachment either opens the file or queues
 * it for download. The program details come in through the arguments bundle written by newInstance
 * and read in onCreate, which also starts and binds the upload/download service; the binder is
 * kept in mIDownloadService and cleared on disconnect. When there is no network at creation, the
 * list keeps only streams SignalProxy reports as downloaded and attachments already in the
 * Download folder. Attachment taps pass through a storage permission request, and a later grant
 * replays the click from the saved selectedContentAssociationDTO.
 */
package com.ixnovik.utils.fragments;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.network.QUUserDetailsManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAttachmentDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.mobile.viewer.uploads.ConnectionParams;
import com.ixnovik.mobile.viewer.uploads.DownloadData;
import com.ixnovik.mobile.viewer.uploads.IDownload;
import com.ixnovik.mobile.viewer.uploads.UploadDownloadService;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.activity.PlayerActivity;
import com.ixnovik.utils.adapters.DetailContentAssociationsAdapter;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.ServerSettings;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.client.UserAccount;
import com.ixnovik.utils.client.VCCAccountManager;
import com.ixnovik.utils.views.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreVideosFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View mView;
    private ListView moreVideosList;
    private TextView listEmpty;
    /**
     * Attachment from the most recent attachment tap, kept so onRequestPermissionsResult can open
     * it after the user answers the permission dialog.
     */
    private QUAttachmentDataDTO selectedContentAssociationDTO;
    private QUProgramDetailsDTO detailsDTO = null;
    /**
     * Set only by mServiceConnection; it is null until the asynchronous bind completes and again
     * after a disconnect, and onAttachmentClicked does nothing while it is null.
     */
    private IDownload mIDownloadService = null;
    /**
     * Sampled once in onCreate; a network change later does not re-filter the list until the
     * fragment is created again.
     */
    private boolean isOffline = false;
    /**
     * Mirrors the last value passed to setUserVisibleHint so onResume knows whether this page is
     * the one on screen.
     */
    private boolean isViewShown = false;
    public MoreVideosFragment() {
        //Empty Constructor
    }
    /**
     * Stores the details under the same "QUProgramDetailsDTO" key that onCreate reads, so a
     * framework-recreated fragment gets its data back from the arguments.
     */
    public static MoreVideosFragment newInstance(QUProgramDetailsDTO detailsDTO){
        MoreVideosFragment frag = new MoreVideosFragment();
        Bundle args = new Bundle();
        args.putSerializable("QUProgramDetailsDTO", detailsDTO);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the fragment to be built through newInstance; with only the empty constructor
        // getArguments() returns null and this line throws.
        detailsDTO = (QUProgramDetailsDTO) getArguments().getSerializable("QUProgramDetailsDTO");
        Utils.startUploadDownloadService(getActivity(), false);
        // The binder arrives later in onServiceConnected, so mIDownloadService can still be null
        // right after this call.
        getActivity().bindService(Utils.getUploadDownloadServiceIntent(false), mServiceConnection,
                                  Context.BIND_AUTO_CREATE);
        isOffline = !Utils.isConnectedToNetwork(getActivity().getApplicationContext());
    }
    @Override
    public void onDestroy() {
        // Balances the bindService call made in onCreate.
        if(mServiceConnection != null)
            getActivity().unbindService(mServiceConnection);
        super.onDestroy();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only a page marked visible claims the parent's supplemental panel; the cast requires the
        // parent fragment to be a PlayerFragment.
        if (isViewShown) {
            ((PlayerFragment) getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_MORE_VIDEOS);
        }
    }
    
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        // Views must be looked up before refreshData, which uses moreVideosList and listEmpty.
        setIds();
        refreshData();
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.player_details_associatedcontent_list, container, false);
        
    }
    
    private void setIds() {
        moreVideosList = (ListView) mView.findViewById(R.id.details_associatedcontent_list);
        listEmpty = (TextView) mView.findViewById(R.id.associated_content_empty);
    }
    
    @Override
    public void refreshData() {
        displayAssociatedContents();
    }
    
    private void displayAssociatedContents() {
        // A non-empty list gets an adapter and this fragment as click listener; an empty one hides
        // the ListView and shows the empty-text view instead.
        List<Object> contentAssociationList = getContentAssociationDTO();
        if (contentAssociationList.size() > 0) {
            moreVideosList.setAdapter(new DetailContentAssociationsAdapter(getActivity(),
                    contentAssociationList));
            moreVideosList.setOnItemClickListener(this);
        } else {
            listEmpty.setVisibility(View.VISIBLE);
            moreVideosList.setVisibility(View.GONE);
        }
    }
    
    /**
     * Builds one mixed list, streams first and then attachments, so onItemClick has to tell the
     * two apart by the row's tag type. With neither streams nor attachments, or null details, the
     * result is empty.
     */
    private List<Object> getContentAssociationDTO() {
        List<Object> associationDTOList = new ArrayList<Object>();
        if(detailsDTO != null && detailsDTO.getContentDataStreams() != null && detailsDTO.getContentDataStreams().length > 0) {
            QUContentStreamDataDTO[] contentAssociations = detailsDTO.getContentDataStreams();
            if (isOffline) {
                // Offline: only list streams that have been downloaded
                if (SignalProxy.get().isDeviceRegistered()) {
                    List<Long> extList = SignalProxy.get().getDownloadedList(detailsDTO.getProgramId());
                    for (QUContentStreamDataDTO dto : contentAssociations) {
                        // The identifier is split on ':' and its second part parsed as a long; for
                        // example "x:42" yields 42, which is then looked up in the downloaded id
                        // list. An identifier without ':' or with a non-numeric second part throws
                        // here.
                        long id = Long.valueOf(dto.getStreamDataContentIdentifier().split(":")[1]);
                        if (extList.contains(id)) {
                            associationDTOList.add(dto);
                        }
                    }
                }
            } else {
                associationDTOList.addAll(Arrays.asList(detailsDTO.getContentDataStreams()));
            }
        }
        if(detailsDTO != null && detailsDTO.getAttachments() != null && detailsDTO.getAttachments().length > 0){
            QUAttachmentDataDTO[] attachmentDataDTOs = detailsDTO.getAttachments();
            if (isOffline) {
                // Offline: only list attachments present in the download folder
                for (QUAttachmentDataDTO attachmentDataDTO : attachmentDataDTOs) {
                    // Path is the external storage root plus "/Download/" plus the attachment
                    // name, the same path onAttachmentClicked builds, so an attachment listed
                    // offline is the file that gets opened.
                    String filePath = Environment.getExternalStorageDirectory()
                            + "/Download/"
                            + ((QUAttachmentDataDTO) attachmentDataDTO).getAttachmentName();
                    if (new File(filePath).exists()) {
                        associationDTOList.add(attachmentDataDTO);
                    }
                }
            } else {
                associationDTOList.addAll(Arrays.asList(detailsDTO.getAttachments()));
            }
        }
        
        return associationDTOList;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View selectedView, int position, long id) {
        // The row's tag type picks the action; a tag of any other type makes the tap do nothing.
        if (selectedView.getTag() instanceof QUAttachmentDataDTO) {
            selectedContentAssociationDTO = (QUAttachmentDataDTO) selectedView.getTag();
            String[] permissionArray = new String[]{
                    WRITE_EXTERNAL_STORAGE,
                    READ_EXTERNAL_STORAGE
            };
            // A true result lets the click proceed at once; otherwise the answer comes back
            // through onRequestPermissionsResult under the same request code, which replays it.
            boolean result = Utils.askForPermission(getActivity(), permissionArray, CodeConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            if(result){
                onAttachmentClicked(selectedContentAssociationDTO);
            }
        } else if (selectedView.getTag() instanceof QUContentStreamDataDTO) {
            // This local shadows the field, so the saved attachment is left untouched by stream
            // taps.
            QUContentStreamDataDTO selectedContentAssociationDTO = (QUContentStreamDataDTO) selectedView.getTag();
            // Inform PlayerActivity to open the SelectedContent
            if (getActivity() instanceof PlayerActivity) {
                PlayerActivity playerActivity = ((PlayerActivity) getActivity());
                playerActivity.moreVideosSelected(selectedContentAssociationDTO);
            }
        }

    }

    /**
     * Opens the attachment if it already sits in the Download folder, else queues a download
     * through the bound service.
     */
    private void onAttachmentClicked(QUAttachmentDataDTO selectedContentAssociationDTO){
        if (mIDownloadService != null) {
            String filePath = Environment.getExternalStorageDirectory()
                    + "/Download/"
                    + ((QUAttachmentDataDTO) selectedContentAssociationDTO)
                    .getAttachmentName();
            if (new File(filePath).exists()) {
		Intent intent = UploadDownloadService.openFile(getActivity().getApplicationContext(), new File(filePath));
		// Checking resolveActivity avoids starting an intent that no installed app can handle; in
		// that case a no_app_found toast is shown instead.
		if(intent != null && intent.resolveActivity(getActivity().getPackageManager()) != null){
		    startActivity(intent);
		}else {
		    new CustomToast(getActivity(), getActivity().getString(R.string.no_app_found));
		}
            } else {
                new CustomToast(getActivity(), getActivity().getString(R.string.download_attachment_addedtoqueue));
                // Download request is made from the attachment's identifier, a full URL built from
                // its download link, and its name.
                DownloadData data = new DownloadData(
                        ((QUAttachmentDataDTO) selectedContentAssociationDTO).getAttachmentIdentifier(),
                        Utils.buildDownloadURL(getActivity(),
                                               ((QUAttachmentDataDTO) selectedContentAssociationDTO)
                                .getAttachmentDownloadLink()),
                        ((QUAttachmentDataDTO) selectedContentAssociationDTO).getAttachmentName());
                UserAccount userAccount = VCCAccountManager.getUserAccount(getActivity());
                ServerSettings serverSettings = VCCAccountManager.getSettings(getActivity());
                QUUserDetailsManager userDetailsMgr = QUUserDetailsManager.getInstance(getActivity());
                // Connection details combine the viewer base URL, the stored account's username
                // and password, and the auth and login types; server cookies from the config
                // manager are added next.
                ConnectionParams connParams = new ConnectionParams(
                        ClientFactory.getViewerBaseUrl(serverSettings), userAccount.username,
                        userAccount.password, userDetailsMgr.getAuthType(),
                        userDetailsMgr.getLoginType());

                connParams.setCookieList(Utils.getServerCookie(QUConfigManager.getInstance(getActivity()).getCookies()));
                try {
                    // A RemoteException is swallowed, so a failed call queues nothing although the
                    // "added to queue" toast was already shown.
                    mIDownloadService.downloadAttachment(data, connParams);
                } catch (RemoteException e) {
                    // ignored
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CodeConstants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
                // Only the first result is checked, which belongs to WRITE_EXTERNAL_STORAGE as the
                // first entry of the requested array.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Replays the saved attachment click 500 ms later on this thread's handler.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onAttachmentClicked(selectedContentAssociationDTO);
                        }
                    }, 500);

                }else{
                    Toast.makeText(getActivity(), 
                            getResources().getString(R.string.permission_write_storage_denied_attachments),
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onViewCreated, so the parent is only told once mView exists;
        // otherwise onResume handles it.
        isViewShown = isVisibleToUser;
        if (mView != null && isVisibleToUser) {
            ((PlayerFragment) getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_MORE_VIDEOS);
        }
    }
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            try {
                // Wraps the binder as an IDownload proxy; if that throws, the field stays null and
                // attachment taps keep doing nothing.
                mIDownloadService = IDownload.Stub.asInterface(iBinder);
            } catch (Exception ex) {
                ;
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared so onAttachmentClicked skips work while the service is gone.
            mIDownloadService = null;
        }
    };
}
