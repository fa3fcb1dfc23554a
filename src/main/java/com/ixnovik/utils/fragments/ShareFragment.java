/*
 * Runs the share panel inside a parent PlayerFragment, where the user picks a start and end time
 * within the playing program and sends a link to that clip. The selected range lives in a
 * SharePanelData object taken from the parent's data strip. The step buttons, the time-picker
 * dialog and the parent's range seek bar all write to it, and each seek-bar or button change is
 * pushed back to the seek bar. refreshData copies the stored times into the three text fields.
 * Sharing sends an ACTION_SEND text intent built from the stream's bookmark link, with the range
 * appended when the clip is not the whole program.
 */
package com.ixnovik.utils.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.utils.CodeConstants;
import com.ixnovik.utils.Utils;
import com.ixnovik.utils.mediaplayer.RangeSeekBar;
import com.ixnovik.utils.mediaplayer.RangeSeekBar.Thumb;
import com.ixnovik.utils.paneldata.InfoPanelData;
import com.ixnovik.utils.paneldata.SharePanelData;
import com.ixnovik.utils.timepicker.MyTimePickerDialog;
import com.ixnovik.utils.timepicker.TimePicker;
import com.ixnovik.utils.views.CustomToast;

import java.util.Formatter;

public class ShareFragment extends BaseFragment implements View.OnClickListener,
MyTimePickerDialog.OnTimeSetListener
{

	private View mView;
	/**
	 * Read from the fragment arguments in onCreate; its program title becomes the subject of the
	 * share intent.
	 */
	private QUProgramDetailsDTO detailsDTO=null;
	
	/**
	 * Holds the selected range and its formatted strings; it comes from the parent's data strip
	 * and is fetched again in updateData.
	 */
	private SharePanelData panelData;
	private InfoPanelData infoPanelData;
	/**
	 * Full player duration in milliseconds, set by getDuration; it is the upper bound for the end
	 * time and the test for whether the range covers the whole program.
	 */
	private long endTimeFinal=0;
	
	private EditText startEditText,endEditText,durationEditText;
	private Button startPreviousButton,startNextButton;
	private Button endPreviousButton,endNextButton,shareButton;
	/**
	 * The text field the picker is editing; validateEnteredText compares it by identity and
	 * onTimeSet switches on its view id.
	 */
	private EditText selectedView;

	/**
	 * Last value passed to setUserVisibleHint; onResume refreshes the panel only when this tab is
	 * the visible one.
	 */
	private Boolean isViewShown = false;
	
	/**
	 * Stores the DTO under the same key that onCreate reads back, so the two strings must match.
	 */
	public static ShareFragment newInstance(QUProgramDetailsDTO quDTO) 
	{
		ShareFragment quInfoTabFragment = new ShareFragment();
		
		Bundle args = new Bundle();
		args.putSerializable("QUProgramDetailsDTO", quDTO);	
		quInfoTabFragment.setArguments(args);
		return quInfoTabFragment;
	}

	@Override
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		detailsDTO = (QUProgramDetailsDTO) getArguments().getSerializable(
				"QUProgramDetailsDTO");

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    public void onResume()
    {
        super.onResume();
        
        // If the hint arrived before the view existed, this is where the parent's panel type is
        // set and the data is loaded.
        if(isViewShown)
        {
        	((PlayerFragment)getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SHARE);
        	updateData();
        }
    }

	@TargetApi(13)
	@Override
	public void onViewCreated(View view,Bundle savedInstanceState)
	{
		// Must be stored before setIds, which looks up children through it; setUserVisibleHint
		// also treats a non-null mView as proof the views exist.
		mView = view;

		// The cast requires this fragment to be nested in a PlayerFragment.
		panelData = ((PlayerFragment)getParentFragment()).getDataStripData().getSharePanelData();
		infoPanelData = ((PlayerFragment)getParentFragment()).getDataStripData().getInfoPanelData();
		
		// Order matters: fields must be bound before refreshData writes to them, and getDuration
		// fills in a default end time before it is shown.
		setIds();
		getDuration();
		refreshData();
		
		super.onViewCreated(view, savedInstanceState);
	
	};
	
	private void setIds()
	{
		startEditText = (EditText)mView.findViewById(R.id.edittext_start);
	    startEditText.setOnClickListener(this); 
	    
	    endEditText = (EditText)mView.findViewById(R.id.edittext_end);
	    
	    endEditText.setOnClickListener(this);
	    
	    durationEditText = (EditText)mView.findViewById(R.id.edittext_duration);
	    
	    startPreviousButton = (Button)mView.findViewById(R.id.btn_start_previous);
	    startPreviousButton.setOnClickListener(this);
	    
	    startNextButton = (Button)mView.findViewById(R.id.btn_start_next);
	    startNextButton.setOnClickListener(this);
	    
	    endPreviousButton = (Button)mView.findViewById(R.id.btn_end_previous);
	    endPreviousButton.setOnClickListener(this);
	    
	    endNextButton = (Button)mView.findViewById(R.id.btn_end_next);
	    endNextButton.setOnClickListener(this);
	    
	    shareButton = (Button)mView.findViewById(R.id.btn_share);
	    shareButton.setOnClickListener(this);
	   
	    startEditText.setOnClickListener(this);
	    endEditText.setOnClickListener(this);
	}

	
	@Override
	public void refreshData()
	{
		// Shows the panel's own formatted strings rather than formatting the millisecond values
		// here.
		startEditText.setText(panelData.getStartTime());
		endEditText.setText(panelData.getEndTime());
		durationEditText.setText(panelData.getDurationTime());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setHasOptionsMenu(true);
		return inflater.inflate(R.layout.share_layout, container, false);
	}
	
	private void getDuration()
	{
		// An unset end time (zero or negative) defaults to the full program length.
		if(panelData.getEndTimeInMillis()<=0)
		{
			panelData.setEndTime(((PlayerFragment)getParentFragment()).getPlayerDuration());
		}
		endTimeFinal = ((PlayerFragment)getParentFragment()).getPlayerDuration();
		// Counts digits by subtracting the colons. For a string like 1:05:30 that is 7 - 3 + 1 =
		// 5; for 05:30 it is 5 - 2 + 1 = 4. A result above 4 therefore means an hours field is
		// present.
		panelData.setMaxDigits(Utils.stringForTime((int) endTimeFinal).length() - Utils.stringForTime((int) endTimeFinal).split(":").length + 1);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.btn_share: //share button clicked
			
			//displays share intents
			displayShareIntents();
			
			break;
		case R.id.edittext_start:

			selectedView = startEditText;
			
			displayHMSPicker();

			break;
		case R.id.btn_start_previous: //-1 sec from start time
			// Moves the start back one second, clamped at 0, and syncs the seek bar's MIN thumb.
			if(panelData.getStartTimeInMillis()>0)
			{
					panelData.setStartTime(Math.max(0, panelData.getStartTimeInMillis() - (1000)));
					((PlayerFragment)getParentFragment()).mCustomMediaController.getRangeSeekBar().setMinMaxValues(panelData.getStartTimeInMillis(), panelData.getEndTimeInMillis(),Thumb.MIN);
			}
				
			break;
		case R.id.btn_start_next: //+1 sec from start time
			// Whole-second integer division, so the step runs only when the range is at least 2000
			// ms. For example, 1999 ms gives 1 and is blocked, which keeps at least a second after
			// the move.
			if(panelData.getDurationTimeInMillis()/1000>1)
			{
					panelData.setStartTime(panelData.getStartTimeInMillis() + (1000));
					((PlayerFragment)getParentFragment()).mCustomMediaController.getRangeSeekBar().setMinMaxValues(panelData.getStartTimeInMillis(), panelData.getEndTimeInMillis(),Thumb.MIN);
			}
			
			break;
		case R.id.edittext_end:

			selectedView = endEditText;
			
			displayHMSPicker();

			break;
		case R.id.btn_end_previous://-1 sec from end time
			if(panelData.getDurationTimeInMillis()/1000>1)
			{
					panelData.setEndTime(panelData.getEndTimeInMillis() - (1000));	
					((PlayerFragment)getParentFragment()).mCustomMediaController.getRangeSeekBar().setMinMaxValues(panelData.getStartTimeInMillis(), panelData.getEndTimeInMillis(),Thumb.MAX);
			}

			break;
		case R.id.btn_end_next: //+1 sec from end time
			

			// Moves the end forward one second, clamped to the full duration.
			if(panelData.getEndTimeInMillis()<endTimeFinal)
			{
					panelData.setEndTime(Math.min(endTimeFinal, panelData.getEndTimeInMillis() + (1000)));			
					((PlayerFragment)getParentFragment()).mCustomMediaController.getRangeSeekBar().setMinMaxValues(panelData.getStartTimeInMillis(), panelData.getEndTimeInMillis(),Thumb.MAX);
			}
			
			break;
		default:
			break;
		}
		
	}
	
	private void displayShareIntents()
	{
		// Nothing is sent for an empty or inverted range.
		if(panelData.getDurationTimeInMillis() >0)
		{
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");		
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, detailsDTO.getProgramTitle());
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildShareURL());
			getActivity().startActivity(sharingIntent);
		}
		
	}
	
	private String buildShareURL()
	{
		QUContentStreamDataDTO contentAssociationDTO= ((PlayerFragment)getParentFragment()).getContentStreamDataDTO();

		String shareURL = contentAssociationDTO.getStreamDataBookmarkLink();
		
			// append the selected range only when it differs from the full program
			if(panelData .getStartTimeInMillis() >0 || panelData.getEndTimeInMillis() < endTimeFinal)
			{
				// The start is relative to the player, so the player's start time is added. For
				// example, a start of 5000 with a player start of 120000 gives startTime=125000.
				// The duration is sent in milliseconds.
				shareURL += "&startTime=" +(panelData.getStartTimeInMillis()+infoPanelData.getPlayerStartTime());
				shareURL += "&duration=" +panelData.getDurationTimeInMillis();
			}
				
		return shareURL;
	}
	
	
	
	/**
	 * Fetches both panel objects from the parent again before recomputing the duration and
	 * refreshing the fields.
	 */
	public  void updateData()
	{
		panelData = ((PlayerFragment)getParentFragment()).getDataStripData().getSharePanelData();
		infoPanelData = ((PlayerFragment)getParentFragment()).getDataStripData().getInfoPanelData();
		getDuration();
		refreshData();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
	    super.setUserVisibleHint(isVisibleToUser);
	    this.isViewShown = isVisibleToUser;
		// The hint can arrive before onViewCreated; in that case only the flag is kept and
		// onResume does the work.
		if(mView!=null&&isVisibleToUser)
		{
			((PlayerFragment)getParentFragment()).setSuppPanelType(CodeConstants.SupplementalPanelType.SUPPLEMENTAL_PANEL_TYPE_SHARE);
			updateData();
			if(((PlayerFragment)getParentFragment()).mCustomMediaController!=null)
			{
				((PlayerFragment)getParentFragment()).mCustomMediaController.pauseVideo();//Make sure to pause the video.
			}			
		}
	  	
	}

	/**
	 * Converts a range-relative position to an absolute player position and pauses there.
	 */
	private void setPlayerPosition(int pos)
	{
		if(((PlayerFragment)getParentFragment()).mCustomMediaController!=null)
		{
			((PlayerFragment)getParentFragment()).mCustomMediaController.setPlayerProgress(infoPanelData.getPlayerStartTime()+pos);
			((PlayerFragment)getParentFragment()).mCustomMediaController.pauseVideo();
		}
	}
	
	/**
	 * Goes through onClick, so the same positive-duration check applies.
	 */
	public void onSharePressed()
	{
		if(shareButton!=null)
		{
			shareButton.performClick();
		}		
	}

	private void displayHMSPicker()
	{
		if (selectedView != null)
		{		
			// Expects h:mm:ss when hours are shown and mm:ss otherwise. Non-numeric parts make
			// parseInt throw NumberFormatException.
			String[] hms = selectedView.getText().toString().split(":");
			MyTimePickerDialog mTimePicker;
			
			if(panelData.getMaxDigits()>4)
			{
				mTimePicker = new MyTimePickerDialog(getActivity(), this, Integer.parseInt(hms[0]), Integer.parseInt(hms[1]),Integer.parseInt(hms[2]));
				String minTimeText = "00:00:00";
				String[] startTimeText = new String(minTimeText).split(":");
				String[] endTimeText = Utils.stringForTime((int)endTimeFinal).toString().split(":");
				// Passes lower and upper bounds field by field (hours, minutes, seconds), with
				// each lower bound 0 and each upper bound taken from the matching part of the
				// full-duration string.
				mTimePicker.updateTimeConfig(Integer.parseInt(startTimeText[0]), Integer.parseInt(endTimeText[0]), Integer.parseInt(startTimeText[1]), Integer.parseInt(endTimeText[1]), Integer.parseInt(startTimeText[2]), Integer.parseInt(endTimeText[2]));
				mTimePicker.updateTime(Integer.parseInt(hms[0]),Integer.parseInt(hms[1]), Integer.parseInt(hms[2]));
			}
			else
			{
				// no hours field: -1 hides it
				mTimePicker = new MyTimePickerDialog(getActivity(), this,-1 ,Integer.parseInt(hms[0]), Integer.parseInt(hms[1]));
				String minTimeText = "00:00:00";
				String[] startTimeText = new String(minTimeText).split(":");
				String[] endTimeText = Utils.stringForTime((int)endTimeFinal).toString().split(":");
				// Without hours, the two supplied bound pairs come from the mm and ss parts, in
				// the minute and second positions.
				mTimePicker.updateTimeConfig(-1, -1,Integer.parseInt(startTimeText[0]), Integer.parseInt(endTimeText[0]), Integer.parseInt(startTimeText[1]), Integer.parseInt(endTimeText[1]));
				mTimePicker.updateTime(-1,Integer.parseInt(hms[0]), Integer.parseInt(hms[1]));
			}		
			
			mTimePicker.show();

		}

	}
	
	private boolean validateEnteredText(int hours, int minutes, int seconds) 
	{
		
		// A hours value of -1, used when hours are hidden, counts as 0. For example, 0:02:15 gives
		// 135 seconds.
		int totTimeInSecs = (hours==-1?0:hours) * 60 * 60 + minutes * 60 + seconds;
		if (selectedView == startEditText) 
		{
			if(minutes>59||seconds>59)
			{
				new CustomToast(getActivity(), getResources().getString(R.string.error_starttime_incorrect));			
				return false;
			}
			// Start must be strictly before the end in whole seconds; an end of 90000 ms allows a
			// start of 89 s at most.
			if (totTimeInSecs < 0 || totTimeInSecs >= (panelData.getEndTimeInMillis() / 1000)) 
			{
				new CustomToast(getActivity(), getResources().getString(R.string.error_starttime_less_endtime));			
				return false;
			}
			else 
			{
				// Stores the start and moves the seek bar now; onTimeSet writes the same value
				// again after formatting.
				panelData.setStartTime(totTimeInSecs * 1000);
				((PlayerFragment)getParentFragment()).mCustomMediaController.getRangeSeekBar().setMinMaxValues(panelData.getStartTimeInMillis(), panelData.getEndTimeInMillis(),Thumb.MIN);
			}
		} 
		else if (selectedView == endEditText) 
		{
			if(minutes>59||seconds>59)
			{
				new CustomToast(getActivity(), getResources().getString(R.string.error_endtime_incorrect));			
				return false;
				
			}
			
			// End must be later than the start and no later than the full duration.
			if (totTimeInSecs <= (panelData.getStartTimeInMillis() / 1000)) 
			{
				new CustomToast(getActivity(), getResources().getString(R.string.error_endtime_greater_starttime));			
				return false;
			}
			else if (totTimeInSecs > (endTimeFinal / 1000)) {
				new CustomToast(getActivity(), getResources().getString(R.string.error_endtime_less_duration));			
				return false;
			} 
			else 
			{
				panelData.setEndTime(totTimeInSecs * 1000);
				((PlayerFragment)getParentFragment()).mCustomMediaController.getRangeSeekBar().setMinMaxValues(panelData.getStartTimeInMillis(), panelData.getEndTimeInMillis(),Thumb.MAX);
			}
		}
		return true;
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hours, int minutes, int seconds) 
	{
		// handle time selection,
		if (validateEnteredText(hours,minutes, seconds)) 
		{
			StringBuilder formatBuffer = new StringBuilder();
	        Formatter timeFormatter = new Formatter(formatBuffer);
	        
	        // The format chosen here must match what displayHMSPicker splits when the field is
	        // edited again.
	        if(panelData.getMaxDigits()>4)
			{
	        	selectedView.setText(timeFormatter.format("%d:%02d:%02d", hours,minutes, seconds).toString());		
			}
			else
			{
				// Clears the -1 sentinel so the millisecond value computed below is not reduced by
				// an hour.
				hours=0;
				selectedView.setText(timeFormatter.format("%02d:%02d", minutes, seconds).toString());
			}
	       	   
		    // Stores the millisecond value in the field that was edited.
		    switch (selectedView.getId()) 
		    {
				case R.id.edittext_start:
					
					panelData.setStartTime(((hours * 60 * 60) + (minutes*60) + (seconds)) * 1000);				
					break;
					
				case R.id.edittext_end:
					
					panelData.setEndTime(((hours * 60 * 60) + (minutes*60) + (seconds)) * 1000);			
					break;
					
				default:
					
					break;
			}	
		} 
		else 
		{
			// reopen
			displayHMSPicker();
		}
		
	}

	public void onShareValuesChanged(RangeSeekBar rangeSeekBar, Integer minValue, Integer maxValue,Thumb pressedThumb) 
	{
		// keep at least one second between start and end
		if((minValue/1000) == (maxValue/1000))
		{
			// Pulls the start back a second when there is room. Otherwise it pushes the end
			// forward if that stays a second short of the duration. For example, 30400 and 30900
			// both fall in second 30, so min becomes 29400. If neither fits, both values are kept.
			if(minValue>1000)
			{
				minValue = minValue-1000;
			}
			else if(maxValue<((PlayerFragment)getParentFragment()).getPlayerDuration()-1000)
			{
				maxValue = maxValue+1000;
			}
				
		}
		
		// Both values are written before refreshData so the fields show the adjusted pair.
		panelData.setStartTime(minValue);				
		panelData.setEndTime(maxValue);
		refreshData();
		
		// Seeks the paused player to whichever thumb is being dragged, then asks the parent to
		// redraw its markers.
		setPlayerPosition((int) (pressedThumb==Thumb.MIN?panelData.getStartTimeInMillis():panelData.getEndTimeInMillis()));
		
		((PlayerFragment)getParentFragment()).updateDisplayMarkers();
	}
}
