/*
 * Describes one answer option by its identifier, display name and order, as a mutable serializable
 * bean.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.polls;

import java.io.Serializable;

/**
 * One answer option of a poll or survey question.
 */
public class QUAnswerDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identifier;
    private String displayName;
    /**
     * Sort value of the option, which is zero until it is set or read from JSON.
     */
    private int order;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
