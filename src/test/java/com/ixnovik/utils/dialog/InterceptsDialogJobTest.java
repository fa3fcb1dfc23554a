/*
 * Each test starts a fresh PortalPhone, opens the showcase and taps programs guarded by intercepts
 * before they play; tearDown stops it. The first test shows that a wrong access code is refused
 * with a toast while the player stays on the earlier program. It then checks that the right code
 * plays Board briefing at 30000 ms, and that Security policy plays at 40000 ms once its terms
 * dialog is accepted. The second test submits an empty code and expects the dialog to ask again.
 */
package com.ixnovik.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnovik.utils.PortalPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Before a program plays, its intercepts: the private program's access code (a wrong one is
 * refused) and the program's terms of use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InterceptsDialogJobTest {

	private PortalPhone portal;

	@Before
	public void setUp() throws Exception {
		portal = PortalPhone.start();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void accessCodeThenProgramEula() {
		portal.openShowcase();
		portal.phone.tap("Board briefing");
		// waitForText returns the screen text, which must show the dialog marker followed by the
		// Access code field.
		assertTrue(portal.waitForText("Enter the access code for this program.", 10000).contains("-- dialog --\n  Access code"));
		portal.phone.type("Enter the access code for this program.", "1111");
		portal.phone.tap("Submit");
		// After the refusal, the player activity still shows Welcome to the company.
		assertTrue(portal.waitForText("toast: The access code is not valid.", 10000).contains("[PlayerActivity] Welcome to the company"));

		portal.phone.tap("Board briefing");
		portal.phone.type("Enter the access code for this program.", "4321");
		portal.phone.tap("Submit");
		portal.waitForText("[PlayerActivity] Board briefing", 10000);
		// The player gets a second before its duration is read; 30000 ms is expected for Board
		// briefing.
		portal.phone.waitFor(1000);
		assertEquals(30000, portal.player().getPlayerDuration());

		// Back leaves the player so the next program can be tapped.
		portal.phone.back();
		portal.phone.tap("Security policy");
		assertTrue(portal.waitForText("Terms of use(Version3)", 10000).contains("Decline"));
		portal.phone.tap("Accept");
		portal.waitForText("[PlayerActivity] Security policy", 10000);
		portal.phone.waitFor(1000);
		assertEquals(40000, portal.player().getPlayerDuration());
	}

	@Test
	public void emptyAccessCodeAsksAgain() {
		portal.openShowcase();
		portal.phone.tap("Board briefing");
		portal.waitForText("Enter the access code for this program.", 10000);
		// Submit is tapped with nothing typed in the access code field.
		portal.phone.tap("Submit");
		assertTrue(portal.waitForText("Enter the access code for this program.", 5000).contains("-- dialog --\n  Access code"));
		portal.phone.type("Enter the access code for this program.", "4321");
		portal.phone.tap("Submit");
		assertTrue(portal.waitForText("[PlayerActivity] Board briefing", 10000).contains("[PlayerActivity] Board briefing"));
	}
}
