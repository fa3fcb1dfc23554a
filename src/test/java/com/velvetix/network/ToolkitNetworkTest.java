/*
 * Plain JUnit tests of the network toolkit: JSON node text round trips, name-value pair decoding,
 * timestamps in requests and responses, and the multipart thumbnail upload. For the upload,
 * startServer runs an HttpServer on a free local port. Its handler stores the query, the
 * Content-Type header and the raw body in volatile fields, which the test reads after each post.
 * The status and reply fields, set before a post, decide what the server answers.
 */
package com.velvetix.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velvetix.logging.DiskLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The toolkit's JSON node text form, name-value pair strings and the multipart channel-thumbnail upload, the upload
 * against a small HTTP server on 127.0.0.1. Plain JVM, no Android needed.
 */
public class ToolkitNetworkTest {

	/**
	 * The temporary folder holds the thumbnail and the log folder, and is deleted after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Only the upload test creates the server, so tearDown must allow for null.
	 */
	private HttpServer server;
	/**
	 * These fields are volatile because the server's handler thread writes them and the test
	 * thread reads them.
	 */
	private volatile String query, contentType;
	private volatile byte[] body;
	/**
	 * The status and reply hold the next answer, 200 with an empty body until a test changes them.
	 */
	private volatile int status = 200;
	private volatile String reply = "";

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void jsonNodeValuesSurviveTextFormAndArraysParseByIndex() {
		JSONNode params = new JSONNode("params");
		// The quotes, backslash and slash must all be escaped by toString and restored by
		// parseJSONString.
		params.setChildValue("title", "a \"quoted\" c:\\dir/file");
		params.setChildValue("count", 42);
		JSONNode parsed = new JSONNode();
		parsed.parseJSONString(params.toString());
		assertEquals("a \"quoted\" c:\\dir/file", parsed.getValue("title"));
		assertEquals(42, parsed.getIntValue("count"));

		JSONNode response = new JSONNode();
		// "\/" is JSON's escaped slash and must parse as "/"; channelId is a number in one element
		// and a string in the other.
		response.parseJSONString("{\"status\": 200, \"body\": [{\"channelId\": 7, \"channelName\": \"News \\/ Sport\"},"
				+ " {\"channelId\": \"8\", \"active\": true}]}");
		JSONNode body = response.getChildNode("body");
		assertTrue(body.isArray());
		assertEquals(2, body.size());
		assertEquals(7L, body.elementAt(0).getLongValue("channelId"));
		assertEquals("News / Sport", body.elementAt(0).getValue("channelName"));
		// The string "8" must still read back as the int 8.
		assertEquals(8, body.elementAt(1).getIntValue("channelId"));
		assertTrue(body.elementAt(1).getBooleanValue("active"));
	}

	@Test
	public void nameValuePairsParseEncodedValuesOnce() {
		// %26 is an encoded "&", so it must not split the pair, and it is decoded once only:
		// "a%20b%26c" becomes "a b&c".
		NVPString pairs = new NVPString("q=a%20b%26c&n=1");
		assertEquals("a b&c", pairs.getValue("q"));
		// toString must encode the value again exactly as it came in.
		assertTrue(pairs.toString(), pairs.toString().contains("q=a%20b%26c"));
	}

	@Test
	public void requestWithoutParamsTakesParamsAndTimestampsKeepTheirMilliseconds() {
		// The request text has no params object, so addParam has to create one.
		JSONRequest request = new JSONRequest("{\"token\": \"t\", \"scope\": \"System\", \"method\": \"getCurrentDatabaseTime\"}");
		// The fraction .120 checks that milliseconds survive both the request and the response
		// text.
		Timestamp openDate = Timestamp.valueOf("2024-03-05 10:20:30.120");
		request.addParam("openDate", openDate);
		assertEquals(openDate, request.getTimestampParam("openDate"));

		JSONResponse response = new JSONResponse(200, "OK");
		response.addKeyPair("currentDBTime", openDate);
		assertEquals(openDate, new JSONResponse(response.toString()).getResultTimestampValue("currentDBTime"));
	}

	private String startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the returned URL reads back the port
		// actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/PublisherRequestHandler", exchange -> {
			query = exchange.getRequestURI().getQuery();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] b = new byte[4096];
				// The body is copied in 4096-byte reads until the stream ends.
				for (int n; (n = in.read(b)) > 0;) {
					buf.write(b, 0, n);
				}
			}
			body = buf.toByteArray();
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, which is needed for an empty
			// reply.
			exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/PublisherRequestHandler";
	}

	@Test
	public void multipartUploadSendsTheFileWholeAndReadsTheReply() throws Exception {
		// The bytes cycle through 0 to 255, so any shifted or dropped byte changes the compared
		// content.
		byte[] image = new byte[5000];
		for (int i = 0; i < image.length; i++) {
			image[i] = (byte) i;
		}
		File thumb = tmp.newFile("thumb.png");
		Files.write(thumb.toPath(), image);
		MultipartRequestConnector connector = new MultipartRequestConnector(startServer(),
				new DiskLogger(tmp.newFolder("log"), "publisher"));
		// This reply carries thumbnailId 55, which the result map must expose.
		reply = "thumbnailId_RIMAGE_55|name_RIMAGE_thumb.png";

		Map<String, String> result = connector.postRequest(thumb.getPath(), null);
		assertEquals("Success", result.get("Status"));
		assertEquals("55", result.get("thumbnailId"));
		assertEquals("PUB_REQ_TYPE=CHANNEL_THUMBNAIL_UPLOAD", query);
		// The boundary is whatever follows "boundary=", which is 9 characters long.
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char, so string indexes in text equal byte offsets in
		// body.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		assertTrue(text, text.startsWith("--" + boundary + "\r\n")
				&& text.contains("name=\"binaryFile\"; filename=\"thumb.png\"")
				&& text.endsWith("\r\n--" + boundary + "--\r\n"));
		// The file's bytes start right after the blank line that ends the part's headers.
		int from = text.indexOf("\r\n\r\n") + 4;
		assertArrayEquals(image, Arrays.copyOfRange(body, from, from + image.length));
		// After the file come "\r\n--" (4), the boundary and "--\r\n" (4), so the body must end
		// exactly there, with no bytes left over.
		assertEquals(from + image.length + boundary.length() + 8, body.length);

		status = 500;
		reply = "busy";
		// The 500 answer must turn into a Failed status.
		assertEquals("Failed", connector.postRequest(thumb.getPath(), null).get("Status"));
		// A file that does not exist yields error code -999.
		assertEquals("-999", connector.postRequest(new File(tmp.getRoot(), "none.png").getPath(), null).get("ErrCode"));
	}
}
