/*
 * Wraps an array of favorites read by Gson.
 */
package com.ixnovik.mobile.viewer.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FavResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Gson fills this array from the JSON key named in the annotation, not from the field name.
     */
    @SerializedName("esc_program")
    private FavoriteDTO[] favoriteDTOList;

    public FavoriteDTO[] getFavoriteDTOList() {
        return favoriteDTOList;
    }

    public void setFavoriteDTOList(FavoriteDTO[] favoriteDTOList) {
        this.favoriteDTOList = favoriteDTOList;
    }

}
