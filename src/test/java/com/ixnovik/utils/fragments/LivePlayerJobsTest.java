package com.ixnovik.utils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ixnovik.utils.PortalPhone;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The live all-hands meeting (started ten minutes before the server started, an hour
 * long, with slides and a poll) and the product launch (two days ahead); the player polls the
 * broadcast status every 20 s, the first time 12 s after it opens. The server's clock moves the
 * events on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LivePlayerJobsTest {

	private static final long MINUTE = 60000L;

	private PortalPhone portal;

	@Before
	public void setUp() throws Exception {
		portal = PortalPhone.start();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/**
	 * The edge server is down, so the broadcast plays from the origin; its slide, a question,
	 * and its end; then a pending event that starts.
	 */
	@Test
	public void liveEventFromStartToEnd() {
		portal.server.takeDown("edge");
		playAllHands();

		portal.tab("btn_live_question");
		portal.phone.type("id:details_live_question_edittext", "When is the next meeting?");
		portal.phone.tap("Ask");
		assertTrue(portal.waitForText("toast: Posted", 10000).contains("toast: Posted"));
		List<JsonObject> questions = portal.server.questions();
		assertEquals("When is the next meeting?", questions.get(0).get("text").getAsString());

		portal.waitForText("How useful is this meeting?", 20000);
		portal.phone.tap("Cancel");
		portal.tab("btn_slides");
		portal.phone.waitFor(1000);
		// The slide the status names, loaded from the server: neither the default slide nor the placeholder.
		ImageView slide = (ImageView) portal.phone.find("id:slide_image");
		assertNotNull(slide.getDrawable());
		assertNull(portal.phone.find("icon:defaultslide0"));
		assertNull(portal.phone.find("icon:lazyload_slide_placeholder"));

		portal.server.moveClock(60 * MINUTE);
		String ended = portal.waitForText("Replay", 30000);
		assertTrue(ended, ended.contains("This live event has ended."));

		portal.phone.tap("Product launch");
		assertTrue(portal.waitForText("This live event has not started yet.", 15000).contains("[PlayerActivity] Product launch"));
		portal.server.moveClock(2 * 24 * 60 * MINUTE);
		long end = System.currentTimeMillis() + 30000;
		while (portal.player().getPlayerCurrentPosition() == 0 && System.currentTimeMillis() < end) {
			portal.phone.waitFor(500);
		}
		assertTrue(portal.player().getPlayerCurrentPosition() > 0);
	}

	/** A live event whose slides cannot be had still plays, without a slides tab. */
	@Test
	public void liveEventPlaysWithoutItsSlides() {
		portal.server.takeDown("slides");
		playAllHands();
		assertNull(portal.phone.find("icon:btn_slides"));
	}

	/** Opens the live meeting from the welcome program in the player, and checks that it plays. */
	private void playAllHands() {
		portal.openShowcase();
		portal.phone.tap("All hands meeting");
		portal.waitForText("[PlayerActivity] All hands meeting", 15000);
		portal.phone.waitFor(2000);
		int at = portal.player().getPlayerCurrentPosition();
		portal.phone.waitFor(1000);
		assertTrue(portal.player().getPlayerCurrentPosition() > at);
	}

	/** The live poll answered and its results; the survey at the end of a VOD program. */
	@Test
	public void pollResultsAndSurvey() {
		portal.openShowcase();
		portal.phone.tap("All hands meeting");
		assertTrue(portal.waitForText("How useful is this meeting?", 30000).contains("-- dialog --\n  Live poll"));
		portal.phone.tap("Very useful");
		portal.phone.tap("Submit (1/1)");
		portal.phone.waitFor(1000);
		assertEquals("[ans-1]", portal.server.answers("poll:1", "q1").toString());
		assertTrue(portal.waitForText("71%", 30000).contains("  Very useful\n  (progress 71%)\n  71%\n  Somewhat useful\n  (progress 29%)\n"));
		portal.phone.tap("OK");

		portal.phone.back();
		portal.openShowcase();
		portal.showControls();
		portal.phone.tap("id:media_small_screen");
		portal.showControls();
		portal.phone.tapAt("id:mediacontroller_progress", 97);
		assertTrue(portal.waitForText("Did the tour answer your questions?", 15000).contains("Feedback survey"));
		portal.phone.choose("id:pollSpinnerView", "Yes");
		portal.phone.tap("Next (1/2)");
		portal.waitForText("What else should we cover?", 5000);
		portal.phone.type("id:pollEditTextView", "The canteen");
		portal.phone.tap("Submit (2/2)");
		portal.phone.waitFor(1000);
		assertEquals("[sa-1]", portal.server.answers("survey:1", "sq1").toString());
		assertEquals("[The canteen]", portal.server.answers("survey:1", "sq2").toString());
	}
}
