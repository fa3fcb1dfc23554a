/*
 * Holds MIME type strings as interface constants, so any class can name a response body's content
 * type without repeating the literal.
 */
package com.velvetix.network;

/**
 * Defines a set of MIME type constants
 * 
 *
 */
public interface MIMETypes {

	/**
	 * GenericResponse starts with this type, while HTMLResponse and JSONResponse return their own
	 * constants.
	 */
	public static final String TYPE_TEXT = "text/plain";
	public static final String TYPE_HTML = "text/html";
	public static final String TYPE_PDF = "application/pdf";
	public static final String TYPE_IMAGE_JPG = "image/jpeg";
	public static final String TYPE_IMAGE_PNG = "image/png";
	public static final String TYPE_IMAGE_GIF = "image/gif";
	public static final String TYPE_JSON = "application/json";
	public static final String TYPE_JAVASCRIPT = "application/javascript";
	public static final String TYPE_CSS = "text/css";
}
