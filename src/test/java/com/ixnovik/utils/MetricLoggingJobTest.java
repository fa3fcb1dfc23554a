/*
 * Plays the welcome program on the phone, pauses it and leaves the player, then reads the view
 * records the portal server logged. The test checks the order of player states: WAITING as the
 * first report, then PLAYING, a later PAUSED, and WAITING as the final report. It also checks that
 * the paused position equals its generation's final position.
 */
package com.ixnovik.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What the player reports to the server while the welcome program plays, is paused and is
 * left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MetricLoggingJobTest {

	private PortalPhone portal;

	@Before
	public void setUp() throws Exception {
		// Starts the replacement portal and drives the app to its home page before each test.
		portal = PortalPhone.start();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	@Test
	public void viewingReportsReachTheServer() {
		portal.openShowcase();
		portal.showControls();
		// Pauses with the controls that showControls made visible; back then leaves the player.
		portal.phone.tap("id:media_pause");
		portal.phone.waitFor(1000);
		portal.phone.back();
		portal.phone.waitFor(1000);

		List<String> states = new ArrayList<>();
		// Each report is sent by a thread of its own: generation and sequence give their order.
		List<JsonObject> records = portal.server.viewLog();
		records.sort(Comparator.comparingInt((JsonObject r) -> r.get("gen").getAsInt()).thenComparingInt(r -> r.get("seq").getAsInt()));
		for (JsonObject record : records) {
			assertEquals("prog-welcome", record.get("programId").getAsString());
			states.add(record.get("playerState").getAsString() + (record.get("firstReport").getAsBoolean() ? " first" : "")
					+ (record.get("finalReport").getAsBoolean() ? " final" : ""));
		}
		// States carry ' first' and ' final' suffixes, so plain PLAYING and PAUSED match only
		// reports that are neither.
		assertEquals("WAITING first", states.get(0));
		assertTrue(states.toString(), states.indexOf("PLAYING") > 0 && states.lastIndexOf("PAUSED") > states.indexOf("PLAYING"));
		assertEquals("WAITING final", states.get(states.size() - 1));
		JsonObject paused = records.get(states.lastIndexOf("PAUSED"));
		assertTrue(paused.get("playbackPosition").getAsInt() > 0);
		// The paused report's position must be above zero, so playback had moved, and must equal
		// lastGenFinalPosition.
		assertEquals(paused.get("playbackPosition").getAsInt(), paused.get("lastGenFinalPosition").getAsInt());
	}
}
