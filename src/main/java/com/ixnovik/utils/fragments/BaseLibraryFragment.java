/*
 * Adds no members to BaseFragment; AvailableDownloadsFragment extends it.
 */
package com.ixnovik.utils.fragments;

public abstract class BaseLibraryFragment extends BaseFragment {
}
