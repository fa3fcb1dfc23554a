/*
 * Channel details: a Serializable QUBaseSummaryDTO adding only a version id, built for channel
 * detail page data.
 */
package com.ixnovik.mobile.viewer.rest.viewer.dto.channel;

import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUBaseSummaryDTO;

import java.io.Serializable;

public class QUChannelDetailsDTO extends QUBaseSummaryDTO implements Serializable {

    private static final long serialVersionUID = 6351399130298607533L;

}
