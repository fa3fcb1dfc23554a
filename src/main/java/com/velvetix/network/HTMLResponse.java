package com.velvetix.network;

/**
 * An HTML Response for a network connector
 * 
 *
 */
public class HTMLResponse implements Response {

	private StringBuilder mData;
	
	/**
	 * Default constructor
	 */
	public HTMLResponse() {
		mData = new StringBuilder();
	}

	
	/**
	 * Unused
	 * 
	 * @param value
	 */
	@Override
	public void setStatusCode(int value) {}

	/**
	 * Unused
	 * 
	 * @param value
	 */
	@Override
	public void setStatusText(String value) {}

	/**
	 * Returns the MIME type
	 * 
	 * @return
	 */
	@Override
	public String getMIMEType() {
		return MIMETypes.TYPE_HTML;
	}
	
	/**
	 * Appends an HTML String to the target response data
	 * 
	 * @param value
	 * @return
	 */
	public HTMLResponse append(String value) {
		// Returns this so that appends can be chained.
		mData.append(value);
		return this;
	}
	
	@Override
	public String toString() {
		// Yields all appended markup, in append order. The status setters above have no effect on
		// the output.
		return mData.toString();
	}

}
