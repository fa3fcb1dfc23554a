/*
 * Feeds legacy server results, parsed from JSON with Gson or built by hand, through
 * QUConverterDTO.serverResponseToQUResponse and checks the QUResponse that comes back. The cases
 * covered are error status codes, program summaries with their paging, program details split into
 * streams and attachments, facet search results and pod pages. Each test builds one
 * ServerResponse, converts it with a request type code, then casts the data to the expected DTO
 * type and checks its fields and response params.
 */
package com.ixnovik.mobile.viewer.rest.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ixnovik.mobile.viewer.client.ServerResponse;
import com.ixnovik.mobile.viewer.dto.DatasetInstance;
import com.ixnovik.mobile.viewer.dto.NavResponse;
import com.ixnovik.mobile.viewer.dto.PodDTO;
import com.ixnovik.mobile.viewer.dto.ProgramDetailsDTO;
import com.ixnovik.mobile.viewer.dto.speech.FacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.network.QUErrorCodes;
import com.ixnovik.mobile.viewer.rest.network.QUResponse;
import com.ixnovik.mobile.viewer.rest.network.QUResult;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramDetailsDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.myprograms.QUApprovalState;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUContentStreamDataDTO;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QULiveStatus;
import com.ixnovik.mobile.viewer.rest.program.dto.player.QUTimedTextType;
import com.ixnovik.mobile.viewer.rest.search.dto.QUFacetSearchResponse;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The legacy (JSON-RPC) results as the older servers send them, turned into the REST DTOs the app
 * shows: error codes, navigation lists with their paging, program details and facet search pages.
 */
@RunWith(RobolectricTestRunner.class)
public class QUConverterDTOTest {

	/**
	 * Parses the JSON strings below into the legacy DTO classes, so each test gives its input in
	 * the server's wire form.
	 */
	private final Gson gson = new Gson();

	/**
	 * Passes the server response and the request type code straight to the converter, so the tests
	 * only state the two inputs.
	 */
	private static QUResponse<?> convert(ServerResponse<?> response, int type) {
		return QUConverterDTO.serverResponseToQUResponse(response, type);
	}

	@Test
	public void serverErrorCodesMapToStatusCodes() {
		// The status is chosen by the word after the error code: 'privateCodeRequired' is expected
		// to give QU_ERROR_PRIVATE_CODE_REQUIRED, with the result marked ERROR.
		QUResponse<?> privateCode = convert(new ServerResponse<Object>("SERVERERR-666 privateCodeRequired", "code", null), 106);
		assertEquals(QUResult.ERROR, privateCode.getResult());
		assertEquals(QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED, privateCode.getError().getStatusCode());

		// With no such word, the same error code under type 104 and message 'sign in' is expected
		// to give QU_ERROR_UNAUTHORIZED, while getErrorCode keeps the raw code unchanged.
		QUResponse<?> login = convert(new ServerResponse<Object>("SERVERERR-666", "sign in", null), 104);
		assertEquals(QUErrorCodes.QU_ERROR_UNAUTHORIZED, login.getError().getStatusCode());
		assertEquals("SERVERERR-666", login.getError().getErrorCode());

		// A null message still maps, because the 'eulaAcceptanceRequired' word alone selects the
		// EULA status.
		QUResponse<?> eula = convert(new ServerResponse<Object>("SERVERERR-666 eulaAcceptanceRequired", null, null), 106);
		assertEquals(QUErrorCodes.QU_ERROR_PROGRAM_EULA_ACCEPTANCE_REQUIRED, eula.getError().getStatusCode());
	}

	@Test
	public void navResultsBecomeProgramSummariesWithPaging() {
		// One program in a result page that starts at record 15 of 40 known records; the
		// occurrence and approval numbers are checked only through the enum values they map to.
		NavResponse nav = gson.fromJson("{\"currentResults\":{\"startIndex\":15,\"knownRecords\":40,\"moreRecords\":true,\"data\":["
				+ "{\"identifier\":\"p1\",\"entityType\":\"program\",\"title\":\"All hands\",\"private\":true,\"durationMillis\":60000,"
				+ "\"activeOccurrenceId\":\"o1\",\"activeOccurrenceStatus\":1,\"approvedStatus\":2}]}}", NavResponse.class);

		QUResponse<?> response = convert(new ServerResponse<NavResponse>(nav), 125);

		// The data is expected to be an array of program summaries; the cast fails if the
		// converter gives another type.
		QUProgramSummaryDTO program = ((QUProgramSummaryDTO[]) response.getData())[0];
		assertEquals("p1", program.getProgramId());
		assertEquals("All hands", program.getProgramTitle());
		assertTrue(program.isPrivate());
		assertEquals(60000L, program.getProgramDurationMillis());
		// The active occurrence fields are gathered into the broadcast schedule info:
		// activeOccurrenceId becomes its identifier and activeOccurrenceStatus 1 is expected as
		// STARTED.
		assertEquals("o1", program.getBroadcastScheduleInfo().getBroadcastScheduleIdentifier());
		assertEquals(QULiveStatus.STARTED, program.getBroadcastScheduleInfo().getBroadcastStatus());
		assertEquals(QUApprovalState.MYPROGRAM_APPROVAL_STATE_APPROVED, program.getApprovalState());
		// Paging comes from currentResults: startIndex 15 is kept as the start, and knownRecords
		// 40 becomes totalRecords.
		assertEquals(15, response.getResponseParams().getParams().getPagingParams().getStart());
		assertEquals(40, response.getResponseParams().getParams().getTotalRecords());
	}

