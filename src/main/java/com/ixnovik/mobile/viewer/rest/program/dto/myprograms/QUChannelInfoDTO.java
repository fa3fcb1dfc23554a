/*
 * Channel information that adds nothing to QUInfoDTO beyond its own serialization version.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import java.io.Serializable;

public class QUChannelInfoDTO extends QUInfoDTO implements Serializable {
    private static final long serialVersionUID = 6478215785559613964L;

}
