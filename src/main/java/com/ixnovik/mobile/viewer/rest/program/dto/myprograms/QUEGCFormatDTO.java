/*
 * Declares no fields of its own, only the serialization version identifier.
 */
package com.ixnovik.mobile.viewer.rest.program.dto.myprograms;

import java.io.Serializable;

/**
 * Format of an asset.
 */
public class QUEGCFormatDTO implements Serializable {

    private static final long serialVersionUID = 1L;
}
