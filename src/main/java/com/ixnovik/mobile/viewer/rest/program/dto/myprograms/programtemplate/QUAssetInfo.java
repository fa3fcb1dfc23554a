/*
 * Holds an asset's medium type and upload endpoint as a serializable value object. The getter
 * turns a relative endpoint into an absolute URL using the app's configured scheme and host.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.client.android.QumuAndroidClientFactory;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUMediumType;

import java.io.Serializable;

public class QUAssetInfo implements Serializable {
    private static final long serialVersionUID = -6780874459937734116L;
    private QUMediumType mediumType;
    private String uploadEndPoint;

    public QUAssetInfo(QUMediumType mediumType, String uploadEndPoint) {
        this.mediumType = mediumType;
        this.uploadEndPoint = uploadEndPoint;
    }

    /**
     * @return the mediumType
     */
    public QUMediumType getMediumType() {
        return mediumType;
    }

    /**
     * @param mediumType the mediumType to set
     */
    public void setMediumType(QUMediumType mediumType) {
        this.mediumType = mediumType;
    }

    /**
     * @return the uploadEndPoint, prefixed with the configured scheme and host when relative
     */
    public String getUploadEndPoint() {
        if (!uploadEndPoint.startsWith("http")) {
            // Config is read on every call, and only the returned string gets the prefix, so the
            // stored endpoint stays relative.
            QUConfigParams cfgParams = QUConfigManager.getInstance(QumuAndroidClientFactory.appCtx).getConfigParams();
            return cfgParams.getScheme() + "://" + cfgParams.getHostName() + uploadEndPoint;
        }
        return uploadEndPoint;
    }

    /**
     * @param uploadEndPoint the uploadEndPoint to set
     */
    public void setUploadEndPoint(String uploadEndPoint) {
        this.uploadEndPoint = uploadEndPoint;
    }

}
