/*
 * Starts a JDK HttpServer on a loopback port, points the SDK at it, and sends GET requests through
 * QURestHTTPClient. The tests check the URL the client builds, how the body and the X-Pagination
 * header are read into a QUResponse, and how error replies map to status codes. The server answers
 * by path suffix and stores each request's path and query in lastRequest. setUp initialises the
 * SDK only after the server has started, so the config holds the real port, and tearDown resets
 * the client before it stops the server.
 */
package com.ixnovik.mobile.viewer.rest.network;

import static org.junit.Assert.assertEquals;

import com.ixnovik.mobile.viewer.client.PagingParams;
import com.ixnovik.mobile.viewer.client.SearchQuery;
import com.ixnovik.mobile.viewer.client.Sort;
import com.ixnovik.mobile.viewer.client.SortParams;
import com.ixnovik.mobile.viewer.rest.config.QUConfigManager;
import com.ixnovik.mobile.viewer.rest.config.QUConfigParams;
import com.ixnovik.mobile.viewer.rest.config.QUVCCVersion;
import com.ixnovik.mobile.viewer.rest.program.dto.QUProgramSummaryDTO;
import com.ixnovik.mobile.viewer.rest.viewer.dto.page.QUPageDTO;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The REST transport's rules against a loopback server that answers the ping as VCC 7.5: the
 * request URL with its query, page and sort values, the X-Pagination header and the mapping of
 * error replies to status codes.
 */
@RunWith(RobolectricTestRunner.class)
public class QURestHTTPClientTest {

	private HttpServer server;
	/**
	 * Path plus query of the latest request, written by the server's handler and read by the test
	 * after the call returns.
	 */
	private String lastRequest;
	/**
	 * Holds the host with the server's port and the 'demo' segment that appears in every endpoint
	 * path.
	 */
	private QUConfigParams config;

