package com.velvetix.signal.contentviewer;

/**
 * The header at the start of an encrypted (.s2g) content file, as read by
 * ContentDB.getContentIDFromHeader from the file's first 512 bytes. Only the content id is read:
 * it is the header's first 8 bytes, a big-endian long (the order of DataOutput.writeLong).
 */
public class s2gHeader {

	/**
	 * The id of the content the file holds.
	 */
	public long ContentId;

	/**
	 * @param header the header bytes; the first 8 are read
	 */
	public s2gHeader(byte[] header) {
		long id = 0;
		for (int i = 0; i < 8; i++) {
			id = (id << 8) | (header[i] & 0xFF);
		}
		ContentId = id;
	}
}
