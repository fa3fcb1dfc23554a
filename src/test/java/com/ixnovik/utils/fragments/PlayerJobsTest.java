/*
 * Robolectric tests that drive the player on a phone-sized screen through a PortalPhone, which is
 * started before each test and stopped after it. Each test opens the home page's showcase program,
 * then taps, types and reads the screen as text. The tests check the player's duration and
 * position in milliseconds, the text on screen and the intents the app sends out. The screen text
 * marks the current activity in brackets, icons as "(icon ...)", dialogs and toasts.
 */
package com.ixnovik.utils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;

import com.ixnovik.utils.PortalPhone;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A VOD program in the player, from the home page's showcase (the welcome program:
 * 95 s, chapters, slides, captions, a second stream, comments).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PlayerJobsTest {

	/**
	 * A fresh portal is made for each test, so nothing carries over from one test to the next.
	 */
	private PortalPhone portal;

	@Before
	public void setUp() throws Exception {
		portal = PortalPhone.start();
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** Play and pause, captions, a chapter of the TOC, full screen with the slide, seek to the end. */
	@Test
	public void playWithControlsTocAndFullScreen() {
		portal.openShowcase();
		PlayerFragment player = portal.player();
		// The duration is in milliseconds, so 95000 is the 95-second welcome program; waitForText
		// then waits up to 10 s for its first caption.
		assertEquals(95000, player.getPlayerDuration());
		portal.waitForText("Welcome to the company tour", 10000);

		portal.showControls();
		// The controls are shown again before each tap on them, and the same id toggles pause and
		// play: the tap at 58 resumes playback.
		portal.phone.tap("id:media_pause");
		int paused = player.getPlayerCurrentPosition();
		portal.phone.waitFor(1000);
		// A position that has not moved after one second shows that playback really stopped.
		assertEquals(paused, player.getPlayerCurrentPosition());
		portal.showControls();
		assertTrue(portal.phone.screen().contains("(icon media_play)"));
		portal.phone.tap("id:media_pause");
		portal.showControls();
		portal.phone.tap("CC");
		String screen = portal.phone.screen();
		// Turning captions off must both relabel the button and remove the caption line from the
		// screen.
		assertTrue(screen.contains("CC (off)") && !screen.contains("Welcome to the company tour"));

		portal.tab("btn_toc");
		portal.phone.tap("Office map");
		// The half-second wait lets the chapter's seek land before the position is read: the
		// chapter starts at 30 s or later.
		portal.phone.waitFor(500);
		assertTrue(player.getPlayerCurrentPosition() >= 30000);

		portal.showControls();
		portal.phone.tap("id:media_small_screen");
		// After this button the screen heads with PlayerActivity and still holds the slide view.
		assertTrue(portal.phone.screen().startsWith("[PlayerActivity]\n"));
		assertNotNull(portal.phone.find("id:media_slides"));
		portal.showControls();
		// A tap at 97 near the end of the bar must seek past 90000 ms, into the last 5 s of the 95
		// s program.
		portal.phone.tapAt("id:mediacontroller_progress", 97);
		assertTrue(player.getPlayerCurrentPosition() > 90000);
		// The player keeps running to the end, where the Replay screen shows the finished message.
		assertTrue(portal.waitForText("Replay", 15000).contains("The program has finished."));
	}

	/** Like, favourite, the custom attribute, and a tag that opens its search. */
	@Test
	public void likeFavouriteAndTagSearch() {
		// The test signs in first, because liking, favouriting and tags run as a signed-in user.
		portal.signIn("alice", "alice-pass");
		portal.openShowcase();
		// The custom attribute appears as its name on one indented line and its value on the next.
		assertTrue(portal.phone.screen().contains("  Department\n  Human Resources\n"));
		portal.phone.tap("Like");
		portal.phone.waitFor(1000);
		// One second after the tap the Like button is disabled.
		assertFalse(portal.phone.find("Like").isEnabled());
		portal.phone.tap("Add to favorites");
		assertNotNull(portal.waitForText("Remove from favorites", 5000));
		assertNotNull(portal.phone.find("Remove from favorites"));

		// Tapping the tag opens a search by that tag in ProgramActivity, and the results list more
		// than one program.
		portal.phone.tap("onboarding");
		String screen = portal.waitForText("Fire safety training", 15000);
		assertTrue(screen.startsWith("[ProgramActivity] Search results: tags: \"onboarding\""));
		assertTrue(screen.contains("All hands meeting"));
	}

	/** Another stream of the program, then a related program (whose stream is an external link). */
	@Test
	public void otherStreamThenRelatedProgram() {
		portal.openShowcase();
		portal.tab("btn_associated_content");
		portal.phone.tap("Questions and answers");
		portal.waitForText("Your questions about the tour", 10000);
		// The other stream of the same program has its own 30000 ms duration.
		assertEquals(30000, portal.player().getPlayerDuration());

		portal.phone.tap("Fire safety training");
		portal.waitForText("[PlayerActivity] Fire safety training", 10000);
		portal.phone.waitFor(1000);
		PlayerFragment player = portal.player();
		assertEquals(45000, player.getPlayerDuration());
		int at = player.getPlayerCurrentPosition();
		portal.phone.waitFor(1000);
		// A position that grows over one second shows that the related program is really playing.
		assertTrue(player.getPlayerCurrentPosition() > at);
	}

	/** The comments, a new one, a reply and a flag. */
	@Test
	public void commentReplyAndFlag() {
		portal.signIn("alice", "alice-pass");
		portal.openShowcase();
		portal.tab("btn_comments");
		assertNotNull(portal.waitForText("Great overview, thanks!", 10000));
		portal.phone.tap("Add a comment");
		portal.phone.type("id:comments_reply_edittext", "Nice tour");
		portal.phone.tap("Post");
		// Posting shows the new comment together with a "Posted" toast.
		assertTrue(portal.waitForText("Nice tour", 10000).contains("toast: Posted"));

		portal.phone.tap("Great overview, thanks!");
		portal.phone.tap("Reply");
		portal.phone.type("id:comments_reply_edittext", "Me too");
		portal.phone.tap("Post");
		assertTrue(portal.waitForText("toast: Posted", 10000).contains("toast: Posted"));

		portal.phone.tap("Nice tour");
		portal.phone.tap("Flag");
		// Flagging asks for confirmation in a dialog before anything is sent.
		assertTrue(portal.phone.screen().contains("Flag this comment as inappropriate?"));
		portal.phone.tap("OK");
		// After the flag, the other comment is still listed.
		assertTrue(portal.waitForText("This comment has been flagged.", 10000).contains("Great overview, thanks!"));
	}

	/** A clip from 0:02 to 1:34 shared as a link. */
	@Test
	public void shareClip() {
		portal.openShowcase();
		portal.tab("btn_share");
		portal.phone.tap("id:btn_start_next");
		portal.phone.tap("id:btn_start_next");
		// These three taps on the 95 s program must leave the clip at 0:02 to 1:34, as the screen
		// check shows.
		portal.phone.tap("id:btn_end_previous");
		assertTrue(portal.phone.screen().contains("[0:02]\n  >\n  End time\n  <\n  [1:34]\n"));
		portal.phone.tap("Share");
		List<Intent> sent = portal.phone.sentOut();
		// The share is the last intent the app sent out.
		Intent share = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Welcome to the company", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The link carries milliseconds: 0:02 is startTime 2000, and 1:34 minus 0:02 is 94000 −
		// 2000 = 92000.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
				"/vp/program.vp?programId=prog-welcome&contentAssocId=str-welcome&startTime=2000&duration=92000"));
	}

	/** Two words searched in the program's speech, with their hits. */
	@Test
	public void speechSearchInProgram() {
		portal.openShowcase();
		portal.tab("btn_speech_search");
		assertTrue(portal.phone.screen().contains("-- dialog --\n  Search the speech"));
		// The two words are separated by a space, and each comes back with its own hit count of 1.
		portal.phone.type("id:searchEditTextView", "offices finance");
		portal.phone.tap("OK");
		assertTrue(portal.waitForText("finance\n  1\n", 10000).contains("  offices\n  1\n  finance\n  1\n"));
		// The bar starts 0.2 below the domain's 65% threshold, and a value set on it stays through a search.
		SeekBar accuracy = (SeekBar) portal.phone.find("id:speechsearch_accuracy_seekbar");
		assertEquals(45, accuracy.getProgress());
		portal.phone.tapAt("id:speechsearch_accuracy_seekbar", 53);
		// The search runs again from its text field; the accuracy set at 172 must stay at 53
		// afterwards.
		portal.phone.tap("id:speechsearch_edittext");
		portal.phone.tap("OK");
		assertEquals(53, accuracy.getProgress());
	}
}
