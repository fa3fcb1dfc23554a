package com.ixnovik.mobile.viewer.uploads;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One download handed to the download service: the item's identifier, the URL to fetch and the
 * file name (or path) to save it under.
 */
public class DownloadData implements Parcelable {

    private String identifier;
    private String url;
    private String fileName;
    private PendingIntent pendingIntent;

    public DownloadData(String identifier, String url, String fileName) {
        this.identifier = identifier;
        this.url = url;
        this.fileName = fileName;
    }

    public DownloadData(Parcel in) {
        readFromParcel(in);
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * The URL the file is downloaded from.
     */
    public String getVideoPath() {
        return url;
    }

    /**
     * The file name, or a full path, the download is saved under.
     */
    public String getFilePath() {
        return fileName;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public static final Creator<DownloadData> CREATOR = new Creator<DownloadData>() {

        @Override
        public DownloadData[] newArray(int size) {
            return new DownloadData[size];
        }

        @Override
        public DownloadData createFromParcel(Parcel source) {
            return new DownloadData(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identifier);
        out.writeString(url);
        out.writeString(fileName);
        PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, out);
    }

    private void readFromParcel(Parcel in) {
        identifier = in.readString();
        url = in.readString();
        fileName = in.readString();
        pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(in);
    }
}
