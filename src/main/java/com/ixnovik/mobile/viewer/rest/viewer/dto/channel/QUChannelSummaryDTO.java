/*
 * Channel summary: a Serializable QUBaseSummaryDTO that adds only a serialization version id.
 */
package com.ixnovik.mobile.viewer.rest.viewer.dto.channel;

import com.ixnovik.mobile.viewer.rest.viewer.dto.category.QUBaseSummaryDTO;

import java.io.Serializable;

public class QUChannelSummaryDTO extends QUBaseSummaryDTO implements Serializable {

    private static final long serialVersionUID = 6351399130298607533L;

}