	@Test
	public void programDetailsSplitStreamsFromAttachments() {
		// Two content associations: role P with a chapter and a slide script event, and role D
		// with a download link and no duration.
		ProgramDetailsDTO details = gson.fromJson("{\"identifier\":\"p1\",\"name\":\"Welcome\",\"scriptMode\":\"OUTBAND\",\"contentAssociations\":["
				+ "{\"identifier\":\"ca1\",\"role\":\"P\",\"content\":{\"contentIdentifier\":\"c1\",\"assetIdentifier\":\"a1\",\"title\":\"Main\",\"durationMillis\":95000},"
				+ "\"scriptEvents\":[{\"type\":\"cnt.strm.scriptevent.chapter\",\"timestamp\":0,\"title\":\"Introduction\"},"
				+ "{\"type\":\"cnt.strm.scriptevent.slideurl\",\"timestamp\":30000,\"url\":\"slides/2.png\"}]},"
				+ "{\"identifier\":\"ca2\",\"role\":\"D\",\"downloadLink\":\"files/agenda.txt\",\"content\":{\"contentIdentifier\":\"c2\",\"title\":\"agenda.txt\"}}]}",
				ProgramDetailsDTO.class);

		QUProgramDetailsDTO program = (QUProgramDetailsDTO) convert(new ServerResponse<ProgramDetailsDTO>(details), 106).getData();

		assertEquals("Welcome", program.getProgramTitle());
		// Only the role P association becomes a content stream, and its identifier and duration
		// come from the nested content object.
		QUContentStreamDataDTO stream = program.getContentDataStreams()[0];
		assertEquals("c1", stream.getStreamDataContentIdentifier());
		assertEquals(95000L, stream.getDurationMillis());
		// scriptMode is set on the program rather than on the association, yet it is expected on
		// the stream.
		assertEquals("OUTBAND", stream.getScriptMode());
		// Script event types map to timed text types: the chapter event keeps its title, and the
		// slide URL event gives SLIDE with timestamp 30000 and its url as data.
		assertEquals(QUTimedTextType.CHAPTER, stream.getTimedEvents()[0].getTimedTextType());
		assertEquals("Introduction", stream.getTimedEvents()[0].getTitle());
		assertEquals(QUTimedTextType.SLIDE, stream.getTimedEvents()[1].getTimedTextType());
		assertEquals(30000L, stream.getTimedEvents()[1].getTimeStamp());
		assertEquals("slides/2.png", stream.getTimedEvents()[1].getData());
		// The role D association becomes the only attachment: its name is the content title and
		// its link is downloadLink.
		assertEquals(1, program.getAttachments().length);
		assertEquals("agenda.txt", program.getAttachments()[0].getAttachmentName());
		assertEquals("files/agenda.txt", program.getAttachments()[0].getAttachmentDownloadLink());
	}

	@Test
	public void facetSearchPageNumberBecomesRecordOffset() {
		// Page 2 of size 10 out of 25 results, with results deferred but phonetic search complete.
		FacetSearchResponse search = gson.fromJson("{\"resultsDeferred\":true,\"phoneticSearchStatus\":\"COMPLETE\",\"totalCount\":25,"
				+ "\"paging\":{\"start\":2,\"pageSize\":10},\"results\":[{\"identifier\":\"p3\",\"title\":\"Fire safety\",\"speechMatches\":3,"
				+ "\"live\":true,\"liveProgramInfo\":{\"status\":2,\"occurrenceId\":\"o7\"}}]}", FacetSearchResponse.class);

		QUResponse<?> response = convert(new ServerResponse<FacetSearchResponse>(search), 121);

		QUFacetSearchResponse result = (QUFacetSearchResponse) response.getData();
		// isSearchComplete is expected to be true when phoneticSearchStatus is COMPLETE, even
		// though resultsDeferred is also true.
		assertTrue(result.isSearchComplete());
		assertEquals("p3", result.getDisplayedResults()[0].getProgramId());
		assertEquals(3, result.getDisplayedResults()[0].getSpeechMatches());
		// The live status is read from the nested liveProgramInfo, where status 2 is expected as
		// PENDING.
		assertEquals(QULiveStatus.PENDING, result.getDisplayedResults()[0].getBroadcastScheduleInfo().getBroadcastStatus());
		// The page number becomes a record offset: start 2 times pageSize 10 gives 20, and
		// totalCount 25 becomes totalRecords.
		assertEquals(20, response.getResponseParams().getParams().getPagingParams().getStart());
		assertEquals(25, response.getResponseParams().getParams().getTotalRecords());
	}

	@Test
	public void podWithoutWidgetConfigsGivesNoPages() {
		// A pod that holds one named dataset and no widget configurations.
		DatasetInstance dataset = new DatasetInstance();
		dataset.setInstanceName("featured");
		PodDTO pod = new PodDTO();
		pod.setDataSets(new ArrayList<DatasetInstance>(Arrays.asList(dataset)));

		QUResponse<?> response = convert(new ServerResponse<PodDTO>(pod), 122);

		// The conversion still succeeds and gives an empty page array, not an error or a null.
		assertEquals(QUResult.SUCCESS, response.getResult());
		assertEquals(0, ((QUPageDTO[]) response.getData()).length);
	}
}
