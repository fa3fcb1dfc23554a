/*
 * Stands in for the JSON-RPC transport of the older portal servers (VCC 6.x "Base" and 7.0
 * "Niagara") that the SDK's QUHTTPProxy and QumuAndroidClient use when the ping reports a version
 * other than 7.5: batched calls posted to MuxService.json.do in a cookie session, answered with
 * the legacy DTOs (com.ixnovik.mobile.viewer.dto.*, read by field name), and the multipart file
 * uploads to uploadService.vp. Every answer is computed from the same PortalState the REST API of
 * PortalServer answers from. A 7.5 server keeps the JSON-RPC services (its upload service signs in
 * through them) but takes uploads only through the admin REST API (PortalAdmin).
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import static portal.PortalState.ANONYMOUS;
import static portal.PortalState.array;
import static portal.PortalState.bool;
import static portal.PortalState.list;
import static portal.PortalState.millis;
import static portal.PortalState.num;
import static portal.PortalState.obj;
import static portal.PortalState.str;
import static portal.PortalState.strings;

final class PortalLegacy {

	/** The session cookie. */
	static final String SESSION = "JSESSIONID";
	/** The package the legacy services name their DTO classes in ("javaClass" of pod data). */
	static final String DTO = "com.ixnovik.vp.services.dto.";

	private final PortalServer server;
	private final PortalState state;
	private final String version;
	/** Nulls are written out: a call answered with null still needs its "result" member. */
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Map<String, Session> sessions = new HashMap<>();
	/** The multipart bodies uploadService.vp took, by the file id it answered. */
	private final Map<String, byte[]> uploads = new HashMap<>();

	/** One cookie session: who signed in and the last facet search. */
	private static final class Session {
		final String id = UUID.randomUUID().toString().replace("-", "");
		String login = ANONYMOUS;
		JsonObject search;
	}

	/** An error answer of one call: the code and extended code the SDK's Error turns into "SERVERERR-code extended". */
	private static final class Rpc extends RuntimeException {
		final int code;
		final String extended;

		Rpc(int code, String extended, String message) {
			super(message);
			this.code = code;
			this.extended = extended;
		}
	}

	PortalLegacy(PortalServer server, PortalState state, String version) {
		this.server = server;
		this.state = state;
		this.version = version;
	}

	/** MuxService.json.do and uploadService.vp, in the caller's session (a new one gets its cookie). */
	PortalServer.Res answer(PortalServer.Req r, List<String> s) {
		if (s.size() != 1 || !("MuxService.json.do".equals(s.get(0)) || "uploadService.vp".equals(s.get(0)))
				|| (version.startsWith("7.5") && "uploadService.vp".equals(s.get(0)))) {
			throw new PortalServer.Fail(404, "NOT_FOUND", r.path + " not found");
		} else if (!"POST".equals(r.method)) {
			throw new PortalServer.Fail(405, "METHOD_NOT_ALLOWED", r.method + " is not allowed on " + r.path);
		}
		Session session = session(r.cookies);
		boolean fresh = session == null;
		if (fresh) {
			session = new Session();
			sessions.put(session.id, session);
		}
		PortalServer.Res res = "uploadService.vp".equals(s.get(0)) ? upload(r, session) : mux(r, session);
		if (fresh) {
			res.header("Set-Cookie", SESSION + "=" + session.id + "; Path=/");
		}
		return res;
	}

	/** The known session the Cookie headers name ("$Version", "$Path" and stale ids skipped); a signed-in one first. */
	private Session session(List<String> headers) {
		Session found = null;
		for (String header : headers == null ? Collections.<String>emptyList() : headers) {
			for (String part : header.split("[;,]")) {
				String[] kv = part.trim().split("=", 2);
				Session s = kv.length == 2 && SESSION.equals(kv[0].trim()) ? sessions.get(kv[1].trim().replace("\"", "")) : null;
				if (s != null && (found == null || ANONYMOUS.equals(found.login))) {
					found = s;
				}
			}
		}
		return found;
	}

	/** A batch {"requests":[{"method":"Service.method","params":[…]}…]}: one answer per call, in order. */
	private PortalServer.Res mux(PortalServer.Req r, Session session) {
		JsonObject envelope = JsonParser.parseString(r.body).getAsJsonObject();
		JsonArray answers = new JsonArray();
		for (JsonElement e : envelope.getAsJsonArray("requests")) {
			JsonObject request = e.getAsJsonObject();
			JsonArray params = request.has("params") && request.get("params").isJsonArray() ? request.getAsJsonArray("params") : new JsonArray();
			r.login = session.login;
			JsonObject answer = new JsonObject();
			try {
				JsonElement result = call(r, session, String.valueOf(str(request, "method")), params);
				answer.add("result", result == null ? JsonNull.INSTANCE : result);
			} catch (Rpc x) {
				answer.add("error", obj("code", x.code, "extendedErrorCode", x.extended, "message", x.getMessage()));
			} catch (PortalServer.Fail x) {
				answer.add("error", obj("code", x.status, "extendedErrorCode", x.code, "message", x.getMessage()));
			} catch (RuntimeException x) {
				answer.add("error", obj("code", 400, "extendedErrorCode", "invalidParameters", "message", String.valueOf(x)));
			}
			answers.add(answer);
		}
		String json = gson.toJson(obj("result", answers, "id", str(envelope, "id")));
		return new PortalServer.Res(200, "text/json;charset=UTF-8", ("/*" + json + "*/").getBytes(StandardCharsets.UTF_8));
	}

	/** One call, by "Service.method". */
	private JsonElement call(PortalServer.Req r, Session session, String method, JsonArray a) {
		switch (method) {
			case "LoginService.login":
				return login(session, s(a, 0), s(a, 1));
			case "LoginService.logout":
				session.login = ANONYMOUS;
				return user(session);
			case "UserService.getUser":
				return user(session);
			case "DomainOptionsService.getDomainOptions":
				return domainOptions();
			case "EULAService.getDomainEula":
				return eula(state.data.getAsJsonObject("domainEula"));
			case "EULAService.getProgramEula":
				return eula(server.program(s(a, 0)).getAsJsonObject("eula"));
			case "EULAService.userAcceptedEula":
				return new JsonPrimitive(!bool(state.options, "domainEulaAcceptanceRequired") || state.accepted(session.login, "domain"));
			case "EULAService.acceptDomainEula":
				state.eulaAccepted.add(session.login + "|domain");
				return new JsonPrimitive(true);
			case "EULAService.acceptEula":
				state.eulaAccepted.add(session.login + "|" + str(server.program(s(a, 0)), "id"));
				return new JsonPrimitive(true);
			default:
				break;
		}
		if (bool(state.options, "loginRequired") && ANONYMOUS.equals(session.login)) {
			throw new Rpc(666, null, "Sign in to use this portal");
		} else if (bool(state.options, "domainEulaAcceptanceRequired") && !state.accepted(session.login, "domain")) {
			throw new Rpc(403, "DOMAIN_EULA_ACCEPTANCE_REQUIRED", "Accept the portal's terms first");
		}
		switch (method) {
			case "PrivateCodeEntryService.enterPrivateCodeForEntity":
				return enterPrivateCode(session, s(a, 0), server.program(s(a, 1)));
			case "NavService.fetchNavData":
				return navData(r, a.size() > 0 && a.get(0).isJsonArray() ? texts(a, 0) : null, o(a, 1), o(a, 2), query(o(a, 3)));
			case "NavService.fetchAllPrograms":
				return programPage(r, new ArrayList<>(state.programs.values()), query(o(a, 2)), o(a, 0), o(a, 1));
			case "NavService.fetchAllChannels":
				return itemPage(channels(r, null, query(o(a, 2))), o(a, 0), o(a, 1));
			case "NavService.fetchProgramsByTag":
				return programPage(r, tagged(s(a, 0)), query(o(a, 3)), o(a, 1), o(a, 2));
			case "PodService.getPodData":
				return pods(r, s(a, 0));
			case "FeaturedItemsService.getFeaturedPrograms":
				return shortDetails(r, PortalServer.featured(new ArrayList<>(state.programs.values())));
			case "UpcomingItemsService.getUpcomingItems":
				return shortDetails(r, server.upcoming());
			case "SimilarPrograms.findSimilarPrograms":
				return shortDetails(r, server.similar(server.program(s(a, 0))));
			case "ProgramDetailService.fetchProgramDetails":
				return details(r, session, server.program(s(a, 0)), s(a, 1));
			case "FavoritesService.getAll":
				return favorites(r, session);
			case "FavoritesService.toggleFavorite":
				return toggle(session, state.favorites, "favoritesEnabled", s(a, 0), null);
			case "RatingServiceExporter.likeEntity":
				return toggle(session, state.likes, "likesEnabled", s(a, 0), true);
			case "RatingServiceExporter.unlikeEntity":
				return toggle(session, state.likes, "likesEnabled", s(a, 0), false);
			case "RatingServiceExporter.rateEntity":
				return toggle(session, state.likes, "likesEnabled", str(o(a, 0), "ratedEntity"), "LIKE".equals(str(o(a, 0), "likes")));
			case "ProgramReviewService.fetchComments":
			case "ProgramReviewService.fetchReviewsForProgram":
				return comments(session, server.program(s(a, 0)), o(a, 1));
			case "ProgramReviewService.addComment":
				return review(addComment(session, o(a, 0)));
			case "ReviewServiceExporter.addReview":
				addComment(session, o(a, 0));
				return new JsonPrimitive(true);
			case "ProgramReviewService.updateComment":
				return updateComment(session, o(a, 0));
			case "ProgramReviewService.deleteComment":
				return deleteComment(session, s(a, 0));
			case "ProgramReviewService.flagComment":
				return flagComment(session, s(a, 0));
			case "LiveCalendarExporter.getEventsForDateRangeInMillis":
				return obj("startTimeMillis", l(a, 0), "endTimeMillis", l(a, 1), "calendarData", calendar(l(a, 0), l(a, 1)));
			case "LiveCalendarExporter.getEventsForDateRange":
				return calendar(local(s(a, 0)), local(s(a, 1)));
			case "BroadcastStatusServiceExporter.getBroadcastStatus":
				return broadcastStatus(r, session, s(a, 0), o(a, 1));
			case "BroadcastStatusServiceExporter.getBroadcastSlides":
				return broadcastSlides(r, session, s(a, 0));
			case "QuestionServiceExporter.submitQuestionForScheduledOccurrence":
				return askQuestion(session, server.program(s(a, 0)), s(a, 1), s(a, 2), a.get(3).getAsInt() == 1);
			case "ProgramLoggingServiceExporter.logProgramViewingData":
				return logViewing(session, o(a, 0));
			case "PollingService.getSurveyQuestions":
				return surveyQuestions(server.program(s(a, 0)));
			case "PollingService.getQuestion":
				return question(poll(s(a, 0)), s(a, 1), s(a, 2));
			case "PollingService.getQuestions":
				return questions(poll(s(a, 0)), texts(a, 1), s(a, 2));
			case "PollingService.getQuestionsByPollInstanceId":
				return questionsOfInstance(s(a, 0));
			case "PollingService.getSummarizedAnswers":
				return summary(poll(s(a, 0)), s(a, 1), s(a, 2));
			case "PollingService.submitAnswers":
				return submitAnswers(session, a.get(0).getAsJsonArray());
			case "FacetSearchService.search":
				session.search = obj("terms", s(a, 0), "paging", o(a, 1), "sort", o(a, 2), "threshold", threshold(o(a, 3)), "polled", false);
				return facetSearch(r, session.search);
			case "FacetSearchService.getResults":
				if (session.search == null) {
					throw new Rpc(404, "noSearch", "No search was started in this session");
				}
				session.search.addProperty("polled", true);
				return facetSearch(r, session.search);
			case "EgcService2.getSupportedChannels":
				return supportedChannels(r, session);
			case "EgcService2.getAllTags":
				return admin(r, session, "GET", "tags");
			case "CustomProgramAttributeService.getCustomProgramAttributes":
				return admin(r, session, "GET", "customattributes");
			case "EgcService2.fetchMyPrograms":
				return myPrograms(r, session, "approvalState=APPROVED", o(a, 0), o(a, 1));
			case "EgcService2.fetchPendingPrograms":
				return myPrograms(r, session, "approvalState=PENDING&approvalState=REJECTED", o(a, 0), o(a, 1));
			case "EgcService2.fetchActiveUploads":
				return activeUploads(r, session, o(a, 0));
			case "EgcService2.activateProgram":
				admin(r, session, "PUT", "programs/" + s(a, 0) + "/activation", obj("userActive", a.get(1).getAsBoolean()));
				return new JsonPrimitive(true);
			case "EgcService2.removeProgram":
				admin(r, session, "DELETE", "programs/" + s(a, 0));
				return new JsonPrimitive(true);
			case "ProgramDetailService.fetchEgcProgramDetailsDTO":
				return egcDetails(r, session, s(a, 0));
			case "EgcService2.save":
				return save(r, session, o(a, 0));
			case "ViewerPhoneticSearchService.searchProgramContent":
				return startPhonetic("programs", str(server.program(s(a, 0)), "id"), s(a, 1), a.get(2).getAsFloat());
			case "ViewerPhoneticSearchService.searchContentItem":
				return startPhonetic("streams", stream(s(a, 0)), s(a, 1), a.get(2).getAsFloat());
			case "ViewerPhoneticSearchService.getSearchStatusForContentItem":
				return searchStatus(phonetic(s(a, 0)), s(a, 0));
			case "ViewerPhoneticSearchService.getSearchResultsForProgram":
				return programSearchResults(phonetic(s(a, 2)));
			case "ViewerPhoneticSearchService.getSearchResultsForContentItem":
				return contentSearchResults(state.streams.get(stream(s(a, 0))), str(phonetic(s(a, 2)), "query"),
						phonetic(s(a, 2)).get("threshold").getAsFloat());
			default:
				throw new Rpc(404, "noSuchMethod", "No method " + method);
		}
	}

	/* ---------- parameters ---------- */

	private static String s(JsonArray a, int i) {
		return i < a.size() && !a.get(i).isJsonNull() ? a.get(i).getAsString() : null;
	}

	private static long l(JsonArray a, int i) {
		return a.get(i).getAsLong();
	}

	private static JsonObject o(JsonArray a, int i) {
		return i < a.size() && a.get(i).isJsonObject() ? a.get(i).getAsJsonObject() : null;
	}

	private static List<String> texts(JsonArray a, int i) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : a.get(i).getAsJsonArray()) {
			out.add(e.getAsString());
		}
		return out;
	}

	/** The text of a FilterParams {"filterKey":"ftsQuery","filterArgs":[{"queryText":…}]}, else null. */
	private static String query(JsonObject filter) {
		if (filter == null || !filter.has("filterArgs")) {
			return null;
		}
		for (JsonElement e : filter.getAsJsonArray("filterArgs")) {
			if (e.isJsonObject() && str(e.getAsJsonObject(), "queryText") != null) {
				return str(e.getAsJsonObject(), "queryText");
			}
		}
		return null;
	}

	/** "yyyy-MM-ddTHH:mm:ss" in the device's (here: the server's) zone, as getEventsForDateRange sends it. */
	private static long local(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date).getTime();
		} catch (ParseException e) {
			throw new Rpc(400, "invalidDate", "Not a date: " + date);
		}
	}

	/** How a date shows in the legacy DTOs, e.g. "Jan 8, 2024". */
	private static String date(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("MMM d, yyyy", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	/* ---------- sign-in, options, EULAs, private codes ---------- */

	private JsonElement login(Session session, String login, String password) {
		JsonObject u = state.users.get(String.valueOf(login));
		if (u == null || !str(u, "password").equals(password)) {
			throw new Rpc(401, "INVALID_CREDENTIALS", "Wrong user name or password");
		}
		session.login = login;
		return user(session);
	}

	/** UserDTO; loggedIn false for a session nobody signed in to. */
	private JsonObject user(Session session) {
		JsonObject u = state.users.get(session.login);
		return u == null ? obj("loggedIn", false) : obj("name", str(u, "name"), "email", str(u, "email"), "loggedIn", true,
				"vodEgcEnabled", bool(u, "canCreateVodPrograms"), "liveEgcEnabled", bool(u, "canCreateLivePrograms"));
	}

	/** DomainOptionsDTO: the portal's options under the legacy names, the version the server reports. */
	private JsonObject domainOptions() {
		JsonObject o = state.options;
		String[] v = (version + ".0.0").split("\\.");
		return obj("displayName", str(o, "displayName"), "buildID", version, "versionNumber",
				obj("major", Integer.parseInt(v[0]), "minor", Integer.parseInt(v[1]), "revision", Integer.parseInt(v[2].replaceAll("\\D.*", "0"))),
				"loginRequired", bool(o, "loginRequired"), "loginAllowed", true, "liveEnabled", bool(o, "liveEnabled"),
				"reviewsEnabled", bool(o, "commentsEnabled"), "ratingsEnabled", bool(o, "likesEnabled"),
				"categoriesEnabled", bool(o, "categoriesEnabled"), "channelsEnabled", bool(o, "channelsEnabled"),
				"favoritesEnabled", bool(o, "favoritesEnabled"), "egcEnabled", bool(o, "programCreationEnabled"),
				"egcApprovalRequired", bool(o, "programApprovalRequired"), "allowUserDefinedTags", bool(o, "tagCreationEnabled"),
				"audioSearchEnabled", bool(o, "phoneticSearchEnabled"), "audioSearchThreshold", num(o, "phoneticSearchThreshold"),
				"enableSpeechSearchByDefault", bool(o, "phoneticSearchByDefault"), "metaDataSearchEnabled", true,
				"domainEulaAcceptanceRequired", bool(o, "domainEulaAcceptanceRequired"), "featuredProgramsEnabled", true, "showLive", bool(o, "liveEnabled"));
	}

	/** EulaSetupInfoDTO. */
	private static JsonObject eula(JsonObject eula) {
		if (eula == null) {
			throw new Rpc(404, "noEula", "There are no terms to accept");
		}
		return obj("eulaText", str(eula, "text"), "eulaDeclineText", str(eula, "declineText"), "eulaVersion", str(eula, "version"));
	}

	private JsonElement enterPrivateCode(Session session, String code, JsonObject p) {
		boolean right = str(p, "accessCode") == null || str(p, "accessCode").equals(code);
		if (right) {
			state.codesEntered.add(session.login + "|" + str(p, "id"));
		}
		return new JsonPrimitive(right);
	}

	/** The private code (once entered), then the program EULA, guard a program's own content. */
	private void access(Session session, JsonObject p) {
		if (p.has("accessCode") && !state.codesEntered.contains(session.login + "|" + str(p, "id"))) {
			throw new Rpc(403, "privateCodeRequired", "This program needs its access code");
		} else if (p.has("eula") && !state.accepted(session.login, str(p, "id"))) {
			throw new Rpc(403, "eulaAcceptanceRequired", "Accept the program's terms first");
		}
	}

	private void requireUser(Session session) {
		if (ANONYMOUS.equals(session.login)) {
			throw new Rpc(666, null, "Sign in first");
		}
	}

	private void enabled(String option) {
		if (!bool(state.options, option)) {
			throw new Rpc(403, "disabled", option + " is off on this portal");
		}
	}

	/* ---------- navigation ---------- */

	/** NavResponse: categories (no path), a category's channels or a channel's programs (by the last path). */
	private JsonObject navData(PortalServer.Req r, List<String> paths, JsonObject paging, JsonObject sort, String query) {
		String id = paths == null || paths.isEmpty() ? null : paths.get(paths.size() - 1);
		JsonArray navPath = new JsonArray();
		JsonObject results;
		if (id == null) {
			enabled("categoriesEnabled");
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject c : state.categories.values()) {
				if (matches(c, query)) {
					items.add(categoryItem(r, c));
				}
			}
			results = itemPage(items, paging, sort);
		} else if (state.categories.containsKey(id)) {
			enabled("channelsEnabled");
			navPath.add(obj("identifier", id, "title", str(state.categories.get(id), "name")));
			results = itemPage(channels(r, id, query), paging, sort);
		} else if (state.channels.containsKey(id)) {
			navPath.add(obj("identifier", id, "title", str(state.channels.get(id), "name")));
			results = programPage(r, state.programsOfChannel(id), query, paging, sort);
		} else {
			throw new Rpc(404, "notFound", "No category or channel " + id);
		}
		return obj("navPathData", navPath, "currentResults", results);
	}

	private static boolean matches(JsonObject item, String query) {
		return query == null || query.trim().isEmpty()
				|| (str(item, "name") + " " + str(item, "description")).toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT));
	}

	private List<JsonObject> channels(PortalServer.Req r, String categoryId, String query) {
		enabled("channelsEnabled");
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : state.channels.values()) {
			if ((categoryId == null || categoryId.equals(str(c, "category"))) && matches(c, query)) {
				out.add(channelItem(r, c));
			}
		}
		return out;
	}

	private List<JsonObject> tagged(String tag) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : state.programs.values()) {
			if (strings(p, "tags").contains(tag) || strings(p, "tags").stream().anyMatch(t -> String.valueOf(tag).equalsIgnoreCase(str(state.tags.get(t), "name")))) {
				out.add(p);
			}
		}
		return out;
	}

	/** CurrentNavResultsDTO of programs: filtered by the query, sorted, one page. */
	private JsonObject programPage(PortalServer.Req r, List<JsonObject> programs, String query, JsonObject paging, JsonObject sort) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : programs) {
			if (query == null || query.trim().isEmpty() || server.matchesQuery(p, query)) {
				found.add(p);
			}
		}
		JsonObject first = sort == null || !sort.has("sorts") || sort.getAsJsonArray("sorts").size() == 0 ? null
				: sort.getAsJsonArray("sorts").get(0).getAsJsonObject();
		List<JsonObject> sorted = server.sortPrograms(r, found, first == null ? "availableDate" : str(first, "key"),
				first == null ? -1 : num(first, "direction"));
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject p : sorted) {
			items.add(navItem(r, p));
		}
		return page(items, paging);
	}

	/** CurrentNavResultsDTO of categories or channels, sorted by title when asked. */
	private static JsonObject itemPage(List<JsonObject> items, JsonObject paging, JsonObject sort) {
		List<JsonObject> sorted = new ArrayList<>(items);
		JsonObject first = sort == null || !sort.has("sorts") || sort.getAsJsonArray("sorts").size() == 0 ? null
				: sort.getAsJsonArray("sorts").get(0).getAsJsonObject();
		if (first != null && ("title".equals(str(first, "key")) || "name".equals(str(first, "key")))) {
			Comparator<JsonObject> byTitle = Comparator.comparing(o -> str(o, "title").toLowerCase(Locale.ROOT));
			sorted.sort(num(first, "direction") < 0 ? byTitle.reversed() : byTitle);
		}
		return page(sorted, paging);
	}

	/** {startIndex, knownRecords, moreRecords, data}: the PagingParams' page, or all without one. */
	private static JsonObject page(List<JsonObject> items, JsonObject paging) {
		int start = paging == null ? 0 : Math.max(0, Math.min(num(paging, "start"), items.size()));
		int size = paging == null || num(paging, "pageSize") <= 0 ? items.size() : num(paging, "pageSize");
		int end = Math.min(items.size(), start + size);
		return obj("startIndex", start, "knownRecords", items.size(), "moreRecords", end < items.size(),
				"data", array(items.subList(start, end)));
	}

	/** NavItemDTO of a program. */
	private JsonObject navItem(PortalServer.Req r, JsonObject p) {
		String id = str(p, "id");
		JsonObject occ = server.currentSchedule(p);
		String description = str(p, "description");
		JsonObject o = obj("identifier", id, "entityType", "program", "title", str(p, "name"), "longDescription", description,
				"shortDescription", description, "author", str(p, "author"), "publicationDate", date(millis(str(p, "created"))),
				"durationMillis", duration(p), "viewCount", state.viewCount(p), "commentCount", state.commentsOf(id).size(),
				"likeCount", state.likeCount(p), "private", bool(p, "private"), "live", bool(p, "live"), "active", true,
				"requiresEULAAcceptance", requiresEula(r.login, p), "requiresPrivateCodeEntry", needsCode(r.login, p), "approvedStatus", 2,
				"activeOccurrenceId", occ != null ? str(occ, "id") : null, "activeOccurrenceStatus", liveValue(occ));
		thumbnails(r, o, "program-" + id);
		return o;
	}

	private JsonObject categoryItem(PortalServer.Req r, JsonObject c) {
		int views = 0;
		for (JsonObject ch : state.channels.values()) {
			views += str(c, "id").equals(str(ch, "category")) ? state.channelViews(str(ch, "id")) : 0;
		}
		return item(r, c, "category", views);
	}

	private JsonObject channelItem(PortalServer.Req r, JsonObject c) {
		return item(r, c, "channel", state.channelViews(str(c, "id")));
	}

	private JsonObject item(PortalServer.Req r, JsonObject c, String kind, int views) {
		JsonObject o = obj("identifier", str(c, "id"), "entityType", kind, "title", str(c, "name"), "longDescription", str(c, "description"),
				"shortDescription", str(c, "description"), "viewCount", views);
		thumbnails(r, o, kind + "-" + str(c, "id"));
		return o;
	}

	private void thumbnails(PortalServer.Req r, JsonObject o, String name) {
		o.addProperty("thumbnailUrl", server.fileUrl(r, "thumbnails/" + name + "-default.png"));
		for (String size : new String[] {"small", "medium", "large"}) {
			o.addProperty(size + "ThumbnailUrl", server.fileUrl(r, "thumbnails/" + name + "-" + size + ".png"));
		}
	}

	private long duration(JsonObject p) {
		JsonObject occ = server.currentSchedule(p);
		return occ != null ? state.scheduleDuration(occ) : list(p, "streams").stream().mapToLong(st -> num(st, "duration")).max().orElse(0);
	}

	private boolean requiresEula(String login, JsonObject p) {
		return p.has("eula") && !state.accepted(login, str(p, "id"));
	}

	private boolean needsCode(String login, JsonObject p) {
		return p.has("accessCode") && !state.codesEntered.contains(login + "|" + str(p, "id"));
	}

	/** The legacy live status: 0 stopped, 1 started, 2 not started, 3 unknown (no schedule). */
	private int liveValue(JsonObject occ) {
		if (occ == null) {
			return 3;
		}
		String status = state.liveStatus(occ);
		return "STARTED".equals(status) ? 1 : "PENDING".equals(status) ? 2 : 0;
	}

	/** ProgramShortDetailsDTO[] (featured, upcoming, similar programs). */
	private JsonArray shortDetails(PortalServer.Req r, List<JsonObject> programs) {
		JsonArray out = new JsonArray();
		for (JsonObject p : programs) {
			String id = str(p, "id");
			JsonObject occ = server.currentSchedule(p);
			out.add(obj("identifier", id, "title", str(p, "name"), "description", str(p, "description"),
					"thumbnailUrl", server.fileUrl(r, "thumbnails/program-" + id + "-default.png"), "author", str(p, "author"),
					"publicationDate", date(millis(str(p, "created"))), "durationMillis", duration(p), "views", state.viewCount(p),
					"commentCount", state.commentsOf(id).size(), "likeCount", state.likeCount(p), "private", bool(p, "private"),
					"live", bool(p, "live"), "scheduleOccurrenceId", occ != null ? str(occ, "id") : null, "liveStatus", liveValue(occ),
					"requiresEULAAcceptance", requiresEula(r.login, p), "requiresPrivateCodeEntry", needsCode(r.login, p)));
		}
		return out;
	}

	/* ---------- pods ---------- */

	/** PodDTO of the home page or a channel's page: data sets and the widget configs that show them. */
	private JsonObject pods(PortalServer.Req r, String page) {
		JsonArray dataSets = new JsonArray();
		JsonArray widgets = new JsonArray();
		List<JsonObject> all = new ArrayList<>(state.programs.values());
		if ("home".equalsIgnoreCase(page)) {
			List<JsonObject> featured = PortalServer.featured(all);
			if (!featured.isEmpty()) {
				JsonObject showcase = details(r, null, featured.get(0), null);
				showcase.addProperty("javaClass", DTO + "ProgramDetailsDTO");
				pod(dataSets, widgets, "program.singleProgram", "Showcase", "ProgramDetailService", 1, null, 0, showcase);
			}
			pod(dataSets, widgets, "program.featured", "Featured", "FeaturedItemsService", 4, "featuredDisplayOrder", 1,
					shortDetails(r, featured.subList(0, Math.min(4, featured.size()))));
			pod(dataSets, widgets, "program.mostRecent", "Recently added", "NavService", 4, "availableDate", -1, navPod(r, all, "availableDate", -1));
			pod(dataSets, widgets, "program.mostViewed", "Most viewed", "NavService", 4, "viewCount", -1, navPod(r, all, "viewCount", -1));
			List<JsonObject> upcoming = server.upcoming();
			pod(dataSets, widgets, "program.upcoming", "Upcoming live events", "UpcomingItemsService", 4, null, 0,
					shortDetails(r, upcoming.subList(0, Math.min(4, upcoming.size()))));
			if (bool(state.options, "categoriesEnabled")) {
				List<JsonObject> cats = new ArrayList<>();
				for (JsonObject c : state.categories.values()) {
					cats.add(categoryItem(r, c));
				}
				JsonObject data = page(cats, null);
				data.addProperty("javaClass", DTO + "CurrentNavResultsDTO");
				pod(dataSets, widgets, "category.allCategories", "Categories", "NavService", cats.size(), "title", 1, data);
			}
			pod(dataSets, widgets, "tag.allTags", "Tags", "TagService", 0, "title", 1, tags(all));
		} else {
			JsonObject c = state.channels.get(String.valueOf(page));
			if (c == null) {
				throw new Rpc(404, "notFound", "No channel " + page);
			}
			List<JsonObject> inChannel = state.programsOfChannel(str(c, "id"));
			pod(dataSets, widgets, "channel.details", str(c, "name"), "ChannelService", 1, null, 0,
					obj("javaClass", DTO + "ChannelDetailsDTO", "name", str(c, "name"), "longDescription", str(c, "description"),
							"shortDescription", str(c, "description"), "viewCount", state.channelViews(str(c, "id")),
							"imageUrl", server.fileUrl(r, "thumbnails/channel-" + str(c, "id") + "-default.png")));
			pod(dataSets, widgets, "program.channelPrograms", "All programs", "NavService", 4, "title", 1, navPod(r, inChannel, "title", 1));
			pod(dataSets, widgets, "program.mostViewedInChannel", "Most viewed", "NavService", 4, "viewCount", -1, navPod(r, inChannel, "viewCount", -1));
			pod(dataSets, widgets, "tag.channelTags", "Tags", "TagService", 0, "title", 1, tags(inChannel));
		}
		return obj("dataSets", dataSets, "widgetConfigs", widgets);
	}

	/** One data set and its widget; the widget's dataset parameters are the PagingParams and SortParams used. */
	private static void pod(JsonArray dataSets, JsonArray widgets, String type, String title, String service, int rows,
			String sortKey, int direction, JsonElement data) {
		String instance = type + "-" + dataSets.size();
		JsonArray sorts = new JsonArray();
		if (sortKey != null) {
			sorts.add(obj("key", sortKey, "direction", direction));
		}
		JsonArray parameters = array(java.util.Arrays.asList(obj("javaClass", DTO + "PagingParams", "start", 0, "pageSize", rows),
				obj("javaClass", DTO + "SortParams", "sorts", sorts)));
		dataSets.add(obj("instanceName", instance, "serviceName", service, "methodName", "fetch", "arguments", parameters, "data", data));
		widgets.add(obj("widgetTypeId", type, "datasetName", type, "datasetInstanceName", instance, "rssLink", null,
				"params", obj("showTitle", true, "title", title, "rows", rows), "datasetParameters", parameters));
	}

	private JsonObject navPod(PortalServer.Req r, List<JsonObject> programs, String sortKey, int direction) {
		JsonObject results = programPage(r, programs, null, obj("start", 0, "pageSize", 4),
				obj("sorts", array(Collections.singletonList(obj("key", sortKey, "direction", direction)))));
		results.addProperty("javaClass", DTO + "CurrentNavResultsDTO");
		return results;
	}

	/** TagListResponse: the tags the programs carry, with how many carry each. */
	private JsonObject tags(List<JsonObject> programs) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject t : state.tags.values()) {
			int count = 0;
			for (JsonObject p : programs) {
				count += strings(p, "tags").contains(str(t, "id")) ? 1 : 0;
			}
			if (count > 0) {
				items.add(obj("identifier", str(t, "id"), "name", str(t, "name"), "count", count));
			}
		}
		return obj("javaClass", DTO + "TagListResponse", "displayedTagCount", items.size(), "tags", array(items));
	}

	/* ---------- program details ---------- */

	/** ProgramDetailsDTO with its streams ("P") and attachments ("D") and its live schedules. */
	private JsonObject details(PortalServer.Req r, Session session, JsonObject p, String occurrenceId) {
		if (session != null) {
			access(session, p);
		}
		String id = str(p, "id");
		JsonArray associations = new JsonArray();
		String mode = null;
		for (JsonObject st : list(p, "streams")) {
			associations.add(association(r, st));
			mode = mode == null ? str(st, "cueMode") : mode;
		}
		for (JsonObject a : list(p, "attachments")) {
			associations.add(obj("identifier", str(a, "id"), "role", "D", "content", obj("contentIdentifier", server.contentId(str(a, "id")),
					"assetIdentifier", "asset-" + str(a, "id"), "title", str(a, "name")),
					"downloadLink", server.fileUrl(r, "attachments/" + str(a, "id") + "/" + str(a, "name"))));
		}
		JsonArray occurrences = new JsonArray();
		for (JsonObject occ : list(p, "schedules")) {
			JsonArray live = new JsonArray();
			for (JsonObject st : list(occ, "streams")) {
				live.add(association(r, st));
				mode = mode == null ? str(st, "cueMode") : mode;
			}
			occurrences.add(obj("identifier", str(occ, "id"), "durationMillis", state.scheduleDuration(occ), "status", liveValue(occ),
					"contentAssociations", live));
		}
		JsonObject occ = server.currentSchedule(p);
		List<JsonObject> tags = new ArrayList<>();
		for (String t : strings(p, "tags")) {
			tags.add(obj("identifier", t, "name", str(state.tags.get(t), "name")));
		}
		String login = session != null ? session.login : r.login;
		String description = str(p, "description");
		JsonObject o = obj("identifier", id, "name", str(p, "name"), "title", str(p, "name"), "longDescription", description,
				"shortDescription", description, "author", str(p, "author"), "keywords", str(p, "keywords"),
				"availableDate", date(millis(str(p, "created"))), "availableDateMillis", millis(str(p, "created")),
				"durationMillis", duration(p), "viewCount", state.viewCount(p), "likeCount", state.likeCount(p),
				"commentCount", state.commentsOf(id).size(), "live", bool(p, "live"), "private", bool(p, "private"),
				"requiresPrivateCodeEntry", needsCode(login, p), "requiresEULAAcceptance", requiresEula(login, p),
				"customAttributeValues", p.has("attributes") ? p.get("attributes").deepCopy() : new JsonArray(),
				"userLike", state.likes.contains(login + "|" + id) ? "LIKE" : "NO_OPINION",
				"favorite", state.favorites.contains(login + "|" + id), "tags", array(tags),
				"downloadAllowed", bool(p, "downloadable"), "downloadSecured", bool(p, "secureDownloadable"),
				"questionsBefore", bool(p, "questionsAllowedBeforeBroadcast"), "questionsDuring", bool(p, "questionsAllowedDuringBroadcast"),
				"questionsAnonymous", bool(p, "anonymousQuestionsAllowed"), "viewingSessionId", UUID.randomUUID().toString(),
				"surveyId", str(p, "survey"), "canShare", true, "active", true, "approved", 2,
				"playerMode", bool(p, "live") ? "LIVE" : "VOD", "scriptMode", mode == null ? "INBAND" : mode,
				"selectedOccurrenceId", occurrenceId != null ? occurrenceId : occ != null ? str(occ, "id") : null,
				"contentAssociations", associations, "scheduledOccurrences", occurrences);
		thumbnails(r, o, "program-" + id);
		return o;
	}

	/** ContentAssociationDTO of a stream: its content, cues as script events (a slide named by its index, "slide://N"), slides and links. */
	private JsonObject association(PortalServer.Req r, JsonObject st) {
		String id = str(st, "id");
		JsonObject occ = state.streamSchedule.get(id);
		JsonObject p = state.streamProgram.get(id);
		List<String> slides = strings(occ != null ? occ : st, "slides");
		List<String> urls = new ArrayList<>();
		slides.forEach(slide -> urls.add(server.fileUrl(r, slide)));
		JsonArray events = new JsonArray();
		for (JsonObject c : list(st, "cues")) {
			String type = str(c, "type");
			events.add(obj("type", "cnt.strm.scriptevent." + ("slide".equals(type) ? "slideurl" : type), "timestamp", num(c, "time"),
					"title", str(c, "title"), "url", "slide".equals(type) ? "slide://" + slides.indexOf(str(c, "data")) : str(c, "data")));
		}
		long duration = occ != null ? state.scheduleDuration(occ) : num(st, "duration");
		return obj("identifier", id, "role", "P", "content", obj("contentIdentifier", server.contentId(id), "assetIdentifier", "asset-" + id,
				"title", str(st, "name"), "durationMillis", duration), "scriptEvents", events, "hasSlides", !urls.isEmpty(),
				"slideDeck", urls.isEmpty() ? null : obj("defaultSlide", urls.get(0), "urls", array(urls)),
				"embedLink", server.fileUrl(r, "media/" + id + ".mp4"),
				"bookmarkLink", server.fileUrl(r, "vp/program.vp?programId=" + str(p, "id") + "&contentAssocId=" + id),
				"externalLink", bool(st, "external"), "audioIndexId", "audio-" + id);
	}

	/* ---------- favourites, likes ---------- */

	/** FavResponse {"esc_program": [FavoriteDTO]}. */
	private JsonObject favorites(PortalServer.Req r, Session session) {
		enabled("favoritesEnabled");
		requireUser(session);
		JsonArray out = new JsonArray();
		for (JsonObject p : state.programs.values()) {
			String id = str(p, "id");
			if (state.favorites.contains(session.login + "|" + id)) {
				out.add(obj("identifier", id, "title", str(p, "name"), "description", str(p, "description"),
						"thumbnailUrl", server.fileUrl(r, "thumbnails/program-" + id + "-default.png"), "author", str(p, "author"),
						"durationMillis", duration(p), "liveStatus", liveValue(server.currentSchedule(p)),
						"commentCount", state.commentsOf(id).size(), "likeCount", state.likeCount(p), "private", bool(p, "private"),
						"requiresEULAAcceptance", requiresEula(session.login, p), "requiresPrivateCodeEntry", needsCode(session.login, p)));
			}
		}
		return obj("esc_program", out);
	}

	/** Sets (or, with on null, toggles) the session user's mark on a program; answers the new state. */
	private JsonElement toggle(Session session, Set<String> marks, String option, String programId, Boolean on) {
		enabled(option);
		requireUser(session);
		JsonObject p = server.program(programId);
		access(session, p);
		String key = session.login + "|" + str(p, "id");
		boolean mark = on != null ? on : !marks.contains(key);
		if (mark) {
			marks.add(key);
		} else {
			marks.remove(key);
		}
		return new JsonPrimitive(mark);
	}

	/* ---------- comments ---------- */

	/** ReviewsResponse: top-level comments newest first, each followed by its replies, oldest first. */
	private JsonObject comments(Session session, JsonObject p, JsonObject paging) {
		access(session, p);
		List<JsonObject> all = state.commentsOf(str(p, "id"));
		List<JsonObject> top = new ArrayList<>();
		for (JsonObject c : all) {
			if (str(c, "parent") == null) {
				top.add(c);
			}
		}
		Comparator<JsonObject> byDate = Comparator.comparingLong(c -> c.get("dateMillis").getAsLong());
		top.sort(byDate.reversed());
		int start = paging == null ? 0 : Math.max(0, Math.min(num(paging, "start"), top.size()));
		int end = paging == null || num(paging, "pageSize") <= 0 ? top.size() : Math.min(top.size(), start + num(paging, "pageSize"));
		JsonArray out = new JsonArray();
		for (JsonObject c : top.subList(start, end)) {
			out.add(review(c));
			List<JsonObject> replies = new ArrayList<>();
			for (JsonObject reply : all) {
				if (str(c, "id").equals(str(reply, "parent"))) {
					replies.add(reply);
				}
			}
			replies.sort(byDate);
			replies.forEach(reply -> out.add(review(reply)));
		}
		return obj("startIndex", start, "knownRecords", all.size(), "reviews", out);
	}

	/** ReviewDTO; approvalState 1 pending, 2 approved, 3 flagged. */
	private JsonObject review(JsonObject c) {
		JsonObject u = state.users.get(str(c, "author"));
		long when = c.get("dateMillis").getAsLong();
		String approval = str(c, "approvalState");
		return obj("identifier", str(c, "id"), "parentId", str(c, "parent"), "reviewedEntity", str(c, "program"), "body", str(c, "body"),
				"reviewerName", u != null ? str(u, "name") : str(c, "author"), "date", date(when), "dateMillis", when,
				"approvalState", "FLAGGED".equals(approval) ? 3 : "PENDING".equals(approval) ? 1 : 2);
	}

	/** A ReviewDTO (7.0) or Review (6.x) {body, reviewedEntity[, parentId]} as the user's new comment. */
	private JsonObject addComment(Session session, JsonObject in) {
		enabled("commentsEnabled");
		requireUser(session);
		JsonObject p = server.program(str(in, "reviewedEntity"));
		access(session, p);
		String pid = str(p, "id");
		String parent = str(in, "parentId");
		if (parent != null && comment(parent, pid) == null) {
			throw new Rpc(404, "notFound", "No comment " + parent);
		}
		JsonObject c = obj("id", state.newId("com-"), "program", pid, "parent", parent, "author", session.login,
				"dateMillis", System.currentTimeMillis(), "body", body(in), "approvalState", "APPROVED");
		state.comments.add(c);
		return c;
	}

	private JsonElement updateComment(Session session, JsonObject in) {
		requireUser(session);
		JsonObject c = own(session, comment(str(in, "identifier"), null));
		c.addProperty("body", body(in));
		return new JsonPrimitive(true);
	}

	private JsonElement deleteComment(Session session, String id) {
		requireUser(session);
		JsonObject c = own(session, comment(id, null));
		for (JsonObject o : state.comments) {
			if (str(c, "id").equals(str(o, "parent"))) {
				throw new Rpc(409, "COMMENT_HAS_CHILDREN", "The comment has replies");
			}
		}
		state.comments.remove(c);
		return new JsonPrimitive(true);
	}

	private JsonElement flagComment(Session session, String id) {
		enabled("flagging");
		requireUser(session);
		JsonObject c = comment(id, null);
		if (c == null) {
			throw new Rpc(404, "notFound", "No comment " + id);
		}
		c.addProperty("approvalState", "FLAGGED");
		return new JsonPrimitive(true);
	}

	private JsonObject own(Session session, JsonObject c) {
		if (c == null) {
			throw new Rpc(404, "notFound", "No such comment");
		} else if (!session.login.equals(str(c, "author"))) {
			throw new Rpc(403, "forbidden", "Only the author can change a comment");
		}
		return c;
	}

	/** A comment by id (on the given program, when one is given). */
	private JsonObject comment(String id, String programId) {
		for (JsonObject c : state.comments) {
			if (String.valueOf(id).equals(str(c, "id")) && (programId == null || programId.equals(str(c, "program")))) {
				return c;
			}
		}
		return null;
	}

	private static String body(JsonObject in) {
		String body = str(in, "body");
		if (body == null || body.trim().isEmpty()) {
			throw new Rpc(400, "invalidComment", "The comment is empty");
		}
		return body.trim();
	}

	/* ---------- live ---------- */

	/** EventCalendarData[] of the schedules overlapping the range, soonest first. */
	private JsonArray calendar(long from, long to) {
		enabled("liveEnabled");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject occ : state.schedules.values()) {
			long start = state.scheduleStart(occ);
			if (start < to && start + state.scheduleDuration(occ) > from) {
				hits.add(occ);
			}
		}
		hits.sort(Comparator.comparingLong(state::scheduleStart));
		JsonArray out = new JsonArray();
		for (JsonObject occ : hits) {
			JsonObject p = state.programOfSchedule(str(occ, "id"));
			long start = state.scheduleStart(occ);
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			out.add(obj("schedOccId", str(occ, "id"), "starttime", f.format(new Date(start)), "starttimeMillis", start,
					"endtimeMillis", start + state.scheduleDuration(occ), "programId", str(p, "id"), "title", str(p, "name"),
					"status", liveValue(occ)));
		}
		return out;
	}

	private JsonObject schedule(String occId) {
		JsonObject occ = state.schedules.get(String.valueOf(occId));
		if (occ == null) {
			throw new Rpc(404, "notFound", "No live schedule " + occId);
		}
		return occ;
	}

	/** ProgramEntry; a viewing record sent along (VCC 6 live metrics) is kept like logProgramViewingData's. */
	private JsonObject broadcastStatus(PortalServer.Req r, Session session, String occId, JsonObject record) {
		JsonObject occ = schedule(occId);
		if (record != null) {
			logViewing(session, record);
		}
		String status = state.liveStatus(occ);
		List<String> slides = strings(occ, "slides");
		int index = -1;
		if ("STARTED".equals(status) && !slides.isEmpty()) {
			long minutes = (System.currentTimeMillis() - state.scheduleStart(occ)) / 60000L;
			index = (int) Math.min(slides.size() - 1, minutes / Math.max(1, num(occ, "slideMinutes")));
		}
		return obj("identifier", str(occ, "id"), "broadcastId", "broadcast-" + str(occ, "id"), "status", liveValue(occ),
				"pollState", server.pollState(r, occ, status), "slideHash", Integer.toHexString(slides.hashCode()), "slideIndex", index);
	}

	private JsonArray broadcastSlides(PortalServer.Req r, Session session, String occId) {
		JsonObject occ = schedule(occId);
		access(session, state.programOfSchedule(str(occ, "id")));
		List<String> urls = new ArrayList<>();
		strings(occ, "slides").forEach(slide -> urls.add(server.fileUrl(r, slide)));
		return array(urls);
	}

	private JsonElement askQuestion(Session session, JsonObject p, String occId, String text, boolean anonymous) {
		JsonObject occ = schedule(occId);
		if (state.programOfSchedule(str(occ, "id")) != p) {
			throw new Rpc(404, "notFound", "No live schedule " + occId + " in " + str(p, "id"));
		}
		access(session, p);
		String status = state.liveStatus(occ);
		if (anonymous && !bool(p, "anonymousQuestionsAllowed")) {
			throw new Rpc(403, "forbidden", "Anonymous questions are not allowed");
		} else if (!anonymous) {
			requireUser(session);
		}
		if ("STOPPED".equals(status) || ("PENDING".equals(status) && !bool(p, "questionsAllowedBeforeBroadcast"))
				|| ("STARTED".equals(status) && !bool(p, "questionsAllowedDuringBroadcast"))) {
			throw new Rpc(403, "forbidden", "Questions are not taken now");
		} else if (text == null || text.trim().isEmpty()) {
			throw new Rpc(400, "invalidQuestion", "The question is empty");
		}
		state.questions.add(obj("schedule", str(occ, "id"), "author", anonymous ? null : session.login, "text", text.trim()));
		return new JsonPrimitive(true);
	}

	/** ProgramReportingDetailRecordDTO: kept; a program's first report counts one view. */
	private JsonElement logViewing(Session session, JsonObject record) {
		JsonObject p = server.program(String.valueOf(str(record, "programId")));
		if (str(record, "playerState") == null) {
			throw new Rpc(400, "invalidRecord", "playerState is required");
		}
		JsonObject kept = record.deepCopy();
		kept.addProperty("viewer", session.login);
		state.viewLog.add(kept);
		if (bool(record, "firstReport")) {
			state.views.merge(str(p, "id"), 1, Integer::sum);
		}
		return new JsonPrimitive(true);
	}

	/* ---------- polls and surveys ---------- */

	private JsonObject poll(String id) {
		JsonObject poll = state.polls.get(String.valueOf(id));
		if (poll == null) {
			throw new Rpc(404, "notFound", "No poll " + id);
		}
		return poll;
	}

	private static JsonObject questionOf(JsonObject poll, String id) {
		for (JsonObject q : list(poll, "questions")) {
			if (String.valueOf(id).equals(str(q, "id"))) {
				return q;
			}
		}
		throw new Rpc(404, "notFound", "No question " + id);
	}

	/** The poll an instance belongs to: a live schedule's poll instance, else a program's survey (instance = program id). */
	private String[] instance(String instanceId) {
		for (JsonObject occ : state.schedules.values()) {
			JsonObject used = occ.getAsJsonObject("poll");
			if (used != null && String.valueOf(instanceId).equals(str(used, "instance"))) {
				return new String[] {str(used, "id"), str(state.programOfSchedule(str(occ, "id")), "id")};
			}
		}
		JsonObject p = state.programs.get(String.valueOf(instanceId));
		if (p == null || !p.has("survey")) {
			throw new Rpc(404, "notFound", "No poll instance " + instanceId);
		}
		return new String[] {str(p, "survey"), str(p, "id")};
	}

	/** QuestionDTO; the display types are "qt_radio", "qt_select", "qt_multiselect" and "qt_multitext". */
	private static JsonObject questionDTO(JsonObject poll, JsonObject q, String instanceId) {
		List<JsonObject> answers = new ArrayList<>();
		for (JsonObject a : list(q, "answers")) {
			answers.add(obj("identifier", str(a, "id"), "value", str(a, "name"), "order", answers.size() + 1));
		}
		return obj("identifier", str(q, "id"), "displayName", str(poll, "name"), "text", str(q, "text"), "pollInstanceId", instanceId,
				"type", type(str(q, "type")), "answers", array(answers));
	}

	private static String type(String type) {
		return "multilinetext".equals(type) ? "qt_multitext" : "qt_" + type;
	}

	private JsonArray surveyQuestions(JsonObject p) {
		JsonArray out = new JsonArray();
		if (p.has("survey")) {
			JsonObject poll = poll(str(p, "survey"));
			for (JsonObject q : list(poll, "questions")) {
				out.add(questionDTO(poll, q, str(p, "id")));
			}
		}
		return out;
	}

	private JsonObject question(JsonObject poll, String questionId, String instanceId) {
		return questionDTO(poll, questionOf(poll, questionId), instanceId);
	}

	private JsonArray questions(JsonObject poll, List<String> ids, String instanceId) {
		JsonArray out = new JsonArray();
		for (String id : ids) {
			out.add(question(poll, id, instanceId));
		}
		return out;
	}

	private JsonArray questionsOfInstance(String instanceId) {
		JsonObject poll = poll(instance(instanceId)[0]);
		JsonArray out = new JsonArray();
		for (JsonObject q : list(poll, "questions")) {
			out.add(questionDTO(poll, q, instanceId));
		}
		return out;
	}

	/** QuestionSummaryDTO: respondents per answer (the seeded ones and those given here), or per text given. */
	private JsonObject summary(JsonObject poll, String instanceId, String questionId) {
		JsonObject q = questionOf(poll, questionId);
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JsonObject a : list(q, "answers")) {
			counts.put(str(a, "id"), num(a, "responses"));
		}
		for (List<String> given : state.answersOf(str(poll, "id"), instanceId, str(q, "id")).values()) {
			given.forEach(v -> counts.merge(v, 1, Integer::sum));
		}
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			JsonObject answer = null;
			for (JsonObject a : list(q, "answers")) {
				answer = e.getKey().equals(str(a, "id")) ? a : answer;
			}
			out.add(obj("identifier", e.getKey(), "value", answer != null ? str(answer, "name") : e.getKey(), "respondentCount", e.getValue()));
		}
		return obj("identifier", str(q, "id"), "displayName", str(q, "text"), "type", type(str(q, "type")), "answersSummary", array(out));
	}

	/** QuestionResponseDTO[] {questionId, pollInstanceId, answerId}: the session user's answers. */
	private JsonElement submitAnswers(Session session, JsonArray responses) {
		for (JsonElement e : responses) {
			JsonObject in = e.getAsJsonObject();
			String[] of = instance(str(in, "pollInstanceId"));
			JsonObject poll = poll(of[0]);
			JsonObject q = questionOf(poll, str(in, "questionId"));
			String value = str(in, "answerId");
			boolean text = "multilinetext".equals(str(q, "type"));
			boolean known = false;
			for (JsonObject a : list(q, "answers")) {
				known |= String.valueOf(value).equals(str(a, "id"));
			}
			if (value == null || value.trim().isEmpty() || (!text && !known)) {
				throw new Rpc(400, "invalidAnswer", "Not an answer to question " + str(q, "id"));
			}
			List<String> mine = state.answersOf(of[0], str(in, "pollInstanceId"), str(q, "id")).computeIfAbsent(session.login, k -> new ArrayList<>());
			if (!"multiselect".equals(str(q, "type"))) {
				mine.clear();
			}
			if (!mine.contains(value.trim())) {
				mine.add(value.trim());
			}
			if (of[0].equals(str(state.programs.get(of[1]), "survey"))) {
				state.surveysAnswered.add(session.login + "|" + of[1]);
			}
		}
		return new JsonPrimitive(true);
	}

	/* ---------- searches ---------- */

	private static float threshold(JsonObject options) {
		return options != null && options.has("phoneticThreshold") ? options.get("phoneticThreshold").getAsFloat() : -1f;
	}

	/**
	 * FacetSearchResponse of the session's search: programs whose text or speech (captions) holds
	 * every term, one page (the PagingParams' start is a page number). A speech search is answered
	 * "deferred, phonetic search started" first; getResults then gives the complete results.
	 */
	private JsonObject facetSearch(PortalServer.Req r, JsonObject search) {
		String terms = str(search, "terms");
		float threshold = search.get("threshold").getAsFloat();
		boolean speech = threshold >= 0 && bool(state.options, "phoneticSearchEnabled");
		boolean done = !speech || bool(search, "polled");
		JsonObject paging = search.has("paging") && search.get("paging").isJsonObject() ? search.getAsJsonObject("paging") : obj("start", 0, "pageSize", 20);
		JsonObject sort = search.has("sort") && search.get("sort").isJsonObject() ? search.getAsJsonObject("sort") : obj("sorts", new JsonArray());
		List<String> words = PortalServer.words(terms);
		List<JsonObject> results = new ArrayList<>();
		for (JsonObject p : done ? state.programs.values() : Collections.<JsonObject>emptyList()) {
			int matches = 0;
			boolean all = !words.isEmpty();
			for (String term : words) {
				int heard = 0;
				for (JsonObject st : speech ? list(p, "streams") : Collections.<JsonObject>emptyList()) {
					heard += server.hits(st, Collections.singletonList(term), threshold).size();
				}
				matches += heard;
				all &= heard > 0 || server.text(p).contains(term);
			}
			if (PortalServer.FILTER.matcher(String.valueOf(terms).trim()).matches()) {
				all = server.matchesQuery(p, terms); // a field filter, such as the tag search tags: "safety"
			}
			if (all) {
				results.add(facetResult(r, p, matches));
			}
		}
		JsonObject first = sort.has("sorts") && sort.getAsJsonArray("sorts").size() > 0 ? sort.getAsJsonArray("sorts").get(0).getAsJsonObject() : null;
		if (first != null && ("title".equals(str(first, "key")) || "name".equals(str(first, "key")))) {
			Comparator<JsonObject> byTitle = Comparator.comparing(o -> str(o, "title").toLowerCase(Locale.ROOT));
			results.sort(num(first, "direction") < 0 ? byTitle.reversed() : byTitle);
		}
		int size = num(paging, "pageSize") > 0 ? num(paging, "pageSize") : 20;
		int start = Math.min(results.size(), Math.max(0, num(paging, "start")) * size);
		return obj("resultsDeferred", speech, "results", array(results.subList(start, Math.min(results.size(), start + size))),
				"totalCount", results.size(), "facetResults", new JsonArray(), "query", terms, "paging", paging, "sorting", sort,
				"threshold", threshold, "phoneticSearchStatus", !speech ? "NOSEARCH" : done ? "COMPLETE" : "PHONETIC_SEARCH_STARTED",
				"messages", new JsonArray());
	}

	/** FacetSearchDTO. */
	private JsonObject facetResult(PortalServer.Req r, JsonObject p, int speechMatches) {
		String id = str(p, "id");
		List<String> tagNames = new ArrayList<>();
		strings(p, "tags").forEach(t -> tagNames.add(str(state.tags.get(t), "name")));
		JsonObject occ = server.currentSchedule(p);
		return obj("identifier", id, "title", str(p, "name"), "author", str(p, "author"), "description", str(p, "description"),
				"thumbnailUrl", server.fileUrl(r, "thumbnails/program-" + id + "-default.png"), "live", bool(p, "live"),
				"publishDate", millis(str(p, "created")), "duration", duration(p), "views", state.viewCount(p),
				"likes", state.likeCount(p), "comments", state.commentsOf(id).size(), "speechMatches", speechMatches,
				"tags", array(tagNames), "liveProgramInfo", occ != null ? obj("status", liveValue(occ), "occurrenceId", str(occ, "id")) : null);
	}

	private String stream(String id) {
		if (!state.streams.containsKey(String.valueOf(id))) {
			throw new Rpc(404, "notFound", "No stream " + id);
		}
		return id;
	}

	/** SearchInitiationResponse; the search id is what the status and result calls name. */
	private JsonObject startPhonetic(String kind, String target, String query, float thresholdPercent) {
		enabled("phoneticSearchEnabled");
		List<String> terms = PortalServer.words(query);
		String id = state.newId("search-");
		state.searches.put(id, obj("kind", kind, "target", target, "query", query, "threshold", thresholdPercent / 100f));
		JsonArray messages = terms.isEmpty() ? array(Collections.singletonList(obj("code", "Error_EmptyQuery"))) : new JsonArray();
		return obj("originalQuery", query, "searchId", id, "parsedTerms", array(terms), "validationMessages", messages,
				"validationResult", terms.isEmpty() ? "ERROR" : "OKAY");
	}

	private JsonObject phonetic(String id) {
		JsonObject job = state.searches.get(String.valueOf(id));
		if (job == null || !job.has("target")) {
			throw new Rpc(404, "notFound", "No search " + id);
		}
		return job;
	}

	private List<JsonObject> searchedStreams(JsonObject job) {
		return "streams".equals(str(job, "kind")) ? Collections.singletonList(state.streams.get(str(job, "target")))
				: list(server.program(str(job, "target")), "streams");
	}

	/** VccPhoneticSearchStatus: the search runs as it starts, so it is complete when asked. */
	private JsonObject searchStatus(JsonObject job, String id) {
		int withHits = 0;
		long duration = 0;
		List<JsonObject> streams = searchedStreams(job);
		for (JsonObject st : streams) {
			withHits += contentSearchResults(st, str(job, "query"), job.get("threshold").getAsFloat()).getAsJsonArray("phoneticHits").size() > 0 ? 1 : 0;
			duration += num(st, "duration");
		}
		return obj("searchStatusUri", id, "completed", true, "errorsOccurred", false, "mediaCountProcessed", streams.size(),
				"mediaCountWithHits", withHits, "mediaDurationProcessedMs", duration, "estimatedTimeRemainingMs", 0, "batchResultUris", new JsonArray());
	}

	/** ProgramSearchResponse. */
	private JsonObject programSearchResults(JsonObject job) {
		JsonArray out = new JsonArray();
		for (JsonObject st : searchedStreams(job)) {
			out.add(contentSearchResults(st, str(job, "query"), job.get("threshold").getAsFloat()));
		}
		return obj("programId", str(job, "target"), "contentResponses", out);
	}

	/** ContentSearchResponse of one stream; hit scores are percentages. */
	private JsonObject contentSearchResults(JsonObject st, String query, float threshold) {
		JsonArray hits = new JsonArray();
		for (JsonObject hit : server.hits(st, PortalServer.words(query), threshold)) {
			hit.addProperty("score", Math.round(hit.get("score").getAsFloat() * 100));
			hits.add(hit);
		}
		return obj("contentID", str(st, "id"), "name", str(st, "name"), "durationMillis", num(st, "duration"), "phoneticHits", hits);
	}

	/* ---------- EGC: the user's own programs and uploads, through the admin API (PortalAdmin) ---------- */

	/** A call of the admin REST API in the session user's name (a bearer token of the session); its JSON answer or null. */
	private JsonElement admin(PortalServer.Req r, Session session, String method, String pathAndQuery) {
		return adminRaw(r, session, method, pathAndQuery, null);
	}

	private JsonElement admin(PortalServer.Req r, Session session, String method, String pathAndQuery, JsonElement body) {
		return adminRaw(r, session, method, pathAndQuery, body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JsonElement adminRaw(PortalServer.Req r, Session session, String method, String pathAndQuery, byte[] body) {
		requireUser(session);
		String token = "legacy-" + session.id;
		state.tokens.put(token, session.login);
		String[] parts = pathAndQuery.split("\\?", 2);
		PortalServer.Req a = new PortalServer.Req();
		a.method = method;
		a.path = "/adminportal/services/rest/" + state.domain + "/" + parts[0];
		for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
			String[] kv = pair.split("=", 2);
			a.query.computeIfAbsent(kv[0], k -> new ArrayList<>()).add(kv.length > 1 ? kv[1] : "");
		}
		a.raw = body == null ? new byte[0] : body;
		a.body = new String(a.raw, StandardCharsets.UTF_8);
		a.base = r.base;
		a.authorization = "Bearer " + token;
		a.login = session.login;
		PortalServer.Res res = server.adminApi().answer(a, java.util.Arrays.asList(parts[0].split("/")));
		return res.body == null ? null : JsonParser.parseString(new String(res.body, StandardCharsets.UTF_8));
	}

	/** The "sort" parameter ("key;asc|dsc") of a SortParams' first sort, or "" without one. */
	private static String sortParam(JsonObject sort) {
		JsonObject first = sort == null || !sort.has("sorts") || sort.getAsJsonArray("sorts").size() == 0 ? null
				: sort.getAsJsonArray("sorts").get(0).getAsJsonObject();
		return first == null ? "" : "&sort=" + str(first, "key") + ";" + (num(first, "direction") < 0 ? "dsc" : "asc");
	}

	/** EGCChannel[]: the channels that take new programs, with their template's tags as defaults. */
	private JsonArray supportedChannels(PortalServer.Req r, Session session) {
		JsonArray out = new JsonArray();
		for (JsonElement e : admin(r, session, "GET", "publicationchannels?mode=VOD").getAsJsonArray()) {
			JsonObject c = e.getAsJsonObject();
			out.add(obj("channel", obj("identifier", str(c, "identifier"), "name", str(c, "name"), "domain", str(c, "domainName"),
					"shortDescription", str(c, "shortDescription")), "downloadAllowed", true, "defaultTags", c.get("channelTags")));
		}
		return out;
	}

	/** CurrentNavResultsDTO of the user's programs in the given approval states. */
	private JsonObject myPrograms(PortalServer.Req r, Session session, String states, JsonObject paging, JsonObject sort) {
		List<JsonObject> items = new ArrayList<>();
		JsonArray mine = admin(r, session, "GET", "programs?onlyMyPrograms=true&programType=" + PortalAdmin.PROGRAM_TYPE + "&" + states
				+ sortParam(sort)).getAsJsonArray();
		for (JsonElement e : mine) {
			JsonObject p = e.getAsJsonObject();
			JsonObject viewed = state.programs.get(str(p, "identifier"));
			JsonObject thumbs = p.getAsJsonObject("thumbnailUrls");
			String approval = str(p, "approvalState");
			items.add(obj("identifier", str(p, "identifier"), "entityType", "program", "title", str(p, "name"),
					"longDescription", str(p, "longDescription"), "shortDescription", str(p, "shortDescription"), "author", str(p, "author"),
					"publicationDate", date(p.get("creationDate").getAsLong()), "durationMillis", p.get("duration").getAsLong(),
					"viewCount", viewed != null ? state.viewCount(viewed) : 0, "likeCount", viewed != null ? state.likeCount(viewed) : 0,
					"commentCount", state.commentsOf(str(p, "identifier")).size(), "private", bool(p, "private"), "live", bool(p, "live"),
					"active", bool(p, "listed"), "approvedStatus", "REJECTED".equals(approval) ? 1 : "FLAGGED".equals(approval) ? 3
							: "REQUESTED".equals(approval) ? 4 : "PENDING".equals(approval) ? 5 : 2,
					"thumbnailUrl", str(thumbs, "default"), "smallThumbnailUrl", str(thumbs, "small"),
					"mediumThumbnailUrl", str(thumbs, "medium"), "largeThumbnailUrl", str(thumbs, "large")));
		}
		return page(items, paging);
	}

	/** EgcDataResponse: the user's upload jobs, with their state as the legacy upload status. */
	private JsonObject activeUploads(PortalServer.Req r, Session session, JsonObject paging) {
		List<JsonObject> items = new ArrayList<>();
		for (JsonElement e : admin(r, session, "GET", "contentjobs?jobType=PROGRAM&onlyMyPrograms=true&excludeNew=true").getAsJsonArray()) {
			JsonObject job = e.getAsJsonObject();
			String status = str(job, "status");
			items.add(obj("identifier", str(job, "id"), "title", str(job, "name"), "date", date(job.get("creationDate").getAsLong()),
					"status", obj("status", "COMPLETE".equals(status) ? "FINISHED" : "ERROR".equals(status) ? "ERROR"
							: "PROCESSING".equals(status) ? "INITIATED" : "UPLOADING")));
		}
		return page(items, paging);
	}

	/** EgcProgramDetailsDTO: a program of the user's with its channel, tags and custom attribute values. */
	private JsonObject egcDetails(PortalServer.Req r, Session session, String id) {
		JsonObject p = admin(r, session, "GET", "programs/" + id).getAsJsonObject();
		Map<String, JsonObject> definitions = new HashMap<>();
		for (JsonElement e : admin(r, session, "GET", "customattributes").getAsJsonArray()) {
			definitions.put(str(e.getAsJsonObject(), "identifier"), e.getAsJsonObject());
		}
		JsonArray values = new JsonArray();
		for (JsonObject v : list(p, "customAttributes")) {
			JsonObject a = definitions.get(str(v.getAsJsonObject("definition"), "identifier"));
			values.add(obj("attributeValue", str(v, "value"), "displayName", str(a, "displayName"), "displayValue", str(v, "value")));
		}
		JsonObject channel = state.channels.get(String.valueOf(str(p.getAsJsonObject("channel"), "identifier")));
		return obj("identifier", str(p, "identifier"), "name", str(p, "name"), "title", str(p, "name"), "publisher", str(p, "author"),
				"author", str(p, "author"), "shortDescription", str(p, "shortDescription"), "longDescription", str(p, "longDescription"),
				"keywords", str(p, "keywords"), "active", bool(p, "listed"), "downloadAllowed", false,
				"downloadSecured", bool(p, "secureDownloadable"), "customAttributeValues", values, "tags", p.get("tags"),
				"thumbnailUrl", str(p.getAsJsonObject("thumbnail"), "url"), "contentAssociations", new JsonArray(),
				"channel", obj("identifier", str(channel, "id"), "name", str(channel, "name"), "domain", state.domain,
						"shortDescription", str(channel, "description")));
	}

	/**
	 * EgcUploadDTO: a new program (a committed content job with the files uploadService.vp took,
	 * answered with the job's id) or, with an identifier, the changed details of one of the user's.
	 */
	private JsonElement save(PortalServer.Req r, Session session, JsonObject upload) {
		requireUser(session);
		List<JsonObject> tags = new ArrayList<>();
		for (String t : values(upload, "selectedTags")) {
			if (t != null && state.tags.containsKey(t)) {
				tags.add(obj("identifier", t));
			}
		}
		for (String name : values(upload, "newTags")) {
			if (name == null || name.trim().isEmpty()) {
				continue;
			}
			String id = null;
			for (JsonObject t : state.tags.values()) {
				id = str(t, "name").equalsIgnoreCase(name.trim()) ? str(t, "id") : id;
			}
			tags.add(obj("identifier", id != null ? id : str(admin(r, session, "POST", "tags", obj("name", name)).getAsJsonObject(), "identifier")));
		}
		List<String> ids = values(upload, "selectedAttributeIds");
		List<String> given = values(upload, "selectedAttributes");
		JsonArray attributeValues = new JsonArray();
		for (int i = 0; i < ids.size() && i < given.size(); i++) {
			attributeValues.add(obj("value", given.get(i), "definition", obj("identifier", ids.get(i))));
		}
		JsonObject info = obj("name", str(upload, "title"), "shortDescription", str(upload, "description"),
				"longDescription", str(upload, "description"), "keywords", str(upload, "keywords"),
				"channel", obj("identifier", str(upload, "channelId")), "tags", array(tags), "customAttributes", attributeValues,
				"listed", bool(upload, "active"), "secureDownloadable", bool(upload, "downloadSecured"),
				"publisher", obj("name", str(upload, "publisher")));
		if (str(upload, "identifier") != null) {
			admin(r, session, "PUT", "programs/" + str(upload, "identifier"), info);
			return new JsonPrimitive(str(upload, "identifier"));
		}
		byte[] video = uploads.get(String.valueOf(str(upload, "videoFileId")));
		byte[] image = uploads.get(String.valueOf(str(upload, "thumbnailFileId")));
		if (video == null) {
			throw new Rpc(400, "videoRequired", "Upload the video first");
		}
		JsonObject channel = state.channels.get(String.valueOf(str(upload, "channelId")));
		JsonObject job = obj("jobType", "PROGRAM_CREATE", "status", "COMMIT", "name", str(upload, "title"),
				"programCreateTask", obj("templateId", str(channel, "vodTemplate"), "programInfo", info),
				"contents", array(Collections.singletonList(obj("assets", array(Collections.singletonList(obj("medium", "VIDEO")))))),
				"thumbnail", image == null ? null : obj("assets", array(Collections.singletonList(obj("medium", "IMAGE")))));
		JsonObject created = admin(r, session, "POST", "contentjobs", job).getAsJsonObject();
		List<JsonObject> contents = list(created, "contents");
		if (created.has("thumbnail") && created.get("thumbnail").isJsonObject()) {
			contents.add(created.getAsJsonObject("thumbnail"));
		}
		for (JsonObject content : contents) {
			for (JsonObject asset : list(content, "assets")) {
				String url = str(asset.getAsJsonObject("uploadData"), "uploadUrl");
				String path = url.substring(url.indexOf("/contentjobs/") + 1);
				adminRaw(r, session, "POST", path, "IMAGE".equals(str(asset, "medium")) ? image : video);
			}
		}
		uploads.remove(str(upload, "videoFileId"));
		uploads.remove(str(upload, "thumbnailFileId"));
		return new JsonPrimitive(str(created, "id"));
	}

	/** The strings of a JSON array member, a JSON null as null (absent: none). */
	private static List<String> values(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		if (o.has(key) && o.get(key).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				out.add(e.isJsonNull() ? null : e.getAsString());
			}
		}
		return out;
	}

	/** uploadService.vp: a multipart/form-data file ("file") of the signed-in user, kept until a save names its id. */
	private PortalServer.Res upload(PortalServer.Req r, Session session) {
		if (ANONYMOUS.equals(session.login)) {
			throw new PortalServer.Fail(401, "UNAUTHORIZED", "Sign in first");
		} else if (r.raw == null || !new String(r.raw, 0, Math.min(2, r.raw.length), StandardCharsets.ISO_8859_1).equals("--")) {
			throw new PortalServer.Fail(400, "INVALID_UPLOAD", "A multipart/form-data body is required");
		}
		String id = state.newId("upload-");
		uploads.put(id, r.raw);
		return new PortalServer.Res(200, "text/plain;charset=UTF-8", id.getBytes(StandardCharsets.UTF_8));
	}
}
