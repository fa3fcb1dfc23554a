/*
 * Shows the user's programs as tabbed pages. refreshData builds a MyProgramsPagerAdapter and
 * attaches it to the pager and the tab strip; the adapter's tab list is fixed at construction from
 * ClientFactory's sign-in state and domain options. Uploads is always a tab, while Completed, and
 * Pending when approval is required, come before it only for a signed-in user with EGC enabled.
 * onResume sets the activity title.
 */
package com.ixnovik.utils.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.android.R;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.client.ClientFactory;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyProgramsFragment extends BaseFragment {
    
    private View mView;
    private ViewPager myPrograms_pager;
    private PagerSlidingTabStrip myPrograms_tabbar;
    private MyProgramsPagerAdapter pagerAdapter;
    
    public MyProgramsFragment() {
        //Empty Constructor
    }
    
    public static MyProgramsFragment newInstance() {
        MyProgramsFragment frag = new MyProgramsFragment();
        return frag;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Title is set on every resume so it is restored after returning from another screen.
        setTitle();
    }
    
    @Override
    public void setTitle() {
        getActivity().setTitle(CodeConstants.FragmentType.FRAGMENT_TAG_MYPROGRAMS
                .getFragmentType(getActivity()));
    }
    
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        // Views must be looked up before refreshData attaches the adapter to them.
        setIdsForViews();
        refreshData();
        super.onViewCreated(view, savedInstanceState);
    }
    
    private void setIdsForViews() {
        myPrograms_tabbar = (PagerSlidingTabStrip) mView.findViewById(R.id.myprograms_tabbar);
        myPrograms_pager = (ViewPager) mView.findViewById(R.id.myprograms_pager);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.myprograms_fragment, container, false);
        
    }
    
    public class MyProgramsPagerAdapter extends FragmentStatePagerAdapter {
        
        /**
         * Tab order used by getPageTitle, getCount and getItem, filled once by filterTabs.
         */
        private List<CodeConstants.MyProgramsType> myProgramsTabs = new ArrayList<CodeConstants.MyProgramsType>();
        
        public MyProgramsPagerAdapter(FragmentManager fm) {
            super(fm);
            filterTabs();
        }
        
        private void filterTabs() {
            // Completed and pending tabs only when EGC is enabled for a signed-in user
            boolean hasRecentlyViewed = false;
            // A null domainOptions is treated the same as EGC being disabled.
            if (ClientFactory.domainOptions != null && ClientFactory.domainOptions.isEGCEnabled()) {
                hasRecentlyViewed = true;
            }
            // For example, signed in with EGC enabled but no approval required gives [COMPLETED,
            // UPLOADS]; approval required gives [COMPLETED, PENDING, UPLOADS].
            if (ClientFactory.isSignedIn && hasRecentlyViewed) {
                myProgramsTabs.add(CodeConstants.MyProgramsType.MYPROGRAMS_COMPLETED);
                if (ClientFactory.domainOptions != null && ClientFactory.domainOptions.isEGCApprovalRequired()) {
                    myProgramsTabs.add(CodeConstants.MyProgramsType.MYPROGRAMS_PENDING);
                }
                myProgramsTabs.add(CodeConstants.MyProgramsType.MYPROGRAMS_UPLOADS);
            } else {
                // Signed out or EGC disabled leaves a single Uploads tab.
                myProgramsTabs.add(CodeConstants.MyProgramsType.MYPROGRAMS_UPLOADS);
            }
        }
        
        @Override
        public CharSequence getPageTitle(int position) {
            return myProgramsTabs.get(position).getMyProgramsType(getActivity());
        }
        
        @Override
        public int getCount() {
            return myProgramsTabs.size();
        }
        
        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as changed, so the pager rebuilds pages whenever the adapter
            // is notified.
            return POSITION_NONE;
        }
        
        @Override
        public Fragment getItem(int pos) {
            BaseLibraryFragment fragment = null;
            switch (myProgramsTabs.get(pos)) {
                case MYPROGRAMS_COMPLETED:
                    fragment = CompletedFragment.newInstance(MyProgramsFragment.this);
                    break;
                case MYPROGRAMS_PENDING:
                    fragment = PendingFragment.newInstance(MyProgramsFragment.this);
                    break;
                case MYPROGRAMS_UPLOADS:
                    // Each page fragment is given this outer fragment.
                    fragment = UploadsFragment.newInstance(MyProgramsFragment.this);
                    break;
                default:
                    break;
            }
            return fragment;
        }
        
        @Override
        public Parcelable saveState() {
            // No page state is kept across a restore; pages are rebuilt from scratch.
            return null;
        }
        
    }
    
    @Override
    public void refreshData() {
        // A fresh adapter re-reads sign-in and domain options each time, so a refresh can change
        // the set of tabs.
        pagerAdapter = new MyProgramsPagerAdapter(getChildFragmentManager());
        myPrograms_pager.setOffscreenPageLimit(1);
        myPrograms_pager.setAdapter(pagerAdapter);
        myPrograms_tabbar.setViewPager(myPrograms_pager);
    }
}
