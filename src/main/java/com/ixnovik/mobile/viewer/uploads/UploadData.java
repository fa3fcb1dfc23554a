/*
 * Carries one upload's identifier, thumbnail and video paths, program data and asset list into the
 * upload service process, as the first argument of IUpload.uploadVideo. The caller-side
 * writeToParcel and the service-side Parcel constructor, reached through CREATOR, must handle the
 * fields in one order.
 */
package com.ixnovik.mobile.viewer.uploads;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnovik.mobile.viewer.dto.EgcUploadDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate.QUAssetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One upload handed to the upload service: the local thumbnail and video files, the program data
 * saved with them and, on REST servers, where each asset is uploaded to.
 */
public class UploadData implements Parcelable {

    private String identifier;
    private String photoPath;
    private String videoPath;
    private EgcUploadDTO egcUploadDTO;
    private List<QUAssetInfo> assetInfoArray;

    /**
     * Keeps every argument as given, the list included, with no copy or null check.
     */
    public UploadData(String identifier, String photoPath, String videoPath, EgcUploadDTO egcUploadDTO,
            List<QUAssetInfo> assetInfoArray) {
        this.identifier = identifier;
        this.photoPath = photoPath;
        this.videoPath = videoPath;
        this.egcUploadDTO = egcUploadDTO;
        this.assetInfoArray = assetInfoArray;
    }

    /**
     * Called by CREATOR on the receiving side.
     */
    public UploadData(Parcel in) {
        readFromParcel(in);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public EgcUploadDTO getEgcUploadDTO() {
        return egcUploadDTO;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public List<QUAssetInfo> getAssetInfoArray() {
        return assetInfoArray;
    }

    /**
     * Parcel readers find this field by its name; IUpload.Stub calls it only after a non-zero
     * presence flag.
     */
    public static final Creator<UploadData> CREATOR = new Creator<UploadData>() {

        @Override
        public UploadData[] newArray(int size) {
            return new UploadData[size];
        }

        @Override
        public UploadData createFromParcel(Parcel source) {
            return new UploadData(source);
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors among the contents.
        return 0;
    }

    /**
     * The write order must match readFromParcel. The program data and the asset list travel as
     * serialized objects.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(identifier);
        out.writeString(photoPath);
        out.writeString(videoPath);
        out.writeSerializable(egcUploadDTO);
        // writeList writes each entry by its own type, so every entry must be a type Parcel can
        // write.
        out.writeList(assetInfoArray);
    }

    private void readFromParcel(Parcel in) {
        identifier = in.readString();
        photoPath = in.readString();
        videoPath = in.readString();
        // A null EgcUploadDTO is written as null and comes back as null.
        egcUploadDTO = (EgcUploadDTO) in.readSerializable();
        // The list is filled in place, so a null list written by writeList arrives as an empty
        // list.
        assetInfoArray = new ArrayList<QUAssetInfo>();
        // QUAssetInfo's class loader lets readList rebuild the app's own entry classes.
        in.readList(assetInfoArray, QUAssetInfo.class.getClassLoader());
    }
}
