/*
 * Groups fields for reading content: its size, a block number, the open file, an IAES decryptor
 * and a 65536-byte buffer; toString prints all of them, the whole buffer included.
 */
package com.velvetix.signal.contentviewer;

import com.velvetix.signal.util.encryption.IAES;

import java.io.RandomAccessFile;
import java.util.Arrays;

public class PdfHelper {

	long contentSize;
	int blockNum;
	RandomAccessFile contentFile;
	IAES decryptor;
	byte[] decryptedBuffer = new byte[65536];

	@Override
	public String toString() {
		return "PdfHelper [contentSize=" + contentSize + ", blockNum=" + blockNum + ", contentFile=" + contentFile
				+ ", decryptor=" + decryptor + ", decryptedBuffer=" + Arrays.toString(decryptedBuffer) + "]";
	}

}
