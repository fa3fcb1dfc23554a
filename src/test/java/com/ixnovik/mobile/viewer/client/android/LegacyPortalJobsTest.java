/*
 * Calls the SDK managers directly, with no UI, against a portal started fresh for each test at an
 * older version. Each test must begin with start, which sets the version property only while
 * PortalServer.start runs, then resets the config manager's client and calls initSDK with this
 * server's address and domain. Most tests then sign in through signIn and chain calls whose later
 * asserts depend on earlier writes, such as a private code entered before details load or a
 * favourite set before the favourites list is read.
 */
package com.ixnovik.mobile.viewer.client.android;

import static com.ixnovik.mobile.viewer.rest.SdkCalls.call;
import static com.ixnovik.mobile.viewer.rest.SdkCalls.paging;
import static com.ixnovik.mobile.viewer.rest.SdkCalls.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ixnovik.mobile.viewer.dto.EgcUploadDTO;
import com.ixnovik.mobile.viewer.dto.LikeEnum;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.config.dto.QUDomainOptionsDTO;
import com.ixnovik.mobile.viewer.rest.config.dto.QUEulaDTO;
import com.ixnovik.mobile.viewer.rest.metrics.dto.QUProgramReportingDetailRecordDTO;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.program.QUEGCProgramManager;
import com.ixnovik.mobile.viewer.rest.program.QUProgramManager;
import com.ixnovik.mobile.viewer.rest.program.dto.QUEntityInfo;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.comments.QUCommentDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUEGCProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.publicationtemplate.QUPublicationChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUAskQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUDataPlayListDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUProgramEntry;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedEventDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedTextType;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUInstanceQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionRequestDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.polls.QUQuestionResponseSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.uploads.QUContentJobSummaryDTO;
import com.ixnovik.mobile.viewer.rest.search.QUSearchManager;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchDTO;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.search.dto.QUProgramSearchResponse;
import com.ixnovik.mobile.viewer.rest.user.QULoginManager;
import com.ixnovik.mobile.viewer.rest.user.dto.QUCurrentUserDTO;
import com.ixnovik.mobile.viewer.rest.viewer.QUViewerManager;
import com.ixnovik.mobile.viewer.rest.viewer.dto.channel.QUChannelSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.ixnovik.mobile.viewer.uploads.ConnectionParams;
import com.ixnovik.mobile.viewer.uploads.IUpload;
import com.ixnovik.mobile.viewer.uploads.UploadData;
import com.ixnovik.mobile.viewer.uploads.UploadDownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/**
 * The SDK managers' jobs against a replacement portal server that reports an older version (7.0,
 * once 6.x): the requests go through QUHTTPProxy and QumuAndroidClient as batched JSON-RPC in a
 * cookie session, and the legacy answers come back converted by QUConverterDTO. Each test asserts
 * what the server computed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyPortalJobsTest {

	private PortalServer server;
	private Application app;

	/**
	 * The version string decides the detected VCC version: "7.0.0" gives VCC_NIAGARA and "6.1.0"
	 * gives VCC_BASE, as the tests assert.
	 */
	private void start(String version) throws Exception {
		System.setProperty("portal.version", version);
		try {
			server = PortalServer.start(0);
		} finally {
			System.clearProperty("portal.version");
		}
		app = RuntimeEnvironment.getApplication();
		// resetClient comes before initSDK, so no client state left by an earlier test is kept
		// when the SDK is pointed at this server's port.
		QUConfigManager.getInstance(app).resetClient();
		// The address is plain host and port with no scheme; the upload test builds a full http
		// URL for the upload service itself.
		QUConfigManager.getInstance(app).initSDK(new QUConfigParams("127.0.0.1:" + server.getPort(), server.getDomain(), false, false), null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void signInOptionsAndHomePods() throws Exception {
		start("7.0.0");
		assertEquals(QUVCCVersion.VCC_NIAGARA, QUConfigManager.getInstance(app).getVCCVersion());
		// call's second argument is false where the test reads getError() and true where it uses
		// getData(). On 7.0 a wrong password yields QU_ERROR_INVALID_CREDENTIALS, while the
		// current-version test expects QU_ERROR_UNAUTHORIZED.
		QUResponse<?> wrong = call(h -> QULoginManager.getInstance(app).login("alice", "wrong", h), false);
		assertEquals(QUErrorCodes.QU_ERROR_INVALID_CREDENTIALS, wrong.getError().getStatusCode());
		QUCurrentUserDTO user = (QUCurrentUserDTO) call(h -> QULoginManager.getInstance(app).login("alice", "alice-pass", h), true).getData();
		assertEquals("Alice Archer", user.getUserName());
		assertTrue(user.isVodcreationEnabled());

		QUDomainOptionsDTO options = (QUDomainOptionsDTO) call(h -> QUConfigManager.getInstance(app).fetchDomainOptionsDTO(h), true).getData();
		assertEquals("Demo Portal", options.getVccVersionName());
		// The major number 7 comes from the "7.0.0" passed to start.
		assertEquals(7, options.getVersionNumber().getMajor());
		// Pods come in the server's seeded order, and the type of getPageData differs by pod:
		// index 0 is a single-program pod holding full details, index 3 the most-viewed pod
		// holding an array of summaries.
		QUPageDTO[] pods = (QUPageDTO[]) call(h -> QUViewerManager.getInstance(app).getHomePage(false, h), true).getData();
		assertEquals("program.singleProgram", pods[0].getPageTypeId());
		assertEquals("Welcome to the company", ((QUProgramDetailsDTO) pods[0].getPageData()).getProgramTitle());
		assertEquals("program.mostViewed", pods[3].getPageTypeId());
		assertEquals("Quarterly results", ((QUProgramSummaryDTO[]) pods[3].getPageData())[0].getProgramTitle());
	}

	@Test
	public void channelsProgramsDetailsAndPlaylist() throws Exception {
		start("7.0.0");
		signIn();
		// paging(0, 10) asks for the first ten records, and the category id "cat-corp" limits the
		// result to its two channels.
		QUChannelSummaryDTO[] channels = (QUChannelSummaryDTO[]) call(h -> QUViewerManager.getInstance(app)
				.getAllChannels(paging(0, 10), "cat-corp", null, h), true).getData();
		assertEquals(Arrays.asList("Company News", "Live Events"), Arrays.asList(channels[0].getTitle(), channels[1].getTitle()));
		// A page of two from a channel holding three programs: the data has two titles while
		// getTotalRecords still reports all 3.
		QUResponse<?> news = call(h -> QUProgramManager.getInstance(app).getProgramsByChannelId("ch-news", paging(0, 2), h), true);
		assertEquals(titles("Board briefing", "Quarterly results"), titles((QUProgramSummaryDTO[]) news.getData()));
		assertEquals(3, news.getResponseParams().getParams().getTotalRecords());

		QUProgramDetailsDTO details = (QUProgramDetailsDTO) call(h -> QUProgramManager.getInstance(app)
				.getProgramDetails("prog-welcome", null, null, h), true).getData();
		assertEquals("agenda.txt", details.getAttachments()[0].getAttachmentName());
		assertEquals(2, details.getContentDataStreams()[0].getSlideDeck().getUrls().length);
		// Only CAPTION cues are counted; other timed-text types among the events are skipped, and
		// three captions are expected.
		int captions = 0;
		for (QUTimedEventDTO cue : details.getContentDataStreams()[0].getTimedEvents()) {
			captions += cue.getTimedTextType() == QUTimedTextType.CAPTION ? 1 : 0;
		}
		assertEquals(3, captions);
		// The playlist is requested by the stream id taken from the details just loaded, so it
		// depends on that call succeeding.
		QUDataPlayListDTO playlist = (QUDataPlayListDTO) call(h -> QUProgramManager.getInstance(app)
				.fetchVODPlayList(details.getContentDataStreams()[0].getStreamDataIdentifier(), h), true).getData();
		assertTrue(playlist.getStreamPlaylist().getContentLocations()[0].getUrl().endsWith("/media/str-welcome.mp4"));
	}

	@Test
	public void privateCodeAndProgramEula() throws Exception {
		start("7.0.0");
		signIn();
		// On 7.0 the private code is entered through enterPrivateCodeForEntity and the details are
		// then requested again. The order matters: without a code prog-board fails as required,
		// "1111" fails as invalid, and only after "4321" is accepted do the details load.
		assertEquals(QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED, call(h -> QUProgramManager.getInstance(app)
				.getProgramDetails("prog-board", null, null, h), false).getError().getStatusCode());
		assertEquals(QUErrorCodes.QU_ERROR_INVALID_PRIVATE_CODE, call(h -> QUConfigManager.getInstance(app)
				.enterPrivateCodeForEntity("prog-board", "1111", h), false).getError().getStatusCode());
		call(h -> QUConfigManager.getInstance(app).enterPrivateCodeForEntity("prog-board", "4321", h), true);
		call(h -> QUProgramManager.getInstance(app).getProgramDetails("prog-board", null, null, h), true);

		// prog-policy's details fail until its program EULA is accepted, so the EULA text is
		// fetched, accepted, and the details requested again.
		assertEquals(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED, call(h -> QUProgramManager.getInstance(app)
				.getProgramDetails("prog-policy", null, null, h), false).getError().getStatusCode());
		QUEulaDTO eula = (QUEulaDTO) call(h -> QUConfigManager.getInstance(app).getProgramEula("prog-policy", h), true).getData();
		assertEquals("This video is confidential.", eula.getEulaText());
		call(h -> QUConfigManager.getInstance(app).acceptProgramLevelEula("prog-policy", h), true);
		call(h -> QUProgramManager.getInstance(app).getProgramDetails("prog-policy", null, null, h), true);
	}

	@Test
	public void commentsFavouriteAndLike() throws Exception {
		start("7.0.0");
		signIn();
		// A null parent makes a top-level comment, approved at once; the reply then uses the
		// commentId returned for it as its parent.
		QUCommentDTO added = addComment(null, "Nice tour");
		assertEquals(QUApprovalState.APPROVED, added.getApprovalState());
		addComment(added.getCommentId(), "Agreed");
		// Flags the seeded comment com-1, which the list below shows as FLAGGED at index 2.
		call(h -> QUProgramManager.getInstance(app).flagComment("prog-welcome", "com-1", h), true);
		QUCommentDTO[] comments = (QUCommentDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getAllComments("prog-welcome", null, paging(0, 5), h), true).getData();
		// The new comment and its reply are expected ahead of the two seeded comments.
		assertEquals(Arrays.asList("Nice tour", "Agreed", "Great overview, thanks!", "Glad it helped."),
				Arrays.asList(comments[0].getCommentMsg(), comments[1].getCommentMsg(), comments[2].getCommentMsg(), comments[3].getCommentMsg()));
		assertEquals(QUApprovalState.FLAGGED, comments[2].getApprovalState());
		assertEquals("Alice Archer", comments[0].getUserRefDTO().getUserName());

		// The favourite and the like are set before the favourites list is read; the program is
		// found by title because other favourites may come before it, and its like count is
		// expected to be 4.
		call(h -> QUProgramManager.getInstance(app).toggleFavorite("prog-safety", null, true, h), true);
		call(h -> QUProgramManager.getInstance(app).likeProgram("prog-safety", null, LikeEnum.LIKE, h), true);
		QUProgramSummaryDTO[] favorites = (QUProgramSummaryDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getFavoritePrograms(paging(0, 10), h), true).getData();
		assertEquals(4, favorites[titles(favorites).indexOf("Fire safety training")].getProgramLikeCount());
	}

	@Test
	public void speechSearchesArePolledToTheirResults() throws Exception {
		start("7.0.0");
		signIn();
		// 0.5f is passed as the threshold; the response must already be complete, and each hit is
		// recorded as title and speech-match count, e.g. "Quarterly results:1" for one spoken
		// match.
		QUFacetSearchResponse found = (QUFacetSearchResponse) call(h -> QUSearchManager.getInstance(app)
				.getSearchResults("finance", 0.5f, paging(0, 10), h), true).getData();
		assertTrue(found.isSearchComplete());
		List<String> hits = new ArrayList<>();
		for (QUFacetSearchDTO result : found.getDisplayedResults()) {
			hits.add(result.getProgramTitle() + ":" + result.getSpeechMatches());
		}
		assertEquals(Arrays.asList("Board briefing:0", "Quarterly results:1", "Welcome to the company:1"), hits);

		// Search for "offices" within one program: its first displayed hit starts at 31000 ms with
		// a score of 0.9, compared within 0.001.
		QUProgramSearchResponse inProgram = (QUProgramSearchResponse) call(h -> QUSearchManager.getInstance(app)
				.getSpeechSearchResultsForProgram("prog-welcome", "offices", 0.5f, paging(0, 10), h), true).getData();
		assertEquals(31000, inProgram.getContentResponses()[0].getDisplayedResults()[0].getStartMs());
		assertEquals(0.9f, inProgram.getContentResponses()[0].getDisplayedResults()[0].getScore(), 0.001f);
	}

	@Test
	public void liveEventPollSurveyAndViewingRecord() throws Exception {
		start("7.0.0");
		signIn();
		// The live status carries the poll state as a URI holding the poll id, instance id and
		// question id, the same ids the poll calls below use.
		QUProgramEntry status = (QUProgramEntry) call(h -> QUProgramManager.getInstance(app)
				.getLiveBroadcastStatus("prog-allhands", "occ-allhands", h), true).getData();
		assertEquals(QULiveStatus.STARTED, status.getStatus());
		assertEquals("qumupoll://poll:1/pi-1/q1?state=push", status.getPollState());
		QUProgramSummaryDTO[] calendar = (QUProgramSummaryDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getAllScheduleBroadcasts(System.currentTimeMillis(), System.currentTimeMillis() + 3 * 86400000L, h), true).getData();
		assertEquals(titles("All hands meeting", "Product launch"), titles(calendar));
		call(h -> QUProgramManager.getInstance(app).askQuestionForLiveEvent("prog-allhands", "occ-allhands", null,
				new QUAskQuestionRequestDTO(false, "When is the next one?"), h), true);

		// The question must be fetched first because answer takes its poll instance id and
		// identifier from it.
		QUQuestionDTO question = (QUQuestionDTO) call(h -> QUProgramManager.getInstance(app).getPollQuestion("poll:1", "pi-1", "q1", h), true).getData();
		// "ans-3" is the third answer, so its single response shows at index 2 of the summary.
		answer("poll:1", question, "occ-allhands", "ans-3");
		QUQuestionResponseSummaryDTO summary = (QUQuestionResponseSummaryDTO) call(h -> QUProgramManager.getInstance(app)
				.getSummarizedResults(new QUInstanceQuestionRequestDTO("poll:1", "pi-1", "q1", null), h), true).getData();
		assertEquals(1, summary.getAnswersSummary()[2].getRespondentCount());

		// Survey answer "sa-2" is counted at index 1 of the summary for survey question sq1.
		QUQuestionDTO[] survey = (QUQuestionDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getSurveyQuestions("prog-welcome", "survey:1", null, h), true).getData();
		answer("survey:1", survey[0], "prog-welcome", "sa-2");
		// A first report with player state PLAYING is logged, after which prog-welcome's details
		// are expected to show 121 views.
		QUProgramReportingDetailRecordDTO record = new QUProgramReportingDetailRecordDTO();
		record.setProgramId("prog-welcome");
		record.setPlayerState("PLAYING");
		record.setFirstReport(true);
		call(h -> QUProgramManager.getInstance(app).logProgramViewingData(record, h), true);
		QUProgramDetailsDTO welcome = (QUProgramDetailsDTO) call(h -> QUProgramManager.getInstance(app)
				.getProgramDetails("prog-welcome", null, null, h), true).getData();
		assertEquals(121, welcome.getProgramViewCount());
		QUQuestionResponseSummaryDTO surveyed = (QUQuestionResponseSummaryDTO) call(h -> QUProgramManager.getInstance(app)
				.getSummarizedResults(new QUInstanceQuestionRequestDTO("survey:1", "prog-welcome", "sq1", null), h), true).getData();
		assertEquals(1, surveyed.getAnswersSummary()[1].getRespondentCount());
	}

	/** A video uploaded through the upload service (uploadService.vp, then EgcService2.save) becomes one of my programs. */
	@Test
	public void uploadedVideoBecomesMyProgram() throws Exception {
		// portal.processingMillis is set to 300 only while the server starts and cleared in
		// finally, like the version.
		System.setProperty("portal.processingMillis", "300");
		try {
			start("7.0.0");
		} finally {
			System.clearProperty("portal.processingMillis");
		}
		signIn();
		QUPublicationChannelSummaryDTO[] channels = (QUPublicationChannelSummaryDTO[]) call(h -> QUEGCProgramManager.getInstance(app)
				.fetchSupportedChannels(false, paging(0, 10), h), true).getData();
		// The two publication channels may come in either order, so Training is picked by name and
		// then asserted.
		QUPublicationChannelSummaryDTO training = channels[0].getChannelName().equals("Training") ? channels[0] : channels[1];
		assertEquals("Training", training.getChannelName());
		File dir = Files.createTempDirectory("legacy-upload").toFile();
		File video = new File(dir, "clip.mp4");
		File image = new File(dir, "thumb.jpg");
		// Small file bodies: the video bytes form an MP4 ftyp box header and the image bytes a
		// JPEG start and end marker.
		Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'});
		Files.write(image.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
		EgcUploadDTO upload = new EgcUploadDTO();
		upload.setTitle("Lab safety tour");
		upload.setChannelId(training.getChannelId());
		upload.setSelectedTags(new String[] {"tag-safety"});
		upload.setNewTags(new String[] {"labs"});
		upload.setSelectedAttributeIds(new String[] {"attr-cost"});
		upload.setSelectedAttributes(new String[] {"CC-42"});
		upload.setActive(true);
		// setupService creates the service, onBind with the upload intent returns its binder, and
		// IUpload.Stub.asInterface wraps that binder so uploadVideo is called through the AIDL
		// interface; ConnectionParams carry a full portal URL and the user's credentials of their
		// own, apart from the SDK login.
		UploadDownloadService service = Robolectric.setupService(UploadDownloadService.class);
		IUpload.Stub.asInterface(service.onBind(new Intent(UploadDownloadService.INTENT_UPLOAD_SERVICE))).uploadVideo(
				new UploadData("Lab safety tour", image.getPath(), video.getPath(), upload, null),
				new ConnectionParams("http://127.0.0.1:" + server.getPort() + "/viewerportal/demo/", "alice", "alice-pass", 1, 998));

		// Starts empty so the loop runs at least once, then polls getActivePrograms for up to 20
		// seconds until both the new program and the seeded one are listed.
		QUEGCProgramSummaryDTO[] mine = new QUEGCProgramSummaryDTO[0];
		for (long end = System.currentTimeMillis() + 20000; mine.length < 2 && System.currentTimeMillis() < end; ) {
			mine = (QUEGCProgramSummaryDTO[]) call(h -> QUEGCProgramManager.getInstance(app).getActivePrograms(paging(0, 10), h), true).getData();
		}
		// The uploaded program is expected first, ahead of the seeded one.
		assertEquals(Arrays.asList("Lab safety tour", "Welcome to the company"), Arrays.asList(mine[0].getProgramTitle(), mine[1].getProgramTitle()));
		QUContentJobSummaryDTO[] jobs = (QUContentJobSummaryDTO[]) call(h -> QUEGCProgramManager.getInstance(app)
				.getUploadingPrograms(paging(0, 10), h), true).getData();
		// By the time the program is listed, its upload job is expected to report COMPLETE.
		assertEquals(QUContentJobStatus.COMPLETE, jobs[0].getStatus());
		String id = mine[0].getProgramId();
		QUEGCProgramDetailsDTO details = (QUEGCProgramDetailsDTO) call(h -> QUEGCProgramManager.getInstance(app).fetchEgcProgramDetailsById(id, h), true).getData();
		// The selected tag id "tag-safety" comes back by its name "safety", followed by the new
		// tag "labs"; the selected custom attribute keeps the value CC-42.
		assertEquals(Arrays.asList("safety", "labs"), Arrays.asList(details.getTags()[0].getName(), details.getTags()[1].getName()));
		assertEquals("CC-42", details.getProgramCustomAttributes()[0].getValue());
		// Deleting the new program leaves only the seeded one, so the active list drops from 2 to
		// 1.
		call(h -> QUEGCProgramManager.getInstance(app).deleteProgram(id, true, h), true);
		assertEquals(1, ((QUEGCProgramSummaryDTO[]) call(h -> QUEGCProgramManager.getInstance(app).getActivePrograms(paging(0, 10), h), true).getData()).length);
	}

	/** VCC 6.x: the live calendar by date strings, comments by fetchReviewsForProgram and addReview. */
	@Test
	public void baseServerCalendarAndReviews() throws Exception {
		// A "6.1.0" server is detected as VCC_BASE.
		start("6.1.0");
		assertEquals(QUVCCVersion.VCC_BASE, QUConfigManager.getInstance(app).getVCCVersion());
		signIn();
		// A two-hour window around now (minus and plus 3600000 ms) is expected to hold only the
		// all-hands broadcast.
		QUProgramSummaryDTO[] calendar = (QUProgramSummaryDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getAllScheduleBroadcasts(System.currentTimeMillis() - 3600000L, System.currentTimeMillis() + 3600000L, h), true).getData();
		assertEquals(titles("All hands meeting"), titles(calendar));
		addComment(null, "Seen on a 6.x portal");
		QUCommentDTO[] comments = (QUCommentDTO[]) call(h -> QUProgramManager.getInstance(app)
				.getAllComments("prog-welcome", null, paging(0, 1), h), true).getData();
		assertEquals("Seen on a 6.x portal", comments[0].getCommentMsg());
		assertEquals(1, comments.length);
	}

	/**
	 * Submits one answer; the poll instance id and question id come from the fetched question, so
	 * it must follow getPollQuestion or getSurveyQuestions.
	 */
	private void answer(String pollId, QUQuestionDTO question, String scheduleOrProgramId, String answerId) {
		QUQuestionRequestDTO answer = new QUQuestionRequestDTO();
		answer.setPollId(pollId);
		answer.setPollInstanceId(question.getPollInstanceId());
		answer.setScheduleOrProgramId(scheduleOrProgramId);
		answer.setQuestionId(question.getIdentifier());
		answer.setAnswerId(answerId);
		call(h -> QUProgramManager.getInstance(app).submitPollOrSurveyResult(answer, h), true);
	}

	/**
	 * Adds a comment to prog-welcome, with the program id also set in the comment's entity info;
	 * the returned DTO carries the commentId a reply needs.
	 */
	private QUCommentDTO addComment(String parentId, String text) {
		QUCommentDTO comment = new QUCommentDTO();
		QUEntityInfo entity = new QUEntityInfo();
		entity.setProgramId("prog-welcome");
		comment.setEntityInfo(entity);
		comment.setParentId(parentId);
		comment.setCommentMsg(text);
		return (QUCommentDTO) call(h -> QUProgramManager.getInstance(app).addComment("prog-welcome", comment, null, h), true).getData();
	}

	/**
	 * Every test that calls this does so before any other SDK call, and later calls rely on this
	 * login.
	 */
	private void signIn() {
		call(h -> QULoginManager.getInstance(app).login("alice", "alice-pass", h), true);
	}
}
