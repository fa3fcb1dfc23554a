/*
 * Works out tile sizes in pixels from the display density and shares them through a lazily created
 * singleton. The first Context passed to getInstance fixes the values for every later caller.
 */
package com.ixnovik.utils.views;

import android.content.Context;

/**
 * 
 * Class to calculate the various dimensions used in the category tiles,
 * based on the display density. The device is always treated as a phone.
 * 
 *
 */
public class DimensionCalculator {
	
	/**
	 * Created on first use; there is no locking, so it relies on calls from one thread.
	 */
	private static DimensionCalculator mInstance = null;
	
	private final int mTileWidth;
	private final int mTileGap;
	private final float mDensity;
	private int mTileTextMarginTop;
	private int mTileSummaryMarginTop;
	private final int mTileRowHeight;
	
	protected DimensionCalculator(Context context)
	{
		this.mDensity = context.getResources().getDisplayMetrics().density;
        
		this.mTileGap = 1;
		// 106 density-independent units converted to pixels and truncated; at density 2.0 this
		// gives 212.
		this.mTileWidth = (int) (106 * this.mDensity);
		
		// Row height is the tile width plus four gap units, e.g. 212 + 4 = 216.
		this.mTileRowHeight = this.mTileWidth + (this.mTileGap * 4);
	}

	public boolean isTablet() {
		return false;
	}
	
	public static DimensionCalculator getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DimensionCalculator(context);
		}
		
		return mInstance;
	}

	public int getTileSummaryMarginTop() {
		return mTileSummaryMarginTop;
	}

	public int getTileTextMarginTop() {
		return mTileTextMarginTop;
	}

	public int getTileRowHeight() {
		return mTileRowHeight;
	}

	public int getTileGap() {
		return mTileGap;
	}

	public int getTileWidth() {
		return mTileWidth;
	}
	
	public int getTileMaxWidth() {
		// One and a half tiles plus two gaps, truncated: 212 * 1.5 + 2 = 320.
		return (int) ((this.mTileWidth * 1.5) + (this.mTileGap * 2));
	}
	
	public int getTileMinWidth() {
		// One tile plus two gaps, e.g. 212 + 2 = 214.
		return this.mTileWidth + (this.mTileGap * 2);
	}
}
