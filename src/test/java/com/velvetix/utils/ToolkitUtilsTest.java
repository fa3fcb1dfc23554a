/*
 * Plain JUnit tests of the publisher toolkit's file checks. ETagList and HashList are built,
 * serialized, parsed back and verified against a 25000-byte file. The reference hashes come from
 * the JDK's MessageDigest through md5, and are not taken from the classes under test. XmlHelper
 * reads elements with and without a section, writes one, and the file is read again from disk.
 */
package com.velvetix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The publisher toolkit's file checks: chunk ETag and hash lists over MD5Helper, and
 * XmlHelper reading and writing a preferences file. Plain JVM, no Android needed.
 */
public class ToolkitUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** 25000 bytes: three 10000-byte chunks, the last one clipped to 5000, each past the 8192 read buffer. */
	private File dataFile() throws Exception {
		// The mixed formula makes every 10000-byte chunk differ, so a hash of one chunk never
		// matches another.
		byte[] data = new byte[25000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 31 + i / 7);
		}
		File f = tmp.newFile("upload.bin");
		Files.write(f.toPath(), data);
		return f;
	}

	/**
	 * md5 hashes bytes start up to end, with end exclusive; %032x pads to 32 hex digits so leading
	 * zeros are kept.
	 */
	private static String md5(File f, int start, int end, boolean upper) throws Exception {
		byte[] all = Files.readAllBytes(f.toPath());
		byte[] d = MessageDigest.getInstance("MD5").digest(Arrays.copyOfRange(all, start, end));
		String hex = String.format("%032x", new BigInteger(1, d));
		return upper ? hex.toUpperCase() : hex;
	}

	@Test
	public void eTagListRoundTripsAndVerifiesEachPartOfTheFile() throws Exception {
		File f = dataFile();
		// Lower-case ETags, as an upload target returns them, listed out of order.
		ETagList built = new ETagList();
		// The parts are inserted out of order, 3, 1, 2, so verification must match each part by
		// its number and not by its position.
		built.insert(md5(f, 20000, 25000, false), 3);
		built.insert(md5(f, 0, 10000, false), 1);
		built.insert(md5(f, 10000, 20000, false), 2);
		// The serialized list, with a trailing newline added, must parse back to a list that
		// verifies.
		ETagList list = new ETagList(built.getSerializedETagNodeList() + "\n");
		assertTrue(list.verifyETagList(f.getPath(), 10000));

		// A part whose bytes differ from its recorded ETag fails the whole list.
		ETagList wrong = new ETagList(md5(f, 0, 10000, false) + ",1;" + md5(f, 0, 10000, false) + ",2");
		assertFalse(wrong.verifyETagList(f.getPath(), 10000));
		assertFalse(list.verifyETagList(new File(tmp.getRoot(), "missing").getPath(), 10000));
	}

	@Test
	public void hashListChecksEachRangeOnItsOwn() throws Exception {
		File f = dataFile();
		HashList built = new HashList();
		// The range text uses the same bounds as md5, with 10000 as the exclusive end of the first
		// range and the start of the next.
		built.insert(md5(f, 0, 10000, true), "0-10000");
		built.insert(md5(f, 10000, 25000, true), "10000-25000");
		HashList list = new HashList(built.getSerializedHashNodeList());
		assertTrue(list.verifyHashList(f.getPath()));

		// The second range has the first range's hash, so that range fails and the whole list
		// fails.
		HashList wrong = new HashList(md5(f, 0, 10000, true) + ",0-10000;" + md5(f, 0, 10000, true) + ",10000-20000");
		assertFalse(wrong.verifyHashList(f.getPath()));
	}

	@Test
	public void md5HexKeepsLeadingZeros() {
		// MD5("v787") begins with three zero digits.
		MD5Helper md5 = new MD5Helper();
		md5.update("v787".getBytes(StandardCharsets.US_ASCII));
		// getMD5 gives 32 upper-case hex digits.
		assertEquals("0003EC0D0C76934BA8A8B39809C825B3", md5.getMD5());
	}

	@Test
	public void xmlHelperReadsAndWritesAConfigSection() throws Exception {
		File f = tmp.newFile("PublisherPref.xml");
		// Username appears in both sections, and the Local folder is CDATA holding a raw "&".
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PublisherPref>\n"
				+ "  <Server><GFServer>https://gf.example/</GFServer><Username>pub</Username></Server>\n"
				+ "  <Local><Username>local</Username><BaseContentFolder><![CDATA[/srv/a&b]]></BaseContentFolder></Local>\n"
				+ "</PublisherPref>\n").getBytes(StandardCharsets.UTF_8));
		XmlHelper xml = new XmlHelper(f.getPath());
		assertEquals("local", xml.getElementValue("Username", "Local"));
		// Without a section and in lower case, the name still finds the Server value "pub", which
		// comes first in the file.
		assertEquals("pub", xml.getElementValue("username"));
		assertEquals("/srv/a&b", xml.getElementValue("BaseContentFolder", "Local"));
		// An element missing from the section reads as null.
		assertNull(xml.getElementValue("Password", "Server"));

		assertTrue(xml.setElementValue("Username", "Local", "editor"));
		// Setting a missing element returns false rather than creating it.
		assertFalse(xml.setElementValue("Password", "Server", "x"));

		// A new reader shows that the write reached the disk and left the Server section
		// unchanged.
		XmlHelper reread = new XmlHelper(f.getPath());
		assertEquals("editor", reread.getElementValue("Username", "Local"));
		assertEquals("pub", reread.getElementValue("Username", "Server"));
		assertEquals("https://gf.example/", reread.getElementValue("GFServer"));
	}
}
