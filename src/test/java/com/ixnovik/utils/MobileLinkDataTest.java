/*
 * Parses portal program links with MobileLinkData and checks what it extracts: host, scheme flag,
 * domain, program and association identifiers, and clip times.
 */
package com.ixnovik.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The parts of a portal program link the app compares with its settings and hands to the player. */
@RunWith(RobolectricTestRunner.class)
public class MobileLinkDataTest {

	@Test
	public void shareLinkGivesServerDomainProgramStreamAndClip() throws Exception {
		MobileLinkData link = new MobileLinkData("https://portal.example.com:8443/viewerportal/sales/vp/program.vp"
				+ "?programId=P1&contentAssocId=S1&startTime=30000&duration=60000");
		// The port stays part of the host, getScheme is true for https, and the domain is the path
		// segment after viewerportal.
		assertEquals("portal.example.com:8443", link.getHost());
		assertTrue(link.getScheme());
		assertEquals("sales", link.getDomain());
		assertEquals("P1", link.getProgramIdentifier());
		assertEquals("S1", link.getAssociationId());
		assertEquals(30000, link.getStartTime());
		// The end time is the start plus the duration: 30000 + 60000 gives 90000.
		assertEquals(90000, link.getEndTime());
	}

	@Test
	public void olderParameterNamesAndNoClipMeanTheWholeProgram() throws Exception {
		// resource and contentAssociationId are read the same way as programId and contentAssocId.
		MobileLinkData link = new MobileLinkData("http://portal.example.com/viewerportal/sales/vp/program.vp"
				+ "?resource=P2&contentAssociationId=S2");
		assertEquals("portal.example.com", link.getHost());
		assertFalse(link.getScheme());
		assertEquals("P2", link.getProgramIdentifier());
		assertEquals("S2", link.getAssociationId());
		// With no startTime and no duration, both times are 0.
		assertEquals(0, link.getStartTime());
		assertEquals(0, link.getEndTime());
	}

	@Test
	public void encodedCharactersInAValueAreDecodedOnce() throws Exception {
		MobileLinkData link = new MobileLinkData("http://portal.example.com/viewerportal/sales/vp/program.vp"
				+ "?programId=P%2B1&contentAssocId=S%261");
		// %2B decodes to a plus sign, not a space, and %26 to an ampersand that stays inside the
		// value.
		assertEquals("P+1", link.getProgramIdentifier());
		assertEquals("S&1", link.getAssociationId());
	}
}
