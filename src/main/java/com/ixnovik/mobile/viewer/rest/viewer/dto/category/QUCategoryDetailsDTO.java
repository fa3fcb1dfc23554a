/*
 * Category details: a Serializable QUBaseSummaryDTO adding only a version id.
 */
package com.ixnovik.mobile.viewer.rest.viewer.dto.category;

import java.io.Serializable;

public class QUCategoryDetailsDTO extends QUBaseSummaryDTO implements Serializable {

    private static final long serialVersionUID = -7308142723789516029L;

}
