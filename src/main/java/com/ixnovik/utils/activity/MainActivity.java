package com.ixnovik.utils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.mobile.viewer.rest.network.QUConstants;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.builders.service.PodServiceBuilder;
import com.ixnovik.utils.fragments.AllChannelsFragment;
import com.ixnovik.utils.fragments.BaseFragment;
import com.ixnovik.utils.fragments.FavoriteGridFragment;
import com.ixnovik.utils.fragments.FavoriteListFragment;
import com.ixnovik.utils.fragments.GlobalSearchFragment;
import com.ixnovik.utils.fragments.LiveEventsFragment;
import com.ixnovik.utils.fragments.MyDownloadsFragment;
import com.ixnovik.utils.fragments.MyProgramsFragment;
import com.ixnovik.utils.fragments.PODFragment;
import com.ixnovik.utils.fragments.ProgramListFragment;
import com.ixnovik.utils.logging.QumuCommonsLogger;

/**
 * The main screen: BaseActivity's drawer and menus over one fragment container.
 *
 * A drawer entry (displayView) makes its fragment the single root of the container, tagged with
 * its nav_drawer_items label, which is how refreshScreen finds it. Screens opened from inside a
 * fragment (a channel's page, view all, search results) are added over the current one and put on
 * the back stack (addFragment), so the root stays fragment 0 and the top one sits at the back stack
 * depth, as BaseActivity reads them.
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * Arguments for the root fragment the next displayView builds: the category Channels opens
     * with. Used once.
     */
    private Bundle rootFragmentArgs = null;

    @Override
    public void displayView(FragmentType fragmentType) {
        Fragment fragment = createFragment(fragmentType, rootFragmentArgs);
        rootFragmentArgs = null;
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // The fragments keep no saved state (PODFragment even refuses to save it), so a switch
            // that comes back from a background task after onSaveInstanceState may still happen.
            // The old root goes first, in its own transaction: its slot in the fragment list is
            // then free for the new root, which stays fragment 0 (a replace would give it a new
            // slot).
            Fragment oldRoot = fragmentManager.findFragmentById(R.id.frame_container);
            if (oldRoot != null) {
                fragmentManager.beginTransaction().remove(oldRoot).commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            fragmentManager.beginTransaction()
                    .add(R.id.frame_container, fragment, fragmentType.getFragmentType(this))
                    .commitAllowingStateLoss();
            // Run at once, so refreshScreen finds the new fragment by its tag straight away.
            fragmentManager.executePendingTransactions();
        }
        super.displayView(fragmentType);
    }

    /**
     * Shows the fragment for fragmentType over the current one and puts it on the back stack; with
     * replace, it takes the place of the current stack fragment instead.
     */
    @Override
    public void addFragment(FragmentType fragmentType, Bundle extras, boolean replace) {
        Fragment fragment = createFragment(fragmentType, extras);
        if (fragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (replace && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
        String tag = fragmentType.getFragmentType(this);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The one below is hidden, so it neither shows through nor takes taps; popping the back
        // stack shows it again.
        Fragment current = fragmentManager.findFragmentById(R.id.frame_container);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(R.id.frame_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * removeAll drops every stack fragment and leaves the root (a changed server is about to be
     * loaded into it); otherwise this is Back.
     */
    @Override
    public void removeCurrentFragment(boolean removeAll) {
        if (removeAll) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } else {
            super.removeCurrentFragment(false);
        }
    }

    /**
     * Reloads the fragment on top: a stack fragment when there is one, else the root.
     */
    @Override
    public void refreshData() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        QumuCommonsLogger.infoLog(TAG, "refreshData====>" + fragment);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refreshData();
        }
    }

    /**
     * A category tapped on a page arrives here (REORDER_TO_FRONT): Channels becomes the root,
     * filtered by that category.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra(getString(R.string.extra_categoryIdentifier)) != null) {
            rootFragmentArgs = new Bundle(intent.getExtras());
            displayView(FragmentType.FRAGMENT_TAG_CHANNELS);
        }
    }

    /**
     * The fragment shown for fragmentType. extras are the arguments of the stack types and, for
     * Channels, the category to open with; the drawer types build their own.
     */
    protected Fragment createFragment(FragmentType fragmentType, Bundle extras) {
        switch (fragmentType) {
        case FRAGMENT_TAG_HOME: {
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.extra_podType), PodServiceBuilder.PodServiceMethods.getHomePodData);
            bundle.putString(getString(R.string.extra_title), fragmentType.getFragmentType(this));
            return new PODFragment(bundle);
        }
        case FRAGMENT_TAG_CHANNELS:
            return new AllChannelsFragment(extras != null ? extras : new Bundle());
        case FRAGMENT_TAG_FAVORITES:
            return Utils.getDeviceType(this) == DeviceType.DEVICE_TYPE_TABLET
                    ? FavoriteGridFragment.newInstance() : FavoriteListFragment.newInstance();
        case FRAGMENT_TAG_ALL_PROGRAMS:
            return new ProgramListFragment(listArguments(fragmentType, DataSetName.ALL_PROGRAMS,
                    QUConstants.SORT_KEY_TITLE, Sort.ORDER_ASC));
        case FRAGMENT_TAG_POPULAR:
            return new ProgramListFragment(listArguments(fragmentType, DataSetName.MOST_VIEWED,
                    QUConstants.SORT_KEY_VIEW_COUNT, Sort.ORDER_DESC));
        case FRAGMENT_TAG_RECENTLY_ADDED:
            return new ProgramListFragment(listArguments(fragmentType, DataSetName.MOST_RECENT,
                    QUConstants.SORT_KEY_AVAILABLE_DATE, Sort.ORDER_DESC));
        case FRAGMENT_TAG_MYPROGRAMS:
            return MyProgramsFragment.newInstance();
        case FRAGMENT_TAG_MYDOWNLOADS:
            return MyDownloadsFragment.newInstance();
        case FRAGMENT_TAG_LIVE_EVENTS:
            return LiveEventsFragment.newInstance();
        case FRAGMENT_TAG_CHANNEL_PODS:
            return new PODFragment(extras);
        case FRAGMENT_TAG_ALL_PROGRAMS_STACK:
            return new ProgramListFragment(extras);
        case FRAGMENT_TAG_ALL_PROGRAMS_SEARCH: {
            // Text search on servers other than VCC_BASE is a facet search; VCC_BASE searches the
            // program list.
            ListDisplayData listDisplayData = (ListDisplayData) extras.getSerializable(getString(R.string.extra_listDisplayData));
            if (listDisplayData != null && listDisplayData.getWidgetTypeId() == DataSetName.FACET_SEARCH) {
                return new GlobalSearchFragment(extras);
            }
            return new ProgramListFragment(extras);
        }
        default:
            return null;
        }
    }

    /**
     * Arguments of a drawer program list: titled with the drawer label, sorted by one key.
     */
    private Bundle listArguments(FragmentType fragmentType, DataSetName widgetTypeId, String sortKey, int sortDirection) {
        ListDisplayData listDisplayData = new ListDisplayData();
        listDisplayData.setScreenTitle(fragmentType.getFragmentType(this));
        listDisplayData.setWidgetTypeId(widgetTypeId);
        Sort sort = new Sort();
        sort.setKey(sortKey);
        sort.setDirection(sortDirection);
        SortParams sortParams = new SortParams();
        sortParams.setSorts(new Sort[]{sort});
        listDisplayData.setSortParams(sortParams);

        Bundle bundle = new Bundle();
        bundle.putSerializable(getString(R.string.extra_listDisplayData), listDisplayData);
        return bundle;
    }
}
