/*
 * Subclass of QUInfoDTO that declares nothing beyond its serialization version identifier.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import java.io.Serializable;

public class QUThumbnailDTO extends QUInfoDTO implements Serializable{

	private static final long serialVersionUID = -2887299473167108315L;
}
