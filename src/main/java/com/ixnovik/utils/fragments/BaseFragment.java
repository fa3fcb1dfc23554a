package com.ixnovik.utils.fragments;

import android.support.v4.app.Fragment;

/**
 * Base for the app's fragments. setTitle and refreshData do nothing unless overridden.
 */
public abstract class BaseFragment extends Fragment {

    public void setTitle() {
            // No implementation, subclasses will implement.
    }

    public void refreshData() {
        // No implementation, subclasses will implement.
    }
}
