/*
 * Carries two booleans, favorite and subscribed, as a serializable request body; the getters and
 * setters read and write them without checks, and both start as false.
 */
package com.ixnovik.mobile.viewer.rest.program.dto;

import java.io.Serializable;

public class QUFavoriteSelectionRequestDTO implements Serializable
{
    private static final long serialVersionUID = 7414953530054378879L;

    private boolean favorite;

    private boolean subscribed;
    
    public boolean isFavorite()
    {
        return favorite;
    }

    public void setFavorite(boolean favorite)
    {
        this.favorite = favorite;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }
}
