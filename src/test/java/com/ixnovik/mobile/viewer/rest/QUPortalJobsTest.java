/*
 * Calls the SDK managers against the portal at its current version, detected as VCC_ONYX. setUp
 * starts the server with no version property, resets the config manager's client and calls initSDK
 * with the server's port and domain before each test, and tearDown stops it afterwards. Most tests
 * sign in first through signIn, which asserts the login returned user data, then chain writes and
 * reads so later asserts depend on earlier calls in the same test.
 */
package com.ixnovik.mobile.viewer.rest;

import static com.ixnovik.mobile.viewer.rest.SdkCalls.call;
import static com.ixnovik.mobile.viewer.rest.SdkCalls.paging;
import static com.ixnovik.mobile.viewer.rest.SdkCalls.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.config.dto.QUDomainOptionsDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaAcceptanceDTO;
import com.ixnovik.mobile.viewer.rest.metrics.dto.QUProgramReportingDetailRecordDTO;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUProgramEntry;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedEventDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedTextType;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUInstanceQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.mobile.viewer.rest.search.QUSearchManager;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchDTO;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.user.QULoginManager;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;
import com.ixnovik.mobile.viewer.rest.viewer.QUViewerManager;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/**
 * The SDK managers' jobs against the replacement portal server (stubs/server/portal), started
 * in-process on a free port with its seeded data; each test asserts what the server computed.
 * The SDK needs no more of the app than a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QUPortalJobsTest {

	private PortalServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = PortalServer.start(0);
		app = RuntimeEnvironment.getApplication();
		// resetClient comes before initSDK, so no client state from an earlier test is kept when
		// the SDK is pointed at this test's server.
		QUConfigManager.getInstance(app).resetClient();
		QUConfigManager.getInstance(app).initSDK(new QUConfigParams("127.0.0.1:" + server.getPort(), server.getDomain(), false, false), null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signInWithRightAndWrongPassword() {
		assertEquals(QUVCCVersion.VCC_ONYX, QUConfigManager.getInstance(app).getVCCVersion());
		// On this version a wrong password yields QU_ERROR_UNAUTHORIZED.
		QUResponse<?> wrong = call(h -> QULoginManager.getInstance(app).login("alice", "wrong", h), false);
		assertEquals(QUErrorCodes.QU_ERROR_UNAUTHORIZED, wrong.getError().getStatusCode());

		QUCurrentUserDTO user = (QUCurrentUserDTO) call(h -> QULoginManager.getInstance(app).login("alice", "alice-pass", h), true).getData();
		assertEquals("Alice Archer", user.getUserName());
		assertTrue(user.isVodcreationEnabled());
	}

	@Test
	public void domainEulaAcceptedBeforeTheUserComesBack() {
		// The second user has not yet accepted the domain EULA, so the login succeeds with no user
		// data; once acceptDomainLevelEula succeeds, getUser returns the user without a second
		// login.
		assertNull(call(h -> QULoginManager.getInstance(app).login("bob", "bob-pass", h), true).getData());
		assertFalse(((QUEulaAcceptanceDTO) call(h -> QUConfigManager.getInstance(app).getDomainEulaAcceptance(h), true).getData()).isEULAccepted());
		call(h -> QUConfigManager.getInstance(app).acceptDomainLevelEula(h), true);
		QUCurrentUserDTO user = (QUCurrentUserDTO) call(h -> QULoginManager.getInstance(app).getUser(h), true).getData();
		assertEquals("Bob Baker", user.getUserName());
	}

	@Test
	public void optionsAndHomePage() {
		// Domain options are read before sign-in; the speech threshold must be exactly 65 (delta
		// 0).
		QUDomainOptionsDTO options = (QUDomainOptionsDTO) call(h -> QUConfigManager.getInstance(app).fetchDomainOptionsDTO(h), true).getData();
		assertEquals("Demo Portal", options.getVccVersionName());
		assertTrue(options.isDomainEulaAcceptanceRequired());
		assertEquals(65f, options.getSpeechThreshold(), 0f);

		signIn();
		QUPageDTO[] pods = (QUPageDTO[]) call(h -> QUViewerManager.getInstance(app).getHomePage(false, h), true).getData();
		assertEquals("program.singleProgram", pods[0].getPageTypeId());
		assertEquals("Welcome to the company", ((QUProgramDetailsDTO) pods[0].getPageData()).getProgramTitle());
		assertEquals("program.mostViewed", pods[3].getPageTypeId());
		QUProgramSummaryDTO[] mostViewed = (QUProgramSummaryDTO[]) pods[3].getPageData();
		assertEquals("Quarterly results", mostViewed[0].getProgramTitle());
		// The most-viewed pod carries its own paging, totalling 17 records.
		assertEquals(17, pods[3].getPagingParams().getTotalRecords());
	}

	@Test
	public void programListsPageAndChannelsFilterByCategory() {
		signIn();
		// Paging by offset and size: (0, 2) gives the first two titles and (2, 2) the next two,
		// while the total stays 17.
		QUResponse<?> first = call(h -> QUProgramManager.getInstance(app).getAllPrograms(paging(0, 2), h), true);
		assertEquals(titles("All hands meeting", "Board briefing"), titles((QUProgramSummaryDTO[]) first.getData()));
		assertEquals(17, first.getResponseParams().getParams().getTotalRecords());
		QUResponse<?> second = call(h -> QUProgramManager.getInstance(app).getAllPrograms(paging(2, 2), h), true);
		assertEquals(titles("Fire safety training", "Product launch"), titles((QUProgramSummaryDTO[]) second.getData()));

		// Filtering by the query "finance" leaves exactly two programs.
		QUProgramSummaryDTO[] finance = (QUProgramSummaryDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getAllProgramsByQuery(paging(0, 10), new String[] {"finance"}, h), true).getData();
		assertEquals(titles("Board briefing", "Quarterly results"), titles(finance));
		// Null paging here, and the category id alone limits the channels to two.
		QUChannelSummaryDTO[] channels = (QUChannelSummaryDTO[]) call(h -> QUViewerManager.getInstance(app)
				.getAllChannels(null, "cat-corp", null, h), true).getData();
		assertEquals(2, channels.length);
		assertEquals("Company News", channels[0].getTitle());
		assertEquals("Live Events", channels[1].getTitle());
	}

	@Test
	public void programDetailsAndPrivateCode() {
		signIn();
		QUProgramDetailsDTO details = (QUProgramDetailsDTO) call(h -> QUProgramManager.getInstance(app)
				.getProgramDetails("prog-welcome", null, null, h), true).getData();
		assertEquals("agenda.txt", details.getAttachments()[0].getAttachmentName());
		assertEquals("onboarding", details.getTagDTO()[0].getName());
		assertEquals(2, details.getContentDataStreams()[0].getSlideDeck().getUrls().length);
		// Counts only CAPTION cues among the stream's timed events; three are expected.
		int captions = 0;
		for (QUTimedEventDTO cue : details.getContentDataStreams()[0].getTimedEvents()) {
			captions += cue.getTimedTextType() == QUTimedTextType.CAPTION ? 1 : 0;
		}
		assertEquals(3, captions);

		// On this version the private code goes as getProgramDetails' third argument: none fails
		// as required, "1111" fails as invalid, and "4321" loads the details.
		assertEquals(QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED, call(h -> QUProgramManager.getInstance(app)
				.getProgramDetails("prog-board", null, null, h), false).getError().getStatusCode());
		assertEquals(QUErrorCodes.QU_ERROR_INVALID_PRIVATE_CODE, call(h -> QUProgramManager.getInstance(app)
				.getProgramDetails("prog-board", null, "1111", h), false).getError().getStatusCode());
		call(h -> QUProgramManager.getInstance(app).getProgramDetails("prog-board", null, "4321", h), true);
	}

	@Test
	public void commentsFavouriteAndLike() {
		signIn();
		QUCommentDTO added = addComment(null, "Nice tour");
		QUCommentDTO reply = addComment(added.getCommentId(), "Agreed");
		assertEquals("Alice Archer", added.getUserRefDTO().getUserName());
		// A comment that still has a reply cannot be deleted and fails with
		// QU_ERROR_COMMENT_HAS_CHILDREN, while the reply itself can.
		assertEquals(QUErrorCodes.QU_ERROR_COMMENT_HAS_CHILDREN, call(h -> QUProgramManager.getInstance(app)
				.deleteComment("prog-welcome", added.getCommentId(), h), false).getError().getStatusCode());
		call(h -> QUProgramManager.getInstance(app).deleteComment("prog-welcome", reply.getCommentId(), h), true);
		// The edit is made on the DTO returned by addComment, so updateComment sends the
		// server-set commentId along with the new text.
		added.setCommentMsg("Nice tour!");
		call(h -> QUProgramManager.getInstance(app).updateComment("prog-welcome", added, h), true);
		call(h -> QUProgramManager.getInstance(app).flagComment("prog-welcome", "com-1", h), true);
		QUCommentDTO[] comments = (QUCommentDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getAllComments("prog-welcome", null, paging(0, 5), h), true).getData();
		// With the reply deleted, three comments remain: the edited one first, then seeded com-1
		// as FLAGGED, then a seeded reply whose parent is com-1.
		assertEquals(3, comments.length);
		assertEquals("Nice tour!", comments[0].getCommentMsg());
		assertEquals(QUApprovalState.FLAGGED, comments[1].getApprovalState());
		assertEquals("com-1", comments[2].getParentId());

		// Favouriting and liking come before the read; the program is the user's only favourite,
		// at index 0, with a like count of 4.
		call(h -> QUProgramManager.getInstance(app).toggleFavorite("prog-safety", null, true, h), true);
		call(h -> QUProgramManager.getInstance(app).likeProgram("prog-safety", null, LikeEnum.LIKE, h), true);
		QUProgramSummaryDTO[] favorites = (QUProgramSummaryDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getFavoritePrograms(paging(0, 10), h), true).getData();
		assertEquals(titles("Fire safety training"), titles(favorites));
		assertEquals(4, favorites[0].getProgramLikeCount());
	}

	@Test
	public void searchWaitsForCompleteResults() {
		signIn();
		QUFacetSearchResponse found = (QUFacetSearchResponse) call(h -> QUSearchManager.getInstance(app)
				.getSearchResults("finance", 0.5f, paging(0, 10), h), true).getData();
		assertTrue(found.isSearchComplete());
		List<String> hits = new ArrayList<>();
		for (QUFacetSearchDTO result : found.getDisplayedResults()) {
			hits.add(result.getProgramTitle() + ":" + result.getSpeechMatches());
		}
		// The expected value is built with titles from plain strings and compared with the list of
		// hits.
		assertEquals(titles("Board briefing:0", "Quarterly results:1", "Welcome to the company:1"), hits);
	}

	@Test
	public void liveStatusPollAnswerAndViewingRecord() {
		signIn();
		QUProgramEntry status = (QUProgramEntry) call(h -> QUProgramManager.getInstance(app)
				.getLiveBroadcastStatus("prog-allhands", "occ-allhands", h), true).getData();
		assertEquals(QULiveStatus.STARTED, status.getStatus());
		assertEquals("qumupoll://poll:1/pi-1/q1?state=push", status.getPollState());

		// The answer is built from known ids, including programId, with no question fetched first
		// and no poll instance id set.
		QUQuestionRequestDTO answer = new QUQuestionRequestDTO();
		answer.setPollId("poll:1");
		answer.setProgramId("prog-allhands");
		answer.setScheduleOrProgramId("occ-allhands");
		answer.setQuestionId("q1");
		answer.setAnswerId("ans-3");
		call(h -> QUProgramManager.getInstance(app).submitPollOrSurveyResult(answer, h), true);
		QUQuestionResponseSummaryDTO summary = (QUQuestionResponseSummaryDTO) call(h -> QUProgramManager.getInstance(app)
				.getSummarizedResults(new QUInstanceQuestionRequestDTO("poll:1", "pi-1", "q1", null), h), true).getData();
		// "ans-3" is the third answer, so its single response shows at index 2.
		assertEquals(1, summary.getAnswersSummary()[2].getRespondentCount());

		// A first PLAYING report on prog-safety is logged, after which its details are expected to
		// show 86 views.
		QUProgramReportingDetailRecordDTO record = new QUProgramReportingDetailRecordDTO();
		record.setProgramId("prog-safety");
		record.setPlayerState("PLAYING");
		record.setFirstReport(true);
		call(h -> QUProgramManager.getInstance(app).logProgramViewingData(record, h), true);
		QUProgramDetailsDTO safety = (QUProgramDetailsDTO) call(h -> QUProgramManager.getInstance(app)
				.getProgramDetails("prog-safety", null, null, h), true).getData();
		assertEquals(86, safety.getProgramViewCount());
	}

	/**
	 * Adds a top-level comment when parentId is null, or a reply to that comment id otherwise; no
	 * entity info is set.
	 */
	private QUCommentDTO addComment(String parentId, String text) {
		QUCommentDTO comment = new QUCommentDTO();
		comment.setParentId(parentId);
		comment.setCommentMsg(text);
		return (QUCommentDTO) call(h -> QUProgramManager.getInstance(app).addComment("prog-welcome", comment, null, h), true).getData();
	}

	/**
	 * The assert makes any test that signs in fail here when the login returns no user data.
	 */
	private void signIn() {
		assertNotNull(call(h -> QULoginManager.getInstance(app).login("alice", "alice-pass", h), true).getData());
	}
}
