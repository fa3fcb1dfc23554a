/*
 * Carries one boolean. getLike reads it and setLike writes it, and it stays false until setLike
 * runs or a deserializer fills it.
 */
package com.ixnovik.mobile.viewer.rest.program.dto;

import java.io.Serializable;

/**
 * Body of a like or unlike request.
 */
public class QULikeSelectionRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean like;

    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
