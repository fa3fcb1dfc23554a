package com.ixnovik.mobile.viewer.uploads;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the upload/download service reports to its callbacks: the operation type, the item's
 * identifier, the local file and a line of text describing the current step.
 */
public class DataInfo implements Parcelable {

    private int type;
    private String identifier;
    private String filePath;
    private String description;

    public DataInfo(int type, String identifier, String filePath, String description) {
        this.type = type;
        this.identifier = identifier;
        this.filePath = filePath;
        this.description = description;
    }

    public DataInfo(Parcel in) {
        readFromParcel(in);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The last segment of the file path, e.g. "report.pdf" for "/sdcard/Download/report.pdf";
     * null when there is no path.
     */
    public String getFileName() {
        if (filePath == null) {
            return null;
        }
        return filePath.substring(filePath.lastIndexOf('/') + 1);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static final Creator<DataInfo> CREATOR = new Creator<DataInfo>() {

        @Override
        public DataInfo[] newArray(int size) {
            return new DataInfo[size];
        }

        @Override
        public DataInfo createFromParcel(Parcel source) {
            return new DataInfo(source);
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
        out.writeInt(type);
        out.writeString(identifier);
        out.writeString(filePath);
        out.writeString(description);
    }

    private void readFromParcel(Parcel in) {
        type = in.readInt();
        identifier = in.readString();
        filePath = in.readString();
        description = in.readString();
    }
}
