/*
 * Stands in for the portal server's store (the video portal's database): the in-memory state
 * that PortalServer answers from. It is seeded from one data file (portal-data.json) and then
 * changed only by the requests the server handles: tokens, favourites, likes, comments, EULA
 * acceptances, poll answers, questions, viewing records and searches.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PortalState {

	/** Default place of the data file, relative to the project directory. */
	static final String DEFAULT_DATA = "stubs/server/portal/portal-data.json";

	/** The login used for requests without a bearer token. */
	static final String ANONYMOUS = "";

	final JsonObject data;
	final JsonObject options;
	final String domain;
	/** Live schedule offsets in the data file count from this moment (moved back as the server's clock moves on). */
	long startMillis = System.currentTimeMillis();

	final Map<String, JsonObject> users = new LinkedHashMap<>();
	final Map<String, JsonObject> categories = new LinkedHashMap<>();
	final Map<String, JsonObject> channels = new LinkedHashMap<>();
	final Map<String, JsonObject> tags = new LinkedHashMap<>();
	final Map<String, JsonObject> programs = new LinkedHashMap<>();
	final Map<String, JsonObject> polls = new LinkedHashMap<>();
	/** Stream id to stream, and to the program (and live schedule) holding it. */
	final Map<String, JsonObject> streams = new LinkedHashMap<>();
	final Map<String, JsonObject> streamProgram = new HashMap<>();
	final Map<String, JsonObject> streamSchedule = new HashMap<>();
	final Map<String, JsonObject> schedules = new LinkedHashMap<>();
	final Map<String, JsonObject> attachments = new LinkedHashMap<>();
	final List<JsonObject> comments = new ArrayList<>();

	/** Access token to login, authorization code to login. */
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, String> codes = new HashMap<>();
	/** Entries "login|programId". */
	final Set<String> favorites = new HashSet<>();
	final Set<String> likes = new HashSet<>();
	/** Entries "login|domain" for the domain EULA, "login|programId" for a program's. */
	final Set<String> eulaAccepted = new HashSet<>();
	/** Entries "login|programId": the private program's access code was given, so it need not come again. */
	final Set<String> codesEntered = new HashSet<>();
	/** Parts of the portal that are down: "edge", "slides" (PortalServer.takeDown). */
	final Set<String> deliveriesDown = new HashSet<>();
	/** Views counted from first viewing reports, by program id. */
	final Map<String, Integer> views = new HashMap<>();
	/** "pollId|instanceId|questionId" to respondent to the answers given. */
	final Map<String, Map<String, List<String>>> answers = new HashMap<>();
	/** Surveys answered: "login|programId". */
	final Set<String> surveysAnswered = new HashSet<>();
	final List<JsonObject> questions = new ArrayList<>();
	final List<JsonObject> viewLog = new ArrayList<>();
	final Map<String, JsonObject> searches = new HashMap<>();
	private int nextId = 1000;

	PortalState(JsonObject data) {
		this.data = data;
		this.options = data.getAsJsonObject("options");
		this.domain = data.get("domain").getAsString();
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			users.put(str(u, "login"), u);
			if (bool(u, "domainEulaAccepted")) {
				eulaAccepted.add(str(u, "login") + "|domain");
			}
			for (String programId : strings(u, "favorites")) {
				favorites.add(str(u, "login") + "|" + programId);
			}
		}
		index(data, "categories", categories);
		index(data, "channels", channels);
		index(data, "tags", tags);
		index(data, "programs", programs);
		index(data, "polls", polls);
		for (JsonObject p : programs.values()) {
			for (JsonObject s : list(p, "streams")) {
				streams.put(str(s, "id"), s);
				streamProgram.put(str(s, "id"), p);
			}
			for (JsonObject a : list(p, "attachments")) {
				attachments.put(str(a, "id"), a);
			}
			for (JsonObject o : list(p, "schedules")) {
				schedules.put(str(o, "id"), o);
				for (JsonObject s : list(o, "streams")) {
					streams.put(str(s, "id"), s);
					streamProgram.put(str(s, "id"), p);
					streamSchedule.put(str(s, "id"), o);
				}
			}
		}
		for (JsonObject c : list(data, "comments")) {
			JsonObject copy = c.deepCopy();
			copy.addProperty("dateMillis", millis(str(c, "date")));
			copy.addProperty("approvalState", "APPROVED");
			comments.add(copy);
		}
	}

	/** Reads the data file named by the system property portal.data, else the default one. */
	static PortalState load() throws IOException {
		String file = System.getProperty("portal.data");
		if (file == null) {
			InputStream in = PortalState.class.getResourceAsStream("portal-data.json");
			if (in != null) {
				try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					return new PortalState(JsonParser.parseReader(r).getAsJsonObject());
				}
			}
			file = DEFAULT_DATA;
		}
		Path path = Paths.get(file);
		return new PortalState(JsonParser.parseString(new String(Files.readAllBytes(path), StandardCharsets.UTF_8)).getAsJsonObject());
	}

	synchronized String newId(String prefix) {
		return prefix + (nextId++);
	}

	/* ---------- computed values ---------- */

	int viewCount(JsonObject p) {
		return num(p, "views") + views.getOrDefault(str(p, "id"), 0);
	}

	int likeCount(JsonObject p) {
		int n = num(p, "likes");
		for (String like : likes) {
			if (like.endsWith("|" + str(p, "id"))) {
				n++;
			}
		}
		return n;
	}

	List<JsonObject> commentsOf(String programId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : comments) {
			if (programId.equals(str(c, "program"))) {
				out.add(c);
			}
		}
		return out;
	}

	List<JsonObject> programsOfChannel(String channelId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : programs.values()) {
			if (channelId.equals(str(p, "channel"))) {
				out.add(p);
			}
		}
		return out;
	}

	int channelViews(String channelId) {
		int n = 0;
		for (JsonObject p : programsOfChannel(channelId)) {
			n += viewCount(p);
		}
		return n;
	}

	boolean accepted(String login, String what) {
		return eulaAccepted.contains(login + "|" + what);
	}

	long scheduleStart(JsonObject occ) {
		return startMillis + num(occ, "startOffsetMinutes") * 60000L;
	}

	long scheduleDuration(JsonObject occ) {
		return num(occ, "durationMinutes") * 60000L;
	}

	/** STARTED while now lies in the schedule, PENDING before it, STOPPED after it. */
	String liveStatus(JsonObject occ) {
		long now = System.currentTimeMillis();
		long start = scheduleStart(occ);
		return now < start ? "PENDING" : now < start + scheduleDuration(occ) ? "STARTED" : "STOPPED";
	}

	JsonObject programOfSchedule(String occId) {
		for (JsonObject p : programs.values()) {
			for (JsonObject o : list(p, "schedules")) {
				if (occId.equals(str(o, "id"))) {
					return p;
				}
			}
		}
		return null;
	}

	/** The poll instance answers for a poll go to: the live schedule's instance, else the given id. */
	String pollInstance(String pollId, String scheduleOrProgramId) {
		JsonObject occ = schedules.get(scheduleOrProgramId);
		if (occ != null && occ.has("poll") && pollId.equals(str(occ.getAsJsonObject("poll"), "id"))) {
			return str(occ.getAsJsonObject("poll"), "instance");
		}
		return scheduleOrProgramId;
	}

	Map<String, List<String>> answersOf(String pollId, String instanceId, String questionId) {
		return answers.computeIfAbsent(pollId + "|" + instanceId + "|" + questionId, k -> new LinkedHashMap<>());
	}

	/* ---------- JSON helpers ---------- */

	static void index(JsonObject data, String key, Map<String, JsonObject> into) {
		for (JsonObject o : list(data, key)) {
			into.put(str(o, "id"), o);
		}
	}

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> out = new ArrayList<>();
		if (o != null && o.has(key) && o.get(key).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		if (o != null && o.has(key) && o.get(key).isJsonArray()) {
			for (JsonElement e : o.getAsJsonArray(key)) {
				out.add(e.getAsString());
			}
		}
		return out;
	}

	static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	static int num(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	static boolean bool(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
	}

	static long millis(String isoDate) {
		return isoDate == null ? 0L : Instant.parse(isoDate).toEpochMilli();
	}

	static JsonArray array(List<?> values) {
		JsonArray a = new JsonArray();
		for (Object v : values) {
			if (v instanceof JsonElement) {
				a.add((JsonElement) v);
			} else {
				a.add(String.valueOf(v));
			}
		}
		return a;
	}

	/** A JSON object from name, value pairs; a null value is left out of the output. */
	static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			String k = (String) pairs[i];
			Object v = pairs[i + 1];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v == null ? null : v.toString());
			}
		}
		return o;
	}
}
