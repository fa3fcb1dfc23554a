/*
 * Stands in for the content-delivery ("signal") gateway that com.velvetix.signal talks to: the
 * GatewayServlet's JSON API (form body "request=" + {token, scope, method, params}, answered on one
 * line with {status, statustext, body}), its file transfer engine (FTE: time, nonce, signed
 * download with Range resume and the download status commands) and the FI registration page.
 * A small working replacement: the catalogue mirrors the portal server's downloadable programs
 * (read from the portal's data file, stubs/server/portal/portal-data.json), devices, sessions,
 * subscriptions and the content prepared for each device are kept in memory. Content keys and
 * policies are a licence server's part: this replacement always answers them with none, so no
 * device ever gets a key or a token.
 *
 * A device's registration payload is sealed for the real delivery server, whose private key this
 * replacement does not hold: it registers each device without reading the payload and, holding no
 * device key, takes challenge answers and FTE request signatures unchecked.
 *
 * Settings (system properties): gateway.port (or the first argument; 0 picks a free port),
 * portal.data (the portal's data file), gateway.rate (the file server's transfer rate in bytes
 * per second, as a slow line gives it; 0 or unset: no limit). It listens on 127.0.0.1 only.
 */
package gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GatewayServer {

	/** Path of the JSON API; a URL without a path gets it added by the app (Utility.prepareWSURL). */
	public static final String GATEWAY_PATH = "/SignalCore/GatewayServlet";
	static final String FTE_PATH = "/SignalCore/FTE/";
	static final String REGISTRATION_PATH = "/SubscriberRegistration/jsp/registration.jsp";
	static final String DEFAULT_PORTAL_DATA = "stubs/server/portal/portal-data.json";
	/** The only publisher: the portal whose programs are delivered. */
	static final int PUBLISHER_ID = 1;
	/** Portal stream identifiers are "esc_content:{n}", n counting from this number. */
	static final int FIRST_EXTERNAL_ID = 101;
	/** A signed FTE request names its own expiry; it may lie at most this far ahead. */
	static final long MAX_REQUEST_LIFETIME_MS = 5 * 60 * 1000;
	static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");
	/** A content file holds this many bytes per second of its stream (at least 96 KiB). */
	static final int BYTES_PER_SECOND_OF_VIDEO = 16 * 1024;

	/** A program stream the portal offers for download. */
	static final class Content {
		long contentId;
		long externalContentId;
		long channelId;
		String title, description, fileName, folder, created;
		long durationSeconds;
		boolean requiresKey;
		byte[] file;
		String md5;
	}

	static final class Channel {
		long channelId;
		String name, description;
	}

	/** A registered device and what it may see. */
	static final class Device {
		int userDeviceId;
		String licenseNumber, email = "", appVersion = "";
		boolean fiRegistered;
		/** Subscribed channel id to active flag; revoked channels stay listed as revoked. */
		final Map<Long, Boolean> channels = new LinkedHashMap<>();
		final Set<Long> revokedChannels = new LinkedHashSet<>();
		/** Content prepared for this device, with the time it was added (epoch ms). */
		final Map<Long, Long> contents = new LinkedHashMap<>();
		final Map<Long, String> downloadStatus = new HashMap<>();
		final List<JsonObject> notifications = new ArrayList<>();
		final List<JsonObject> viewMetrics = new ArrayList<>();
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final String realmGuid;
	private final String publisherName, publisherTitle;
	private final String startDate;

	private final Map<Long, Channel> channels = new LinkedHashMap<>();
	private final Map<Long, Content> contents = new LinkedHashMap<>();
	private final Map<Integer, Device> devices = new LinkedHashMap<>();
	/** Issued challenge to device id; a challenge is answered once. */
	private final Map<String, Integer> challenges = new HashMap<>();
	/** Session token (an answered challenge) to device id. */
	private final Map<String, Integer> sessions = new HashMap<>();
	/** Issued FTE nonce to device id; a nonce is used once. */
	private final Map<Long, Integer> nonces = new HashMap<>();
	private int nextDeviceId = 101;
	/** Bytes per second the file server sends; 0: no limit. */
	private volatile long transferRate = Long.getLong("gateway.rate", 0);

	private GatewayServer(int port) throws Exception {
		JsonObject data = readPortalData();
		JsonObject options = data.getAsJsonObject("options");
		String domain = data.get("domain").getAsString();
		realmGuid = UUID.nameUUIDFromBytes(("signal-gateway:" + domain).getBytes(StandardCharsets.UTF_8)).toString();
		publisherName = domain;
		publisherTitle = options != null && options.has("displayName") ? options.get("displayName").getAsString() : domain;
		startDate = format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		loadCatalogue(data);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newFixedThreadPool(6, r -> {
			Thread t = new Thread(r, "signal-gateway");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a gateway on 127.0.0.1; port 0 picks a free one. */
	public static GatewayServer start(int port) throws Exception {
		return new GatewayServer(port);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The gateway URL the app registers with. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort() + GATEWAY_PATH;
	}

	/** Sets the file server's transfer rate in bytes per second (0: no limit). */
	public void setTransferRate(long bytesPerSecond) {
		transferRate = bytesPerSecond;
	}

	/** The ids of the devices registered so far. */
	public synchronized List<Integer> getDeviceIds() {
		return new ArrayList<>(devices.keySet());
	}

	/** The content prepared for a device (gateway content ids), or an empty list. */
	public synchronized List<Long> getDeviceContentIds(int userDeviceId) {
		Device d = devices.get(userDeviceId);
		return d == null ? new ArrayList<>() : new ArrayList<>(d.contents.keySet());
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gateway.port", 8090);
		GatewayServer s = start(port);
		System.out.println("Signal gateway on " + s.getUrl() + "#" + PUBLISHER_ID + " (" + s.contents.size()
				+ " downloadable contents; the URL fragment names the publisher to subscribe to)");
	}

	/* ---------- catalogue from the portal's data file ---------- */

	private static JsonObject readPortalData() throws IOException {
		String file = System.getProperty("portal.data");
		if (file == null) {
			InputStream in = GatewayServer.class.getResourceAsStream("/portal/portal-data.json");
			if (in != null) {
				try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					return JsonParser.parseReader(r).getAsJsonObject();
				}
			}
			file = DEFAULT_PORTAL_DATA;
		}
		return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * Channels are the portal's channels, numbered from 1 in file order. Each VOD stream of a
	 * downloadable program is one content; its external id is the number the portal gives the
	 * stream ("esc_content:{n}": streams of all programs in file order, a program's own streams
	 * before those of its live schedules).
	 */
	private void loadCatalogue(JsonObject data) throws Exception {
		Map<String, Long> channelIds = new HashMap<>();
		for (JsonElement e : data.getAsJsonArray("channels")) {
			JsonObject o = e.getAsJsonObject();
			Channel c = new Channel();
			c.channelId = channels.size() + 1;
			c.name = str(o, "name");
			c.description = str(o, "description");
			channels.put(c.channelId, c);
			channelIds.put(str(o, "id"), c.channelId);
		}
		long externalId = FIRST_EXTERNAL_ID;
		for (JsonElement e : data.getAsJsonArray("programs")) {
			JsonObject p = e.getAsJsonObject();
			for (JsonObject s : list(p, "streams")) {
				if (p.has("downloadable") && p.get("downloadable").getAsBoolean() && channelIds.containsKey(str(p, "channel"))) {
					Content c = new Content();
					c.contentId = contents.size() + 1;
					c.externalContentId = externalId;
					c.channelId = channelIds.get(str(p, "channel"));
					c.title = str(p, "name");
					c.description = str(p, "description");
					c.created = format(Instant.parse(str(p, "created")).toEpochMilli(), "yyyy-MM-dd HH:mm:ss");
					c.durationSeconds = s.has("duration") ? s.get("duration").getAsLong() / 1000 : 0;
					c.requiresKey = p.has("secureDownloadable") && p.get("secureDownloadable").getAsBoolean();
					c.folder = str(p, "id");
					c.fileName = str(s, "id") + (c.requiresKey ? ".mp4.s2g" : ".mp4");
					c.file = generateFile(c, str(s, "id"));
					c.md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(c.file)));
					contents.put(c.contentId, c);
				}
				externalId++;
			}
			for (JsonObject o : list(p, "schedules")) {
				externalId += list(o, "streams").size();
			}
		}
	}

	/**
	 * The file a content downloads as: 16 KiB a second of the stream (at least 96 KiB) of bytes
	 * derived from the stream id, after a 512-byte s2g header holding the content id (first 8
	 * bytes, big-endian) when the content is keyed. A keyed body is never decryptable here: no key
	 * is ever issued for it.
	 */
	private static byte[] generateFile(Content c, String seed) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (c.requiresKey) {
			out.write(ByteBuffer.allocate(512).putLong(c.contentId).array());
		}
		MessageDigest sha = MessageDigest.getInstance("SHA-256");
		byte[] block = seed.getBytes(StandardCharsets.UTF_8);
		long body = Math.max(96 * 1024, c.durationSeconds * BYTES_PER_SECOND_OF_VIDEO);
		while (out.size() < (c.requiresKey ? 512 : 0) + body) {
			block = sha.digest(block);
			out.write(block);
		}
		return out.toByteArray();
	}

	/* ---------- HTTP plumbing ---------- */

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod())) {
				String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
				// the app sends "request=" and the JSON as is (not URL-encoded)
				String json = body.startsWith("request=") ? body.substring("request=".length()) : body;
				send(ex, 200, "application/json", gson.toJson(call(json)).getBytes(StandardCharsets.UTF_8), null);
			} else if (path.startsWith(FTE_PATH)) {
				fte(ex);
			} else if (path.equals(REGISTRATION_PATH)) {
				Map<String, String> q = query(ex);
				boolean known = setFiRegistered(q.get("_l"));
				send(ex, known ? 200 : 571, "text/plain", (known ? "registered" : "invalid license number").getBytes(StandardCharsets.UTF_8), null);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body, Map<String, String> headers) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (headers != null) {
			headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static Map<String, String> query(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return q;
	}

	/* ---------- JSON API ---------- */

	/** A refused call: its status and message. */
	private static final class Refusal extends Exception {
		final int status;

		Refusal(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private JsonObject call(String json) {
		try {
			JsonObject request = JsonParser.parseString(json).getAsJsonObject();
			String method = str(request, "method");
			String token = str(request, "token");
			JsonObject params = request.has("params") && request.get("params").isJsonObject()
					? request.getAsJsonObject("params") : new JsonObject();
			JsonElement body = dispatch(method, token, params);
			JsonObject response = new JsonObject();
			response.addProperty("status", "200");
			response.addProperty("statustext", "OK");
			response.add("body", body);
			return response;
		} catch (Refusal r) {
			return error(r.status, r.getMessage());
		} catch (Exception e) {
			return error(400, "bad request: " + e);
		}
	}

	private static JsonObject error(int status, String text) {
		JsonObject response = new JsonObject();
		response.addProperty("status", String.valueOf(status));
		response.addProperty("statustext", text);
		response.add("body", obj("returnCode", status, "returnMsg", text));
		return response;
	}

	private synchronized JsonElement dispatch(String method, String token, JsonObject p) throws Exception {
		if (method == null) {
			throw new Refusal(400, "no method");
		}
		switch (method) {
		case "getRealmId":
			return obj("realmId", realmGuid);
		case "getCurrentDatabaseTime":
			return obj("currentDBTime", format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS"));
		case "getAuthenticationChallenge": {
			Device d = device(p, "userDeviceID");
			String challenge = new BigInteger(160, random).toString(16);
			challenges.put(challenge, d.userDeviceId);
			return obj("authenticationChallenge", challenge);
		}
		case "auth_device": {
			Device d = device(p, "userDeviceID");
			String challenge = param(p, "authenticationChallenge");
			Integer issuedTo = challenges.remove(challenge);
			if (issuedTo == null || issuedTo != d.userDeviceId || !challenge.equals(token)) {
				throw new Refusal(401, "unknown challenge");
			}
			// the device's signature (userDeviceSignature) is taken unchecked: no device key is held here
			sessions.put(challenge, d.userDeviceId);
			return obj("status", "authenticated");
		}
		case "registerSubscriberDeviceFI":
			return register(p);
		default:
			return subscriberCall(method, session(token, p), p);
		}
	}

	/** The device of a valid session token; 505 (re-authenticate) otherwise. */
	private Device session(String token, JsonObject p) throws Refusal {
		Integer id = token == null ? null : sessions.get(token);
		if (id == null) {
			throw new Refusal(505, "session expired, authenticate again");
		}
		Device d = devices.get(id);
		String named = param(p, "userDeviceID");
		if (named != null && !named.equals(String.valueOf(id))) {
			throw new Refusal(403, "the session belongs to another device");
		}
		return d;
	}

	private Device device(JsonObject p, String name) throws Refusal {
		try {
			Device d = devices.get(Integer.parseInt(param(p, name)));
			if (d != null) {
				return d;
			}
		} catch (NumberFormatException e) {
			// falls through to the refusal
		}
		throw new Refusal(404, "unknown device");
	}

	/**
	 * The payload (serial number and public keys) is sealed for the real delivery server and is not
	 * read here: each registration is a new device, with a new device id and licence number.
	 */
	private JsonElement register(JsonObject p) {
		Device d = new Device();
		d.userDeviceId = nextDeviceId++;
		d.licenseNumber = String.format("%08d%08d", d.userDeviceId, random.nextInt(100000000));
		devices.put(d.userDeviceId, d);
		d.appVersion = param(p, "appVersion");
		return obj("licenseNumber", d.licenseNumber, "userDeviceId", d.userDeviceId);
	}

	private JsonElement subscriberCall(String method, Device d, JsonObject p) throws Exception {
		switch (method) {
		case "getChannels": {
			JsonArray list = new JsonArray();
			Set<Long> ids = new LinkedHashSet<>(d.channels.keySet());
			ids.addAll(d.revokedChannels);
			for (long id : ids) {
				Channel c = channels.get(id);
				list.add(obj("channelId", c.channelId, "publisherId", PUBLISHER_ID, "channelName", c.name,
						"description", c.description, "channelTitle", c.name, "channelThumbnailURL", "null", "storeURL", "null",
						"createDate", startDate, "updateDate", startDate,
						"statusCode", Boolean.TRUE.equals(d.channels.get(id)) ? "ACTIVE" : "INACTIVE",
						"subscriptionStatus", d.revokedChannels.contains(id) ? "REVOKED" : "SUBSCRIBED"));
			}
			return list;
		}
		case "addAutomaticChannelSubscriptionsByPublisher": {
			int added = 0;
			if (ids(param(p, "publisherIds")).contains((long) PUBLISHER_ID)) {
				for (long id : channels.keySet()) {
					added += subscribe(d, id) ? 1 : 0;
				}
			}
			return obj("returnCode", 0, "returnMsg", added + " channels subscribed");
		}
		case "SetUserDeviceChannelActive":
		case "SetUserDeviceChannelInactive": {
			long id = subscribedChannel(d, p);
			d.channels.put(id, "SetUserDeviceChannelActive".equals(method));
			return obj("status", "200");
		}
		case "unsubscribeFromChannel": {
			long id = subscribedChannel(d, p);
			d.channels.remove(id);
			d.revokedChannels.add(id);
			d.contents.keySet().removeIf(c -> contents.get(c).channelId == id);
			addNotification(d, "REVOKE_CHANNEL", String.valueOf(id), "channel", "You no longer receive " + channels.get(id).name);
			return obj("status", "200");
		}
		case "pGetPublisherInfo": {
			JsonArray list = new JsonArray();
			if (ids(param(p, "publisherIds")).contains((long) PUBLISHER_ID)) {
				list.add(obj("publisherId", PUBLISHER_ID, "publisherName", publisherName, "publisherTitle", publisherTitle,
						"description", "Downloadable programs of " + publisherTitle, "enabled", 1, "homepageURL", "",
						"publisherThumbnailImageURL", ""));
			}
			return list;
		}
		case "getContentForDevice": {
			long since = parseDate(param(p, "syncDateOverride"));
			JsonArray list = new JsonArray();
			for (Map.Entry<Long, Long> e : d.contents.entrySet()) {
				if (e.getValue() >= since) {
					list.add(content(contents.get(e.getKey()), e.getValue()));
				}
			}
			return list;
		}
		case "updateContentSyncStatus":
			deviceContent(d, param(p, "contentID"));
			return obj("status", "200");
		case "getContentForOffline": {
			Content c = byExternalId(param(p, "externalContentId"));
			if (c == null) {
				return obj("returnCode", 1009, "returnMsg", "no downloadable content has this external id");
			}
			boolean added = prepare(d, c);
			return obj("returnCode", added ? 200 : 510, "returnMsg", added ? "content added for the device" : "content already added");
		}
		case "prepareContentsForOffline": {
			List<String> unknown = new ArrayList<>();
			for (long ext : ids(param(p, "externalContentIdList"))) {
				Content c = byExternalId(String.valueOf(ext));
				if (c == null) {
					unknown.add(String.valueOf(ext));
				} else {
					prepare(d, c);
				}
			}
			return unknown.isEmpty() ? obj("returnCode", 200, "returnMsg", "contents added for the device")
					: obj("returnCode", 1009, "returnMsg", "no downloadable content has the external ids " + String.join(",", unknown));
		}
		case "getUserDeviceNotifications": {
			long since = parseDate(param(p, "lastPollTime"));
			JsonArray list = new JsonArray();
			for (JsonObject n : d.notifications) {
				if (n.get("time").getAsLong() >= since) {
					JsonObject copy = n.deepCopy();
					copy.remove("time");
					list.add(copy);
				}
			}
			return list;
		}
		case "getUserDeviceStatus":
			return obj("userDeviceStatus", "enabled");
		case "isUserFIRegistered":
			return obj("isRegistered", String.valueOf(d.fiRegistered && d.licenseNumber.equals(param(p, "licenseNumber"))));
		case "getAppInfo":
			// no viewer app versions are published through this gateway
			return new JsonArray();
		case "checkForAppUpdate":
			return obj("returnCode", 2002, "returnMsg", "no updates found");
		case "updateUserDeviceAppVersion":
			d.appVersion = param(p, "appVersionId");
			return obj("returnCode", 0, "returnMsg", "app version stored");
		case "updateUserEmailAddress":
			d.email = param(p, "emailAddress");
			return obj("returnCode", 200, "returnMsg", "e-mail address stored");
		case "getFTEAddress":
			return obj("fteURL", "http://127.0.0.1:" + getPort() + FTE_PATH);
		case "getSignalUrl":
			return obj("signalURL", "http://127.0.0.1:" + getPort() + REGISTRATION_PATH + "?_l=");
		case "mLogUserDeviceContentMetric": {
			Content c = deviceContent(d, param(p, "contentID"));
			d.viewMetrics.add(obj("contentID", c.contentId, "openDate", param(p, "openDate"), "closeDate", param(p, "closeDate")));
			return obj("status", "200");
		}
		// The licence part: keys, policies and their consumption always answer with none.
		case "getKeysForMultipleContent":
		case "pGetUserDeviceAcquiredPolicies":
		case "pGetMultiplePolicyObjectAssociationsFromId":
		case "pGetMultiplePolicies":
		case "pGetMultiplePolicyAttributes":
		case "pGetUserDeviceAcquiredPolicyRevokeRequests":
		case "pGetOlderUserDeviceAcquiredPolicyConsumption":
			return new JsonArray();
		case "pLogUserDeviceAcquiredPolicyAttributeConsumption":
		case "setUserDevicePolicyRevokeAppliedDate":
			throw new Refusal(404, "no policy was issued to this device");
		default:
			throw new Refusal(404, "unknown method " + method);
		}
	}

	private JsonObject content(Content c, long added) {
		String date = format(added, "yyyy-MM-dd HH:mm:ss");
		return obj("contentId", c.contentId, "contentEnabled", true, "contentVersion", 1, "targetFilename", c.fileName,
				"targetPath", c.folder, "contentDescription", c.description, "channelId", c.channelId, "sizeInBytes", c.file.length,
				"contentTitle", c.title, "contentThumbnailImageURL", "", "hashtype", "MD5", "hashvalue", c.md5,
				"contentCreateDate", c.created, "updateDate", date, "contentRequiresKey", c.requiresKey, "statusCode", "ready",
				"publisherId", PUBLISHER_ID, "statusDate", date, "contentType", "video", "publishedDate", c.created,
				"duration", c.durationSeconds, "externalContentId", c.externalContentId);
	}

	/** Adds the content (and its channel) for the device; false when it was there already. */
	private boolean prepare(Device d, Content c) {
		subscribe(d, c.channelId);
		if (d.contents.containsKey(c.contentId)) {
			return false;
		}
		d.contents.put(c.contentId, System.currentTimeMillis());
		addNotification(d, "NEW_CONTENT", String.valueOf(c.contentId), "content", c.title + " is ready to download");
		return true;
	}

	private static boolean subscribe(Device d, long channelId) {
		d.revokedChannels.remove(channelId);
		if (d.channels.containsKey(channelId)) {
			return false;
		}
		d.channels.put(channelId, true);
		return true;
	}

	private static void addNotification(Device d, String type, String object, String objectType, String message) {
		JsonObject n = obj("eventType", type, "eventObj", object, "eventObjType", objectType, "eventMessage", message, "eventCnt", 1);
		n.addProperty("time", System.currentTimeMillis());
		d.notifications.add(n);
	}

	private long subscribedChannel(Device d, JsonObject p) throws Refusal {
		try {
			long id = Long.parseLong(param(p, "channelID"));
			if (d.channels.containsKey(id)) {
				return id;
			}
		} catch (NumberFormatException e) {
			// falls through to the refusal
		}
		throw new Refusal(404, "the device is not subscribed to this channel");
	}

	private Content deviceContent(Device d, String contentId) throws Refusal {
		try {
			long id = Long.parseLong(contentId);
			if (d.contents.containsKey(id)) {
				return contents.get(id);
			}
		} catch (NumberFormatException e) {
			// falls through to the refusal
		}
		throw new Refusal(404, "no such content for this device");
	}

	private Content byExternalId(String externalId) {
		for (Content c : contents.values()) {
			if (String.valueOf(c.externalContentId).equals(externalId == null ? null : externalId.trim())) {
				return c;
			}
		}
		return null;
	}

	private synchronized boolean setFiRegistered(String licenseNumber) {
		for (Device d : devices.values()) {
			if (d.licenseNumber.equals(licenseNumber)) {
				d.fiRegistered = true;
				return true;
			}
		}
		return false;
	}

	/* ---------- file transfer engine ---------- */

	/**
	 * GET {FTE_PATH}Download?contentID=n[&command=c] with header UserDeviceID. The commands
	 * getFTECurrentTime and nonceRequest answer a plain number; the download itself and the
	 * status commands (downloading, downloaded, failed) must carry Timestamp (an expiry at most
	 * five minutes ahead), a Nonce issued to the device and Authorization "1:" + the device's
	 * SHA1withRSA signature over udid+"RI"+timestamp+"MA"+contentId+"GE"+command+nonce, which is
	 * taken unchecked (no device key is held here).
	 */
	private void fte(HttpExchange ex) throws Exception {
		Map<String, String> q = query(ex);
		String command = q.getOrDefault("command", "");
		String udid = ex.getRequestHeaders().getFirst("UserDeviceID");
		byte[] answer;
		Content c;
		synchronized (this) {
			Device d;
			try {
				d = device(obj("id", udid), "id");
				c = deviceContent(d, q.get("contentID"));
			} catch (Refusal r) {
				send(ex, r.status, "text/plain", r.getMessage().getBytes(StandardCharsets.UTF_8), null);
				return;
			}
			if ("getFTECurrentTime".equals(command)) {
				answer = String.valueOf(System.currentTimeMillis()).getBytes(StandardCharsets.US_ASCII);
			} else if ("nonceRequest".equals(command)) {
				long nonce = random.nextLong() & Long.MAX_VALUE;
				nonces.put(nonce, d.userDeviceId);
				answer = String.valueOf(nonce).getBytes(StandardCharsets.US_ASCII);
			} else {
				String refusal = checkSignedRequest(ex, d, c, command);
				if (refusal != null) {
					send(ex, 403, "text/plain", refusal.getBytes(StandardCharsets.UTF_8), null);
					return;
				}
				if (!command.isEmpty()) {
					d.downloadStatus.put(c.contentId, command);
					send(ex, 200, "text/plain", command.getBytes(StandardCharsets.UTF_8), null);
					return;
				}
				answer = null;
			}
		}
		if (answer != null) {
			send(ex, 200, "text/plain", answer, null);
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = RANGE.matcher(range == null ? "" : range);
		boolean ranged = m.find();
		int start = ranged ? (int) Math.min(Long.parseLong(m.group(1)), Integer.MAX_VALUE) : 0;
		Map<String, String> h = new HashMap<>();
		if (start >= c.file.length) {
			h.put("Content-Range", "bytes */" + c.file.length);
			send(ex, 416, "text/plain", new byte[0], h);
			return;
		}
		h.put("Accept-Ranges", "bytes");
		if (ranged) {
			h.put("Content-Range", "bytes " + start + "-" + (c.file.length - 1) + "/" + c.file.length);
		}
		h.put("Content-Type", "application/octet-stream");
		h.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		ex.sendResponseHeaders(ranged ? 206 : 200, c.file.length - start);
		// sent in pieces at the transfer rate; a client that hangs up ends the transfer
		try (OutputStream out = ex.getResponseBody()) {
			int piece = 16 * 1024;
			for (int at = start; at < c.file.length; at += piece) {
				out.write(c.file, at, Math.min(piece, c.file.length - at));
				out.flush();
				long rate = transferRate;
				if (rate > 0) {
					Thread.sleep(Math.max(1, piece * 1000L / rate));
				}
			}
		} catch (IOException | InterruptedException e) {
			// the device paused or lost the line
		}
	}

	/** Null when the signed request holds, else why it is refused. */
	private String checkSignedRequest(HttpExchange ex, Device d, Content c, String command) {
		try {
			long timestamp = Long.parseLong(ex.getRequestHeaders().getFirst("Timestamp"));
			long nonce = Long.parseLong(ex.getRequestHeaders().getFirst("Nonce"));
			String authorization = ex.getRequestHeaders().getFirst("Authorization");
			Integer issuedTo = nonces.remove(nonce);
			long now = System.currentTimeMillis();
			if (issuedTo == null || issuedTo != d.userDeviceId) {
				return "unknown nonce";
			}
			if (timestamp < now || timestamp > now + MAX_REQUEST_LIFETIME_MS) {
				return "request expired";
			}
			if (authorization == null || !authorization.startsWith("1:")) {
				return "no device signature";
			}
			return null;
		} catch (NumberFormatException e) {
			return "missing Timestamp or Nonce";
		}
	}

	/* ---------- helpers ---------- */

	/** Comma-separated ids; blanks and non-numbers are skipped. */
	private static List<Long> ids(String list) {
		List<Long> ids = new ArrayList<>();
		for (String s : (list == null ? "" : list).split(",")) {
			try {
				ids.add(Long.parseLong(s.trim()));
			} catch (NumberFormatException e) {
				// skipped
			}
		}
		return ids;
	}

	/** A UTC date "yyyy-MM-dd HH:mm:ss[.SSS]" in epoch ms; 0 (everything) when absent or unreadable. */
	private static long parseDate(String date) {
		if (date == null || date.length() < 19) {
			return 0;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			f.setTimeZone(TimeZone.getTimeZone("UTC"));
			return f.parse(date.substring(0, 19)).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	private static String format(long millis, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	private static String param(JsonObject p, String name) {
		return str(p, name);
	}

	private static String str(JsonObject o, String name) {
		JsonElement e = o == null ? null : o.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static List<JsonObject> list(JsonObject o, String name) {
		List<JsonObject> list = new ArrayList<>();
		if (o.has(name)) {
			for (JsonElement e : o.getAsJsonArray(name)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** An object of the given name/value pairs, every value written as a string (as the app reads them). */
	private static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.addProperty((String) pairs[i], pairs[i + 1] == null ? "" : String.valueOf(pairs[i + 1]));
		}
		return o;
	}
}
