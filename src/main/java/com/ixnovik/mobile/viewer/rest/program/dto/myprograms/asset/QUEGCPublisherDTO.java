/*
 * Subclass of QUEGCUserDTO that declares only its own serialization version identifier.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms.asset;

import java.io.Serializable;

public class QUEGCPublisherDTO extends QUEGCUserDTO implements Serializable {

	private static final long serialVersionUID = -1901542378665765058L;
}
