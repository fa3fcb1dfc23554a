/*
 * Stands in for the video portal server's admin REST API (adminportal/services/rest/{domain}),
 * the part the app's "my programs" and add-video screens use: tags (list, create), custom
 * attributes, publication channels and their details, program templates, content jobs (create,
 * update and commit, with upload URLs in the reply), the signed-in person's programs (approved,
 * pending and rejected), activation, delete, details and update, the image contents of a
 * program's thumbnail, the multipart file uploads and the stored files. A small working
 * replacement: answers are computed from PortalState and from what earlier requests changed.
 *
 * A program is shown to viewers (PortalState.programs) only while it is approved and active; the
 * others (pending, rejected, suspended) are kept here. A committed job waits for its files; once
 * the last one arrives it is PROCESSING for portal.processingMillis (system property, default
 * 3000), then COMPLETE, and the new program appears in its lists.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import portal.PortalServer.Fail;
import portal.PortalServer.Req;
import portal.PortalServer.Res;

import static portal.PortalState.array;
import static portal.PortalState.bool;
import static portal.PortalState.list;
import static portal.PortalState.millis;
import static portal.PortalState.num;
import static portal.PortalState.obj;
import static portal.PortalState.str;
import static portal.PortalState.strings;

final class PortalAdmin {

	/** The program type of programs made by their viewers (QUEGCProgramManager's programType). */
	static final String PROGRAM_TYPE = "esc_program.type.1";

	/** Finishes processing of committed jobs, for every server started in this process. */
	private static final ScheduledExecutorService LATER = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "portal-admin");
		t.setDaemon(true);
		return t;
	});

	private final PortalState state;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final long processingMillis = Long.getLong("portal.processingMillis", 3000L);
	/** Programs viewers do not see: pending, rejected or suspended. */
	private final Map<String, JsonObject> hidden = new LinkedHashMap<>();
	private final Map<String, JsonObject> attributes = new LinkedHashMap<>();
	private final Map<String, JsonObject> templates = new LinkedHashMap<>();
	private final Map<String, Job> jobs = new LinkedHashMap<>();
	/** Uploaded files by id, and the upload slots (uploadData ids) of the jobs by id. */
	private final Map<String, Stored> files = new LinkedHashMap<>();
	private final Map<String, Job> slots = new LinkedHashMap<>();

	/** One content job: its JSON as the client sees it, and the files it still waits for. */
	private static final class Job {
		JsonObject json;
		String owner;
		long created = System.currentTimeMillis();
		/** Upload slot id to medium (VIDEO, IMAGE), and slot id to the file received. */
		Map<String, String> expected = new LinkedHashMap<>();
		Map<String, String> received = new LinkedHashMap<>();
	}

	private static final class Stored {
		final byte[] data;
		final String type;

		Stored(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	PortalAdmin(PortalState state) {
		this.state = state;
		PortalState.index(state.data, "customAttributes", attributes);
		PortalState.index(state.data, "programTemplates", templates);
		for (JsonObject p : list(state.data, "adminPrograms")) {
			hidden.put(str(p, "id"), p);
		}
	}

	Res answer(Req r, List<String> s) {
		String login = login(r);
		String first = s.isEmpty() ? "" : s.get(0);
		if ("files".equals(first) && s.size() == 2) {
			method(r, "GET");
			Stored f = files.get(s.get(1));
			if (f == null) {
				throw notFound("File " + s.get(1));
			}
			return new Res(200, f.type, f.data);
		}
		if (PortalState.ANONYMOUS.equals(login)) {
			throw new Fail(401, "UNAUTHORIZED", "Sign in first");
		}
		switch (first) {
			case "tags":
				return tags(r, s);
			case "customattributes":
				method(r, "GET");
				List<JsonObject> out = new ArrayList<>();
				attributes.values().forEach(a -> out.add(attribute(a)));
				return paged(r, out, "name", 1);
			case "publicationchannels":
				method(r, "GET");
				return s.size() > 1 ? json(200, channelDetails(r, s.get(1))) : channels(r);
			case "programtemplates":
				method(r, "GET");
				return json(200, template(template(at(s, 1))));
			case "contentjobs":
				return s.size() == 1 ? contentJobs(r, login) : upload(r, login, s);
			case "programs":
				return programs(r, login, s);
			case "contents":
				method(r, "GET");
				return contents(r, s);
			default:
				throw notFound(r.path);
		}
	}

	/** The caller's login from the bearer token, as the viewer API resolves it. */
	private String login(Req r) {
		if (r.authorization == null || r.authorization.trim().isEmpty()) {
			return PortalState.ANONYMOUS;
		}
		String login = state.tokens.get(r.authorization.trim().replaceFirst("(?i)^bearer\\s+", ""));
		if (login == null) {
			throw new Fail(401, "INVALID_TOKEN", "The access token is not valid");
		}
		return login;
	}

	/* ---------- tags, custom attributes, channels, templates ---------- */

	/** tags (GET list, POST create) and tags/{id}. */
	private Res tags(Req r, List<String> s) {
		if (s.size() == 2) {
			method(r, "GET");
			JsonObject t = state.tags.get(s.get(1));
			if (t == null) {
				throw notFound("Tag " + s.get(1));
			}
			return json(200, tag(t));
		}
		if ("POST".equals(r.method)) {
			if (!bool(state.options, "tagCreationEnabled")) {
				throw new Fail(403, "FORBIDDEN", "Tags cannot be created on this portal");
			}
			String name = str(r.json(), "name");
			if (name == null || name.trim().isEmpty()) {
				throw new Fail(400, "INVALID_TAG", "A tag needs a name");
			}
			for (JsonObject t : state.tags.values()) {
				if (str(t, "name").equalsIgnoreCase(name.trim())) {
					throw new Fail(409, "TAG_EXISTS", "The tag " + name.trim() + " exists");
				}
			}
			JsonObject t = obj("id", state.newId("tag-"), "name", name.trim());
			state.tags.put(str(t, "id"), t);
			return json(201, tag(t)).header("Location", adminUrl(r, "tags/" + str(t, "id")));
		}
		method(r, "GET");
		List<JsonObject> out = new ArrayList<>();
		state.tags.values().forEach(t -> out.add(tag(t)));
		return paged(r, out, "name", 1);
	}

	/** TagInfo / QUEGCTagDTO. */
	private static JsonObject tag(JsonObject t) {
		return obj("identifier", str(t, "id"), "name", str(t, "name"));
	}

	/** CustomProgramAttributeDTO. */
	private static JsonObject attribute(JsonObject a) {
		List<JsonObject> options = new ArrayList<>();
		for (JsonObject o : list(a, "options")) {
			options.add(obj("displayText", str(o, "text"), "value", str(o, "value"), "defaultAttribute", bool(o, "default")));
		}
		return obj("identifier", str(a, "id"), "name", str(a, "name"), "displayName", str(a, "displayName"),
				"attributeType", str(a, "type"), "required", bool(a, "required"), "visible", !a.has("visible") || bool(a, "visible"),
				"customProgramAttributeOptions", array(options));
	}

	/** publicationchannels?mode=VOD|LIVE: the channels with a program template for that mode. */
	private Res channels(Req r) {
		String key = "LIVE".equalsIgnoreCase(r.param("mode")) ? "liveTemplate" : "vodTemplate";
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : state.channels.values()) {
			if (c.has(key)) {
				out.add(channelSummary(c));
			}
		}
		return paged(r, out, "name", 1);
	}

	/** QUPublicationChannelSummaryDTO: the channel's tags are its VOD template's. */
	private JsonObject channelSummary(JsonObject c) {
		List<JsonObject> tags = new ArrayList<>();
		JsonObject t = templates.get(String.valueOf(str(c, "vodTemplate")));
		for (String id : strings(t, "tags")) {
			tags.add(tag(state.tags.get(id)));
		}
		return obj("identifier", str(c, "id"), "name", str(c, "name"), "shortDescription", str(c, "description"),
				"domainName", state.domain, "channelTags", array(tags));
	}

	/** QUPublicationChannelDetailsDTO. */
	private JsonObject channelDetails(Req r, String id) {
		JsonObject c = state.channels.get(id);
		if (c == null) {
			throw notFound("Channel " + id);
		}
		JsonObject o = channelSummary(c);
		o.addProperty("approvalRequired", approvalRequired(c));
		o.add("vodProgramTemplates", templateRefs(str(c, "vodTemplate")));
		o.add("liveProgramTemplates", templateRefs(str(c, "liveTemplate")));
		return o;
	}

	private static JsonArray templateRefs(String id) {
		JsonArray a = new JsonArray();
		if (id != null) {
			a.add(obj("templateIdentifier", id));
		}
		return a;
	}

	/** New programs in a channel wait for approval when the portal asks for it and the channel does not waive it. */
	private boolean approvalRequired(JsonObject channel) {
		return bool(state.options, "programApprovalRequired") && (!channel.has("approvalRequired") || bool(channel, "approvalRequired"));
	}

	private JsonObject template(String id) {
		JsonObject t = templates.get(String.valueOf(id));
		if (t == null) {
			throw notFound("Program template " + id);
		}
		return t;
	}

	/** QUProgramTemplateDTO with its settings (QUBaseProgramTemplateSettingsDTO). */
	private JsonObject template(JsonObject t) {
		List<JsonObject> tags = new ArrayList<>();
		strings(t, "tags").forEach(id -> tags.add(tag(state.tags.get(id))));
		String channel = null;
		for (JsonObject c : state.channels.values()) {
			channel = str(t, "id").equals(str(c, "vodTemplate")) || str(t, "id").equals(str(c, "liveTemplate")) ? str(c, "id") : channel;
		}
		JsonObject settings = obj("channel", channel, "programTypeName", PROGRAM_TYPE, "thumbnailUse", str(t, "thumbnailUse"),
				"listed", true, "allowSecureDownload", true, "tags", array(tags), "audiences", new JsonArray(), "viewers", new JsonArray());
		return obj("identifier", str(t, "id"), "name", str(t, "name"), "programTemplateSettings", settings);
	}

	/* ---------- content jobs and uploads ---------- */

	/** contentjobs: GET lists the caller's program jobs, POST creates, updates or commits one. */
	private Res contentJobs(Req r, String login) {
		if ("GET".equals(r.method)) {
			boolean mine = !"false".equalsIgnoreCase(r.param("onlyMyPrograms"));
			boolean excludeNew = "true".equalsIgnoreCase(r.param("excludeNew"));
			String type = r.param("jobType");
			List<JsonObject> out = new ArrayList<>();
			for (Job j : jobs.values()) {
				String status = str(j.json, "status");
				String jobType = str(j.json, "jobType");
				if ((!mine || login.equals(j.owner)) && !(excludeNew && "NEW".equals(status))
						&& (type == null || jobType.equals(type) || ("PROGRAM".equals(type) && jobType.startsWith("PROGRAM_")))) {
					out.add(obj("id", str(j.json, "id"), "name", str(j.json, "name"), "jobType", jobType, "status", status,
							"creationDate", j.created));
				}
			}
			return paged(r, out, "creationDate", -1);
		}
		method(r, "POST");
		JsonObject in = r.json();
		Job job = in.has("id") && !in.get("id").isJsonNull() ? jobs.get(str(in, "id")) : null;
		if (job != null && !login.equals(job.owner)) {
			throw new Fail(403, "FORBIDDEN", "Not your job");
		} else if (job != null && !"NEW".equals(str(job.json, "status"))) {
			throw new Fail(409, "JOB_COMMITTED", "The job is already committed");
		}
		JsonObject user = state.users.get(login);
		if (!bool(user, "canCreateVodPrograms") || !bool(state.options, "programCreationEnabled")) {
			throw new Fail(403, "FORBIDDEN", "You cannot create programs");
		}
		String type = enumValue(str(in, "jobType"));
		JsonObject task = in.getAsJsonObject("programCreateTask");
		JsonObject info = task == null ? null : task.getAsJsonObject("programInfo");
		if (info == null || !("PROGRAM_CREATE".equals(type) || "PROGRAM_UPDATE".equals(type))) {
			throw new Fail(400, "INVALID_JOB", "A program create or update job with its program info is required");
		}
		template(str(task, "templateId"));
		if ("PROGRAM_UPDATE".equals(type)) {
			myProgram(login, str(in.getAsJsonObject("programId"), "identifier"));
		} else if (in.getAsJsonArray("contents") == null || in.getAsJsonArray("contents").size() == 0) {
			throw new Fail(400, "CONTENT_REQUIRED", "A new program needs its video");
		}
		checkProgram(info);
		if (job == null) {
			job = new Job();
			job.owner = login;
			in.addProperty("id", state.newId("job-"));
			jobs.put(str(in, "id"), job);
		}
		job.json = normalized(in);
		job.json.addProperty("jobType", type);
		job.json.addProperty("jobOwner", login);
		job.json.addProperty("status", "COMMIT".equals(enumValue(str(in, "status"))) ? "COMMIT" : "NEW");
		job.expected.clear();
		List<JsonObject> contents = list(job.json, "contents");
		if (job.json.has("thumbnail") && job.json.get("thumbnail").isJsonObject()) {
			contents.add(job.json.getAsJsonObject("thumbnail"));
		}
		for (JsonObject content : contents) {
			for (JsonObject asset : list(content, "assets")) {
				String slot = state.newId("upload-");
				asset.addProperty("id", state.newId("asset-"));
				asset.add("uploadData", obj("id", slot, "filePartName", "file",
						"uploadUrl", "/adminportal/services/rest/" + state.domain + "/contentjobs/" + str(job.json, "id") + "/files/" + slot));
				job.expected.put(slot, "IMAGE".equals(enumValue(str(asset, "medium"))) ? "IMAGE" : "VIDEO");
				slots.put(slot, job);
			}
		}
		advance(job);
		return json(200, job.json);
	}

	/** contentjobs/{job}/files/{slot}: a multipart/form-data upload; the answer is the file id. */
	private Res upload(Req r, String login, List<String> s) {
		method(r, "POST");
		Job job = slots.get(String.valueOf(at(s, 3)));
		if (s.size() != 4 || !"files".equals(s.get(2)) || job == null || !s.get(1).equals(str(job.json, "id"))) {
			throw notFound(r.path);
		} else if (!login.equals(job.owner)) {
			throw new Fail(403, "FORBIDDEN", "Not your job");
		}
		Stored file = multipartFile(r.raw);
		String id = state.newId("file-");
		files.put(id, file);
		job.received.put(s.get(3), id);
		advance(job);
		return new Res(200, "text/plain;charset=UTF-8", id.getBytes(StandardCharsets.UTF_8));
	}

	/** A committed job with all its files starts processing; the program is made when that ends. */
	private void advance(Job job) {
		if ("COMMIT".equals(str(job.json, "status")) && job.received.keySet().containsAll(job.expected.keySet())) {
			job.json.addProperty("status", "PROCESSING");
			LATER.schedule(() -> {
				synchronized (state) {
					complete(job);
				}
			}, processingMillis, TimeUnit.MILLISECONDS);
		}
	}

	private void complete(Job job) {
		JsonObject info = job.json.getAsJsonObject("programCreateTask").getAsJsonObject("programInfo");
		String video = null;
		String image = null;
		for (Map.Entry<String, String> e : job.expected.entrySet()) {
			if ("VIDEO".equals(e.getValue())) {
				video = job.received.get(e.getKey());
			} else {
				image = job.received.get(e.getKey());
			}
		}
		JsonObject p;
		if ("PROGRAM_UPDATE".equals(str(job.json, "jobType"))) {
			p = find(str(job.json.getAsJsonObject("programId"), "identifier"));
			if (p == null) {
				job.json.addProperty("status", "ERROR");
				return;
			}
		} else {
			String id = state.newId("prog-");
			JsonObject channel = state.channels.get(str(info.getAsJsonObject("channel"), "identifier"));
			JsonObject user = state.users.get(job.owner);
			JsonObject publisher = info.getAsJsonObject("publisher");
			p = obj("id", id, "owner", job.owner, "author", publisher != null && str(publisher, "name") != null ? str(publisher, "name") : str(user, "name"),
					"channel", str(channel, "id"), "created", Instant.now().toString(), "views", 0, "likes", 0,
					"approvalState", approvalRequired(channel) ? "PENDING" : "APPROVED", "userActive", bool(info, "listed"),
					"secureDownloadable", bool(info, "secureDownloadable"));
			apply(p, info);
		}
		if (video != null) {
			String streamId = "str-" + str(p, "id") + "-" + video;
			p.add("streams", array(Arrays.asList(obj("id", streamId, "name", "Main", "duration", mp4Duration(files.get(video).data),
					"cueMode", "INBAND", "cues", new JsonArray()))));
		}
		if (image != null) {
			p.addProperty("thumbnailFile", image);
		}
		publish(p);
		job.json.addProperty("status", "COMPLETE");
	}

	/** The one file part ("file") of a multipart/form-data body; the boundary is its first line. */
	private static Stored multipartFile(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int eol = text.indexOf("\r\n");
		if (!text.startsWith("--") || eol < 0) {
			throw new Fail(400, "INVALID_UPLOAD", "A multipart/form-data body is required");
		}
		String boundary = "\r\n" + text.substring(0, eol);
		for (int start = eol + 2, end; (end = text.indexOf(boundary, start)) >= 0; start = end + boundary.length() + 2) {
			int split = text.indexOf("\r\n\r\n", start);
			String headers = split < 0 || split > end ? "" : text.substring(start, split);
			Matcher name = Pattern.compile("(?i)content-disposition:.*\\bname=\"([^\"]*)\"").matcher(headers);
			if (name.find() && "file".equals(name.group(1))) {
				Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
				return new Stored(Arrays.copyOfRange(body, split + 4, end), type.find() ? type.group(1).trim() : "application/octet-stream");
			}
		}
		throw new Fail(400, "INVALID_UPLOAD", "The upload has no file part");
	}

	/** The duration in milliseconds an MP4 file's movie header (mvhd) gives; 0 without one. */
	private static long mp4Duration(byte[] data) {
		String text = new String(data, StandardCharsets.ISO_8859_1);
		int at = text.indexOf("mvhd");
		if (at < 0 || at + 32 > data.length) {
			return 0;
		}
		boolean wide = data[at + 4] == 1;
		int scale = (int) number(data, at + (wide ? 24 : 16), 4);
		long duration = number(data, at + (wide ? 28 : 20), wide ? 8 : 4);
		return scale > 0 ? duration * 1000 / scale : 0;
	}

	private static long number(byte[] data, int from, int length) {
		long n = 0;
		for (int i = from; i < from + length && i < data.length; i++) {
			n = (n << 8) | (data[i] & 0xff);
		}
		return n;
	}

	/* ---------- my programs ---------- */

	/** programs [approvalState..., programType, onlyMyPrograms, query], programs/{id}, programs/{id}/activation. */
	private Res programs(Req r, String login, List<String> s) {
		if (s.size() == 1) {
			method(r, "GET");
			List<String> states = r.query.get("approvalState");
			String type = r.param("programType");
			boolean mine = !"false".equalsIgnoreCase(r.param("onlyMyPrograms"));
			String query = r.param("query");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject p : all()) {
				if ((!mine || login.equals(str(p, "owner"))) && (states == null || states.contains(approval(p)))
						&& (type == null || PROGRAM_TYPE.equals(type)) && (query == null || matches(p, query))) {
					out.add(summary(r, p));
				}
			}
			return paged(r, out, "creationDate", -1);
		}
		JsonObject p = myProgram(login, s.get(1));
		if ("activation".equals(at(s, 2))) {
			method(r, "PUT");
			JsonElement active = r.json().get("userActive");
			if (active == null || !active.isJsonPrimitive()) {
				throw new Fail(400, "INVALID_ACTIVATION", "userActive is required");
			}
			p.addProperty("userActive", active.getAsBoolean());
			publish(p);
			return new Res(200, PortalServer.JSON, null);
		} else if (s.size() > 2) {
			throw notFound(r.path);
		}
		switch (r.method) {
			case "GET":
				return json(200, details(r, p));
			case "PUT":
				JsonObject in = normalized(r.json());
				checkProgram(in);
				apply(p, in);
				publish(p);
				return json(200, details(r, p));
			case "DELETE":
				state.programs.remove(str(p, "id"));
				hidden.remove(str(p, "id"));
				return new Res(200, PortalServer.JSON, null);
			default:
				throw new Fail(405, "METHOD_NOT_ALLOWED", r.method + " is not allowed on " + r.path);
		}
	}

	/** Every program: the ones viewers see, then the ones kept here. */
	private List<JsonObject> all() {
		List<JsonObject> out = new ArrayList<>(state.programs.values());
		out.addAll(hidden.values());
		return out;
	}

	private JsonObject find(String id) {
		JsonObject p = state.programs.get(String.valueOf(id));
		return p != null ? p : hidden.get(String.valueOf(id));
	}

	/** A program of the caller's own (or any, for a person who approves programs). */
	private JsonObject myProgram(String login, String id) {
		JsonObject p = find(id);
		if (p == null) {
			throw notFound("Program " + id);
		} else if (!login.equals(str(p, "owner")) && !bool(state.users.get(login), "canApprovePrograms")) {
			throw new Fail(403, "FORBIDDEN", "Not your program");
		}
		return p;
	}

	private static String approval(JsonObject p) {
		return p.has("approvalState") ? str(p, "approvalState") : "APPROVED";
	}

	private static boolean active(JsonObject p) {
		return "APPROVED".equals(approval(p)) && (!p.has("userActive") || bool(p, "userActive"));
	}

	/** Puts an active program where viewers see it, and keeps any other here. */
	private void publish(JsonObject p) {
		String id = str(p, "id");
		if (active(p)) {
			hidden.remove(id);
			state.programs.put(id, p);
			for (JsonObject st : list(p, "streams")) {
				state.streams.put(str(st, "id"), st);
				state.streamProgram.put(str(st, "id"), p);
			}
		} else {
			state.programs.remove(id);
			hidden.put(id, p);
		}
	}

	/** The "key=value" terms of the query (live, private, downloadable) all hold. */
	private static boolean matches(JsonObject p, String query) {
		for (String term : query.split("\\s+AND\\s+|&")) {
			Matcher m = PortalServer.FILTER.matcher(term.trim());
			if (m.matches() && Boolean.parseBoolean(m.group(2).trim()) != bool(p, m.group(1))) {
				return false;
			}
		}
		return true;
	}

	/** The title, channel, tags and required custom attributes a program's info must have. */
	private void checkProgram(JsonObject info) {
		String name = str(info, "name");
		if (name == null || name.trim().isEmpty()) {
			throw new Fail(400, "NAME_REQUIRED", "The program needs a title");
		}
		JsonObject channel = info.getAsJsonObject("channel");
		if (channel == null || !state.channels.containsKey(String.valueOf(str(channel, "identifier")))
				|| !state.channels.get(str(channel, "identifier")).has("vodTemplate")) {
			throw new Fail(400, "INVALID_CHANNEL", "The channel takes no programs");
		}
		for (JsonObject t : list(info, "tags")) {
			if (!state.tags.containsKey(String.valueOf(str(t, "identifier")))) {
				throw new Fail(400, "INVALID_TAG", "No tag " + str(t, "identifier"));
			}
		}
		Map<String, String> values = values(info);
		for (JsonObject a : attributes.values()) {
			String value = values.get(str(a, "id"));
			boolean option = value == null || value.isEmpty() || !"picklist".equalsIgnoreCase(str(a, "type"))
					|| list(a, "options").stream().anyMatch(o -> value.equals(str(o, "value")));
			if (bool(a, "required") && (value == null || value.trim().isEmpty())) {
				throw new Fail(400, "CUSTOM_ATTRIBUTE_REQUIRED", str(a, "displayName") + " is required");
			} else if (!option) {
				throw new Fail(400, "INVALID_CUSTOM_ATTRIBUTE", value + " is not a value of " + str(a, "displayName"));
			}
		}
	}

	/** Custom attribute id to value, from a program info's customAttributes. */
	private Map<String, String> values(JsonObject info) {
		Map<String, String> out = new LinkedHashMap<>();
		for (JsonObject v : list(info, "customAttributes")) {
			JsonObject def = v.getAsJsonObject("definition");
			String id = str(def, "identifier");
			for (JsonObject a : attributes.values()) {
				id = id == null && str(a, "name").equals(str(def, "name")) ? str(a, "id") : id;
			}
			out.put(id, str(v, "value"));
		}
		return out;
	}

	/** Copies the editable fields of a program info (QUEGCProgramDetailsDTO) onto a program. */
	private void apply(JsonObject p, JsonObject info) {
		p.addProperty("name", str(info, "name").trim());
		p.addProperty("description", str(info, "shortDescription"));
		p.addProperty("keywords", str(info, "keywords"));
		List<String> tags = new ArrayList<>();
		list(info, "tags").forEach(t -> tags.add(str(t, "identifier")));
		p.add("tags", array(tags));
		JsonArray values = new JsonArray();
		JsonArray shown = new JsonArray();
		for (Map.Entry<String, String> v : values(info).entrySet()) {
			JsonObject a = attributes.get(v.getKey());
			if (a != null && v.getValue() != null && !v.getValue().trim().isEmpty()) {
				values.add(obj("attribute", v.getKey(), "value", v.getValue()));
				String text = v.getValue();
				for (JsonObject o : list(a, "options")) {
					text = v.getValue().equals(str(o, "value")) ? str(o, "text") : text;
				}
				shown.add(obj("attributeValue", v.getValue(), "displayName", str(a, "displayName"), "displayValue", text));
			}
		}
		p.add("customAttributes", values);
		p.add("attributes", shown);
	}

	/** QUEGCProgramSummaryDTO. */
	private JsonObject summary(Req r, JsonObject p) {
		String id = str(p, "id");
		long created = millis(str(p, "created"));
		List<String> reasons = new ArrayList<>();
		if (!"APPROVED".equals(approval(p))) {
			reasons.add("NOT_APPROVED");
		}
		if (p.has("userActive") && !bool(p, "userActive")) {
			reasons.add("USER_REQUEST");
		}
		JsonObject thumbs = new JsonObject();
		for (String size : new String[] {"small", "medium", "large", "default"}) {
			thumbs.addProperty(size, thumbnailUrl(r, p, size));
		}
		JsonObject user = state.users.get(str(p, "owner"));
		return obj("identifier", id, "name", str(p, "name"), "author", str(p, "author"), "creationDate", created,
				"availableDate", created, "recordedDate", created, "shortDescription", str(p, "description"),
				"longDescription", str(p, "description"), "keywords", str(p, "keywords"),
				"duration", list(p, "streams").stream().mapToLong(st -> num(st, "duration")).max().orElse(0),
				"thumbnailUrls", thumbs, "active", active(p), "approvalState", approval(p), "inactiveReasons", array(reasons),
				"listed", !p.has("userActive") || bool(p, "userActive"), "live", bool(p, "live"), "private", bool(p, "private"),
				"secureDownloadable", bool(p, "secureDownloadable"), "programTypeName", PROGRAM_TYPE,
				"publisher", obj("name", str(p, "author"), "email", str(user, "email")));
	}

	/** QUEGCProgramDetailsDTO: the summary with channel, tags, custom attributes and thumbnail. */
	private JsonObject details(Req r, JsonObject p) {
		JsonObject o = summary(r, p);
		JsonObject channel = state.channels.get(String.valueOf(str(p, "channel")));
		o.add("channel", obj("identifier", str(channel, "id"), "name", str(channel, "name")));
		List<JsonObject> tags = new ArrayList<>();
		strings(p, "tags").forEach(id -> tags.add(tag(state.tags.get(id))));
		o.add("tags", array(tags));
		List<JsonObject> values = new ArrayList<>();
		for (JsonObject v : list(p, "customAttributes")) {
			JsonObject a = attributes.get(str(v, "attribute"));
			values.add(obj("value", str(v, "value"), "definition", obj("identifier", str(a, "id"), "name", str(a, "name"))));
		}
		o.add("customAttributes", array(values));
		o.add("thumbnail", obj("identifier", "content-" + str(p, "id"), "url", thumbnailUrl(r, p, "large")));
		o.addProperty("thumbnailUse", p.has("thumbnailFile") ? "ASSIGNED" : "DEFAULT");
		o.addProperty("distributed", true);
		return o;
	}

	/** A program's thumbnail: the image uploaded for it, else the portal's default one. */
	private String thumbnailUrl(Req r, JsonObject p, String size) {
		return p.has("thumbnailFile") ? adminUrl(r, "files/" + str(p, "thumbnailFile"))
				: r.base + "/viewerportal/" + state.domain + "/thumbnails/program-" + str(p, "id") + "-" + size + ".png";
	}

	/**
	 * contents/content-{program} (QUEGCImageBundleContentDTO) and its assets/asset-{program} (the
	 * parts): the image content of a program's thumbnail.
	 */
	private Res contents(Req r, List<String> s) {
		String id = String.valueOf(at(s, 1)).replaceFirst("^content-", "");
		JsonObject p = find(id);
		if (p == null || (s.size() != 2 && (s.size() != 4 || !"assets".equals(s.get(2)) || !("asset-" + id).equals(s.get(3))))) {
			throw notFound(r.path);
		} else if (s.size() == 2) {
			return json(200, obj("index", 1, "assets", array(Arrays.asList(obj("identifier", "asset-" + id,
					"url", thumbnailUrl(r, p, "large"), "status", "COMPLETE", "original", true)))));
		}
		return json(200, obj("parts", array(Arrays.asList(obj("identifier", "1", "previewUrl", thumbnailUrl(r, p, "large"))))));
	}

	/* ---------- plumbing ---------- */

	/**
	 * A copy of a request body with its enum values in the server's own spelling: the app sends
	 * constant names (THUMBNAIL_USE_ASSIGNED, MYPROGRAM_APPROVAL_STATE_APPROVED) and reads values.
	 */
	private static JsonObject normalized(JsonObject in) {
		JsonObject o = in.deepCopy();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			JsonElement v = e.getValue();
			if (v.isJsonObject()) {
				e.setValue(normalized(v.getAsJsonObject()));
			} else if (v.isJsonArray()) {
				JsonArray a = new JsonArray();
				for (JsonElement item : v.getAsJsonArray()) {
					a.add(item.isJsonObject() ? normalized(item.getAsJsonObject()) : item);
				}
				e.setValue(a);
			} else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
				e.setValue(new JsonPrimitive(enumValue(v.getAsString())));
			}
		}
		return o;
	}

	private static String enumValue(String s) {
		return s == null ? null : s.replaceFirst("^(THUMBNAIL_USE|MYPROGRAM_APPROVAL_STATE|ARCHIVING_MODE)_(?=[A-Z]+$)", "");
	}

	private String adminUrl(Req r, String path) {
		return r.base + "/adminportal/services/rest/" + state.domain + "/" + path;
	}

	/** A page of items sorted by the "sort" parameter (else the default), with the X-Pagination header. */
	private Res paged(Req r, List<JsonObject> items, String defaultKey, int defaultDirection) {
		String sort = r.param("sort");
		String key = sort == null || sort.isEmpty() ? defaultKey : sort.split(";")[0];
		int direction = sort == null || sort.isEmpty() ? defaultDirection : sort.endsWith(";dsc") ? -1 : 1;
		String field = "title".equals(key) ? "name" : key;
		List<JsonObject> sorted = new ArrayList<>(items);
		if (!sorted.isEmpty() && !sorted.get(0).has(field)) {
			throw new Fail(400, "INVALID_SORT", "Cannot sort by " + key);
		}
		Comparator<JsonObject> c = Comparator.comparing(o -> {
			JsonElement v = o.get(field);
			return v == null || v.isJsonNull() ? "" : v.getAsJsonPrimitive().isNumber()
					? String.format(Locale.ROOT, "%020d", v.getAsLong()) : v.getAsString().toLowerCase(Locale.ROOT);
		});
		sorted.sort(direction < 0 ? c.reversed() : c);
		int start = 0;
		int size = sorted.size();
		if (r.param("page") != null) {
			Matcher m = PortalServer.PAGE.matcher(r.param("page"));
			if (!m.find()) {
				throw new Fail(400, "INVALID_PAGE", "page is start;pageSize");
			}
			start = Math.min(sorted.size(), Math.max(0, Integer.parseInt(m.group(1))));
			size = Integer.parseInt(m.group(2));
		}
		JsonObject pagination = obj("totalRecords", sorted.size(), "page", obj("start", start, "pageSize", size),
				"sort", obj("sorts", array(Arrays.asList(obj("key", key, "direction", direction)))));
		return json(200, array(sorted.subList(start, Math.min(sorted.size(), start + size))))
				.header("X-Pagination", gson.toJson(pagination));
	}

	private Res json(int status, JsonElement e) {
		return new Res(status, PortalServer.JSON, gson.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	private static void method(Req r, String... allowed) {
		if (!Arrays.asList(allowed).contains(r.method)) {
			throw new Fail(405, "METHOD_NOT_ALLOWED", r.method + " is not allowed on " + r.path);
		}
	}

	private static Fail notFound(String what) {
		return new Fail(404, "NOT_FOUND", what + " not found");
	}

	private static String at(List<String> s, int i) {
		return i < s.size() ? s.get(i) : null;
	}
}
