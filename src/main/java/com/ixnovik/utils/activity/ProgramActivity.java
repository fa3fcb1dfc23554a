package com.ixnovik.utils.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.DataSetName;
import com.ixnovik.utils.ListDisplayData;
import com.ixnovik.utils.fragments.GlobalSearchFragment;
import com.ixnovik.utils.fragments.ProgramListFragment;

/**
 * Shows the program list it is started for (a tag tapped in the player's details) with the drawer
 * and menus of the main screen. The ListDisplayData comes as the extra_listDisplayData intent
 * extra: a facet search opens the search results, anything else the program list. Both fragments
 * read it from this activity's intent, since they are created without arguments.
 */
public class ProgramActivity extends MainActivity {

    private boolean listShown = false;

    /**
     * The first root asked for (Home, or My Downloads offline, from BaseActivity.onCreate) is the
     * list; it is tagged with that entry's label, so refreshing that screen reloads the list.
     * Later drawer choices show their own screens.
     */
    @Override
    protected Fragment createFragment(FragmentType fragmentType, Bundle extras) {
        if (!listShown) {
            listShown = true;
            ListDisplayData listDisplayData = (ListDisplayData) getIntent()
                    .getSerializableExtra(getString(R.string.extra_listDisplayData));
            if (listDisplayData != null && listDisplayData.getWidgetTypeId() == DataSetName.FACET_SEARCH) {
                return new GlobalSearchFragment();
            }
            return new ProgramListFragment();
        }
        return super.createFragment(fragmentType, extras);
    }
}
