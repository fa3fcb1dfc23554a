/*
 * Shows the user's downloads as tabbed pages with a free-storage readout. refreshData builds a
 * MyDownloadsPagerAdapter whose tab list is fixed at construction: Available and Queue appear only
 * for a registered, signed-in, online device, with Downloaded always present between them. Each
 * page fragment receives this fragment, and the ImageLoader created in onCreate is exposed through
 * a getter and stopped on pause. onResume sets the title and posts a message to the handler, which
 * writes the formatted free space into the text view.
 */
package com.ixnovik.utils.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.android.R;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.client.ClientFactory;
import com.ixnovik.utils.client.SignalProxy;
import com.ixnovik.utils.lazyload.ImageLoader;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyDownloadsFragment extends BaseFragment {
    
    private View mView;
    private ViewPager mydownloads_pager;
    private PagerSlidingTabStrip mydownloads_tabbar;
    private MyDownloadsPagerAdapter myDownloadsPagerAdapter;
    private TextView availableSpace;
    /**
     * Created in onCreate and shared with the page fragments through getImageLoader.
     */
    ImageLoader imageLoader = null;
    /**
     * Static flags shared across instances; this class neither reads nor writes them.
     */
    public static boolean refreshDownloadQueue = false;
    public static boolean refreshMyDownloads = false;
    public static boolean refreshAvailableDownloads = false;
    public static boolean queueProcess = false;
    
    public ImageLoader getImageLoader(){
        return imageLoader;
    }
    public void setImageLoader(ImageLoader imageLoader){
        this.imageLoader = imageLoader;
    }
    public MyDownloadsFragment() {
        //Empty Constructor
    }
    
    public static MyDownloadsFragment newInstance() {
        MyDownloadsFragment frag = new MyDownloadsFragment();
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = new ImageLoader(getActivity());
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onPause() {
        if(imageLoader != null){
		// Stops the loader's executor when the fragment pauses; nothing here restarts it on
		// resume.
		imageLoader.stopExecuter();
	}
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        setTitle();
        // Free space is re-read on every resume, so it reflects downloads finished while away.
        updateAvailableSpace();
    }
    
    @Override
    public void setTitle() {
        getActivity().setTitle(CodeConstants.FragmentType.FRAGMENT_TAG_MYDOWNLOADS
                .getFragmentType(getActivity()));
    }
    
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        setIdsForViews();
        refreshData();
        super.onViewCreated(view, savedInstanceState);
    }
    
    private void setIdsForViews() {
        mydownloads_tabbar = (PagerSlidingTabStrip) mView.findViewById(R.id.mydownloads_tabbar);
        mydownloads_pager = (ViewPager) mView.findViewById(R.id.mydownloads_pager);
	availableSpace = (TextView) mView.findViewById(R.id.mydownloads_availableSpace);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.mydownloads_fragment, container, false);
        
    }
    
    public class MyDownloadsPagerAdapter extends FragmentStatePagerAdapter {
        
        /**
         * List order is the tab order; getPageTitle, getCount and getItem all index into it by
         * position.
         */
        private List<CodeConstants.MyDownloadsType> libraryTabs = new ArrayList<CodeConstants.MyDownloadsType>();
        
        public MyDownloadsPagerAdapter(FragmentManager fm) {
            super(fm);
            filterTabs();
        }
        
        private void filterTabs() {
            // Available and queue tabs only for a registered, signed-in, online device
            boolean hasRecentlyViewed = false;
            // For example a registered, signed-in device with no network gets only [DOWNLOADED],
            // so the pager shows a single tab.
            if (SignalProxy.get().isDeviceRegistered() && ClientFactory.isSignedIn && Utils.isConnectedToNetwork(getActivity())) {
                hasRecentlyViewed = true;
            }
            if (hasRecentlyViewed) {
                libraryTabs.add(CodeConstants.MyDownloadsType.MYDOWNLOADS_AVAILABLE);
            }
            libraryTabs.add(CodeConstants.MyDownloadsType.MYDOWNLOADS_DOWNLOADED);
            if (hasRecentlyViewed) {
                libraryTabs.add(CodeConstants.MyDownloadsType.MYDOWNLOADS_QUEUE);
            }
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return libraryTabs.get(position).getMyDownloadsType(getActivity());
        }
        
        @Override
        public int getCount() {
            return libraryTabs.size();
        }
        
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged and rebuild it.
            return POSITION_NONE;
        }
        
        @Override
        public Fragment getItem(int pos) {
            BaseLibraryFragment fragment = null;
            switch (libraryTabs.get(pos)) {
                case MYDOWNLOADS_AVAILABLE:
                    // Each page is given this fragment, through which it can reach shared members
                    // such as the ImageLoader.
                    fragment = AvailableDownloadsFragment.newInstance(MyDownloadsFragment.this);
                    break;
                case MYDOWNLOADS_DOWNLOADED:
                    fragment = DownloadedFragment.newInstance(MyDownloadsFragment.this);
                    break;
                case MYDOWNLOADS_QUEUE:
                    fragment = DownloadQueueFragment.newInstance(MyDownloadsFragment.this);
                    break;
                default:
                    // Only the three listed tab types are ever added, so the null from this branch
                    // is not reached by filterTabs output.
                    break;
            }

            return fragment;
        }
        
        @Override
        public Parcelable saveState() {
            // Returning null means the adapter restores no saved page state, so pages are
            // recreated fresh.
            return null;
        }
        
    }
    
    @Override
    public void refreshData() {
        // A new adapter re-evaluates the tab conditions on every refresh; the offscreen limit of 1
        // keeps one neighbouring page alive on each side.
        myDownloadsPagerAdapter = new MyDownloadsPagerAdapter(getChildFragmentManager());
        mydownloads_pager.setOffscreenPageLimit(1);
        mydownloads_pager.setAdapter(myDownloadsPagerAdapter);
        mydownloads_tabbar.setViewPager(mydownloads_pager);
        
    }

    protected static final int UPDATE_AVAILABLE_SIZE = 210;
    /**
     * Handler bound to the looper of the thread that builds the fragment; the update is skipped
     * once the fragment is being removed, and returning false lets the Handler's own handleMessage
     * run too.
     */
    Handler handler = new Handler(new Handler.Callback() {

	@Override
	public boolean handleMessage(Message msg) {

	        if (!isRemoving()) {
	            switch (msg.what) {
	                case UPDATE_AVAILABLE_SIZE:
	                    availableSpace.setText(getAvailableSpaceInGB());
	                    break;
	                default:
	                    break;
	            }
	        }
	        return false;
	}
    });
    
    public void updateAvailableSpace() {
	handler.sendEmptyMessage(UPDATE_AVAILABLE_SIZE);
    }
    private String getAvailableSpaceInGB(){
	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	// Both factors are widened to long before multiplying to avoid int overflow; for example
	// 1,000,000 blocks of 4096 bytes is 4,096,000,000, beyond the int maximum of 2,147,483,647.
	long availableSpace = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
	// Formatter picks the unit for the byte count; the result has a leading space and ends with
	// the localized "available" word.
	return " "+Formatter.formatFileSize(getActivity(), availableSpace)+" "+getActivity().getString(R.string.available);

    }
}
