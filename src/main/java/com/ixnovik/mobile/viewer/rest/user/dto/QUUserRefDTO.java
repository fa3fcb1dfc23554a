package com.ixnovik.mobile.viewer.rest.user.dto;

import java.io.Serializable;

/**
 * Reference to a user, e.g. the author of a comment.
 */
public class QUUserRefDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