	@Before
	public void setUp() throws Exception {
		// Port 0 asks the system for a free port, and a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The query is added only when there is one, so a bare path is recorded without a
			// trailing '?'.
			lastRequest = path + (exchange.getRequestURI().getQuery() != null ? "?" + exchange.getRequestURI().getQuery() : "");
			int status = 200;
			// The default body is a one-program list, used for every path not matched below.
			String body = "[{\"identifier\":\"p1\",\"name\":\"Welcome\"}]";
			if (path.endsWith("/services/ping.do")) {
				// The ping reply gives version 7.5.0, which the first test expects to be read as
				// VCC_ONYX.
				body = "{\"result\":{\"forceHTTPS\":false,\"signalServer\":\"\",\"vccVersion\":\"7.5.0\"}}";
			} else if (path.endsWith("/programs/private")) {
				status = 403;
				// A 403 with a JSON error code, to check that the code in the body decides the
				// status.
				body = "{\"errorCode\":\"PRIVATE_CODE_REQUIRED\",\"message\":\"Enter the access code\"}";
			} else if (path.endsWith("/programs/secret")) {
				status = 401;
				// A 401 whose body is plain text, not JSON.
				body = "Unauthorized";
			} else if (path.endsWith("/pages/home")) {
				// The page's data array comes before its podTypeId, so the test checks that the
				// data is still typed correctly.
				body = "[{\"data\":[{\"identifier\":\"p1\",\"name\":\"Welcome\"}],\"podTypeId\":\"program.mostViewed\"}]";
			} else {
				exchange.getResponseHeaders().add("X-Pagination",
						"/*{\"totalRecords\":42,\"page\":{\"start\":30,\"pageSize\":15},\"sort\":{\"sorts\":[{\"key\":\"title\",\"direction\":1}]}}*/");
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length must be the byte count of the UTF-8 body, not the string length, or the
			// reply is framed wrongly.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		config = new QUConfigParams("127.0.0.1:" + server.getAddress().getPort(), "demo", false, false);
		// The VCC version checked in the first test comes from the server's ping reply.
		QUConfigManager.getInstance(RuntimeEnvironment.getApplication()).initSDK(config, null);
	}

	@After
	public void tearDown() {
		// Resets the client held by the config manager, so the next test's initSDK starts with the
		// new server port.
		QUConfigManager.getInstance(RuntimeEnvironment.getApplication()).resetClient();
		server.stop(0);
	}

	@Test
	public void listCallSendsQueryPageAndSortAndReadsPagination() throws Exception {
		assertEquals(QUVCCVersion.VCC_ONYX, QUConfigManager.getInstance(RuntimeEnvironment.getApplication()).getVCCVersion());
		Sort sort = new Sort();
		sort.setKey("title");
		sort.setDirection(Sort.ORDER_ASC);
		QUPaginationParams pagination = new QUPaginationParams();
		// Start 30 and page size 15 are expected in the URL as page=30;15 and come back in the
		// header.
		pagination.setPagingParams(new PagingParams(30, 15));
		pagination.setSortParams(new SortParams(new Sort[] {sort}));
		HashMap<String, Object> query = new HashMap<String, Object>();
		query.put("featured", Boolean.TRUE);
		// The query map holds a Boolean and a SearchQuery; only featured=true appears in the
		// expected URL.
		query.put("query", new SearchQuery("safety", null));
		QUParams params = new QUParams();
		params.setParams(pagination);
		params.setQueryParams(query);

		QUResponse<?> response = QURestHTTPClient.getInstance(RuntimeEnvironment.getApplication()).sendGetRequest(
				QUURLBuilder.getViewerPortalEndPoint(config, QUURLBuilder.QU_ENDPOINT_PROGRAMS), params, QUProgramSummaryDTO[].class);

		// Expected order: the query params, then page as start;size, then sort as key;direction,
		// with ascending written as asc.
		assertEquals("/viewerportal/services/rest/demo/programs?featured=true&page=30;15&sort=title;asc", lastRequest);
		assertEquals(QUResult.SUCCESS, response.getResult());
		assertEquals("Welcome", ((QUProgramSummaryDTO[]) response.getData())[0].getProgramTitle());
		QUPaginationParams paging = response.getResponseParams().getParams();
		// These values come from the X-Pagination header, not from the request; totalRecords 42
		// exists only there.
		assertEquals(42, paging.getTotalRecords());
		assertEquals(30, paging.getPagingParams().getStart());
		assertEquals(15, paging.getPagingParams().getPageSize());
		assertEquals("title", paging.getSortParams().getSorts()[0].getKey());
	}

	@Test
	public void errorRepliesMapToStatusCodes() throws Exception {
		QURestHTTPClient client = QURestHTTPClient.getInstance(RuntimeEnvironment.getApplication());

		// Null params send no query, and Object.class as the target type still lets the error body
		// be mapped.
		QUResponse<?> privateCode = client.sendGetRequest(QUURLBuilder.getViewerPortalEndPoint(config, "programs", "private"), null, Object.class);
		assertEquals(QUResult.ERROR, privateCode.getResult());
		assertEquals(QUErrorCodes.QU_ERROR_PRIVATE_CODE_REQUIRED, privateCode.getError().getStatusCode());

		QUResponse<?> unauthorized = client.sendGetRequest(QUURLBuilder.getViewerPortalEndPoint(config, "programs", "secret"), null, Object.class);
		assertEquals(QUResult.ERROR, unauthorized.getResult());
		// The 401 is expected to map to QU_ERROR_UNAUTHORIZED even though its body cannot be
		// parsed.
		assertEquals(QUErrorCodes.QU_ERROR_UNAUTHORIZED, unauthorized.getError().getStatusCode());
	}

	@Test
	public void pageDataBeforeItsTypeIsStillRead() throws Exception {
		QUResponse<?> response = QURestHTTPClient.getInstance(RuntimeEnvironment.getApplication()).sendGetRequest(
				QUURLBuilder.getViewerPortalEndPoint(config, "pages", "home"), null, QUPageDTO[].class);

		QUPageDTO page = ((QUPageDTO[]) response.getData())[0];
		assertEquals("program.mostViewed", page.getPageTypeId());
		// The page data is expected to be a QUProgramSummaryDTO array, even though podTypeId comes
		// after it in the reply.
		assertEquals("Welcome", ((QUProgramSummaryDTO[]) page.getPageData())[0].getProgramTitle());
	}
}
