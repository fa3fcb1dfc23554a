/*
 * Holds the data for one marker: type and subtype, a time point, title, URL and threshold, plus a
 * drawable resource ID and its pixel size. The longer constructors all end in the six-argument
 * one, which derives the drawable and size from type, subtype and device density. The Context-only
 * constructor skips that step, so the drawable ID and sizes stay 0 until the setters set them. The
 * setters only store values and never recompute the drawable.
 */
package com.ixnovik.utils.mediaplayer;

import android.content.Context;

import com.ixnovik.android.R;
import com.ixnovik.utils.Utils;

/**
 * A class that contains information like marker type,thickness,title, url,threshold etc
 * required for Marker.
 */

public class MarkerContent {

    private int markerType;
    private int markerSubType = 0;

    private float drawableWidth;
    private float drawableHeight;


    private String mTitle;

    private String url;

    private float threshold;

    private long markerPoint;

    private Context mContext;

    private int mDrawableID;

    /**
     * Threshold and subtype are 0 when the shorter constructors delegate here. The Context must be
     * assigned before updateDrawableData runs, because the density is read from it.
     */
    public MarkerContent(int markerType, int markerSubType, float threshold, long markerPoint, String title, Context ctx) {
        this.markerType = markerType;
        this.markerSubType = markerSubType;
        this.threshold = threshold;
        this.markerPoint = markerPoint;
        this.mTitle = title;
        this.mContext = ctx;

        updateDrawableData();
    }
    public MarkerContent(Context ctx) {
        this.mContext = ctx;
    }

    public MarkerContent(int markerType, int markerSubType, long markerPoint, String title,Context ctx) {
        this(markerType,markerSubType,0,markerPoint,title,ctx);
    }

    public MarkerContent(int markerType, long markerPoint, String title,Context ctx) {
        this(markerType,0,0,markerPoint,title,ctx);
    }


    /**
     * Picks the drawable and its size from markerType. Any type other than 2, 4 and 8 leaves the
     * ID and both sizes at 0.
     */
    private void updateDrawableData(){
        float density = Utils.getDeviceDensity(mContext);
        switch (markerType) {
            case 2:
            case 4:
                //Bookmark and slide markers are drawn as a vertical line
                mDrawableID = R.drawable.vertical_line;
                // Makes a square of 8 dp in pixels, for example 16 px at density 2.
                drawableWidth = 8 * density;
                drawableHeight = 8 * density;
                break;
            case 8:
                mDrawableID = R.drawable.ring;
               // The subtype doubles as the ring's stroke width, unless it equals the optimum
               // search status, which forces a width of 3.
               int strokeWidth =  markerSubType;
                //Optimum speech search matches get the largest ring
                if(RangeSeekBar.SpeechSearch.OPTIMUM.getSearchStatus() == markerSubType){
                   strokeWidth = 3;
                }

                // The ring is four times the stroke width in dp: subtype 2, when that is not the
                // optimum status, at density 1.5 gives 2 * 4 * 1.5 = 12 px in each direction.
                drawableWidth = strokeWidth * 4 * density;
                drawableHeight = strokeWidth * 4 * density;

                break;
            default:
                //Draw nothing
        }
    }

    public int getMarkerType() {
        return markerType;
    }

    public int getMarkerSubType() {
        return markerSubType;
    }

    public int getDrawableID() {
        return mDrawableID;
    }

    public long getMarkerPoint() {
        return markerPoint;
    }

    public float getDrawableWidth() {
        return drawableWidth;
    }

    public float getDrawableHeight() {
        return drawableHeight;
    }

    public String getMarkerTitle() {
        return mTitle;
    }

    public String getMarkerURL() {
        return url;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    public void setMarkerSubType(int markerSubType) {
        this.markerSubType = markerSubType;
    }

    public void setDrawableID(int mDrawableID) {
        this.mDrawableID = mDrawableID;
    }

    public void setMarkerPoint(long markerPoint) {
        this.markerPoint = markerPoint;
    }

    public void setDrawableWidth(float drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    public void setDrawableHeight(float drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public void setMarkerTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setMarkerURL(String url) {
        this.url = url;
    }

    public float getThreshold() {
        return threshold;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }
}
