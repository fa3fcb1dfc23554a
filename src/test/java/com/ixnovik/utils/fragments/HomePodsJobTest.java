package com.ixnovik.utils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnovik.mobile.viewer.dto.TagListItemDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.utils.SpannableTags;
import com.ixnovik.utils.client.Prefs;
import com.ixnovik.utils.views.endlessscroll.EndlessScrollAdapter;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;
import portal.PortalServer;

/**
 * On a phone, Home shows the portal's home page, pod by pod (showcase, featured, recent, most
 * viewed, upcoming, categories, tags), through PODFragment and MobilePODExpandableAdapter.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePodsJobTest {

	private PortalServer server;
	private Phone phone;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Prefs.PREF_KEY_VCC_HOST, "127.0.0.1:" + server.getPort()).commit();
	}

	@After
	public void tearDown() {
		if (phone != null) {
			phone.close();
		}
		server.stop();
	}

	@Test
	public void homeShowsThePortalsPods() {
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Accept", 30000));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", 30000));
		assertTrue(phone.screen().startsWith("[MainActivity] Home"));
		// Each pod's title and what the server put in it, from the top of the page down.
		for (String seen : new String[] {"Featured", "Recently added", "Most viewed", "Upcoming live events",
				"Product launch", "Categories", "Corporate", "Tags"}) {
			// scrollTo returns null when the text is never reached; the text itself is the failure
			// message.
			assertNotNull(seen, phone.scrollTo(seen));
		}
		// The tag cloud: one text of tag links.
		assertTrue(phone.screen().contains("finance      onboarding      safety"));
	}

	@Test
	public void tagCloudShowsAsManyTagsAsThePodsRows() {
		QUPageDTO page = new QUPageDTO();
		page.setPageData(new Gson().fromJson("[{\"name\": \"finance\", \"count\": 2},"
				+ " {\"name\": \"onboarding\", \"count\": 3}, {\"name\": \"safety\", \"count\": 2}]",
				TagListItemDTO[].class));
		TextView cloud = new TextView(RuntimeEnvironment.getApplication());
		// With 2 passed in, three tags give only the first two, finance and onboarding, each
		// followed by the same separator spaces as on the home page.
		new SpannableTags(RuntimeEnvironment.getApplication(), 2).makeTagLinks(page, cloud);
		assertEquals("finance      onboarding      ", cloud.getText().toString());
	}

	/** The featured pod's View all with more featured programs than one page (99): each shows once and loading stops at the total. */
	@Test
	public void featuredListLoadsItsSecondPage() throws Exception {
		JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/portal/portal-data.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		// Adds 117 programs, featured ranks 4 to 120 in the channel ch-training, to the stub's
		// programs. The assertions below expect 120 featured programs in all.
		for (int i = 4; i <= 120; i++) {
			data.getAsJsonArray("programs").add(JsonParser.parseString("{\"id\": \"prog-featured-" + i + "\", \"name\": \"Featured talk " + i
					+ "\", \"channel\": \"ch-training\", \"created\": \"2023-01-10T09:00:00Z\", \"tags\": [], \"featured\": " + i + "}"));
		}
		Path file = Files.createTempFile("portal-data", ".json");
		Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
		// The enlarged data reaches the new server through the portal.data property. It is set
		// just around the fresh start and cleared in finally, so it does not outlive this start
		// even if start throws.
		server.stop();
		System.setProperty("portal.data", file.toString());
		try {
			server = PortalServer.start(0);
		} finally {
			System.clearProperty("portal.data");
		}
		// The new server has its own port, so the host preference is rewritten before the Phone
		// starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString(Prefs.PREF_KEY_VCC_HOST, "127.0.0.1:" + server.getPort()).commit();
		phone = new Phone().start();
		assertTrue(phone.waitUntil("Accept", 30000));
		phone.tap("Accept");
		assertTrue(phone.waitUntil("Welcome to the company", 30000));
		phone.tap("View all");
		assertTrue(phone.waitUntil("id:all_programs_list", 30000));
		phone.waitFor(2000);
		ListView list = (ListView) phone.find("id:all_programs_list");
		EndlessScrollAdapter<?> featured = (EndlessScrollAdapter<?>) list.getAdapter();
		// To the end of the list (the loading row) until it stops growing.
		for (int i = 0; i < 4 && featured.getCount() > featured.getAll().size(); i++) {
			list.setSelection(featured.getCount() - 1);
			phone.waitFor(2000);
		}
		// Equal totals show the loading row is gone once the server's total is reached, and item
		// 119 is the last program added.
		assertEquals(120, featured.getAll().size());
		assertEquals(120, featured.getCount()); // no loading row
		assertEquals("Featured talk 120", ((QUProgramSummaryDTO) featured.getItem(119)).getProgramTitle());
	}
}
