/*
 * Holds content-type names and result message texts; the content-type values repeat those in
 * ISignalConstants, so both must change together.
 */
package com.velvetix.signal.constants;

public interface ISignalMessages {

	String CONTENT_TYPE_PDF = "pdf";
	String CONTENT_TYPE_DOC = "document";
	String CONTENT_TYPE_VIDEO = "video";
	String CONTENT_TYPE_AUDIO = "audio";
	String CONTENT_TYPE_IMAGE = "image";
	String CONTENT_TYPE_UNKNOWN = "unknown";

	String SUCCESS_MSG = "success";
	String EXCEPTION_MSG = "Exception has occured.Please see logs.";

}
