package com.ixnovik.utils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixnovik.android.R;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.utils.adapters.PODExpandableAdapter;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.views.calendar.CaldroidFragment;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;

import java.util.Calendar;

import hirondelle.date4j.DateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import host.Phone;
import portal.PortalServer;

/**
 * The browse jobs (tablet pods, channels, program lists, search, favourites,
 * live events) from the launcher activity in the Phone host, against the replacement portal
 * server started in-process; the app's own Settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

	private static final long LONG = 30000;

	private PortalServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Prefs.PREF_KEY_VCC_HOST, "127.0.0.1:" + server.getPort()).commit();
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Accept", LONG));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
	}

	@After
	public void tearDown() {
		if (phone != null) {
			phone.close();
		}
		server.stop();
	}

	/** Signs in as bob from the menu; he has not yet accepted the portal's terms. */
	private void signInAsBob() {
		phone.menu("Sign in");
		assertTrue(phone.waitUntil("id:login_username", LONG));
		phone.type("id:login_username", "bob");
		phone.type("id:login_password", "bob-pass");
		phone.tap("id:login_sign_in");
		assertTrue(phone.waitUntil("Accept", LONG));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
	}

	private void drawer(String entry) {
		phone.menu("home");
		phone.waitFor(600);
		phone.waitUntil(entry, LONG);
		phone.tap(entry);
	}

	/** A tablet-sized screen shows each pod as a strip; a category in its strip opens Channels filtered by it. */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletHomeShowsPodStrips() {
		ExpandableListView pods = (ExpandableListView) phone.find("id:expandablelist");
		assertTrue(pods.getExpandableListAdapter() instanceof PODExpandableAdapter);
		// The featured pod is one strip with its three programs side by side.
		assertNotNull(phone.find("id:pod_horizontal_list"));
		assertTrue(phone.screen().contains("Featured\n  View all\n  Welcome to the company"));
		assertNotNull(phone.find("All hands meeting"));

		phone.tap("Learning");
		assertTrue(phone.waitUntil("Mandatory and optional training.", LONG));
		String channels = phone.screen();
		assertTrue(channels, channels.startsWith("[MainActivity] Channels\n  Learning\n  Training\n"));
		assertFalse(channels.contains("Company News"));
	}

	/** The category filter narrows the channels and "All Categories" widens them again; a channel opens its page. */
	@Test
	public void channelsFilteredByCategoryOpenTheirPage() {
		drawer("Channels");
		assertTrue(phone.waitUntil("Company News", LONG));
		phone.choose("All Categories", "Learning");
		phone.waitFor(2000);
		assertFalse(phone.screen().contains("Company News"));
		phone.choose("Learning", "All Categories");
		assertTrue(phone.waitUntil("Company News", LONG));

		phone.choose("All Categories", "Learning");
		phone.waitFor(2000);
		phone.tap("Training");
		assertTrue(phone.waitUntil("Fire safety training", LONG));
		assertTrue(phone.screen().startsWith("[MainActivity] Training\n  Training\n  Mandatory and optional training."));
	}

	/** All, popular and recent programs come in their order, 15 a page; scrolling loads the rest and stops at the total. */
	@Test
	public void programListsLoadTheNextPageOnScroll() {
		String[][] lists = {{"All Programs", "All hands meeting"}, {"Popular", "Quarterly results"},
				{"Recently Added", "Product launch"}};
		for (String[] list : lists) {
			drawer(list[0]);
			assertTrue(phone.waitUntil(list[1], LONG));
			ListView view = (ListView) phone.find("id:all_programs_list");
			EndlessScrollAdapter<?> programs = (EndlessScrollAdapter<?>) view.getAdapter();
			assertEquals(list[1], ((QUProgramSummaryDTO) programs.getItem(0)).getProgramTitle());
			assertEquals(15, programs.getAll().size());
			assertEquals(16, programs.getCount()); // the loading row

			assertNotNull(phone.scrollTo("Workshop: Writing clear emails"));
			phone.waitFor(1000);
			assertEquals(17, programs.getAll().size());
			assertEquals(17, programs.getCount());
		}
	}

	/** A text search, its speech matches and a tag from a result; a search without matches says so. */
	@Test
	public void searchByTextSpeechAndTag() {
		phone.tap("Search");
		phone.type("id:search_src_text", "zzzz");
		assertTrue(phone.waitUntil("No results found", LONG));
		assertTrue(phone.screen().startsWith("[MainActivity] Search results: zzzz"));

		phone.type("id:search_src_text", "offices");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		assertFalse(phone.screen().contains("No results found"));
		phone.tap("id:speechsearch_checked");
		assertTrue(phone.waitUntil("Moderate (50%)", LONG));
		phone.waitFor(2000);
		assertEquals("1", String.valueOf(((android.widget.TextView) phone.find("id:search_search_count")).getText()));
		phone.tap("id:search_expander");
		// The caption "Our offices are open plan" is one speech match in the main stream.
		assertTrue(phone.waitUntil("offices (1)", LONG));

		phone.tap("onboarding");
		assertTrue(phone.waitUntil("Fire safety training", LONG));
		String tagged = phone.screen();
		assertTrue(tagged, tagged.startsWith("[MainActivity] Search results: tags: \"onboarding\""));
		assertNotNull(phone.scrollTo("All hands meeting"));
	}

	/** A tag tapped in a result, then Back before its search shows; the app carries on. */
	@Test
	public void tagTappedThenBack() {
		phone.tap("Search");
		phone.type("id:search_src_text", "offices");
		assertTrue(phone.waitUntil("Welcome to the company", LONG));
		phone.tap("id:search_expander");
		assertTrue(phone.waitUntil("onboarding", LONG));
		phone.tap("onboarding");
		phone.back();
		phone.waitFor(2000);
		assertFalse(phone.screen().contains("Search results: tags:"));
	}

	/** A signed-in person sees the favourites and deletes one; nothing selected is refused under the delete title. */
	@Test
	public void favouritesListAndDelete() {
		signInAsBob();
		drawer("Favorites");
		assertTrue(phone.waitUntil("Workshop: Time management", LONG));
		assertNotNull(phone.find("Workshop: Giving feedback"));
		phone.longPress("Workshop: Time management");
		assertTrue(phone.screen().contains("1 selected"));
		phone.tap("Workshop: Time management");
		phone.tap("Delete");
		assertTrue(phone.waitUntil("Please select at least one item.", LONG));
		assertTrue(phone.screen().contains("-- dialog --\n  Delete\n"));
		phone.tap("OK");

		phone.tap("Workshop: Time management");
		phone.tap("Delete");
		phone.waitFor(2000);
		assertTrue(phone.find("Workshop: Time management") == null);
		// The server forgot it: the list fetched again no longer has it.
		drawer("Home");
		phone.waitFor(2000);
		drawer("Favorites");
		assertTrue(phone.waitUntil("Workshop: Giving feedback", LONG));
		assertTrue(phone.find("Workshop: Time management") == null);
		assertNotNull(phone.find("Workshop: Writing clear emails"));
	}

	/** On a tablet, the favourites show as a grid. */
	@Test
	@Config(qualifiers = "xlarge-land")
	public void favouritesShowAsGridOnTablet() {
		signInAsBob();
		drawer("Favorites");
		assertTrue(phone.waitUntil("Workshop: Time management", LONG));
		GridView grid = (GridView) phone.find("id:favorite_list");
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(grid.getNumColumns() > 1);
	}

	/** The month marks the days with live events; the day picked lists its events. */
	@Test
	public void liveEventsOfAPickedDay() {
		drawer("Live Events");
		assertTrue(phone.waitUntil("id:calendar_gridview", LONG));
		phone.waitFor(2000);
		// The product launch starts two days after the server did.
		Calendar launch = Calendar.getInstance();
		launch.add(Calendar.DAY_OF_MONTH, 2);
		DateTime day = new DateTime(launch.get(Calendar.YEAR), launch.get(Calendar.MONTH) + 1,
				launch.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);

		FragmentActivity activity = (FragmentActivity) phone.activity();
		LiveEventsFragment events = (LiveEventsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
		CaldroidFragment calendar = (CaldroidFragment) events.getChildFragmentManager().findFragmentById(R.id.live_calendarView);
		assertTrue(calendar.getBackgroundForDateTimeMap().containsKey(day));

		// A person taps that day's cell in the month grid.
		GridView grid = (GridView) phone.find("id:calendar_gridview");
		ListAdapter cells = grid.getAdapter();
		for (int i = 0; i < cells.getCount(); i++) {
			if (day.isSameDayAs((DateTime) cells.getItem(i))) {
				grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, cells.getItemId(i));
			}
		}
		phone.settle();
		assertTrue(phone.waitUntil("Product launch", LONG));
		assertFalse(phone.screen().contains("All hands meeting"));

		// Paged on four months at once: the last, changed to while an earlier one loads, loads after it.
		View next = phone.find("id:calendar_right_arrow");
		for (int i = 0; i < 4; i++) {
			next.performClick();
		}
		Calendar fourth = Calendar.getInstance();
		fourth.add(Calendar.MONTH, 4);
		for (long end = System.currentTimeMillis() + LONG; events.month != fourth.get(Calendar.MONTH) + 1 && System.currentTimeMillis() < end; ) {
			phone.waitFor(300);
		}
		assertEquals(fourth.get(Calendar.MONTH) + 1, events.month.intValue());
	}
}
