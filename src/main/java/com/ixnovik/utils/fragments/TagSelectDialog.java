/*
 * Shows a multi-choice dialog of tag names and keeps the list positions of checked tags in a set,
 * which the host reads through getSelectedTags after a button press. The host activity must
 * implement TagSelectDialogListener. Names and selection are saved in the instance state and read
 * back in onCreateDialog, because the no-argument constructor used on recreation leaves them
 * unset.
 */
package com.ixnovik.utils.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.dto.TagInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagSelectDialog extends DialogFragment {

	public interface TagSelectDialogListener {
		public void onDialogPositiveClick(DialogFragment dialog);

		public void onDialogNegativeClick(DialogFragment dialog);
	}

	private ArrayList<TagInfo> tags;
	/**
	 * Holds list positions of checked tags, not tag ids; each must be below the number of names,
	 * or building the check array fails.
	 */
	private Set<Integer> selectedTags;
	private TagSelectDialogListener listener;
	private List<String> tagNames;

	private static final String STATE_TAG_NAMES = "tagNames";
	private static final String STATE_SELECTED_TAGS = "selectedTags";

	public TagSelectDialog() {

	}

	/**
	 * Builds the name list from the tags, with nothing checked.
	 */
	@SuppressLint("ValidFragment")
	public TagSelectDialog(ArrayList<TagInfo> tags) {
		this.tags = tags;
		tagNames = new ArrayList<String>();
		for (TagInfo tag : tags) {
			tagNames.add(tag.getName());
		}
		selectedTags = new HashSet<Integer>();
	}

	@SuppressLint("ValidFragment")
	public TagSelectDialog(ArrayList<TagInfo> allTags,
	        Set<Integer> mSelectedTags) {
		tags = allTags;
		tagNames = new ArrayList<String>();
		for (TagInfo tag : tags) {
			tagNames.add(tag.getName());
		}
		// Copies the given selection, so toggling in the dialog does not change the caller's set.
		selectedTags = new HashSet<Integer>(mSelectedTags);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement the listener.
		listener = (TagSelectDialogListener) activity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList(STATE_TAG_NAMES, new ArrayList<String>(tagNames));
		// Only names and checked positions are saved; the TagInfo list is not, since the dialog
		// needs only these two.
		outState.putIntegerArrayList(STATE_SELECTED_TAGS, new ArrayList<Integer>(selectedTags));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Restored state replaces whatever the constructor set.
		if (savedInstanceState != null) {
			tagNames = savedInstanceState.getStringArrayList(STATE_TAG_NAMES);
			selectedTags = new HashSet<Integer>(
			        savedInstanceState.getIntegerArrayList(STATE_SELECTED_TAGS));
		}
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String[] tagArray = tagNames.toArray(new String[tagNames.size()]);
		// Marks each saved position as checked; for names A, B, C with selection {0, 2} the array
		// is true, false, true.
		boolean[] checkItems = new boolean[tagNames.size()];
		for (Integer index : this.selectedTags) {
			checkItems[index] = true;
		}
		builder.setTitle(R.string.select_tags)
				.setMultiChoiceItems(tagArray, checkItems,
				        new DialogInterface.OnMultiChoiceClickListener() {
					        @Override
					        public void onClick(DialogInterface dialog,
					                int which, boolean isChecked) {
						        // Keeps the set in step with each toggle, so the buttons only
						        // notify and the host reads the set itself.
						        if (isChecked) {
							        TagSelectDialog.this.selectedTags.add(which);
						        } else {
							        TagSelectDialog.this.selectedTags
							                .remove(which);
						        }
					        }
				        })
				.setPositiveButton(R.string.OK,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
						        listener.onDialogPositiveClick(TagSelectDialog.this);
					        }
				        })
				.setNegativeButton(
				        R.string.new_video_screen_video_cancel_btn_txt,
				        new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
						        listener.onDialogNegativeClick(TagSelectDialog.this);
					        }
				        });
		// Create the AlertDialog object and return it
		return builder.create();
	}

	public TagSelectDialogListener getListener() {
		return listener;
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<Integer> getSelectedTags() {
		return selectedTags;
	}

}
