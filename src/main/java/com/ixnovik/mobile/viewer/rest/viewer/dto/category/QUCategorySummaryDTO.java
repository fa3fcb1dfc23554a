/*
 * Category summary: a Serializable QUBaseSummaryDTO adding only a version id; QUPageDeserializer
 * builds arrays of it.
 */
package com.ixnovik.mobile.viewer.rest.viewer.dto.category;

import java.io.Serializable;

public class QUCategorySummaryDTO extends QUBaseSummaryDTO implements Serializable{

    private static final long serialVersionUID = -7308142723789516029L;

}
