package com.ixnovik.utils.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnovik.mobile.viewer.dto.TagListItemDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.utils.SpannableTags;
import com.ixnovik.utils.client.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Phone;
import portal.PortalServer;

/**
 * J7 on a phone: Home shows the portal's home page, pod by pod (showcase, featured, recent, most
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
		new SpannableTags(RuntimeEnvironment.getApplication(), 2).makeTagLinks(page, cloud);
		assertEquals("finance      onboarding      ", cloud.getText().toString());
	}
}
