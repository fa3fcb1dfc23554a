package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import java.io.Serializable;

/**
 * A content item with its assets; index is the part of the asset it stands for.
 */
public class QUEGCImageBundleContentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private QUEGCAssetRefDTO[] assets;
    private int index;

    public QUEGCAssetRefDTO[] getAssets() {
        return assets;
    }

    public int getIndex() {
        return index;
    }
}
