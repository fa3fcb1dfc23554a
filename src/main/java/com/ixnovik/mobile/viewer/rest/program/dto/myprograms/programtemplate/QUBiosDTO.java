/*
 * Bio entry that adds no fields beyond QUInfoDTO's; template settings hold a list of these.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.programtemplate;

import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUInfoDTO;

import java.io.Serializable;

public class QUBiosDTO extends QUInfoDTO  implements Serializable{

    private static final long serialVersionUID = -2294290388235942631L;

}
