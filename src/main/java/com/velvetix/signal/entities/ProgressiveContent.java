/*
 * Tracks transfer progress for a content item, forwards each update to one optional listener and
 * keeps a rough transfer rate. markStart resets the counters before a transfer starts, and
 * updateProgress then recalculates the rate at most once per second.
 */
package com.velvetix.signal.entities;

import com.velvetix.signal.ui.ProgressListener;

public class ProgressiveContent extends BasicContent implements ProgressListener {

	protected ProgressListener mListener;
	protected long mPreviousCurrent;
	protected long mPreviousUpdate;
	protected long mLastCurrent;
	protected long mLastTotal;
	protected long mLastUpdate;
	protected int  mRate = 0;
	
	public void addProgressListener(ProgressListener listener) {
		mListener = listener;
	}
	
	public void markStart() {
		mPreviousCurrent = 0;
		mLastCurrent = 0;
		mPreviousUpdate = System.currentTimeMillis();
		mLastUpdate = mPreviousUpdate;
	}
	
	@Override
	public void updateProgress(long current, long total) {
		long now = System.currentTimeMillis();
		mLastUpdate = now;
		mLastCurrent = current;
		mLastTotal = total;
		
		// The rate is progress per millisecond over the last window longer than one second, using
		// integer division: 500000 units over 1250 ms gives 400.
		if( (mLastUpdate - mPreviousUpdate) > 1000 ) {
			long span = mLastUpdate - mPreviousUpdate;
			long value = mLastCurrent - mPreviousCurrent;
			
			if( span > 0 ) {
				mRate = (int)(value / span);
			}
			
			mPreviousCurrent = mLastCurrent;
			mPreviousUpdate = mLastUpdate;
		}
		
		if( mListener != null) {
			mListener.updateProgress(current, total);
		}
	}
	
	public int swagRate() {
		return mRate;
	}
	
	public long getCurrentTotal() {
		return mLastCurrent;
	}
}
