package com.velvetix.utils;

/**
 * The ETag returned for one uploaded part (chunk) of a file, with the part's 1-based number.
 */
public class PartETag {

	private int partNumber;
	private String eTag;

	public PartETag(int partNumber, String eTag) {
		this.partNumber = partNumber;
		this.eTag = eTag;
	}

	public int getPartNumber() {
		return partNumber;
	}

	public String getETag() {
		return eTag;
	}
}
